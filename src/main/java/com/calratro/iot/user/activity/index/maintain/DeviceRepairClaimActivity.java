/*
 * Lists repair work orders requested with state "0" and, when known, the user's organisation id,
 * with pull-to-refresh, load-more paging and a text filter. Refresh and load-more both go through
 * loadData, which reuses one CommRespTask and one QueryDataCallback and ignores calls while a
 * request is still running. The callback is told whether the request was a refresh or a page
 * append, and it uses that to replace or extend the adapter's rows, toggle the empty view and
 * decide whether more pages may exist. A sticky MessageDisplayEvent tagged ORDERUP triggers a
 * refresh, and tapping a row opens RepairOrderDetailsActivity for that order.
 */
package com.calratro.iot.user.activity.index.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.maintain.adapter.RepairBusiAdapter;
import com.calratro.iot.user.event.MessageDisplayEvent;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.DeviceRepairVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.StatePaginationParams1;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待认领的报修工单列表
 *
 */
public class DeviceRepairClaimActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created on the first load and reused; while unfinished it blocks further loads.
     */
    private CommRespTask queryTask;
    private TextView tvTaskCount;
    private ImageView viewDataNull;
    private EditText edtSearch;
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private RepairBusiAdapter adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Shared by every request, so its loadDataType is reset before each execute because the
     * results are read according to it.
     */
    private QueryDataCallback queryDataCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_repair_claim);
        // initData needs swipeLayout and adapter, so initView runs first.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isRestored) {
        super.initView(isRestored);
        setTitle("待认领");
        // Registered here and unregistered in onDestroy, so ORDERUP refreshes are received for the
        // activity's whole life, including while it is stopped.
        EventBus.getDefault().register(this);
        tvTaskCount = findViewById(R.id.tvTaskCount);
        viewDataNull = findViewById(R.id.viewDataNull);
        edtSearch = findViewById(R.id.edtSearch);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        adapter = new RepairBusiAdapter(this, getScreenWidth());
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item at the tapped position is ignored.
                DeviceRepairVO deviceRepairListItemVO = (DeviceRepairVO) parent.getItemAtPosition(position);
                if (deviceRepairListItemVO == null) {
                    return;
                }
                Intent intent = new Intent(DeviceRepairClaimActivity.this, RepairOrderDetailsActivity.class);
                intent.putExtra("extra_data", deviceRepairListItemVO);
                startActivity(intent);
            }
        });

        // The helper wraps the swipe layout: its refresh callback reuses onRefresh and its
        // load-more callback requests the next page.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-filters through the adapter's Filter; typing sends no new request.
                adapter.getFilter().filter(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        // onRefresh is also called directly, so the first load starts here.
        swipeLayout.autoRefresh();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // The first call only creates the callback; later calls return early while the previous
        // request is unfinished, so a refresh and a load-more never overlap.
        if(queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        }else if(queryTask!=null && !queryTask.isFinished()){
            return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if(queryTask == null) {
            queryTask = new CommRespTask(DeviceRepairClaimActivity.this, queryDataCallback);
        }
        // Load-more advances the adapter's page start and asks for one page; refresh starts again
        // from the initial start and asks for getAllPageSize rows.
        StatePaginationParams1 params = loadDataType == LoadDataType.LOADMORE ?
                new StatePaginationParams1(adapter.pageStartIncreasing(), adapter.getPageSize()) :
                new StatePaginationParams1(adapter.getPageStartInit(), adapter.getAllPageSize());

        GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO userVo = gdcPreferUtil.getUserVo();
        // Without a user or org id, orgId is left unset.
        if(userVo != null && userVo.getOrgId() != null) {
            params.setOrgId(userVo.getOrgId().toString());
        }
        params.setState("0");
        queryTask.execute("http://iot.example/odaw/work_order", params.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queryTask != null) {
            // Cancels any running request so its callback cannot touch the views after
            // destruction.
            queryTask.cancelTasks();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(MessageDisplayEvent event) {
        if(event.tag.equals("ORDERUP")) { //来自其他页面上报工单时,主动刷新
            onRefresh();
        }
    }

    class QueryDataCallback implements CommRespCallback {

        LoadDataType loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Any code other than 201 shows the message, empties the list only on a refresh, and
            // disables load-more.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if(loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }

            List<DeviceRepairVO> deviceRepairVOList = json4Objs(resData.getData(), DeviceRepairVO.class);
            // A non-empty page replaces the rows on refresh or is appended on load-more; an empty
            // or unparsable refresh clears the list and shows the empty view, and an empty
            // load-more changes nothing.
            if(deviceRepairVOList != null && deviceRepairVOList.size() > 0) {
                if(loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(deviceRepairVOList);
                    viewDataNull.setVisibility(View.GONE);
                }else {
                    adapter.appendDatas(deviceRepairVOList);
                }
            }else if(loadDataType == LoadDataType.REFRESH) {
                adapter.clearDatas();
                viewDataNull.setVisibility(View.VISIBLE);
            }
            // The count comes from the response total, not from the number of rows held.
            tvTaskCount.setText(String.valueOf(resData.getTotalCount()));
            // More pages are assumed only when a full page came back: at least getAllPageSize rows
            // on refresh, at least getPageSize on load-more; with a page size of 10, a load-more
            // that returns 7 rows turns further loading off.
            if (loadDataType == LoadDataType.REFRESH) {
                if (deviceRepairVOList != null && adapter.getAllPageSize() <= deviceRepairVOList.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                if (deviceRepairVOList != null && adapter.getPageSize() <= deviceRepairVOList.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Resets both the refresh spinner and the load-more footer after every response,
            // success or failure.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }
}
