/*
 * Shows a paged list of patrol card records that can be searched, sorted and refreshed.
 * Pull-to-refresh, search, a sort toggle or a change of search field all call onRefresh, and
 * scrolling to the end calls load-more. Both go through loadData, which configures one reusable
 * QueryDataCallback and runs one reusable DelegateRespTask. In the background, the callback builds
 * FireOverviewParams from the user's org id, the search text, the sort order and the chosen search
 * field, then posts the request. A code of 201 is parsed into FirePatrolOverviewVO items.
 * onPostExecute replaces or appends the adapter data and sets the load-more state, and onFinish
 * re-enables load-more and stops the spinner.
 */
package com.calratro.iot.user.activity.index.powersupply;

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
 * 巡查浏览
 */
public class ElecPatrolActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Choices for the search-field popup; index 0 puts the search box in numeric mode and index 1
     * in text mode.
     */
    private List<PopMenuVO> popMenuVoS;
    private CommPopMenu popMenu;
    private SearchEditText edtSearch;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private FirePatrolOverviewAdapter adapter;
    private View viewDataNull;
    private TextView tvSystemForm;
    /**
     * Switched between ASC and DESC by the order menu item and sent with every query.
     */
    private String sort = "ASC";
    /**
     * Index of the chosen popup entry; 0 sends the search text as pressNum, any other value sends
     * it as deviceName.
     */
    private int selectIndex = 0;
    /**
     * The task and its callback are created on first use and then reused for every refresh and
     * load-more.
     */
    private DelegateRespTask<ResData> queryTask;
    private QueryDataCallback queryDataCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_preview);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean needInit) {
        super.initView(needInit);

        tvSystemForm = (TextView) findViewById(R.id.tvSystemForm);
        tvSystemForm.setOnClickListener(this);
        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        viewDataNull = findViewById(R.id.viewDataNull);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 10),
                ContextCompat.getColor(this, R.color.transparent), true));
        adapter = new FirePatrolOverviewAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops the pull spinner so it does not stay visible while the load-more request
                // runs.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // Both a search and clearing the box restart the list from its first page.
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

    private void initData() {
        setTitle(R.string.title_menu_smart_fire_overview_patrol);
        tvSystemForm.setText("卡印序号");
        // These starting limits match selectIndex 0 and the first popup entry, which is marked
        // selected below.
        InputFilter[] filters = {new InputFilter.LengthFilter(16)};
        edtSearch.setFilters(filters);
        edtSearch.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        tvSystemForm.setVisibility(View.VISIBLE);
        if (popMenuVoS == null) {
            popMenuVoS = new ArrayList<>();
        }
        popMenuVoS.add(new PopMenuVO("卡印序号", true));
        popMenuVoS.add(new PopMenuVO("设备/重点部位名称", false));

        // 初始化时自动刷新数据
        swipeLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSystemForm) {
            showPop(v);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Renames the first item of the menu that getOptionsMenuResId supplies.
        menu.getItem(0).setTitle("排序");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_order) {
            // Any value other than ASC becomes ASC, so the order alternates with each tap, and the
            // list reloads from the start.
            if ("ASC".equals(sort)) {
                sort = "DESC";
            } else {
                sort = "ASC";
            }
            onRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showPop(View btnView) {
        // The popup is built once and stays anchored to the first view passed in; its item
        // listener is replaced on every show.
        if (popMenu == null) {
            popMenu = new CommPopMenu(this, popMenuVoS, btnView);
        }

        popMenu.setOnItemClickListener(new CommPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(PopMenuVO item, int index) {
                selectIndex = index;
                // Changing the field changes the input type and length limit but keeps the current
                // text, and the refresh below queries with that text.
                if (selectIndex == 0) {
                    InputFilter[] filters = {new InputFilter.LengthFilter(16)};
                    edtSearch.setFilters(filters);
                    edtSearch.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else {
                    InputFilter[] filters = {new InputFilter.LengthFilter(100)};
                    edtSearch.setFilters(filters);
                    edtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                tvSystemForm.setText(item.getName());
                onRefresh();
            }
        });

        popMenu.show();
    }

    @Override
    public void onRefresh() {
        // Load-more stays off while a refresh runs and is turned back on in onFinish, so reaching
        // the end of the list cannot start a second query during the refresh.
        adapter.setEnableLoadMore(false);
        this.loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType type) {
        // A request that arrives while the previous task is unfinished is dropped, not queued; for
        // example, a refresh issued during a pending load-more does nothing.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(type);
        // Load-more takes its start from adapter.pageStartIncreasing() and asks for one page of
        // getPageSize rows. Refresh goes back to the initial start and asks for getAllPageSize
        // rows.
        if (type == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The same task object is executed again each time, using the callback state set just
        // above.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();

    }

    /**
     * Holds the parameters of the current request; loadData sets them before each run, and the
     * task calls doInBackground, then onPostExecute, then onFinish.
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
            FireOverviewParams fireOverviewParams = new FireOverviewParams(pageStart, pageSize);
            GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVO = preferUtil.getUserVo();
            // The org id is sent only when a stored user with a non-null org id exists; otherwise
            // the field is left unset.
            if (userVO != null && userVO.getOrgId() != null) {
                fireOverviewParams.setOrgId(userVO.getOrgId().toString());
            }
            // The name field always carries the search text, and one of pressNum or deviceName
            // repeats it, depending on selectIndex.
            fireOverviewParams.setName(edtSearch.getText().toString());
            fireOverviewParams.setSort(sort);
            if (selectIndex == 0) {
                fireOverviewParams.setPressNum(edtSearch.getText().toString());
            } else {
                fireOverviewParams.setDeviceName(edtSearch.getText().toString());
            }
            String url = "http://server.example/odaw/patrol_cards";
            ResData rd = OkHttpUtil.getResDataCommon(ElecPatrolActivity.this, url, fireOverviewParams.toString());
            // Only code 201 counts as success; any other response is returned unchanged so
            // onPostExecute can show its message.
            if (rd.getCode() != 201) {
                return rd;
            }
            List<FirePatrolOverviewVO> transParams = json4Objs(rd.getData(), FirePatrolOverviewVO.class);
            // A new ResData keeps the code and message but carries the parsed list in place of the
            // raw data.
            ResData result = new ResData(rd.getCode(), rd.getMessage());
            result.setTransSparams(transParams);
            return result;
        }

        @Override
        public void onPostExecute(ResData result) {
            // On failure a refresh empties the list, while a failed load-more keeps the rows
            // already loaded; in both cases the footer switches to its fail state and the empty
            // view is left as it is.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
            } else {
                List<FirePatrolOverviewVO> trans = result.getTransSparams();
                // An empty result on load-more changes neither the rows nor the empty view; only a
                // refresh shows the empty view.
                if (trans != null && trans.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(trans);
                    } else {
                        adapter.addData(trans);
                    }
                } else if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    viewDataNull.setVisibility(View.VISIBLE);
                }
                // A full page keeps load-more open and a short one ends it. For example, with
                // getAllPageSize at 20, a refresh returning 20 rows calls loadMoreComplete, while
                // one returning 12 calls loadMoreEnd. Load-more compares against getPageSize
                // instead.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (trans != null && adapter.getAllPageSize() <= trans.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    if (trans != null && adapter.getPageSize() <= trans.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }

            }
        }

        @Override
        public void onFinish() {
            // Runs after every request, successful or not, and undoes the disabling done in
            // onRefresh.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any running query before the activity is torn down.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_order;
    }
}
