/*
 * Shows one device's optical fiber point records together with its online state. onCreate binds
 * the layout, sets up the list, reads the device id and name from the intent, then starts an
 * automatic refresh. Each refresh fires two independent requests: loadState uses a reusable
 * CommRespTask to update the name and state header, and loadData uses a reusable DelegateRespTask
 * to fetch up to 1000 records in one page. onDestroy cancels both tasks.
 */
package com.calratro.iot.user.activity.index.power.electric;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.ddy.databinding.ActivityElecOpticalFiberDetailsBinding;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.power.electric.adapter.ElecOpticalFiberDetailsAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.OpticalFiberVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.StatusInformationVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.List;

/**
 * 光纤信息
 */
public class ElecOpticalFiberDetailsActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {


    ActivityElecOpticalFiberDetailsBinding binding;
    private ElecOpticalFiberDetailsAdapter adapter;
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask<ResData> queryTask;
    private CommRespTask loadStateTask;

    /**
     * Read from the "id" intent extra and used by both the state request and the records request.
     */
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initView, because initView reaches every view through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_elec_optical_fiber_details);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isInit) {
        super.initView(isInit);

        binding.swipeLayout.setOnRefreshListener(this);
        binding.swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        // Adds 10dp light-grey gaps between the fiber record cards.
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this, 10),
                Color.parseColor("#F5F7FA"), false));
        adapter = new ElecOpticalFiberDetailsAdapter(0);
        binding.recyclerView.setAdapter(adapter);

    }

    private void initData() {
        setTitle(R.string.tab_menu_smart_elec_optical_fiber);
        deviceId = getIntent().getStringExtra("id");
        int state = getIntent().getIntExtra("state", 0);
        String deviceName = getIntent().getStringExtra("name");
        // The name from the intent shows at once, and a successful state response may replace it.
        binding.tvDeviceName.setText(deviceName);

        binding.swipeLayout.autoRefresh();

    }

    @Override
    public void onRefresh() {
        // The two requests finish independently; only the records callback stops the refresh
        // spinner.
        loadState();
        loadData();
    }

    private void loadData() {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            // While the previous records request is still running, a new refresh skips reloading
            // the records.
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    private void loadState() {
        // The task and its callback are built once; only the parameters are rebuilt on each call,
        // from the current deviceId.
        if (loadStateTask == null) {
            loadStateTask = new CommRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() == 201) {
                        StatusInformationVO statusInformationVO = json4Obj(resData.getData(), StatusInformationVO.class);
                        if (statusInformationVO != null) {
                            String state = statusInformationVO.getState();
                            binding.tvDeviceName.setText(statusInformationVO.getDeviceName());
                            if (StringUtils.isNotBlank(state)) {
                                // Only an exact "离线" shows offline with a grey dot, and any other
                                // non-blank value shows online with a green dot. A blank state
                                // leaves the previous display unchanged.
                                binding.tvDeviceState.setText(TextUtils.equals(state, "离线") ? "离线" : "在线");
                                binding.ivDeviceState.setImageResource(TextUtils.equals(state, "离线") ? R.drawable.bg_point_grey : R.drawable.bg_point_green);
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
        ElecParams params = new ElecParams();
        params.setDeviceId(deviceId);
        loadStateTask.execute("http://server.example/odaw/circuit/status_information", params.toString());
    }

    class QueryDataCallback implements DelegateRespCallback<ResData> {


        public QueryDataCallback() {
        }


        @Override
        public ResData doInBackground() {
            // Page 1 with size 1000 fetches everything in one request, which is why load-more is
            // ended right after.
            ElecParams params = new ElecParams(1, 1000);
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // The org id is added only when a logged-in user with an org id is cached; otherwise
            // it is left out of the request.
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            params.setDeviceId(deviceId);
            return OkHttpUtil.getResDataCommon(ElecOpticalFiberDetailsActivity.this, "http://server.example/odaw/fibre_optical/point_record", params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() == 201) {
                List<OpticalFiberVo> objs = json4Objs(resData.getData(), OpticalFiberVo.class);
                // A null or empty list clears the adapter and shows the empty view instead of the
                // list.
                if (objs != null && objs.size() > 0) {
                    binding.viewDataNull.setVisibility(View.GONE);
                    adapter.setNewData(objs);
                } else {
                    adapter.setNewData(null);
                    binding.viewDataNull.setVisibility(View.VISIBLE);
                }
                // In BaseQuickAdapter, loadMoreEnd(true) stops further paging and hides the "no
                // more data" footer.
                adapter.loadMoreEnd(true);
            } else {
                showSnackToast(resData.getMessage());
                // On a failed request the old records are cleared and load-more is marked failed.
                adapter.setNewData(null);
                adapter.loadMoreFail();
            }
        }

        @Override
        public void onFinish() {

            // The refresh spinner stops here whatever the outcome, because loadState's onFinish
            // does nothing.
            binding.swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        // Both tasks are cancelled before super.onDestroy, so their callbacks cannot update views
        // after teardown.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        if (loadStateTask != null) {
            loadStateTask.cancelTasks();
        }
        super.onDestroy();
    }
}
