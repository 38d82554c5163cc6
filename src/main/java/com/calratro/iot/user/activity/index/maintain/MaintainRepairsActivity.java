/*
 * Lists a device's unhandled repair reports, lets the user tick the ones that are fixed, and marks
 * them handled with one PUT. The device comes from the intent, or from the saved state after
 * recreation, and supplies the id for both the query and the update. Tick marks live on the report
 * objects themselves and are toggled on each row tap. submit copies the ticked ids into
 * checkedIds, which the background task joins into one comma-separated string. The query and the
 * submit each use one lazily built task that ignores new requests while it is running.
 */
package com.calratro.iot.user.activity.index.maintain;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.maintain.adapter.RepairBusiCheckedAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceRepairVO;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.BusiDataHandleParams;
import com.calratro.iot.user.vo.params.DeviceIdStatePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备报修处理：列出设备尚未处理的报修，勾选已修复的报修后提交
 */
public class MaintainRepairsActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The device whose reports are shown. It may be null; the header then stays empty and both
     * requests go without a device id.
     */
    private DeviceVO deviceVo;
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private RepairBusiCheckedAdapter adapter;
    private CommRespTask queryTask;
    private DelegateRespTask<ResData> submitTask;
    /** Ids of the reports ticked when 提交 was last tapped; read by the submit task. */
    private final List<String> checkedIds = new ArrayList<>();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can take the device from the bundle before falling back to the
        // intent.
        if (deviceVo != null) {
            outState.putSerializable("extra_data", deviceVo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_maintain_checked_list);
        // The saved copy wins over the intent extra. It must be set before initView, which shows
        // the device's name and place.
        deviceVo = (DeviceVO) (savedInstanceState != null && savedInstanceState.containsKey("extra_data")
                ? savedInstanceState.getSerializable("extra_data")
                : getIntent().getSerializableExtra("extra_data"));
        initView(true);
        // Triggers the first load through the swipe layout. swipeLayout is assigned in initView,
        // so that call has to come first.
        swipeLayout.autoRefresh();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        setTitle("设备报修");
        TextView tvDeviceName = findViewById(R.id.tvDeviceName);
        TextView tvDevicePosition = findViewById(R.id.tvDevicePosition);
        if (deviceVo != null) {
            tvDeviceName.setText(deviceVo.getName());
            tvDevicePosition.setText(deviceVo.getInstallPlace());
        }
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);
        adapter = new RepairBusiCheckedAdapter(this);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row flips the checked flag on the item itself and redraws the list.
                DeviceRepairVO item = (DeviceRepairVO) parent.getItemAtPosition(position);
                if (item == null) return;
                item.setChecked(!item.isChecked());
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.tvSubmit).setOnClickListener(v -> submit());
    }

    @Override
    public void onRefresh() {
        if (queryTask == null) {
            queryTask = new CommRespTask(this, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // Any code other than 201 empties the list and shows the empty view. A
                    // successful reply with a null or empty result also shows it.
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                        adapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                        return;
                    }
                    // A null result from json4Objs counts as empty in the visibility check below.
                    List<DeviceRepairVO> datas = json4Objs(resData.getData(), DeviceRepairVO.class);
                    adapter.clearAndAppendData(datas);
                    viewDataNull.setVisibility(datas == null || datas.isEmpty() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFinish() {
                    // Ends the refresh spinner, whether the refresh was started by autoRefresh or
                    // by a pull.
                    swipeLayout.setRefreshing(false);
                }
            });
        } else if (!queryTask.isFinished()) {
            // A pull while a query is still running is dropped; the running query's onFinish
            // clears the spinner.
            return;
        }
        // Every unhandled report of the device, in one page.
        DeviceIdStatePaginationParams params = new DeviceIdStatePaginationParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        params.setDeviceId(deviceVo == null ? null : deviceVo.getId());
        params.setDataState("0");
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The org id is added only when a user is stored and that user has an org id.
        if (userVo != null && userVo.getOrgId() != null) {
            params.setOrgId(userVo.getOrgId().toString());
        }
        queryTask.execute("http://iot-service.example/app/repair_records", params.toString());
    }

    private void submit() {
        if (submitTask != null && !submitTask.isFinished()) {
            return;
        }
        // The ids are rebuilt from the ticks on every submit, so unticking a row before a retry
        // removes it from the request.
        checkedIds.clear();
        for (DeviceRepairVO item : adapter.getDatas()) {
            if (item.isChecked()) {
                checkedIds.add(item.getId());
            }
        }
        // With nothing ticked, no request is made.
        if (checkedIds.isEmpty()) {
            showSnackToast("请勾选已处理的报修");
            return;
        }
        if (submitTask == null) {
            submitTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    BusiDataHandleParams params = new BusiDataHandleParams();
                    // Ids are joined inside the task, for example "12,15,20". submit refills
                    // checkedIds only when no task is running, so the list does not change while
                    // the task reads it.
                    params.setIds(String.join(",", checkedIds));
                    params.setDeviceId(deviceVo == null ? null : deviceVo.getId());
                    // The same handle state goes with every id in the one request.
                    params.setHandleState("1");
                    return OkHttpUtil.PutResDataCommon(MaintainRepairsActivity.this,
                            "http://iot-service.example/app/repair_records", params.toString(), false);
                }

                @Override
                public void onPostExecute(ResData resData) {
                    // On 201 the caller gets RESULT_OK and the screen closes. Otherwise the
                    // message is shown and the ticks are kept for another try.
                    if (resData.getCode() == 201) {
                        showSnackToast("提交成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showSnackToast(resData.getMessage());
                    }
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }
        updateProgressDialog("正在提交···", false);
        submitTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Both tasks are cancelled if they were created.
        if (queryTask != null) queryTask.cancelTasks();
        if (submitTask != null) submitTask.cancelTasks();
        super.onDestroy();
    }
}
