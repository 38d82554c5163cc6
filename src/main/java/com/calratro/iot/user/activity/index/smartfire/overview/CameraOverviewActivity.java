/*
 * Shows a paged, searchable, sortable list of fire cameras loaded from a remote service, and opens
 * a live-play screen for a tapped camera unless its state marks it offline. Pull-to-refresh,
 * search submit or clear, and the sort menu all go through onRefresh, which calls loadData with
 * REFRESH; reaching the list end calls loadData with LOADMORE. loadData fills a QueryDataCallback
 * with search text and page bounds from the adapter and runs it through DelegateRespTask.
 * doInBackground builds parameters and parses the reply, onPostExecute replaces or appends adapter
 * rows, and onFinish re-enables load-more and stops the spinner. The sort field is shared state
 * toggled by the menu and read by the background query.
 */
package com.calratro.iot.user.activity.index.smartfire.overview;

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
import com.calratro.iot.user.activity.comm.EZRealPlayActivity;
import com.calratro.iot.user.activity.index.smartfire.overview.adapter.FireCameraOverviewAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.CameraMonitorVO;
import com.calratro.iot.user.vo.FireCameraOverviewVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.FireOverviewParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.List;

/**
 * 消防摄像头的概况
 */
public class CameraOverviewActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * 搜索栏
     */
    private SearchEditText edtSearch;

    /**
     * SwipeRefreshLayout
     */
    private ImprovedSwipeLayout swipeLayout;
    /**
     * 适配器
     */
    private FireCameraOverviewAdapter adapter;
    /**
     * 显示数据的RecyclerView
     */
    private RecyclerView recyclerView;

    /**
     * Empty-state view, shown only when a refresh returns no rows and hidden again as soon as any
     * rows arrive.
     */
    private View viewDataNull;

    /**
     * 排序
     */
    private String sort = "DESC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fire_preview);
        // initView must run first, because initData starts a refresh through swipeLayout, which is
        // assigned here.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean initViews) {
        super.initView(initViews);
        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        viewDataNull = findViewById(R.id.viewDataNull);

        //init list view
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL
            , DensityUtil.dip2px(this, 10.0F), ContextCompat.getColor(this, R.color.transparent), true);
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new FireCameraOverviewAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops the pull-to-refresh spinner so it does not show alongside the load-more
                // footer.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // This adapter parameter shadows the field; a position with no item yields null
                // and the tap is ignored.
                FireCameraOverviewVO cameraOverviewVO = (FireCameraOverviewVO) adapter.getItem(position);
                if (cameraOverviewVO != null) {
                    // State "1" is treated as offline: a toast is shown instead of opening the
                    // player.
                    if ("1".equals(cameraOverviewVO.getState())) {
                       showSnackToast("设备不在线");
                    } else {
                        // Only code, name and position are copied into the CameraMonitorVO handed
                        // to the player under "extra_data".
                        CameraMonitorVO cameraMonitorVO = new CameraMonitorVO();
                        cameraMonitorVO.setCode(cameraOverviewVO.getCode());
                        cameraMonitorVO.setName(cameraOverviewVO.getName());
                        cameraMonitorVO.setPosition(cameraOverviewVO.getPosition());
                        Intent detail = new Intent(CameraOverviewActivity.this, EZRealPlayActivity.class);
                        detail.putExtra("extra_data", cameraMonitorVO);
                        startActivity(detail);
                    }
                }
            }
        });

        // Submitting and clearing both reload from the first page, because loadData reads the
        // current search text each time.
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                onRefresh();
            }

            @Override
            public void onClearClick() {
                onRefresh();
            }
        });
    }

    /**
     * 初始化
     */
    private void initData() {
        setTitle(R.string.title_menu_smart_fire_overview_visualization);
        swipeLayout.autoRefresh();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Retitles the first item of menu_order each time the menu is prepared, so the menu must
        // hold at least one item.
        menu.getItem(0).setTitle("排序");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_order) {
            // Any value other than "ASC" flips to "ASC"; the refresh then reloads from the first
            // page in the new order.
            if ("ASC".equals(sort)) {
                sort = "DESC";
            } else {
                sort = "ASC";
            }
            onRefresh();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more stays off during a refresh so a page cannot be appended to a list about to be
        // replaced; onFinish turns it back on.
        adapter.setEnableLoadMore(false);
        loadData(LoadDataType.REFRESH);
    }

    /*
    * ---------------------------------------
    * 加载数据
    * ---------------------------------------
    */

    /**
     * QueryDataCallback
     */
    private QueryDataCallback queryDataCallback;
    /**
     * AsyncTask
     */
    private DelegateRespTask<ResData> queryTask;

    /**
     * Only one query runs at a time: a load-more requested while the previous task is unfinished
     * is dropped, not queued; a refresh cancels it and starts again with new callback and task.
     * Otherwise they are reused, so their page fields are overwritten before each execute.
     */
    private void loadData(LoadDataType loadDataType) {
        // First call creates the callback. Example: a load-more arriving while a query runs
        // returns here with nothing done; a refresh arriving then cancels that task and continues
        // with a fresh callback and, at the null check below, a fresh task.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            if (loadDataType != LoadDataType.REFRESH) {
                return;
            }
            queryTask.cancelTasks();
            queryTask = null;
            queryDataCallback = new QueryDataCallback();
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Search text is read here, on the UI thread, because doInBackground only sees the copied
        // field.
        queryDataCallback.searchText = edtSearch.getText().toString();
        if (loadDataType == LoadDataType.LOADMORE) {
            // Load-more asks the adapter for the next start and one page size; a refresh uses the
            // initial start and getAllPageSize. onPostExecute compares the reply against the same
            // size to decide whether more pages remain.
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }

        // A task is built only when none exists, so it stays bound to the current callback until a
        // refresh replaces both.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_order;
    }

    @Override
    public void onDestroy() {
        // A query still running is cancelled before the activity is torn down.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * Carries one query's settings into DelegateRespTask; loadData sets every field before
     * execute, and the methods below run in order doInBackground, onPostExecute, onFinish.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        /**
         * LoadDataType
         */
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;
        String searchText;

        public QueryDataCallback() {}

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
            // orgId is sent only when a stored user with a non-null org id exists; otherwise the
            // parameter is left unset.
            FireOverviewParams params = new FireOverviewParams(pageStart, pageSize);
            String orgId = "";
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                orgId = userVo.getOrgId().toString();
                params.setOrgId(orgId);
            }
            params.setName(searchText);
            // Type is fixed to "camera"; sort is read from the activity at run time, so a toggle
            // made before execution is used.
            params.setType("camera");
            params.setSort(sort);
            ResData contentResData = OkHttpUtil.getResDataCommon(CameraOverviewActivity.this
                , "http://iot-service.example/api/homes/depType/list", params.toString());

            // Code 201 is treated as success: the data string is parsed into a camera list and
            // carried in a new ResData with the same code and message. Any other reply is returned
            // unchanged for onPostExecute to report.
            if (contentResData.getCode() == 201) {//请求成功
                // 将JSON字符串转换为本地对象
                List<FireCameraOverviewVO> objList = json4Objs(contentResData.getData(), FireCameraOverviewVO.class);
                ResData resData = new ResData(contentResData.getCode(), contentResData.getMessage());
                resData.setTransSparams(objList);
                return resData;
            } else {
                return contentResData;
            }
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() == 201) {
                List<FireCameraOverviewVO> objList = resData.getTransSparams();
                // Rows present hide the empty view; a refresh replaces the list, a load-more
                // appends. An empty or null result clears the list only on refresh; a load-more
                // then leaves existing rows as they are.
                if (objList != null && objList.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(objList);
                    } else {
                        adapter.addData(objList);
                    }
                } else {
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // A full page means more may follow. Example: with a page size of 10, a load-more
                // returning 10 rows calls loadMoreComplete, while 7 rows or a null list call
                // loadMoreEnd.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (objList != null && adapter.getAllPageSize() <= objList.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    if (objList != null && adapter.getPageSize() <= objList.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
            } else {
                // On failure the server message is shown; a refresh also empties the list, and the
                // load-more footer switches to its failed state.
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
            }
        }

        @Override
        public void onFinish() {
            // Runs after either outcome, undoing the load-more disable from onRefresh and stopping
            // the refresh spinner.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }
}
