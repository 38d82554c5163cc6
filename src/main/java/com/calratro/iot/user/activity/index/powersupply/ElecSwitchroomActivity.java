/*
 * Shows switch rooms in a paged, searchable RecyclerView filled from the important_parts service,
 * with the query limited by importantPartType 12, and opens a running-environment screen for a
 * tapped row. Refresh, search, clear and the adapter's load-more callback all lead to loadData.
 * loadData writes a page start and size into the shared QueryDataCallback and runs the single
 * reusable DelegateRespTask. The callback builds the request in doInBackground, and in
 * onPostExecute it replaces or appends rows and decides whether more pages can load. A call made
 * while an earlier request is unfinished is ignored, and a failed load-more is retried at the same
 * page start.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecSwitchroomAdapter;
import com.calratro.iot.user.activity.index.smartfire.runningenvironment.RunningEnvironmentActivity;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.List;

public class ElecSwitchroomActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SearchEditText edtSearch;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private View viewDataNull;

    private ElecSwitchroomAdapter adapter;

    /**
     * Created on the first load and reused for each request; cancelled in onDestroy.
     */
    private DelegateRespTask<ResData> queryTask;
    private QueryDataCallback queryDataCallback;
    /**
     * Page start of the last failed load-more, or null when there is nothing to retry; the next
     * load-more uses a non-null value once, and any refresh discards it.
     */
    private Integer retryPageStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_preview);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean initHeader) {
        super.initView(initHeader);
        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);

        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        viewDataNull = findViewById(R.id.viewDataNull);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Draws 10 dp transparent dividers, which space the rows apart instead of drawing a line.
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this, 10),
                ContextCompat.getColor(this, R.color.transparent), true));

        adapter = new ElecSwitchroomAdapter(0);
        recyclerView.setAdapter(adapter);
        // Stops the refresh spinner before requesting the next page; if a request is still
        // running, loadData ignores the call.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        },recyclerView);
        // Passes the row's id, name and device id as separate extras instead of the whole item.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SwitchroomVO item = (SwitchroomVO) adapter.getItem(position);
                if (item != null) {
                    Intent intent = new Intent(ElecSwitchroomActivity.this, RunningEnvironmentActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("name", item.getName());
                    intent.putExtra("deviceId", item.getDeviceId());
                    startActivity(intent);
                }
            }
        });

        // Search and clear both restart from the first page with whatever text is in the box.
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                onRefresh();
            }

            @Override
            public void onClearClick() {
                onRefresh();
            }
        });
    }

    private void initData() {
        setTitle(R.string.title_menu_smart_elec_switchroom);
        edtSearch.setHint("请输入配电室名称");
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        // Turns load-more off during the refresh so the adapter cannot ask for a next page of the
        // list being replaced; onFinish turns it back on.
        adapter.setEnableLoadMore(false);
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // The first call creates the callback and skips the busy check; later calls return at once
        // while the task is unfinished, so the request is dropped, not queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            // A pending retry takes priority over advancing: if the load-more at start 3 failed,
            // the next load-more asks for start 3 again instead of calling pageStartIncreasing.
            int pageStart = retryPageStart != null ? retryPageStart : adapter.pageStartIncreasing();
            // Cleared at once so each stored start is used only once; a new failure stores it
            // again.
            retryPageStart = null;
            queryDataCallback.setPageStart(pageStart);
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            // A refresh resets paging, so a remembered retry start no longer applies; it asks for
            // getAllPageSize rows from the initial start.
            retryPageStart = null;
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }

        if (queryTask == null) {
            // Built once around the shared callback; each execute runs with the fields just set.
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
     * Holds one request's mode and paging, written by loadData before each execute, and applies
     * the result to the adapter and views.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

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
            ElecParams params = new ElecParams(pageStart, pageSize);
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVo = gdcPreferUtil.getUserVo();
            // The org id filter is added only when a stored user with a non-null org id exists.
            if (userVo != null) {
                if (userVo.getOrgId() != null) {
                    params.setOrgId(String.valueOf(userVo.getOrgId()));
                }
            }
            // Read when the request is built, so an empty box sends an empty name.
            params.setName(edtSearch.getText().toString());
            params.setImportantPartType(12L);
            ResData res = OkHttpUtil.getResDataCommon(ElecSwitchroomActivity.this, "http://iot-service.example/api/important_parts", params.toString());
            // Only code 201 counts as success: the data is parsed into SwitchroomVO rows and
            // wrapped in a new ResData with the same code and message; other responses pass
            // through for onPostExecute to report.
            if (res.getCode() == 201) {
                List<SwitchroomVO> switchrooms = json4Objs(res.getData(), SwitchroomVO.class);
                ResData resData = new ResData(res.getCode(), res.getMessage());
                resData.setTransSparams(switchrooms);
                return resData;
            }
            return res;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() == 201) {
                List<SwitchroomVO> switchrooms = resData.getTransSparams();
                if (switchrooms != null && switchrooms.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(switchrooms);
                    } else {
                        adapter.addData(switchrooms);
                    }
                } else {
                    // Only a refresh clears the list and shows the empty view on no results; an
                    // empty load-more keeps the rows already shown.
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }

                // More pages are assumed only when a full page came back: with a page size of 10,
                // a load-more returning 10 rows keeps loading open, while 7 rows ends it. The
                // no-argument loadMoreEnd leaves the end-of-list footer visible.
                if (loadDataType == LoadDataType.REFRESH) {
                    boolean loadMore = switchrooms != null && adapter.getAllPageSize() <= switchrooms.size();
                    if (loadMore) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    boolean loadMore = switchrooms != null && adapter.getPageSize() <= switchrooms.size();
                    if (loadMore) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
            } else {
                showSnackToast(resData.getMessage());
                // A failed refresh clears the list; a failed load-more keeps its rows and stores
                // its page start for the retry.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                } else {
                    retryPageStart = pageStart;
                }
                // loadMoreFail puts the footer into the library's retry state; tapping it calls
                // onLoadMoreRequested, which then uses retryPageStart.
                adapter.loadMoreFail();
            }
        }

        @Override
        public void onFinish() {
            // Runs when a request completes, turning load-more back on after onRefresh switched it
            // off and stopping the spinner.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }
}
