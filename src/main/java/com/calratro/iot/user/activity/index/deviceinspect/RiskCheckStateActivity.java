/*
 * Shows risk-grading control tasks for one chosen day in a paged, pull-to-refresh list in which
 * one task at a time can be expanded. A date picker or the arrow buttons choose the day stored in
 * preDate, and a refresh sends it with the user's org id to the overview endpoint through
 * QueryDataCallback. After each refresh the first task is expanded: a child row (data type 2)
 * holding that task's device results is inserted right below it. expandItemRealPosition tracks the
 * expanded parent, and every collapse or expand shifts adapter indices by one. A header view above
 * the list mirrors the task that follows the open child row, and tapping it expands that task in
 * turn.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.deviceinspect.adapter.RiskCheckTaskAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DpRiskCheckStateVO;
import com.calratro.iot.user.vo.DpRiskCheckTaskVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.DpRiskParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.calendar.DatePopView;
import com.calratro.iot.user.widget.calendar.DateView;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;
import com.calratro.iot.user.widget.wheel.WheelDateView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * Description:风险分级管控任务状态
 */

public class RiskCheckStateActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private static final String TAG = "PatrolTasks";
    private ImprovedSwipeLayout swipeLayout;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private RiskCheckTaskAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Day string sent as beginTime in every list query. initData sets it to today, a date-picker
     * selection replaces it, and it survives instance-state saves under "extra_data".
     */
    private String preDate;

    /**
     * Created once in loadData and reused for every refresh and load-more, so only one list
     * request can be in flight.
     */
    private DelegateRespTask queryTask;
    private QueryDataCallback queryDataCallback;
    /**
     * Built lazily by queryDevicePatrolState and reused; a call made while it is still running is
     * dropped.
     */
    private CommRespTask queryDevicePatrolStateTask;
    private DevicePatrolStateCallback devicePatrolStateCallback;
    private View viewDataNull;
    /**
     * Header area above the list that shows the task right after the expanded child row; its tag
     * holds that task's adapter position.
     */
    private View viewItemContent;
    private TextView tvPlanName;
    private TextView tvBeginTime;
    private TextView tvEndTime;
    private TextView tvDepName;
    private TextView tvPatrolUserName;
    private TextView tvEecuteDepName;
    private TextView tvState;
    private TextView tvPatrolledProgress;
    private ProgressBar pbPatrolledRate;

    private LinearLayout viewQueryDate;
    private DatePopView datePopView;
    private DateView dvQueryDate;
    private WheelDateView wdvQueryMonth;
    private ImageView ivPreDate;
    private ImageView ivNextDate;

    /**
     * Adapter position of the parent row that is expanded now, or -1 when none is. Its child row
     * always sits at this position + 1.
     */
    private int expandItemRealPosition = -1;

    /**
     * Only a non-blank preDate is saved, so the restore side has to check for the key first.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (StringUtils.isNotBlank(preDate)) {
            outState.putString("extra_data", preDate);
        }

    }

    /**
     * Android calls this after onCreate, so a restored day replaces the one initData set.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_data")) {
            preDate = savedInstanceState.getString("extra_data");
        }
    }

    /**
     * initView must run before initData, because initData uses datePopView, dvQueryDate and
     * swipeLayout, which initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dp_risk_check_state);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean savedInstanceState) {
        super.initView(savedInstanceState);

        viewItemContent = this.findViewById(R.id.viewItemContent);
        viewItemContent.setOnClickListener(this);
        tvPlanName = (TextView) this.findViewById(R.id.tvPlanName);
        tvBeginTime = (TextView) this.findViewById(R.id.tvBeginTime);
        tvEndTime = (TextView) this.findViewById(R.id.tvEndTime);
        tvDepName = (TextView) this.findViewById(R.id.tvDepName);
        tvPatrolUserName = (TextView) this.findViewById(R.id.tvPatrolUserName);
        tvEecuteDepName = (TextView) this.findViewById(R.id.tvEecuteDepName);
        tvState = (TextView) this.findViewById(R.id.tvState);
        tvPatrolledProgress = (TextView) this.findViewById(R.id.tvPatrolledProgress);
        pbPatrolledRate = (ProgressBar) this.findViewById(R.id.pbPatrolledRate);

        dvQueryDate = (DateView) findViewById(R.id.dvQueryDate);
        dvQueryDate.setOnClickListener(this);
        wdvQueryMonth = (WheelDateView) findViewById(R.id.wdvQueryMonth);
        wdvQueryMonth.setOnClickListener(this);
        viewQueryDate = (LinearLayout) findViewById(R.id.viewQueryDate);
        viewQueryDate.setOnClickListener(this);

        ivPreDate = (ImageView) findViewById(R.id.ivPreDate);
        ivPreDate.setOnClickListener(this);
        ivNextDate = (ImageView) findViewById(R.id.ivNextDate);
        ivNextDate.setOnClickListener(this);

        // The same swipe layout handles pull-to-refresh directly and, through mSwipeRefreshHelper,
        // load-more.
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        viewDataNull = findViewById(R.id.viewDataNull);

        // The inner adapter is wrapped in a header/footer adapter, so raw click positions have to
        // be converted back with getRealPosition before indexing adapter items.
        adapter = new RiskCheckTaskAdapter(this);
        RecyclerAdapterWithHF adapterWithHF = new RecyclerAdapterWithHF(adapter);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        //添加自定义分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this, 0.8f), ContextCompat.getColor(this, R.color.transparent), false));
        recyclerView.setAdapter(adapterWithHF);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
                if (layout instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layout).findLastVisibleItemPosition();
                }

            }
        });
        adapterWithHF.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                Log.e(TAG, "onItemClick--" + position);
                // Passes the position in the inner adapter, which is the index that itemClick and
                // expandItemRealPosition use.
                RiskCheckStateActivity.this.itemClick(adapter.getRealPosition(position));
            }
        });

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                RiskCheckStateActivity.this.onRefresh();
            }
        });
        // Load-more asks for the next page. loadData drops it if a request is still running.
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });

        datePopView = new DatePopView(this);
        dvQueryDate.setValue(datePopView);
        // Picking a date stores the picker's selected day and starts a refresh, which reloads page
        // one for that day.
        datePopView.addOnSelectListener(new DatePopView.OnSelectListener() {
            @Override
            public void setValue(String dateTimeStr, String dateStr, String timeStr) {
                preDate = datePopView.getSelectDate();
                swipeLayout.autoRefresh();//刷新数据
            }
        });
    }

    /**
     * Sets today as the query day in both the picker and preDate, then triggers the first refresh.
     */
    private void initData() {
        setTitle(R.string.dp_risk_check_state);

        datePopView.resetDate();
        dvQueryDate.setQueryButtonClickListenerNull(false);
        dvQueryDate.setVisibility(View.VISIBLE);
        // An offset of 0 moves the picker to the current day, so it matches the preDate computed
        // on the next line.
        datePopView.toPreDDate(0);
        preDate = DateUtil.getPreDDate(DateUtil.getCurrDate(), 0);

        swipeLayout.autoRefresh();//刷新数据
    }

    /**
     * @param realPosition 总体的Position
     */
    private void itemClick(int realPosition) {
        // Toggles the clicked task: an expanded task collapses, and otherwise any other open task
        // collapses first, then this one opens with a child row right below it.
        DpRiskCheckTaskVO dpRiskCheckTaskVO = adapter.getItem(realPosition);
        if (dpRiskCheckTaskVO == null) {
            Log.e(TAG, "itemClick--item == null");
            return;
        }
        // Rows of data type 2 are the inserted child rows, and they have nothing to expand.
        if (dpRiskCheckTaskVO.getDataType() == 2) {
            Log.e(TAG, "itemClick--item == child");
            return;
        }
        // Collapsing removes the child row at realPosition + 1 and hides the header, leaving no
        // task open.
        if (dpRiskCheckTaskVO.isExpand()) {//当前是展开的
            expandItemRealPosition = -1;
            dpRiskCheckTaskVO.setExpand(false);
            adapter.notifyItemChanged(realPosition);
            if (adapter.getItemCount() > (realPosition + 1)) {//确保childPosition有一个对象
                adapter.removeFromPosition(realPosition + 1);
            }
            viewItemContent.setVisibility(View.GONE);
        } else {//当前是没有展开的
            // The old child row is removed before the new one goes in, so only one child row
            // exists at any time.
            if (expandItemRealPosition >= 0) {//上一个有展开
                DpRiskCheckTaskVO itemTem = adapter.getItem(expandItemRealPosition);
                if (itemTem != null && itemTem.isExpand()) {
                    itemTem.setExpand(false);
                    adapter.notifyItemChanged(expandItemRealPosition);
                    if (adapter.getItemCount() > (expandItemRealPosition + 1)) {//确保childPosition有一个对象
                        adapter.removeFromPosition(expandItemRealPosition + 1);
                    }
                }
            }
            // Removing a child row above the clicked task moves that task up one place. Example:
            // task 2 is open with its child at 3, and task 5 is tapped; the child at 3 is removed,
            // task 5 becomes 4, and the new child goes in at 5.
            if (expandItemRealPosition >= 0 && expandItemRealPosition < realPosition) {//上一个有展开
                expandItemRealPosition = realPosition - 1;
            } else {
                expandItemRealPosition = realPosition;
            }
            DpRiskCheckTaskVO itemTem = adapter.getItem(expandItemRealPosition);
            itemTem.setExpand(true);
            adapter.notifyItemChanged(expandItemRealPosition);

            // The child row reuses the task VO type with data type 2 and carries the parent's
            // device results for the adapter to render.
            DpRiskCheckTaskVO dpDeviceEventsVO = new DpRiskCheckTaskVO();
            dpDeviceEventsVO.setExpand(true);
            dpDeviceEventsVO.setDeviceResults(itemTem.getDeviceResults());
            dpDeviceEventsVO.setDataType(2);
            adapter.appendToPosition(dpDeviceEventsVO, expandItemRealPosition + 1);

            // Scrolls the open task to the top edge with offset 0, so the child row shows right
            // below it.
            recyclerView.scrollToPosition(expandItemRealPosition);
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(expandItemRealPosition, 0);
            // The row after the child row is the next task. It fills the header, or the header is
            // hidden when nothing follows.
            int nextPosition = expandItemRealPosition + 2;
            if (adapter.getItemCount() > nextPosition) {
                DpRiskCheckTaskVO dpRiskCheckTaskVONext = adapter.getItem(nextPosition);
                initNextItemData(nextPosition, dpRiskCheckTaskVONext);
            } else {
                viewItemContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies a task into the header views and tags the header with its position, so a tap on the
     * header expands that task.
     */
    private void initNextItemData(int position, DpRiskCheckTaskVO dpRiskCheckTaskVO) {
        viewItemContent.setTag(position);
        viewItemContent.setVisibility(View.VISIBLE);
        tvPlanName.setText(dpRiskCheckTaskVO.getPlanName());
        // Begin and end times are formatted with DateUtil.sdf_DD; a null time or a formatting
        // failure leaves the text empty.
        String beginTimeStr = null;
        if (dpRiskCheckTaskVO.getBeginTime() != null) {
            try {
                beginTimeStr = DateUtil.sdf_DD.format(dpRiskCheckTaskVO.getBeginTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvBeginTime.setText(beginTimeStr);
        String endTimeStr = null;
        if (dpRiskCheckTaskVO.getEndTime() != null) {
            try {
                endTimeStr = DateUtil.sdf_DD.format(dpRiskCheckTaskVO.getEndTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvEndTime.setText(endTimeStr);
        tvDepName.setText(dpRiskCheckTaskVO.getDepName());
        tvPatrolUserName.setText(dpRiskCheckTaskVO.getPatrolUserName());
        tvEecuteDepName.setText(dpRiskCheckTaskVO.getExecuteDepName());
        // State 1 and state 2 each get their own label, and any other value shows the in-progress
        // label.
        if (dpRiskCheckTaskVO.getState() == 1) {
            tvState.setText("已完成");
        } else if (dpRiskCheckTaskVO.getState() == 2) {
            tvState.setText("已超期");
        } else {
            tvState.setText("进行中");
        }
        // Progress is the patrolled count over the point count, scaled to 0-100 and truncated.
        // Example: 3 of 8 points gives 0.375, which shows as 37%.
        float rate = (float) dpRiskCheckTaskVO.getPatrolledCount() / dpRiskCheckTaskVO.getPointCount();
        int progress = (int) (rate * 100);
        tvPatrolledProgress.setText(progress + "%");
        pbPatrolledRate.setProgress(progress);
    }

    /**
     * Handles the header tap and the day-arrow taps. The other registered views have no case here.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.viewItemContent:
                // A header tap expands the task stored in the tag. Example: task 4 is open with
                // its child at 5, so the tag is 6; itemClick(6) removes the child, and the task,
                // now at 5, expands.
                if (v.getTag() != null) {
                    itemClick((Integer) v.getTag());
                }
                break;
            // The previous-day arrow passes 1 and the next-day arrow passes -1 to the same shift
            // method that initData calls with 0.
            case R.id.ivPreDate:
                datePopView.toPreDDate(1);
                break;
            case R.id.ivNextDate:
                datePopView.toPreDDate(-1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * Runs one list query. A refresh starts at the adapter's initial page start with its full page
     * size, and load-more advances the page start and uses the normal page size.
     */
    private void loadData(LoadDataType loadDataType) {
        // The busy check runs only once the callback exists. On the first call no task exists yet,
        // so nothing can be in flight.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // pageStartIncreasing is called only for load-more, so a refresh never advances the
        // adapter's paging.
        if (loadDataType == LoadDataType.LOADMORE) {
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

    /**
     * Asks for the patrol states of one device; the result goes into a child row under the task at
     * itemRealPosition.
     */
    private void queryDevicePatrolState(int itemRealPosition, String deviceId) {
        if (devicePatrolStateCallback == null) {
            devicePatrolStateCallback = new DevicePatrolStateCallback();
        }
        if (queryDevicePatrolStateTask == null) {
            queryDevicePatrolStateTask = new CommRespTask(RiskCheckStateActivity.this, devicePatrolStateCallback);
        } else if (!queryDevicePatrolStateTask.isFinished()) {
            return;
        }
        // The position is stored on the shared callback before executing, and onPostExecute reads
        // it back.
        devicePatrolStateCallback.setItemRealPosition(itemRealPosition);
        // The device id goes into the last path segment of the state URL.
        queryDevicePatrolStateTask.execute(String.format(Locale.CHINA,
                "http://api.example/odaw/patrol_task_records/device_patrol_state/%1$s", deviceId));
    }


    /**
     * Cancels the list query so its callback does not touch views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    //创建ActionBar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_binding_maintenance, menu);
        return true;
    }

    //ActionBar---动态改变菜单显示
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Reuses the menu resource and retitles its only action item, which opens the overdue-task
        // screen.
        MenuItem actionItem = menu.findItem(R.id.action_device_binding);
        if (actionItem != null) {
            actionItem.setTitle(R.string.title_overdue_task);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    //ActionBar---菜单点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_device_binding) {
            Intent intent = new Intent(this, RiskCheckOverdueActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the paged overview query off the UI thread and applies the result to the list. Its page
     * fields must be set by loadData before each execute.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        /**
         * Tells onPostExecute whether to replace or append rows and which page size decides if
         * load-more stays enabled.
         */
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

        public void setLoadDataType(LoadDataType _loadDataType) {
            loadDataType = _loadDataType;
        }

        public void setPageStart(int _pageStart) {
            pageStart = _pageStart;
        }

        public void setPageSize(int _pageSize) {
            pageSize = _pageSize;
        }

        public QueryDataCallback() {
        }

        @Override
        public ResData doInBackground() {
            DpRiskParams params = new DpRiskParams(pageStart, pageSize);
            // The org id is added only when a stored user with an org id exists; otherwise the
            // query goes without it.
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            params.setBeginTime(preDate);
            ResData resData = OkHttpUtil.getResDataCommon(mContext, "http://api.example/odaw/patrol_plan_records/overview", params.toString());
            // Only code 201 is parsed. Any other response is returned unchanged, so onPostExecute
            // can show its message.
            if (resData.getCode() != 201) {
                return resData;
            } else {
                // The parsed task list replaces the raw data: a new ResData keeps the code and
                // message and carries the list in transSparams.
                List<DpRiskCheckTaskVO> list = json4Objs(resData.getData(), DpRiskCheckTaskVO.class);
                resData = new ResData(resData.getCode(), resData.getMessage());
                resData.setTransSparams(list);
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On failure the message is shown, a refresh also empties the list, and load-more is
            // turned off.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            } else {
                // 刷新列表若无数据，显示空页面
                List<DpRiskCheckTaskVO> list = resData.getTransSparams();
                // An empty page clears the list and shows the empty view only on a refresh. An
                // empty load-more leaves the rows as they are.
                if (list == null || list.size() <= 0) {
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                        expandItemRealPosition = -1;
                        viewItemContent.setVisibility(View.GONE);
                    }
                } else {
                    viewDataNull.setVisibility(View.GONE);
                    // A refresh replaces all rows, resets the expansion index and expands the
                    // first task, which also fills the header.
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(list);
                        expandItemRealPosition = -1;
                        itemClick(0);
                    } else {
                        adapter.appendDatas(list);
                    }
                }
                // Load-more stays on only if the page came back full: at least the full page size
                // after a refresh, or the normal page size after a load-more. A shorter page means
                // no more data.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (list != null && adapter.getAllPageSize() <= list.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                } else {
                    // 更新翻页功能
                    if (list != null && adapter.getPageSize() <= list.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                }
            }
        }

        /**
         * Ends both the refresh spinner and the load-more state, whatever kind of request ran.
         */
        @Override
        public void onFinish() {
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }


    /**
     * Puts a device's patrol states into a child row, with the same collapse, shift and insert
     * steps as itemClick.
     */
    class DevicePatrolStateCallback implements CommRespCallback {

        /**
         * Adapter position of the task the states belong to, set before each request.
         */
        int itemRealPosition;

        public void setItemRealPosition(int position) {
            itemRealPosition = position;
        }

        /**
         * A non-201 code or an empty state list only shows a message, and the list keeps its
         * current expansion.
         */
        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
            } else {
                // The states are parsed from the response data into DpRiskCheckStateVO items.
                List<DpRiskCheckStateVO> list = json4Objs(resData.getData(), DpRiskCheckStateVO.class);
                if (list == null || list.size() == 0) {
                    showSnackToast("该设备暂无巡检状态！");
                } else {
                    // Here the old task is read without a null check, so expandItemRealPosition
                    // must still point at a row in the adapter.
                    if (expandItemRealPosition >= 0) {//上一个有展开
                        DpRiskCheckTaskVO itemTem = adapter.getItem(expandItemRealPosition);
                        if (itemTem.isExpand()) {
                            itemTem.setExpand(false);
                            adapter.notifyItemChanged(expandItemRealPosition);
                            if (adapter.getItemCount() > (expandItemRealPosition + 1)) {//确保childPosition有一个对象
                                adapter.removeFromPosition(expandItemRealPosition + 1);
                            }
                        }
                    }
                    // Same index shift as in itemClick: removing a child row above the target
                    // moves the target up by one.
                    if (expandItemRealPosition >= 0 && expandItemRealPosition < itemRealPosition) {
                        expandItemRealPosition = itemRealPosition - 1;
                    } else {
                        expandItemRealPosition = itemRealPosition;
                    }
                    adapter.getItem(expandItemRealPosition).setExpand(true);
                    adapter.notifyItemChanged(expandItemRealPosition);

                    // The child row carries the state list as its children and has data type 2, so
                    // a tap on it is ignored.
                    DpRiskCheckTaskVO dpDeviceEventsVO = new DpRiskCheckTaskVO();
                    dpDeviceEventsVO.setExpand(true);
                    dpDeviceEventsVO.setChildren(list);
                    dpDeviceEventsVO.setDataType(2);
                    adapter.appendToPosition(dpDeviceEventsVO, expandItemRealPosition + 1);

                    recyclerView.scrollToPosition(expandItemRealPosition);
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(expandItemRealPosition, 0);

                    // As in itemClick, the header shows the task after the new child row, or is
                    // hidden when no task follows.
                    int nextPosition = expandItemRealPosition + 2;
                    if (adapter.getItemCount() > nextPosition) {
                        DpRiskCheckTaskVO dpRiskCheckTaskVONext = adapter.getItem(nextPosition);
                        initNextItemData(nextPosition, dpRiskCheckTaskVONext);
                    } else {
                        viewItemContent.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Same collapse, shift and insert steps as onPostExecute, but with a fixed list of eight
         * sample state entries and without updating the header.
         */
        private void testData() {
            if (expandItemRealPosition >= 0) {//上一个有展开
                DpRiskCheckTaskVO itemTem = adapter.getItem(expandItemRealPosition);
                if (itemTem.isExpand()) {
                    itemTem.setExpand(false);
                    adapter.notifyItemChanged(expandItemRealPosition);
                    if (adapter.getItemCount() > (expandItemRealPosition + 1)) {//确保childPosition有一个对象
                        adapter.removeFromPosition(expandItemRealPosition + 1);
                    }
                }
            }
            List<DpRiskCheckStateVO> list = new ArrayList<>();
            list.add(new DpRiskCheckStateVO(1, "测试设备1", "1"));
            list.add(new DpRiskCheckStateVO(1, "测试设备2", "2"));
            list.add(new DpRiskCheckStateVO(2, "测试设备3", "3"));
            list.add(new DpRiskCheckStateVO(3, "测试设备3", "4"));
            list.add(new DpRiskCheckStateVO(4, "测试设备5", "5"));
            list.add(new DpRiskCheckStateVO(3, "测试设备6", "6"));
            list.add(new DpRiskCheckStateVO(1, "测试设备7", "7"));
            list.add(new DpRiskCheckStateVO(2, "测试设备8", "8"));

            DpRiskCheckTaskVO dpDeviceEventsVO = new DpRiskCheckTaskVO();
            dpDeviceEventsVO.setExpand(true);
            dpDeviceEventsVO.setChildren(list);
            dpDeviceEventsVO.setDataType(2);
            if (expandItemRealPosition >= 0 && expandItemRealPosition < itemRealPosition) {
                expandItemRealPosition = itemRealPosition - 1;
            } else {
                expandItemRealPosition = itemRealPosition;
            }
            adapter.getItem(expandItemRealPosition).setExpand(true);
            adapter.notifyItemChanged(expandItemRealPosition);
            adapter.appendToPosition(dpDeviceEventsVO, expandItemRealPosition + 1);

            recyclerView.scrollToPosition(expandItemRealPosition);
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(expandItemRealPosition, 0);
        }

        /**
         * Nothing to reset here, because this request drives no refresh or load-more indicator.
         */
        @Override
        public void onFinish() {
        }
    }

}
