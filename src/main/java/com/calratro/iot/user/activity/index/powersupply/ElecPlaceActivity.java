/*
 * Shows places in a paged, searchable RecyclerView filled from the important_parts service, and
 * opens a monitor screen when an item's child view is tapped. Pull-to-refresh, the search and
 * clear buttons and the adapter's load-more callback all lead to loadData. loadData writes a page
 * start and size into the shared QueryDataCallback and runs the single reusable DelegateRespTask.
 * The callback builds the request in doInBackground from those fields, the stored user's org id
 * and the search text, and in onPostExecute it replaces or appends rows and decides whether more
 * pages may load. A call made while an earlier request is unfinished is dropped.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorGasAdapter;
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

public class ElecPlaceActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SearchEditText edtSearch;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private View viewDataNull;

    private ElecMonitorGasAdapter adapter;

    /**
     * Created on the first loadData and reused for every later request; onDestroy cancels it.
     */
    private DelegateRespTask<ResData> queryTask;
    /**
     * Shared with queryTask, so the values loadData writes into it are the ones the next
     * background call reads.
     */
    private QueryDataCallback queryDataCallback;
    /**
     * Set by onPostExecute when a load-more fails, so the next load-more repeats the same page
     * start; reset by every loadData call that gets past the busy check.
     */
    private boolean loadMoreFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_place);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean initHeader) {
        super.initView(initHeader);
        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);

        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // The 10 dp side and bottom margins are converted to pixels for the screen density; the
        // top margin stays 0.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
        rl.setMargins(DensityUtil.dip2px(this, 10),0,
                DensityUtil.dip2px(this, 10),
                DensityUtil.dip2px(this, 10));
        swipeLayout.setLayoutParams(rl);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        viewDataNull = findViewById(R.id.viewDataNull);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this, 1),
                ContextCompat.getColor(this, R.color.sep_line), false));

        adapter = new ElecMonitorGasAdapter(0);
        recyclerView.setAdapter(adapter);
        // Stops any refresh spinner before asking for the next page; if a request is still
        // running, loadData ignores this call.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        },recyclerView);
        // Fires only for child views the adapter registers as clickable; the whole SwitchroomVO
        // goes to the next screen under extra_data.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SwitchroomVO item = (SwitchroomVO) adapter.getItem(position);
                if (item != null) {
                    Intent intent = new Intent(ElecPlaceActivity.this, ElecMonitorActionActivity.class);
                    intent.putExtra("extra_data", item);
                    startActivity(intent);
                }
            }
        });

        // Search and clear both restart from the first page with whatever text is in the box,
        // including none.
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
        setTitle("归属关系");
        edtSearch.setHint("请输入场所名称");
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // The first call creates the callback and skips the busy check; later calls return at once
        // while the task is unfinished, so a load-more during a refresh, or the reverse, is lost
        // rather than queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Load-more advances the page start, or repeats it after a failed load-more, and asks for
        // one page. Refresh resets to the initial start and asks for getAllPageSize rows.
        if (loadDataType == LoadDataType.LOADMORE) {
            // Reusing queryDataCallback.pageStart works because the callback still holds the start
            // of the last request, which was the one that failed.
            int pageStart = loadMoreFailed ? queryDataCallback.pageStart : adapter.pageStartIncreasing();
            queryDataCallback.setPageStart(pageStart);
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // Reset here so a failure is retried at most once, and so a refresh discards any pending
        // retry.
        loadMoreFailed = false;

        if (queryTask == null) {
            // Built once around the shared callback; each execute runs with the fields just set.
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    public void onDestroy() {
        // Cancels a running request before the views it would update go away.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * Carries one request's mode, page start and page size into the background call and applies
     * the result; loadData overwrites its fields before each execute.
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
            // Without a stored user or an org id, the request goes out with no org filter.
            if (userVo != null) {
                if (userVo.getOrgId() != null) {
                    params.setOrgId(String.valueOf(userVo.getOrgId()));
                }
            }
            // Read when the request is built, so an empty box sends an empty name filter.
            params.setName(edtSearch.getText().toString());
            ResData res = OkHttpUtil.getResDataCommon(ElecPlaceActivity.this, "http://iot-service.example/api/important_parts", params.toString());
            // Only code 201 counts as success: the data is parsed into SwitchroomVO objects and
            // wrapped in a new ResData with the same code and message; any other response is
            // returned unchanged so onPostExecute can show its message.
            if (res.getCode() == 201) {
                List<SwitchroomVO> places = json4Objs(res.getData(), SwitchroomVO.class);
                ResData resData = new ResData(res.getCode(), res.getMessage());
                resData.setTransSparams(places);
                return resData;
            }
            return res;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() == 201) {
                List<SwitchroomVO> places = resData.getTransSparams();
                // An empty refresh clears the list and shows the empty view; an empty load-more
                // leaves the current rows and empty view as they are.
                if (places != null && places.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(places);
                    } else {
                        adapter.addData(places);
                    }
                } else {
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }

                // A full page means more may exist: for example, with an all-page size of 20, a
                // refresh returning 20 rows keeps load-more open, while 12 rows ends it. Passing
                // true to loadMoreEnd hides the adapter's end-of-list footer.
                if (loadDataType == LoadDataType.REFRESH) {
                    boolean loadMore = places != null && adapter.getAllPageSize() <= places.size();
                    if (loadMore) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                } else {
                    boolean loadMore = places != null && adapter.getPageSize() <= places.size();
                    if (loadMore) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                }
            } else {
                showSnackToast(resData.getMessage());
                // Only a failed load-more arms the retry; a failed refresh clears the rows but
                // leaves the empty view as it was.
                loadMoreFailed = loadDataType == LoadDataType.LOADMORE;
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                // loadMoreFail puts the footer into the library's retry state; tapping it calls
                // onLoadMoreRequested, which then reuses the failed page start.
                adapter.loadMoreFail();
            }
        }

        @Override
        public void onFinish() {
            // Runs when a request completes, re-enabling load-more and stopping the refresh
            // spinner.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }
}
