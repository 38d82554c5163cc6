/*
 * Lists the maintenance-plan records of one device in a ListView, with pull-to-refresh and paged
 * load-more. The device id and archive type are read from the intent and survive instance-state
 * saves. Refresh and load-more both go through loadData, which records the load type and the
 * paging window on one shared QueryDataCallback and runs one reused DelegateRespTask. The callback
 * requests and parses a page, then either replaces or appends adapter rows. It decides whether
 * load-more stays available from how many items came back compared with the requested page size.
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.maintain.adapter.NewUpkeepCheckAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UpkeepCheckRecordVO;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.enums.TodoType;
import com.calratro.iot.user.vo.params.DidPaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * @ClassName: UpkeepRecordActivity
 * @Description: 查看保养历史信息
 */
public class UpkeepRecordActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private String deviceId;    /* 设备id */
    private int archivesType;   /* 档案类型 */
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private ListView listView;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    private DelegateRespTask queryTask;
    private QueryDataCallback queryDataCallback;
    private NewUpkeepCheckAdapter adapter = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-blank id and a non-zero type are stored; because the restore checks for each
        // key, the values read by initData survive when nothing was saved.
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
        setContentView(R.layout.activity_comtbar_listview_divnull_h10);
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
        adapter = new NewUpkeepCheckAdapter(this, getScreenWidth());
        adapter.setTodoType(TodoType.UPKEEP);
        adapter.setSource(1);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(
                new SwipeRefreshHelper.OnSwipeRefreshListener(){
                    @Override
                    public void onfresh() {
                        onRefresh();
                    }
                }
        );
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
        setTitle(R.string.list_item_alarm_archives_upkeep_record);
        // Both extras are read without a presence check: a missing id gives null and a missing
        // type gives 0, which doInBackground then treats as a non-patrol archive.
        deviceId = getIntent().getStringExtra("extra_deviceid");
        archivesType = getIntent().getIntExtra("extra_archivestype", 0);
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType type) {
        // One callback instance is kept for the activity's lifetime, and a load is ignored while
        // the current task is unfinished, so paging fields are changed only between requests.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }

        queryDataCallback.setLoadDataType(type);
        // Load-more moves the start forward through the adapter and asks for one page. A refresh
        // resets the start and asks for getAllPageSize items so that it can cover everything
        // loaded so far.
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

        public QueryDataCallback(){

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
            DidPaginationParams params = new DidPaginationParams(pageStart, pageSize);
            // A patrol archive sends its id as a card id; every other type sends it as a device
            // id.
            if(ArchivesType.getType(archivesType) == ArchivesType.DEVICEPATROL){
                params.setCardId(deviceId);
            }else{
                params.setDeviceId(deviceId);
            }
            // The parameters are serialized with toString and sent to the maintenance-plan
            // endpoint; a code other than 201 returns the raw result so that its message can be
            // shown.
            ResData result =  new OkHttpUtil().getResDataCommon(UpkeepRecordActivity.this, "http://service.example/odaw/maintenance_plan", params.toString());
            if (result.getCode() != 201) {
                return result;
            }
            List<UpkeepCheckRecordVO> items = json4Objs(result.getData(), UpkeepCheckRecordVO.class);
            ResData resData = new ResData(result.getCode(), result.getMessage());
            resData.setTransSparams(items);
            return resData;
        }

        @Override
        public void onPostExecute(ResData result) {
            // A failed refresh clears the rows and a failed load-more keeps them; both turn
            // load-more off, and only a later successful refresh can turn it back on.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                if(loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<UpkeepCheckRecordVO> items = (List<UpkeepCheckRecordVO>) result.getTransSparams();
            // Non-empty results hide the empty view and then replace the rows on a refresh or
            // append them on a load-more; an empty load-more changes nothing.
            if (items!=null&&items.size()>0) {
                viewDataNull.setVisibility(View.GONE);
                if(loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(items);
                }else{
                    adapter.appendDatas(items);
                }
            }else if(loadDataType == LoadDataType.REFRESH){
                adapter.clearDatas();
                viewDataNull.setVisibility(View.VISIBLE);
            }
            // A full page keeps load-more on. For example, a refresh that returns fewer items than
            // getAllPageSize turns it off, as does any null result.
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
            // Both the refresh and the load-more indicators are completed on every outcome, so
            // neither spinner is left running after a failed request.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }
}
