/*
 * Shows a searchable, pageable list of fire-protection overview entries for one category, picked
 * by the int "extra_type" from the launching intent. Pull-to-refresh, the search box, the sort
 * menu item and the system-form popup all go through onRefresh into loadData. loadData fills a
 * reused QueryDataCallback and runs it on a DelegateRespTask. The callback builds request
 * parameters from the activity's current sort, type and selectIndex, then feeds the result into
 * the adapter. Tapping an item's child view fetches that device by id and opens its archive
 * screen.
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
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.example.zhouwei.library.CustomPopWindow;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.CommPopMenu;
import com.calratro.iot.user.activity.index.deviceinspect.DeviceArchivesGridActivity;
import com.calratro.iot.user.activity.index.smartfire.overview.adapter.FireOverviewAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.FireOverviewVO;
import com.calratro.iot.user.vo.PopMenuVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.enums.FireOverviewType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.FireOverviewParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 防火总览
 */

public class CommOverviewActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Sort order sent with every list request; it starts as DESC and onOptionsItemSelected flips
     * it between DESC and ASC.
     */
    private String sort = "DESC";
    /**
     * Category int read from the intent; without the "extra_type" extra it stays 0 and matches
     * whichever FireOverviewType, if any, uses 0.
     */
    private int type;
    private DelegateRespTask<ResData> queryTask;
    private DelegateRespTask<ResData> deviceTask;
    private QueryDataCallback queryDataCallback;
    private LoadDeviceCallback loadDeviceCallback;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private CustomPopWindow mCustomPopWindow;

    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private FireOverviewAdapter adapter;
    private View viewDataNull;
    private SearchEditText edtSearch;
    private TextView tvSystemForm;

    private CommPopMenu popMenu;
    private List<PopMenuVO> popMenuVoS;
    /**
     * Position last chosen in the system-form popup; 0 means the first entry and only matters when
     * type is WATER.
     */
    private int selectIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_preview);
        // Must run before initData, which uses tvSystemForm and swipeLayout set up here.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isLoadDdata) {
        super.initView(isLoadDdata);
        tvSystemForm = (TextView) findViewById(R.id.tvSystemForm);
        tvSystemForm.setOnClickListener(this);
        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        viewDataNull = findViewById(R.id.viewDataNull);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 10), ContextCompat.getColor(this, R.color.transparent), true);
        recyclerView.addItemDecoration(divider);
        // A new pull-to-refresh cancels any running list request, so load-more is switched off
        // first and is turned back on only in QueryDataCallback.onFinish.
        adapter = new FireOverviewAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops the pull-to-refresh spinner so the refresh and load-more indicators are
                // not shown together.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        //设置按钮点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on any child view of a row loads that row's device by id; a null item is
                // ignored.
                FireOverviewVO vo = (FireOverviewVO) adapter.getItem(position);
                if (vo != null) {
                    loadDeviceData(vo.getId());

                }
            }
        });
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                // Both a search and a clear start a fresh first-page load, so the list always
                // matches the current search text.
                CommOverviewActivity.this.onRefresh();
            }

            @Override
            public void onClearClick() {
                CommOverviewActivity.this.onRefresh();
            }
        });
    }

    private void initData() {
        setTitle(R.string.list_item_alarm_archives_check_record);
        if (popMenuVoS == null) {
            popMenuVoS = new ArrayList<>();
        }
        // Entries are appended, so this must run once per list; the order matters because
        // selectIndex positions 1 and 2 pick the WATER system-form codes in doInBackground.
        popMenuVoS.add(new PopMenuVO("全部", true));
        popMenuVoS.add(new PopMenuVO("消防给水及消火栓系统", false));
        popMenuVoS.add(new PopMenuVO("自动喷火灭火系统", false));
        tvSystemForm.setText("系统形式");

        Intent intent = getIntent();
        if (intent.hasExtra("extra_type")) {
            // If the extra key exists but holds no int, the ELEC value is used.
            this.type = intent.getIntExtra("extra_type", FireOverviewType.ELEC.getTypeInt());
        }
        if (this.type == FireOverviewType.ELEC.getTypeInt()) {
            setTitle(R.string.title_menu_smart_fire_overview_elec);
        } else if (this.type == FireOverviewType.WATER.getTypeInt()) {
            setTitle(R.string.title_menu_smart_fire_overview_water);
            // The system-form filter is shown only for WATER, since selectIndex has no effect on
            // the request for other types.
            tvSystemForm.setVisibility(View.VISIBLE);
        } else if (this.type == FireOverviewType.DETECTOR.getTypeInt()) {
            setTitle(R.string.title_menu_smart_fire_overview_detector);
        } else if (this.type == FireOverviewType.VISUALIZATION.getTypeInt()) {
            setTitle(R.string.title_menu_smart_fire_overview_visualization);
        } else if (this.type == FireOverviewType.AIR_SWITCH.getTypeInt()) {
            setTitle(R.string.title_menu_smart_fire_overview_air_switch);
        }
        // Starts the layout's refresh as the last setup step, once the title, filter label and
        // type are set.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSystemForm) {
            showPop(tvSystemForm);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes R.menu.menu_order gives at least one item; the first item is relabelled with a
        // fixed string.
        menu.getItem(0).setTitle("排序");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_order;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_order) {
            // Any value other than ASC becomes ASC, so the first tap switches from the initial
            // DESC to ASC and reloads from the first page.
            if ("ASC".equals(this.sort)) {
                this.sort = "DESC";
            } else {
                this.sort = "ASC";
            }
            this.onRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showPop(View view) {
        // The popup is built once with popMenuVoS and this anchor view; later calls reuse it.
        if (popMenu == null) {
            popMenu = new CommPopMenu(this, popMenuVoS, view);
        }
        // The listener is set again on every showPop call, replacing the earlier one.
        popMenu.setOnItemClickListener(new CommPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(PopMenuVO vo, int position) {
                CommOverviewActivity.this.selectIndex = position;
                if (position == 0) {
                    // Position 0 restores the default label rather than showing the entry name.
                    tvSystemForm.setText("系统形式");
                } else {
                    tvSystemForm.setText(vo.getName());
                }
                CommOverviewActivity.this.onRefresh();
            }
        });
        popMenu.show();
    }

    @Override
    public void onRefresh() {
        // Turns load-more off for the length of the refresh; QueryDataCallback.onFinish turns it
        // back on.
        adapter.setEnableLoadMore(false);
        loadData(LoadDataType.REFRESH);
    }

    /**
     * Only one list request runs at a time. Once the callback exists, a load-more made while
     * queryTask is still running is dropped, not queued. A refresh cancels the running request and
     * starts again with new callback and task objects. Otherwise they are reused for every load.
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                if (loadDataType != LoadDataType.REFRESH) {
                    return;
                }
                queryTask.cancelTasks();
                queryTask = null;
                queryDataCallback = new QueryDataCallback();
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // The search text is read here on the UI thread. Sort, type and selectIndex are read later
        // by doInBackground, so changes made before the request runs are included.
        queryDataCallback.searchText = edtSearch.getText().toString();
        if (loadDataType == LoadDataType.LOADMORE) {
            // Load-more moves the adapter's page start forward before asking for the next page of
            // getPageSize rows. A refresh resets it and asks for getAllPageSize rows.
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<ResData>(queryDataCallback);
        }
        queryTask.execute();
    }

    private void loadDeviceData(String deviceId) {
        // Only one device lookup runs at a time; further taps while deviceTask is unfinished are
        // ignored, not queued.
        if (loadDeviceCallback == null) {
            loadDeviceCallback = new LoadDeviceCallback();
        } else {
            if (deviceTask != null && !deviceTask.isFinished()) {
                return;
            }
        }
        loadDeviceCallback.setDeviceId(deviceId);
        if (deviceTask == null) {
            deviceTask = new DelegateRespTask<>(loadDeviceCallback);
        }
        deviceTask.execute();
    }

    @Override
    public void onDestroy() {
        // Cancels any pending list and device requests before the activity is torn down.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        if (deviceTask != null) {
            deviceTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * Carries one list request's paging, mode and search text. Its methods run in the order
     * doInBackground, onPostExecute, onFinish, as driven by DelegateRespTask.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        int pageStart;
        int pageSize;
        LoadDataType loadDataType;
        String searchText;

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
            FireOverviewParams params = new FireOverviewParams(pageStart, pageSize);
            // The org id is added only when a stored user with a non-null org id exists; otherwise
            // the request goes without it.
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId() + "");
            }
            params.setDeviceName(searchText);
            // Each type gets a fixed systemForms code. For WATER, selectIndex 1 sends "2", 2 sends
            // "4", and anything else, including 0, sends "2,4". VISUALIZATION and unmatched types
            // send none.
            params.setType("systemForms");
            params.setSort(sort);
            if (type == FireOverviewType.ELEC.getTypeInt()) {
                params.setSystemForms("15");
            } else if (type == FireOverviewType.WATER.getTypeInt()) {
                if (selectIndex == 1) {
                    params.setSystemForms("2");
                } else if (selectIndex == 2) {
                    params.setSystemForms("4");
                } else {
                    params.setSystemForms("2,4");
                }
            } else if (type == FireOverviewType.DETECTOR.getTypeInt()) {
                params.setSystemForms("28");
            } else if (type == FireOverviewType.AIR_SWITCH.getTypeInt()) {
                params.setSystemForms("22");
            }
            ResData res = OkHttpUtil.getResDataCommon(CommOverviewActivity.this, "http://api.example/odaw/homes/depType/list", params.toString());
            // Only code 201 counts as success; any other response is returned as is, for
            // onPostExecute to report.
            if (res.getCode() != 201) {
                return res;
            }
            // Parses the data into FireOverviewVO objects and returns a new ResData that keeps the
            // code and message and carries the list in transSparams.
            List<FireOverviewVO> fireOverviewVoS = json4Objs(res.getData(), FireOverviewVO.class);
            ResData resData = new ResData(res.getCode(), res.getMessage());
            resData.setTransSparams(fireOverviewVoS);
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On failure a refresh empties the list, but the empty-data view is not shown; a
            // failed load-more keeps the rows already shown.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
                return;
            }
            List<FireOverviewVO> voList = resData.getTransSparams();
            // Rows from a refresh replace the list, while load-more rows are appended.
            if (voList != null && voList.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(voList);
                } else {
                    adapter.addData(voList);
                }
            } else {
                // An empty load-more page leaves the current rows and the empty view as they are.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    //设置无数据显示
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // A full page means more may follow. For example, with a page size of 10, getting 10
            // rows calls loadMoreComplete, while getting 7 or none calls loadMoreEnd. A refresh
            // compares against getAllPageSize, and load-more against getPageSize.
            if (loadDataType == LoadDataType.REFRESH) {
                if (voList != null && adapter.getAllPageSize() <= voList.size()) {
                    adapter.loadMoreComplete();
                } else {
                    //所有数据加载完成，不可再加载更多数据
                    adapter.loadMoreEnd();
                }
            } else {
                if (voList != null && adapter.getPageSize() <= voList.size()) {
                    adapter.loadMoreComplete();
                } else {
                    //所有数据加载完成，不可再加载更多数据
                    adapter.loadMoreEnd();
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after every request, successful or not, so load-more is turned back on and the
            // spinner stops even when a request fails.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Fetches one device by the id set through setDeviceId and opens its archive screen on
     * success.
     */
    class LoadDeviceCallback implements DelegateRespCallback<ResData> {

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        private String deviceId;

        @Override
        public ResData doInBackground() {
            return OkHttpUtil.getResDataCommon(CommOverviewActivity.this, MessageFormat.format("http://api.example/odaw/devices/{0}", deviceId + ""));
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Any response other than 201, or data that parses to null, is dropped without a
            // message.
            if (resData.getCode() == 201) {
                DeviceVO deviceVO = json4Obj(resData.getData(), DeviceVO.class);
                if (deviceVO != null) {
                    //跳转到设备档案
                    Intent intent = new Intent(CommOverviewActivity.this, DeviceArchivesGridActivity.class);
                    intent.putExtra("extra_data", deviceVO);
                    // A null device id is passed as an empty string.
                    intent.putExtra("extra_deviceid", deviceVO.getId() == null ? "" : deviceVO.getId());
                    intent.putExtra("key_title", deviceVO.getName());
                    // Marks the archive screen as showing a device archive.
                    intent.putExtra("extra_archivestype", ArchivesType.DEVICE.getTypeInt());
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onFinish() {

        }
    }
}
