/*
 * Shows a paged list of fire regulations fetched from getListUrl(), with pull-to-refresh and
 * load-more driven by a SwipeRefreshHelper around the swipe layout. Both gestures go through
 * loadData, which records the load kind and page bounds on one reused callback and runs one reused
 * task; a call made while that task is still running is ignored. The callback parses the response
 * into FireCodeVO rows, replaces or appends them, toggles the empty view, and enables load-more
 * only after a full page. Subclasses change the list source by overriding getListUrl.
 */
package com.calratro.iot.user.activity.index.smartfire.firecodes;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.firecodes.adapter.FireCodesListAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.FireCodeVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 防火规范（消防法规）列表：分页加载，下拉刷新、上拉加载更多。
 * 打开者可用 "key_title" 传入标题。
 */
public class FireCodesListActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private View viewDataNull;
    private FireCodesListAdapter adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Created on the first load and reused; its fields carry the load kind and page bounds into
     * the task.
     */
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask<ResData> queryTask;

    /**
     * The window feature must be requested before setContentView, and initView must run before
     * initData, which uses swipeLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divnull_h10);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isInit) {
        super.initView(isInit);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);
        adapter = new FireCodesListAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // The helper's refresh callback also goes to onRefresh, so either refresh source reloads
        // from the first page.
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

    /**
     * No load is started directly here; the first page is requested through the swipe layout's
     * autoRefresh.
     */
    private void initData() {
        if (getIntent().hasExtra("key_title")) {
            setTitle(getIntent().getStringExtra("key_title"));
        } else {
            setTitle(R.string.title_activity_fire_codes);
        }
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 规范列表的地址
     */
    protected String getListUrl() {
        return "http://server.example/app/fire_codes";
    }

    /**
     * Load-more advances the adapter's page start before building the request, while refresh
     * resets it, so the next load-more continues from the first page.
     */
    private void loadData(LoadDataType loadDataType) {
        // On the first call there is no task yet, so the busy check is only needed once the
        // callback exists.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.loadDataType = loadDataType;
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.pageStart = adapter.pageStartIncreasing();
            queryDataCallback.pageSize = adapter.getPageSize();
        } else {
            adapter.initPageStart();
            queryDataCallback.pageStart = adapter.getPageStartInit();
            queryDataCallback.pageSize = adapter.getPageSize();
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<ResData>(queryDataCallback);
        }
        queryTask.execute();
    }

    class QueryDataCallback implements DelegateRespCallback<ResData> {
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

        @Override
        public ResData doInBackground() {
            PaginationParams params = new PaginationParams(pageStart, pageSize);
            ResData data = OkHttpUtil.getResDataCommon(FireCodesListActivity.this, getListUrl(), params.toString());
            // Code 201 marks success; any other response reaches onPostExecute unchanged, and on
            // success the parsed list rides in transSparams of a new ResData with the same code
            // and message.
            if (data.getCode() != 201) {
                return data;
            }
            List<FireCodeVO> list = json4Objs(data.getData(), FireCodeVO.class);
            ResData result = new ResData(data.getCode(), data.getMessage());
            result.setTransSparams(list);
            return result;
        }

        @Override
        public void onPostExecute(ResData data) {
            // On failure a refresh empties the list, a load-more keeps what is shown, and
            // load-more is switched off either way.
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
                if (loadDataType == LoadDataType.REFRESH) adapter.clearDatas();
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<FireCodeVO> dataList = (List<FireCodeVO>) data.getTransSparams();
            // An empty load-more page leaves the list and empty view as they are. With a page size
            // of 10, a page of 10 rows keeps load-more on and 7 rows turns it off.
            if (dataList != null && dataList.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(dataList);
                } else {
                    adapter.appendDatas(dataList);
                }
            } else if (loadDataType == LoadDataType.REFRESH) {
                adapter.clearDatas();
                viewDataNull.setVisibility(View.VISIBLE);
            }
            // 返回条数达到每页条数时才允许继续加载更多
            mSwipeRefreshHelper.setLoadMoreEnable(dataList != null && dataList.size() >= adapter.getPageSize());
        }

        /**
         * Both indicators are closed whatever kind of load ran.
         */
        @Override
        public void onFinish() {
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    /**
     * Cancels any running query before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (queryTask != null) queryTask.cancelTasks();
        super.onDestroy();
    }
}
