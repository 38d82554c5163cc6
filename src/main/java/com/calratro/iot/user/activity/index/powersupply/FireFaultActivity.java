/*
 * Lists events for one switch room, paged, with pull-to-refresh and load-more. Intent extras fix
 * the event type ("key_type"), the state ("extra_code"), the date type ("extra_content") and the
 * SwitchroomVO; together these set the title and the query parameters. loadData fills a single
 * QueryDataCallback with page bounds from the adapter, then executes a single DelegateRespTask.
 * That task posts the parameters to the place_event URL in doInBackground and merges the parsed
 * rows into the adapter in onPostExecute. Code 201 is the only success; any other code shows the
 * server message and marks load-more failed.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.FireFaultAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.FireFalutVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.FireFaultParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 描述：事件列表
 */
public class FireFaultActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private FireFaultAdapter adapter;
    /**
     * Created on the first load and reused for every later refresh and load-more.
     */
    private DelegateRespTask<ResData> queryTask;
    private SwitchroomVO switchroomVO;

    private View viewDataNull;
    private String flag;
    /**
     * Only 0, 2 and 3 have meaning here. They choose the title, and 3 also drops the state filter
     * from the query.
     */
    private int state;
    private String dateType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_fault);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean btnBack) {
        super.initView(btnBack);
        swipeLayout = (ImprovedSwipeLayout)findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred,
                R.color.green);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new FireFaultAdapter();
        recyclerView.setAdapter(adapter);
        viewDataNull = findViewById(R.id.viewDataNull);
        // A load-more request stops the refresh spinner so the two indicators never show at once,
        // then asks for the next page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);


    }
    private void initData(){
        Intent intent = getIntent();
        // Each extra is read only if present. Otherwise flag and dateType stay null and state
        // stays 0.
        if (intent.hasExtra("key_type")) {
            flag = intent.getStringExtra("key_type");
        }
        if (intent.hasExtra("extra_code")) {
            state = intent.getIntExtra("extra_code",0);
        }
        if (intent.hasExtra("extra_content")) {
            dateType = intent.getStringExtra("extra_content");
        }
        // The adapter receives the same flag that selects the title and the query's event type.
        adapter.setFlag(flag);
        switchroomVO  = (SwitchroomVO)getIntent().getSerializableExtra("extra_data");
        // The title stays null when flag is blank, is not one of the four handled codes, or state
        // is not 0, 2 or 3; setTitle then gets null. For example, flag "gz" with state 2 gives
        // "故障已处理事件".
        String title = null;
        if(StringUtils.isNotBlank(flag)){
            if(flag.equals("bj")){
                if(state==0){
                    title="报警遗留未处理事件";
                }else if(state==2){
                    title="报警已处理事件";
                }else if(state==3){
                    title="报警遗留事件";
                }
            }else if(flag.equals("yj")){
                if(state==0){
                    title="预警遗留未处理事件";
                }else if(state==2){
                    title="预警已处理事件";
                }else if(state==3){
                    title="预警遗留事件";
                }
            }else if(flag.equals("gz")){
                if(state==0){
                    title="故障遗留未处理事件";
                }else if(state==2){
                    title="故障已处理事件";
                }else if(state==3){
                    title="故障遗留事件";
                }
            }else if(flag.equals("yh")){
                if(state==0){
                    title="隐患遗留未处理事件";
                }else if(state==2){
                    title="隐患已处理事件";
                }else if(state==3){
                    title="隐患遗留事件";
                }
            }
        }
        setTitle(title);
        // The first page is fetched at once, as a refresh.
        onRefresh();

    }
    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private QueryDataCallback queryDataCallback;

    private void loadData(LoadDataType loadDataType) {
        // The first call only creates the callback, since no task exists yet. Later calls return
        // early while a previous task is still running, so a refresh started during a load-more,
        // or the reverse, is dropped.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Load-more advances the adapter's page start and asks for one page. A refresh resets to
        // the initial start and asks for the adapter's all-page size in one request.
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The same task object, wrapping the same callback, is executed on every load.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    class QueryDataCallback implements DelegateRespCallback<ResData> {
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        public void setPageStart(int pageStart) {
            this.pageStart = pageStart;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData doInBackground() {
            // Builds the request from the page bounds set by loadData and from the fields read in
            // initData.
            FireFaultParams params = new FireFaultParams(pageStart,pageSize);
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVo = gdcPreferUtil.getUserVo();
            // The organisation ID is sent only when a user is stored and that user has an org ID.
            if (userVo!=null && userVo.getOrgId()!=null){
                params.setOrgId(userVo.getOrgId().toString()); //机构ID
            }
            // Requires the "extra_data" extra; without a SwitchroomVO this dereference throws.
            params.setImpPartId(switchroomVO.getId());
            params.setDateType(dateType);
            params.setEventType(flag);
            // For state 3 no state parameter is sent, so the query is not filtered by state.
            if(state!=3){
                params.setState(String.valueOf(state));
            }
            String url = "http://server.example/odaw/place_monitor/place_event";
            ResData resData = OkHttpUtil.getResDataCommon(FireFaultActivity.this, url, params.toString());
            // On success the raw data is parsed into FireFalutVO objects and repackaged in a new
            // ResData that carries the code, the message and the list.
            if (resData.getCode() == 201) {//解析返回的列表数据
                List<FireFalutVO> list = json4Objs(resData.getData(), FireFalutVO.class);
                resData = new ResData(resData.getCode(), resData.getMessage());
                resData.setTransSparams(list);
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() == 201) {
                List list = resData.getTransSparams();
                // Non-empty rows replace the list on refresh and are appended on load-more.
                if (list!=null && list.size()>0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                    }
                }else if(loadDataType == LoadDataType.REFRESH){
                    adapter.setNewData(null);
                    viewDataNull.setVisibility(View.VISIBLE);
                }
                // A full page means more may exist, so load-more stays open; a short page ends
                // paging. For example, with a page size of 10, 10 rows call loadMoreComplete and 7
                // rows call loadMoreEnd. A refresh compares against the all-page size instead.
                if(loadDataType == LoadDataType.REFRESH){
                    if(list!=null && adapter.getAllPageSize()<=list.size()){
                        adapter.loadMoreComplete();
                    }else{
                        adapter.loadMoreEnd(true);
                    }
                }else{
                    if(list!=null && adapter.getPageSize()<=list.size()){
                        adapter.loadMoreComplete();
                    }else{
                        adapter.loadMoreEnd(true);
                    }

                }
            } else {
                // On failure the server message is shown, a refresh empties the list, and
                // load-more is marked failed whichever load type ran.
                FireFaultActivity.this.showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
            }
        }

        @Override
        public void onFinish() {
            // Runs after every load, whatever the outcome. It re-enables load-more and stops the
            // refresh spinner.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }
}
