/*
 * Shows a searchable, sortable, paged list of transformer records fetched from the server, and
 * opens ElecMonitorTransformerActivity with the tapped record. Pull-to-refresh, the search and
 * clear buttons and the sort menu all go through onRefresh, which starts a REFRESH load; the
 * adapter's load-more listener starts a LOADMORE load. loadData fills one shared QueryDataCallback
 * with the page, size and search name, then runs one reused DelegateRespTask. The callback builds
 * and posts the request in doInBackground, updates the adapter and the empty view in
 * onPostExecute, and turns load-more back on and stops the spinner in onFinish. The sort field and
 * the loadMoreFailed flag are shared between the activity and the callback.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecTransformerAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.List;

public class ElecTransformerActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SearchEditText edtSearch;
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private RecyclerView recyclerView;
    private ElecTransformerAdapter adapter;
    /**
     * Toggled between "ASC" and "DESC" by the sort menu and read by doInBackground when the
     * request is built, so a toggle followed by a refresh reorders the whole list.
     */
    private String sort = "DESC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_preview);
        // initView must run first because initData uses edtSearch and swipeLayout, which initView
        // looks up.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        // 设置进度动画的颜色
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        viewDataNull = findViewById(R.id.viewDataNull);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 10f),
                ContextCompat.getColor(this, R.color.transparent), true));
        adapter = new ElecTransformerAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A load-more request hides the pull-to-refresh spinner so the two loading
                // indicators are not shown together.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ElecTransformerVO vo = (ElecTransformerVO) adapter.getItem(position);
                // The null check skips the click when the adapter returns no item for the
                // position.
                if (vo != null) {
                    Intent intent = new Intent(
                            ElecTransformerActivity.this.mContext, ElecMonitorTransformerActivity.class);
                    intent.putExtra("extra_data", vo);
                    startActivity(intent);
                }
            }
        });
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View searchView) {
                // Search and clear both refresh, so after a clear the empty text is read again and
                // the unfiltered list is reloaded from its first page.
                ElecTransformerActivity.this.onRefresh();
            }

            @Override
            public void onClearClick() {
                ElecTransformerActivity.this.onRefresh();
            }
        });
    }

    private void initData() {
        setTitle(R.string.title_menu_smart_elec_transformer);
        edtSearch.setHint("请输入变压器名称");
        // initData issues no loadData itself, so the first list load depends on this call.
        swipeLayout.autoRefresh();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes the menu from getOptionsMenuResId has at least one item; the title is set every
        // time the menu is prepared.
        menu.getItem(0).setTitle("排序");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_order) {
            // Any value other than "ASC" becomes "ASC", so DESC → ASC → DESC on repeated taps; the
            // refresh then reloads from the first page in the new order.
            if ("ASC".equals(sort))
                sort = "DESC";
            else
                sort = "ASC";
            onRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_order;
    }

    @Override
    public void onRefresh() {
        // Load-more stays off while a refresh runs so scrolling cannot start a LOADMORE against a
        // list about to be replaced; onFinish turns it back on.
        adapter.setEnableLoadMore(false);
        loadData(LoadDataType.REFRESH);
    }

    /** 加载数据 */
    private void loadData(LoadDataType loadDataType) {
        // The first call only creates the callback; later calls return while the task is still
        // running, so a second refresh or load-more request is dropped, not queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        }
        else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // The null test covers a LOADMORE that arrives before any refresh has stored a name.
        if (loadDataType == LoadDataType.REFRESH || queryDataCallback.name == null) {
            queryDataCallback.setName(edtSearch.getText().toString());
        }
        // LOADMORE advances the adapter's page counter, or repeats the page after a failed
        // LOADMORE, and asks for one page. REFRESH restarts at the initial page with the adapter's
        // all-page size.
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(loadMoreFailed ? queryDataCallback.pageStart : adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        }
        else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // Cleared before each request so only the outcome of this request decides whether the next
        // LOADMORE repeats its page.
        loadMoreFailed = false;
        // One task instance is created and run again for every load; the callback fields set above
        // are what doInBackground reads, so they must be set before execute.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    private DelegateRespTask<ResData> queryTask;
    private QueryDataCallback queryDataCallback;
    /**
     * Set by onPostExecute when a LOADMORE fails and read, then cleared, by the next loadData.
     */
    private boolean loadMoreFailed;
    /**
     * Because one instance is shared across loads, its fields always describe the most recent
     * loadData call, and onPostExecute uses loadDataType to tell a refresh from an appended page.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;
        String name;

        public void setName(String name) {
            this.name = name;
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
            ElecParams params = new ElecParams(pageStart, pageSize);
            GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO vo = preferUtil.getUserVo();
            // The organisation id is added only when a stored user with an org id exists;
            // otherwise the request goes out without it.
            if (vo != null && vo.getOrgId() != null) {
                params.setOrgId(vo.getOrgId().toString());
            }
            // The search text is taken on the UI thread at each refresh, so later pages keep the
            // filter of the rows already shown.
            params.setName(name);
            params.setDeviceTypeSids("36543210,36543211");
            // Reads the activity's sort field at run time, so the current menu choice is applied.
            params.setSort(sort);
            ResData resData = OkHttpUtil.getResDataCommon(ElecTransformerActivity.this, "http://server.example/app/ipsw_devices", params.toString());
            // Only a code of 201 is parsed; any other response is returned unchanged for
            // onPostExecute to report.
            if (resData.getCode() != 201)
                return resData;
            // The data is parsed into records on the background thread and carried in a new
            // ResData through setTransSparams, which onPostExecute reads back with
            // getTransSparams.
            List<ElecTransformerVO> objs = ElecTransformerActivity.this.json4Objs(resData.getData(), ElecTransformerVO.class);
            ResData newResData = new ResData(resData.getCode(), resData.getMessage());
            newResData.setTransSparams(objs);
            return newResData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On failure the message is shown, a failed LOADMORE is marked so the same page is
            // asked for again, a failed REFRESH empties the list, and the load-more footer is put
            // in its failed state.
            if (resData.getCode() != 201) {
                ElecTransformerActivity.this.showSnackToast(resData.getMessage());
                loadMoreFailed = loadDataType == LoadDataType.LOADMORE;
                if (loadDataType == LoadDataType.REFRESH)
                    adapter.setNewData(null);
                adapter.loadMoreFail();
                return;
            }
            List<ElecTransformerVO> vos = resData.getTransSparams();
            // A non-empty page hides the empty view and replaces the list on REFRESH or appends on
            // LOADMORE; an empty LOADMORE leaves the list and the empty view as they are.
            if (vos != null && vos.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH)
                    adapter.setNewData(vos);
                else
                    adapter.addData(vos);
            }
            else if (loadDataType == LoadDataType.REFRESH) {
                adapter.setNewData(null);
                viewDataNull.setVisibility(View.VISIBLE);
            }
            // A full page keeps load-more open and a short or null page ends it; e.g. with
            // getAllPageSize 20, a refresh returning 20 rows calls loadMoreComplete, and one
            // returning 12 calls loadMoreEnd.
            if (loadDataType == LoadDataType.REFRESH) {
                if (vos != null && adapter.getAllPageSize() <= vos.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            }
            else {
                if (vos != null && adapter.getPageSize() <= vos.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            }
        }

        @Override
        public void onFinish() {
            // Turns load-more back on after onRefresh turned it off, and stops the refresh
            // spinner.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        // The shared task is cancelled before the activity goes away so its callbacks are not left
        // running against destroyed views.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }
}
