/*
 * Shows a paged, searchable list of patrol overview entries for the signed-in user's organisation,
 * loaded from the same depType list endpoint as the fire host screen. Searching, clearing,
 * pull-to-refresh, picking a search field in the pop menu and toggling the sort order all go
 * through onRefresh. The adapter's load-more requests call loadData directly. loadData fills one
 * shared QueryDataCallback with the load type, search text and page window and runs it through a
 * DelegateRespTask. When the task runs, the callback also reads the activity's sort and
 * selectIndex fields to set the order and to choose whether the text is sent as pressNum or
 * deviceName.
 */
package com.calratro.iot.user.activity.index.smartfire.overview;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.CommPopMenu;
import com.calratro.iot.user.activity.index.smartfire.overview.adapter.FirePatrolOverviewAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.FirePatrolOverviewVO;
import com.calratro.iot.user.vo.PopMenuVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.FireOverviewParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检概况页面
 *
 */
public class PatrolOverviewActivity extends BaseCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private View viewDataNull;
    private SearchEditText edtSearch;
    private FirePatrolOverviewAdapter adapter;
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
    private TextView tvSystemForm;
    /**
     * Created on first use and then reused; its item listener is set again each time it is shown.
     */
    private CommPopMenu popMenu;
    /**
     * Options of the search-field menu; initData adds them in the order the selectIndex comment
     * gives, so the first option goes with 0 and the second with 1.
     */
    private List<PopMenuVO> popMenuVoS;

    /**
     * Read by doInBackground on every request; onOptionsItemSelected flips it and refreshes.
     */
    private String sort = "ASC";// 默认升序
    private int selectIndex = 0;//0：卡印序号  1：设备别名（设备/重点部位名称）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initData uses views found
        // there, so this order matters.
        setContentView(R.layout.activity_fire_preview);
        this.initView(true);
        this.initData();
    }

    @Override
    protected void initView(boolean savedInstanceState) {
        super.initView(savedInstanceState);
        tvSystemForm = (TextView) findViewById(R.id.tvSystemForm);
        tvSystemForm.setOnClickListener(this);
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
        adapter = new FirePatrolOverviewAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more and refresh share one task, so the spinner is stopped before loadData,
                // which drops this request if another is still running.
                PatrolOverviewActivity.this.swipeLayout.setRefreshing(false);
                PatrolOverviewActivity.this.adapter.setEnableLoadMore(true);
                PatrolOverviewActivity.this.loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Searching and clearing both restart from the first page; loadData reads the box's
        // current text, so a cleared box queries with an empty value.
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                PatrolOverviewActivity.this.onRefresh();
            }

            @Override
            public void onClearClick() {
                PatrolOverviewActivity.this.onRefresh();
            }
        });
    }

    private void initData() {
        setTitle(R.string.title_menu_smart_fire_overview_patrol);
        // The starting state matches selectIndex 0: the first option's label, a 16-character limit
        // and signed numeric input, the same settings showPop applies when the first option is
        // picked.
        tvSystemForm.setText("卡印序号");
        InputFilter[] filters = {new InputFilter.LengthFilter(16)};
        edtSearch.setFilters(filters);//长度设置为16
        edtSearch.setInputType(InputType.TYPE_CLASS_NUMBER | InputType
                .TYPE_NUMBER_FLAG_SIGNED);//数字类型
        tvSystemForm.setVisibility(View.VISIBLE);
        // Items are appended, not replaced; initData is called only from onCreate, so the menu
        // ends up with two options.
        if (popMenuVoS == null)
            popMenuVoS = new ArrayList<>();
        popMenuVoS.add(new PopMenuVO("卡印序号", true));
        popMenuVoS.add(new PopMenuVO("设备/重点部位名称", false));
        swipeLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        // Only tvSystemForm is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.tvSystemForm://切换名称类型
                showPop(v);
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // menu.getItem(0) expects the options menu to hold at least one item; its title is reset
        // each time the menu is prepared.
        menu.getItem(0).setTitle("排序");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toggle example: "ASC" becomes "DESC", and "DESC" becomes "ASC"; the refresh then reloads
        // from the first page, and doInBackground sends the new order.
        if (item.getItemId() == R.id.action_order) {
            if ("ASC".equals(sort)) {
                sort = "DESC";
            } else {
                sort = "ASC";
            }
            this.onRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 显示pop菜单
     *
     * @param v 相对于view控件的位置
     */
    private void showPop(View v) {
        // Built only once, tied to the view passed on that first call.
        if (popMenu == null) {
            popMenu = new CommPopMenu(this, this.popMenuVoS, v);
        }
        popMenu.setOnItemClickListener(new CommPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(PopMenuVO popMenuVO, int index) {
                // Picking a field also swaps the input rules: index 0 allows up to 16 characters
                // of signed numeric input, any other index up to 100 characters of text. The label
                // then shows the picked option's name, and the list is reloaded at once with the
                // current text.
                selectIndex = index;
                if (selectIndex == 0) {
                    InputFilter[] filters = {new InputFilter.LengthFilter(16)};
                    edtSearch.setFilters(filters);//长度设置为16
                    edtSearch.setInputType(InputType.TYPE_CLASS_NUMBER | InputType
                            .TYPE_NUMBER_FLAG_SIGNED);//数字类型
                } else {
                    InputFilter[] filters = {new InputFilter.LengthFilter(100)};
                    edtSearch.setFilters(filters);//长度设置为100
                    edtSearch.setInputType(InputType.TYPE_CLASS_TEXT);//文字类型
                }
                tvSystemForm.setText(popMenuVO.getName());
                onRefresh();
            }
        });
        popMenu.show();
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
        // the paging fields, sort and selectIndex at run time, so they must be set before
        // execute().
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

    @Override
    protected int getOptionsMenuResId() {
        // Returns the menu resource whose action_order item is handled in onOptionsItemSelected.
        return R.menu.menu_order;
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
            FireOverviewParams fdParams = new FireOverviewParams(pageStart,
                    pageSize);
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory()
                    .getBean(GdcPreferUtil.class);
            UserVO userVo = gdcPreferUtil.getUserVo();
            // orgId is set only when a stored user with an organisation id exists; otherwise the
            // request goes without it.
            if (userVo != null && userVo.getOrgId() != null) {
                fdParams.setOrgId(userVo.getOrgId().toString());
            }
            // name always carries the search text, and the branch below also puts it in pressNum
            // when selectIndex is 0 or in deviceName otherwise, so the same text goes out in two
            // fields.
            fdParams.setName(searchText);
            // This type value is what separates the query from the fire host screen's, which posts
            // to the same URL with type "fire_contr_host".
            fdParams.setType("nfc");
            // sort is the activity's field, read here at run time, so a toggle made before
            // execute() is already in effect for that request.
            fdParams.setSort(sort);
            if (selectIndex == 0) {
                fdParams.setPressNum(searchText);
            } else {
                fdParams.setDeviceName(searchText);
            }
            ResData resData = OkHttpUtil
                    .getResDataCommon(PatrolOverviewActivity.this, "http://server.example/app/homes/depType/list",
                            fdParams.toString());
            // 201 is the success code in this class. On success the raw data is parsed into
            // FirePatrolOverviewVO objects and returned in a new ResData holding only code,
            // message and that list, which onPostExecute reads via getTransSparams; any other code
            // is returned untouched.
            if (resData.getCode() == 201) {
                List<FirePatrolOverviewVO> fdpVOList = json4Objs(resData.getData(),
                        FirePatrolOverviewVO.class);
                resData = new ResData(resData.getCode(), resData.getMessage());
                resData.setTransSparams(fdpVOList);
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
                List<FirePatrolOverviewVO> fdPatrolVOList = (List<FirePatrolOverviewVO>) result.getTransSparams();
                if (fdPatrolVOList != null && fdPatrolVOList.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(fdPatrolVOList);
                    } else {
                        adapter.addData(fdPatrolVOList);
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
                // null list calls loadMoreEnd. A refresh measures against getAllPageSize, the size
                // it asked for.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (fdPatrolVOList != null && adapter.getAllPageSize() <= fdPatrolVOList.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    if (fdPatrolVOList != null && adapter.getPageSize() <= fdPatrolVOList.size()) {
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
