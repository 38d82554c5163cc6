/*
 * Shows the user's renewal payment records as a paged list fetched from the server, with
 * pull-to-refresh and load-more. initView connects the swipe layout, the list adapter and a
 * SwipeRefreshHelper so that both gestures end in loadData. loadData sets the load type and page
 * window on one reused QueryDataCallback and runs one reused DelegateRespTask. The callback
 * fetches and parses in doInBackground, then replaces or appends adapter rows and switches
 * load-more in onPostExecute, and stops the spinners in onFinish. onDestroy cancels any pending
 * query.
 */
package com.calratro.iot.user.activity.mine.renewal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.mine.renewal.adapter.RenewalRecordsAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.RenewalRecordsVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 缴费记录
 *
 */
public class ServiceRenewalRecordsActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private ListView listView;
    private RenewalRecordsAdapter adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    /**
     * Both are created lazily on the first load and then reused, so the callback's fields carry
     * over between runs until loadData overwrites them.
     */
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask queryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, so this order
        // is required.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divnull_h10);
        initView(true);
        initData();
    }

    protected void initView(boolean isContentView){
        super.initView(isContentView);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        viewDataNull = findViewById(R.id.viewDataNull);
        adapter = new RenewalRecordsAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RenewalRecordsVo item = (RenewalRecordsVo) parent.getItemAtPosition(position);
                // Only records with at least one part open the details screen; taps on records
                // with a null or empty part list are ignored.
                if(item != null && item.getListPartRenewal() != null && item.getListPartRenewal().size() != 0){
                    ServiceRenewalDetailsActivity.openSelf(ServiceRenewalRecordsActivity.this, item);
                }
            }
        });
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // Refreshes started through the helper are routed to onRefresh, so every refresh path runs
        // the same REFRESH load.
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
    }

    private void initData(){
        setTitle(R.string.title_min_service_renewal_record);
        // Nothing here calls loadData directly; the list is filled only once a refresh reaches
        // onRefresh.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * Holds the request window and the load type for one run; loadData sets all three before each
     * execute, and onPostExecute reads loadDataType to choose between replacing and appending
     * rows.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        int pageStart;
        int pageSize;
        LoadDataType loadDataType;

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
            PaginationParams params = new PaginationParams(pageStart, pageSize);
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // The organisation id is sent only when a user with an org id is stored; otherwise the
            // request goes without it.
            if(userVO != null && userVO.getOrgId() != null){
                params.setOrgId(userVO.getOrgId().toString());
            }
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            ResData data = okHttpUtil.getResDataCommon(ServiceRenewalRecordsActivity.this,
                    "http://iot-service.example/app/service_renewal/renewal_record", params.toString());
            // 201 is the success code here; the JSON data is parsed into records and carried as
            // transSparams in a new ResData, so onPostExecute gets a typed list. Any other code
            // returns the raw response unchanged.
            if (data.getCode() == 201) {
                List<RenewalRecordsVo> list = json4Objs(data.getData(), RenewalRecordsVo.class);
                ResData resData = new ResData(data.getCode(), data.getMessage());
                resData.setTransSparams(list);
                return resData;
            }
            return data;
        }

        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
                // On failure a refresh empties the list, while a failed load-more keeps the rows
                // already shown; load-more stays off until a later successful load turns it on.
                if(loadDataType == LoadDataType.REFRESH){
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<RenewalRecordsVo> list = data.getTransSparams();
            // A non-empty page hides the empty view; a refresh replaces all rows and a load-more
            // appends to them.
            if(list != null && list.size() > 0){
                viewDataNull.setVisibility(View.GONE);
                if(loadDataType == LoadDataType.REFRESH){
                    adapter.clearAndAppendData(list);
                }else{
                    adapter.appendDatas(list);
                }
            }else{
                // An empty page empties the list and shows the placeholder only on refresh; an
                // empty load-more page leaves the existing rows alone.
                if(loadDataType == LoadDataType.REFRESH){
                    adapter.clearDatas();
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // Load-more stays on only when a page came back full. A refresh asks for
            // getAllPageSize rows and a load-more asks for getPageSize rows. For example, with a
            // page size of 10, a load-more returning 10 rows keeps it on and one returning 7 turns
            // it off.
            if(loadDataType == LoadDataType.REFRESH){
                if(list != null && adapter.getAllPageSize() <= list.size()){
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                }else{
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }else{
                if(list != null && adapter.getPageSize() <= list.size()){
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                }else{
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Both indicators are stopped whichever load type ran, so neither spinner stays
            // visible.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    /**
     * Calls made while the previous task is still unfinished are dropped, so a pull and a
     * load-more cannot overlap. On the first call no task exists yet, so the check is skipped.
     */
    private void loadData(LoadDataType loadDataType){
        if(queryDataCallback == null){
            queryDataCallback = new QueryDataCallback();
        }else{
            if(queryTask != null && !queryTask.isFinished()){
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Load-more takes its start from adapter.pageStartIncreasing with the normal page size. A
        // refresh restarts at getPageStartInit and requests getAllPageSize, covering what has been
        // loaded so far.
        if(loadDataType == LoadDataType.LOADMORE){
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        }else{
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The task is built once around the shared callback, and the same object is executed for
        // every later load.
        if(queryTask == null){
            queryTask = new DelegateRespTask<>(queryDataCallback);

        }
        queryTask.execute();
    }

    public static void openSelf(Activity context){
        context.startActivity(new Intent(context, ServiceRenewalRecordsActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Cancels the query task, if one was ever created, before the activity is torn down.
        if(queryTask != null){
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }
}
