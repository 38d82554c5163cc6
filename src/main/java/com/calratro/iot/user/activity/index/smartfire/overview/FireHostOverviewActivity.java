/*
 * Shows a paged, searchable list of fire host overview entries for the signed-in user's
 * organisation, loaded from the depType list endpoint. Pull-to-refresh and the search box's search
 * and clear buttons go through onRefresh. The adapter's load-more requests call loadData directly.
 * loadData fills one shared QueryDataCallback with the load type, search text and page window,
 * then runs it through a DelegateRespTask. The callback builds the request, turns a 201 response
 * into FireHostOverviewVO objects, replaces or extends the adapter's list, and tells the adapter
 * whether another page may follow.
 */
package com.calratro.iot.user.activity.index.smartfire.overview;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.overview.adapter.FireHostOverviewAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.FireHostOverviewVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.FireOverviewParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.List;

/**
 * 消防主机概况页面
 *
 */
public class FireHostOverviewActivity extends BaseCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private View viewDataNull;
    private SearchEditText edtSearch;
    private FireHostOverviewAdapter adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Kept across loads so loadData can see whether a request is still running, and so onDestroy
     * can cancel it.
     */
    private DelegateRespTask<ResData> queryTask;
    /**
     * Holds the inputs of the next request; loadData writes them and the task reads them when it
     * runs.
     */
    private QueryDataCallback queryDataCallback;

    private String sort = "ASC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initData uses swipeLayout
        // found there, so this order matters.
        setContentView(R.layout.activity_fire_preview);
        this.initView(true);
        this.initData();
    }

    @Override
    protected void initView(boolean savedInstanceState) {
        super.initView(savedInstanceState);
        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred,
                R.color.green);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        viewDataNull = findViewById(R.id.viewDataNull);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Rows are separated by a divider decoration 10 dip tall, converted to pixels and drawn in
        // the transparent colour.
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, DensityUtil
                .dip2px(this, 10),
                ContextCompat.getColor(this, R.color.transparent), true));
        adapter = new FireHostOverviewAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more and refresh share one task, so the spinner is stopped before loadData,
                // which drops this request if another is still running.
                FireHostOverviewActivity.this.swipeLayout.setRefreshing(false);
                FireHostOverviewActivity.this.adapter.setEnableLoadMore(true);
                FireHostOverviewActivity.this.loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Searching and clearing both restart from the first page; loadData reads the box's
        // current text, so a cleared box queries with an empty name.
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                FireHostOverviewActivity.this.onRefresh();
            }

            @Override
            public void onClearClick() {
                FireHostOverviewActivity.this.onRefresh();
            }
        });
    }

    private void initData() {
        setTitle(R.string.title_menu_smart_fire_overview_fire_host);
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        // Disabling load-more stops the adapter from asking for a next page while the first page
        // is reloaded; onFinish turns it back on.
        adapter.setEnableLoadMore(false);
        this.loadData(LoadDataType.REFRESH);
    }

    /**
     * 加载数据
     *
     * @param loadDataType
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            // Callback and task are created once and reused. A load-more made while a request is
            // still running is dropped; a refresh cancels it and starts again with new ones.
            if (queryTask != null && !queryTask.isFinished()) {//正在执行task任务中
                if (loadDataType != LoadDataType.REFRESH) return;
                queryTask.cancelTasks();
                queryTask = null;
                queryDataCallback = new QueryDataCallback();
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        queryDataCallback.searchText = edtSearch.getText().toString();
        // Load-more advances the adapter's page start and asks for getPageSize rows; any other
        // type resets to the initial page start and asks for getAllPageSize rows, which
        // onPostExecute then uses as the full-page threshold.
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {//强制刷新、默认加载 情况都初始化加载第一页的值
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The task is re-executed on each load until a refresh replaces it. doInBackground reads
        // pageStart and pageSize from the shared callback at run time, so the setters above must
        // run before execute().
        if (queryTask == null)
            this.queryTask = new DelegateRespTask<ResData>(queryDataCallback);

        this.queryTask.execute();

    }

    @Override
    public void onDestroy() {
        // The callback updates this activity's adapter and views, so any outstanding request is
        // cancelled here.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * 分页查询回调接口
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        LoadDataType loadDataType;
        int pageStart;
        int pageSize;
        /**
         * Copied from the search box on each load, so a request sends the text present when that
         * load began.
         */
        String searchText;

        public QueryDataCallback() {
            super();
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
            // orgId is set only when a stored user with an organisation id exists; otherwise the
            // request goes without it.
            FireOverviewParams fdParams = new FireOverviewParams(pageStart, pageSize);
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory()
                    .getBean(GdcPreferUtil.class);
            UserVO userVo = gdcPreferUtil.getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                fdParams.setOrgId(userVo.getOrgId().toString());
            }
            // This type value is what separates the query from the patrol screen's, which posts to
            // the same URL with type "nfc".
            fdParams.setType("fire_contr_host");
            fdParams.setName(searchText);
            ResData resData = OkHttpUtil
                    .getResDataCommon(FireHostOverviewActivity.this, "http://server.example/app/homes/depType/list",
                            fdParams.toString());
            // 201 is the success code in this class. On success the raw data is parsed into
            // FireHostOverviewVO objects and returned in a new ResData holding only code, message
            // and that list, which onPostExecute reads via getTransSparams; any other code is
            // returned untouched.
            if (resData.getCode() == 201) {
                List<FireHostOverviewVO> fdVOList = json4Objs(resData.getData(),
                        FireHostOverviewVO.class);
                resData = new ResData(resData.getCode(), resData.getMessage());
                resData.setTransSparams(fdVOList);
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData result) {
            // On failure a refresh empties the list, while a load-more keeps the rows already
            // shown; either way the adapter is told loading failed.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
            } else {
                List<FireHostOverviewVO> fdVOList = (List<FireHostOverviewVO>) result
                        .getTransSparams();
                if (fdVOList != null && fdVOList.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(fdVOList);
                    } else {
                        adapter.addData(fdVOList);
                    }
                } else {
                    // An empty or null result changes the view only on a refresh, which clears the
                    // list and shows the empty-data view; an empty load-more leaves everything as
                    // is.
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // A full page means more may follow. Say getPageSize were 10: a load-more
                // returning 10 rows calls loadMoreComplete and keeps paging, while 7 rows or a
                // null list calls loadMoreEnd.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (fdVOList != null && adapter.getAllPageSize() <= fdVOList.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    if (fdVOList != null && adapter.getPageSize() <= fdVOList.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }

            }
        }

        @Override
        public void onFinish() {
            // Undoes the load-more disabling done in onRefresh and stops the refresh spinner.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }
}
