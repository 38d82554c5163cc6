/*
 * Lists the repair work orders of one device, with pull-to-refresh for the first page and
 * load-more for later pages. The device id and archive type come from the intent and are kept
 * across instance-state saves. Both the refresh and load-more listeners call loadData. loadData
 * writes the load type and the paging window into one shared QueryDataCallback and runs a single
 * reused DelegateRespTask. In doInBackground the callback builds the request parameters from those
 * fields. In onPostExecute it replaces or appends rows, then switches load-more on or off
 * depending on whether the page came back full.
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.adapter.NewRepairRecordAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceRepairVO1;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.DeviceIdStatePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * @ClassName: RepairRecordActivity
 * @Description: 查看报修历史信息
 */
public class RepairRecordActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    private String deviceId;    /* 设备id */
    private int archivesType;   /* 档案类型 */
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private RecyclerView recyclerView;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    private DelegateRespTask queryTask;
    private QueryDataCallback queryDataCallback;
    private NewRepairRecordAdapter adapter = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A blank id or a zero type is not written, and onRestoreInstanceState only overwrites a
        // field whose key is present, so these values never replace what initData read.
        if(StringUtils.isNotBlank(deviceId)){
            outState.putString("extra_deviceid", deviceId);
        }
        if(archivesType != 0){
            outState.putInt("extra_archivestype", archivesType);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState.containsKey("extra_deviceid")){
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
        if(savedInstanceState.containsKey("extra_archivestype")){
            archivesType = savedInstanceState.getInt("extra_archivestype");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_repair_record);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean useDefaultTbar) {
        super.initView(useDefaultTbar);
        //UI组件初始化
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);
        adapter = new NewRepairRecordAdapter(0);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(
                new SwipeRefreshHelper.OnSwipeRefreshListener(){
                    @Override
                    public void onfresh() {
                        onRefresh();
                    }
                }
        );
        // Load-more requests go through the same loadData as refreshes and are told apart only by
        // the LoadDataType stored on the callback.
        mSwipeRefreshHelper.setOnLoadMoreListener(
                new OnLoadMoreListener() {
                    @Override
                    public void loadMore() {
                        loadData(LoadDataType.LOADMORE);
                    }
                }
        );
    }

    private void initData() {
        setTitle(R.string.list_item_alarm_archives_repair_record);
        Intent intent=getIntent();
        // Each extra is read only if it is present, so a missing id leaves deviceId null and a
        // missing type leaves archivesType at 0.
        if(intent.hasExtra("extra_deviceid")){
            deviceId = intent.getStringExtra("extra_deviceid");
        }
        if(intent.hasExtra("extra_archivestype")){
            archivesType = intent.getIntExtra("extra_archivestype", 0);
        }
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType type) {
        // The guard drops a new load while the previous task is unfinished, so a pull-to-refresh
        // during a load-more (or the other way round) does not change the callback's paging fields
        // in the middle of a request.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(type);
        // Load-more asks for the next page at the adapter's page size. A refresh starts again from
        // the adapter's initial start and uses getAllPageSize, so one request can reload
        // everything shown so far.
        if(type == LoadDataType.LOADMORE){
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        }else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    public void onDestroy() {
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }
    /**
     * 数据加载回调
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        public void setPageStart(int pageStart){
            this.pageStart = pageStart;
        }

        public void setPageSize(int pageSize){
            this.pageSize = pageSize;
        }

        @Override
        public ResData doInBackground() {
            DeviceIdStatePaginationParams params = new DeviceIdStatePaginationParams(pageStart, pageSize);
            // Sends a fixed state filter together with the paging window, so only work orders in
            // those states are listed.
            params.setState("1,2,3,100");
            // For a patrol archive the same id is sent as a card id; for any other type, including
            // an unknown 0, it is sent as a device id.
            if(ArchivesType.getType(archivesType) == ArchivesType.DEVICEPATROL){
                params.setCardId(deviceId);
            }else{
                params.setDeviceId(deviceId);
            }
            ResData result =  new OkHttpUtil().getResDataCommon(RepairRecordActivity.this, "http://service.example/odaw/work_order", params.toString());
            if (result.getCode() != 201) {
                return result;
            }
            List<DeviceRepairVO1> items = json4Objs(result.getData(), DeviceRepairVO1.class);
            ResData resData = new ResData(result.getCode(), result.getMessage());
            resData.setTransSparams(items);
            return resData;
        }

        @Override
        public void onPostExecute(ResData result) {
            // On failure a refresh clears the list, while a failed load-more keeps the rows
            // already loaded; in both cases load-more is switched off until the next successful
            // refresh.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                if(loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<DeviceRepairVO1> items = (List<DeviceRepairVO1>) result.getTransSparams();
            if (items!=null&&items.size()>0) {
                viewDataNull.setVisibility(View.GONE);
                if(loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(items);
                }else{
                    adapter.addData(items);
                }
            }else if(loadDataType == LoadDataType.REFRESH){
                adapter.setNewData(null);
                viewDataNull.setVisibility(View.VISIBLE);
            }
            // Load-more stays on only when the page came back full. For example, if getPageSize
            // returns 10, a load-more that returns 10 items keeps it on, and one that returns 7
            // items turns it off. A null list always turns it off.
            if(loadDataType == LoadDataType.REFRESH){
                if(items != null && adapter.getAllPageSize()<=items.size()){
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                }else{
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }else{
                if(items != null && adapter.getPageSize()<=items.size()){
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                }else{
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Both indicators are reset on every outcome, because the callback cannot tell which
            // gesture is showing a spinner.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }
}
