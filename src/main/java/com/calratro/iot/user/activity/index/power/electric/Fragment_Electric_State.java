/*
 * Shows a device list for the selected building, each device expandable to its measure points,
 * beside a line chart of the expanded device's today and yesterday load. Data flows from
 * queryListData through QueryListDataCallback into the adapter, which then expands a group.
 * onGroupExpand records that device in mDeviceEnergyVO and deviceId and calls querySecData. That
 * starts the chart request (queryLineData, answered by LineRespCallback) and a timer whose
 * SecListDataTimerCallback runs querySecListData, whose response fills the device's measure
 * points. listExpandedPosition is shared by both expansion paths: -2 means never expanded, -1
 * means collapsed by the user, and 0 or more is the open group.
 */
package com.calratro.iot.user.activity.index.power.electric;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.DebugUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.power.electric.adapter.ExpListAdapter_Power_State;
import com.calratro.iot.user.adapter.listener.OnDeviceEnergyFilterListener;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.timerTask.CommTimerTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.cons.Const;
import com.calratro.iot.user.vo.BuildingVO;
import com.calratro.iot.user.vo.ConditionVo;
import com.calratro.iot.user.vo.DeviceEnergyVO;
import com.calratro.iot.user.vo.EnergyGraphVO;
import com.calratro.iot.user.vo.MeasurePointRec;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.CardIdDeviceIdParams;
import com.calratro.iot.user.vo.params.DidTypeParams;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.RDropmenu.RFilterQueryDropDownMenu;
import com.hyg.dropdownmenu.DropDownMenu;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 用电负荷状态：设备列表及今昨日负荷曲线
 */
public class Fragment_Electric_State extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener {

    /** 左侧分组适配器 */
    private ExpListAdapter_Power_State myAdapter = null;

    /**
     * Created lazily on the first list query and reused after that; it is cancelled before a
     * building change or filter reload, and on destroy.
     */
    private CommRespTask queryListTask;
    /**
     * Carries the device id that the measure-point response must be attached to; the field is
     * reset by querySecListData before each request.
     */
    private QuerySecListDataCallback secListDataCallback;
    private CommRespTask querySecListTask;

    /** 折线图 */
    private LineChartView lineChartView;
    /**
     * Reused for every chart request; queryLineData calls cancelTasks on it before each new
     * request for another device.
     */
    private CommRespTask queryLineTask;

    /** 筛选查询 */
    private RFilterQueryDropDownMenu dropDownMenu;

    /**
     * Style flags read by initLineChart for every Line it builds, including the placeholder lines;
     * hasAxes and hasAxesNames decide whether axes and their titles are set.
     */
    private boolean hasLabels = false;
    private boolean hasLabelForSelected = false;
    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLines = true;
    private boolean hasPoints = false;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean isCubic = true;
    /**
     * Defaults to false, so the ChartUtils point colours in initLineChart are applied only if this
     * is set to true.
     */
    private boolean pointsHaveDifferentColor;

    private ExpandableListView eListView;
    private ImprovedSwipeLayout swipeLayout;
    private TextView pointNow;

    /**
     * Group of the currently expanded device: supplies the chart's Y-axis unit, the full-screen
     * extra and the part id in queryLineData; it is set to null when the list comes back empty.
     */
    private DeviceEnergyVO mDeviceEnergyVO;
    /**
     * Cached across onCreateView calls so that initView and initData run only once per fragment
     * instance.
     */
    private View rootView;

    /** 是否可见，是否需要额外处理 */
    private boolean flag = false;

    /**
     * "0" means no selection: buildingId "0" sends no building id, and deviceId is reset to "0"
     * whenever the list is reloaded.
     */
    private String deviceId = "0", buildingId = "0";
    /**
     * Created the first time querySecData runs and destroyed when the tracked group collapses or
     * the fragment is destroyed.
     */
    private CommTimerTask commTimerTask;
    private SecListDataTimerCallback secListDataTimerCallback;
    /** 记录当前二级列表显示的是哪个设备的数据 */
    private int listExpandedPosition = -2;
    /** 记录当前真实的下钻数据 */
    private String currentPointRecss;

    /**
     * Saves the device id, expanded position and current device VO under the same keys that
     * onRestoreState reads back; the VO is skipped when null.
     */
    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putString("extra_deviceid", deviceId);
        outState.putInt("listExpandedPosition", listExpandedPosition);
        if (mDeviceEnergyVO != null) {
            outState.putSerializable("extra_data", mDeviceEnergyVO);
        }
    }

    /**
     * Restores only the keys that are present, so a missing device id keeps its current value and
     * a null VO is never written back.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid", "0");
        }
        if (savedInstanceState.containsKey("listExpandedPosition")) {
            listExpandedPosition = savedInstanceState.getInt("listExpandedPosition");
        }
        if (savedInstanceState.containsKey("extra_data")) {
            mDeviceEnergyVO = (DeviceEnergyVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    /**
     * Inflates and initialises the layout on the first call only; later calls return the same view
     * after detaching it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_power_state, container, false);
            initView();
            initData();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {

        // Menu 0 lists buildings, and its default index 0 is the "全部建筑" entry built in
        // buildingsQueryCallback.
        dropDownMenu = (RFilterQueryDropDownMenu) rootView.findViewById(R.id.dropDownMenu);

        dropDownMenu.addMenuSelectListener(new DropDownMenu.OnDefultMenuSelectListener() {
            @Override
            public void onSelectDefaultMenu(int menuIndex, int defaultMenuIndex, final String menuTitle) {
                // Other indexes are offset by one into getBuildings(); for example,
                // defaultMenuIndex 3 maps to getBuildings().get(2). Picking the building that is
                // already selected returns early, so the list is not reloaded.
                switch (menuIndex) {
                    case 0:
                        if (defaultMenuIndex == 0) {
                            if (buildingId.equals("0")) {
                                return;
                            }
                            buildingId = "0";
                        } else {
                            BuildingVO config = getBuildings().get(defaultMenuIndex - 1);
                            if (buildingId.equals(config.getId())) {
                                return;
                            } else {
                                buildingId = config.getId();
                            }
                        }
                        // Cancels any list query still pending, then resets the device so the
                        // reload starts from a fresh list.
                        if (queryListTask != null) {
                            queryListTask.cancelTasks();
                        }
                        deviceId = "0";
                        queryListData();
                        break;

                    default:
                        break;
                }
            }
        });

        dropDownMenu.addMenuToggleListener(new DropDownMenu.OnDefultMenuToggleListener() {

            @Override
            public void menuToggle(boolean menuIsClosed) {
                // Swipe refresh is enabled when menuIsClosed is false; in that same case the menu
                // view is hidden and the soft keyboard is dismissed.
                swipeLayout.setEnabled(!menuIsClosed);
                if (!menuIsClosed) {
                    dropDownMenu.setVisibility(View.GONE);
                    hideSoftInput(dropDownMenu);
                }
            }
        });

        dropDownMenu.addConditionsMenuSelectListener(new RFilterQueryDropDownMenu.OnConditionsMenuSelectListener() {
            @Override
            public void onConfirmClick(List<ConditionVo> results) {
                // A single widget-4 condition is the device-name box built in
                // buildingsQueryCallback. The value under the first key of its map is filtered
                // locally through the adapter, with no server request. Any other result set
                // reloads the list from the server.
                if (results != null && results.size() == 1 && results.get(0).getWidget() == 4) {
                    String[] filterKeys = results.get(0).getMap().keySet().toArray(new String[results.get(0).getMap().size()]);
                    String deviceName = results.get(0).getMap().get(filterKeys[0]);
                    myAdapter.getFilter().filter(deviceName);
                    hideSoftInput(dropDownMenu);
                } else {
                    if (queryListTask != null) {
                        queryListTask.cancelTasks();
                    }
                    deviceId = "0";
                    queryListData();
                }
            }
        });

        myAdapter = new ExpListAdapter_Power_State(getActivity());
        // After a local filter publishes its results, re-expands the device that was open before;
        // an empty result returns without expanding anything.
        myAdapter.setOnFilterListener(new OnDeviceEnergyFilterListener() {
            @Override
            public void publishResults(List<DeviceEnergyVO> data) {
                if (data == null || data.size() == 0) {
                    return;
                }
                // 过滤后重新展开之前展开的设备
                if (listExpandedPosition >= 0 && listExpandedPosition < 20
                        && myAdapter.getGroupCount() < 50) {
                    // Reads the group at the old position (when it is still in range) and searches
                    // getDatas() for a device with the same id. On a match, the old measure points
                    // are copied onto that device so its children show at once. targetListPosition
                    // counts the groups passed before the match, so a match at the third device
                    // gives 2.
                    int beforeFilterSize = myAdapter.getGroupCount();
                    DeviceEnergyVO beforeVO = null;
                    if (listExpandedPosition < beforeFilterSize) {
                        beforeVO = myAdapter.getGroup(listExpandedPosition);
                    }
                    // 根据VO找到指定的listExpandedPosition，如果没有找到，就展开0
                    int targetListPosition = 0;
                    boolean targetIsFind = false;
                    if (beforeVO != null && beforeVO.getMeasurePoints() != null && beforeVO.getMeasurePoints().size() > 0) {
                        for (DeviceEnergyVO vo : myAdapter.getDatas()) {
                            if (vo.getId().equals(beforeVO.getId())) {
                                targetIsFind = true;
                                vo.setMeasurePoints(beforeVO.getMeasurePoints());
                                break;
                            }
                            targetListPosition++;
                        }
                    }
                    // With no match, or when the old group had no measure points, expands the same
                    // position if it is still in range, otherwise group 0.
                    if (!targetIsFind) {
                        if (myAdapter.getGroupCount() > listExpandedPosition) {
                            eListView.expandGroup(listExpandedPosition);
                        } else {
                            eListView.expandGroup(0);
                        }
                    } else {
                        eListView.expandGroup(targetListPosition);
                    }
                } else if (listExpandedPosition == -2) {
                    eListView.expandGroup(0);
                } else {
                    if (myAdapter.getGroupCount() > listExpandedPosition) {
                        if (listExpandedPosition >= 0) {
                            eListView.expandGroup(listExpandedPosition);
                        }
                    } else {
                        eListView.expandGroup(0);
                    }
                }
            }
        });

        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        eListView = (ExpandableListView) rootView.findViewById(R.id.list_power_state);
        eListView.setAdapter(myAdapter);

        // Keeps only one group open. Collapsing the previous group while listExpandedPosition
        // still holds it lets the collapse listener reset the position and destroy the timer
        // before the new device is recorded.
        eListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < myAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {// 关闭其他分组展开
                        eListView.collapseGroup(i);
                    }
                }
                listExpandedPosition = groupPosition;
                eListView.setSelectedGroup(groupPosition);

                // A null group returns after listExpandedPosition has already been updated,
                // leaving the previous device, chart and timer state as they were.
                DeviceEnergyVO groupData = myAdapter.getGroup(groupPosition);
                if (groupData == null) {
                    return;
                }
                mDeviceEnergyVO = groupData;
                deviceId = groupData.getId();

                pointNow.setText(groupData.getName());
                // Must come after mDeviceEnergyVO is assigned, because queryLineData reads the
                // part id from it.
                querySecData(deviceId);
            }
        });

        // Only collapsing the tracked group changes state. It sets -1, which marks a user collapse
        // as opposed to the initial -2 and stops the list callbacks from re-expanding it. It also
        // destroys the timer so measure points stop being fetched for that device.
        eListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                if (listExpandedPosition == groupPosition) {
                    listExpandedPosition = -1;
                    if (commTimerTask != null) {
                        commTimerTask.destroy();
                    }
                }
            }
        });

        eListView.setOnChildClickListener(this);

        // The full-screen button opens the chart activity; the filter button shows the drop-down
        // menu (see onClick).
        rootView.findViewById(R.id.ivFullScreen).setOnClickListener(this);
        View ivFilterQuery = rootView.findViewById(R.id.ivFilterQuery);
        ivFilterQuery.setVisibility(View.VISIBLE);
        ivFilterQuery.setOnClickListener(this);

        // Zoom is turned off because initLineChart fixes the viewport itself.
        lineChartView = (LineChartView) rootView.findViewById(R.id.power_state_chart);
        // 取消缩放
        lineChartView.setZoomEnabled(false);

        pointNow = (TextView) rootView.findViewById(R.id.tv_point_now);
        TextView tv_line_color_today = (TextView) rootView.findViewById(R.id.tv_line_color_today);
        TextView tv_line_color_yesterday = (TextView) rootView.findViewById(R.id.tv_line_color_yesterday);
        // Legend colours use index 0 for today and index 1 for yesterday, the same indexes
        // initLineChart uses, since LineRespCallback puts today first.
        tv_line_color_today.setTextColor(Const.chart_color[0]);
        tv_line_color_yesterday.setTextColor(Const.chart_color[1]);
    }

    /**
     * While a list query is still running, only the spinner is stopped; otherwise a new query
     * runs, and QueryListDataCallback.onFinish stops the spinner.
     */
    @Override
    public void onRefresh() {
        if (queryListTask != null && !queryListTask.isFinished()) {
            swipeLayout.setRefreshing(false);
        } else {
            this.queryListData();
        }
    }

    /**
     * Requests building menu data (answered in buildingsQueryCallback), draws the placeholder
     * chart, then loads the device list.
     */
    private void initData() {
        getBuildingsQueryTerms();
        initLineChart(null);
        queryListData();
    }

    @Override
    protected void buildingsQueryCallback(List<BuildingVO> configs) {
        // Builds the building menu with "全部建筑" at index 0 and building names shifted by one; two
        // buildings give three entries. This offset is what the menu-select listener undoes.
        String[] menus;
        if (configs != null && configs.size() > 0) {
            menus = new String[configs.size() + 1];
            menus[0] = "全部建筑";
            for (int i = 0; i < configs.size(); i++) {
                menus[i + 1] = configs.get(i).getName();
            }
        } else {
            menus = new String[]{"全部建筑"};
        }

        // 显示筛选条件
        List<ConditionVo> cvos = new ArrayList<>();
        // Declares the device-name text filter as a widget-4 condition with id 1 and key
        // "edittext"; onConfirmClick recognises it by that widget value.
        ConditionVo cvo = new ConditionVo();
        cvo.setId(1L);
        HashMap<String, String> map4FilterQuery = new HashMap<>();
        map4FilterQuery.put("edittext", "设备名称");
        cvo.setMap(map4FilterQuery);
        cvo.setWidget(4);
        cvos.add(cvo);

        dropDownMenu.initViewData(menus, cvos);
    }

    /**
     * flag is true only between onStart and onStop (and is also set by querySecData); the timer
     * callback sends requests only while it is true.
     */
    @Override
    public void onStart() {
        super.onStart();
        flag = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        flag = false;
    }

    /**
     * Full screen passes the expanded device and, when a chart has loaded, the JSON of the
     * today/yesterday series, so the activity can show them without a request of its own; with no
     * device it does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivFullScreen) {
            if (mDeviceEnergyVO == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), ElectricStateFullScreenActivity.class);
            intent.putExtra("extra_data", mDeviceEnergyVO);
            if (StringUtils.isNotBlank(this.currentPointRecss)) {
                intent.putExtra("extra_datas", this.currentPointRecss);
            }
            startActivity(intent);
            getActivity().overridePendingTransition(0, R.anim.zoom_exit);
        } else if (v.getId() == R.id.ivFilterQuery) {
            // 针对有输入框的Menu
            dropDownMenu.setVisibility(View.VISIBLE);
            // Opens menu 0, the building and filter menu, after making the menu visible.
            dropDownMenu.selectMenu(0);
        }
    }

    /**
     * 查询用电负荷左侧数据
     */
    private void queryListData() {
        // Sends page 1 with size 500, adds the building id only when one is selected, and adds the
        // organisation id of the stored user when present.
        if (queryListTask == null) {
            queryListTask = new CommRespTask(getActivity(), new QueryListDataCallback());
        }

        PaginationParams params = new PaginationParams(1, 500);
        if (!buildingId.equals("0")) {
            params.setBuildingId(String.valueOf(buildingId));
        }
        UserVO vo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (vo != null && vo.getOrgId() != null) {
            params.setOrgId(vo.getOrgId().toString());
        }
        queryListTask.execute("http://iot.example/odaw/energy/load_monitor_first", params.toString());
    }

    /**
     * 查询右侧详细数据
     *
     * @param deviceId
     */
    private void querySecData(String deviceId) {
        // Starts the chart request, marks the fragment as active and points the single timer
        // callback at the new device. On first use the timer is only constructed, with 10L and
        // that callback. Later calls cancel any pending measure-point request and call
        // scheduleTask on the existing timer.
        queryLineData();
        flag = true;
        if (secListDataTimerCallback == null) {
            secListDataTimerCallback = new SecListDataTimerCallback(deviceId);
        } else {
            secListDataTimerCallback.setDeviceId(deviceId);
        }
        if (commTimerTask == null) {
            commTimerTask = new CommTimerTask(getActivity(), 10L, secListDataTimerCallback);
        } else {
            if (querySecListTask != null) {
                querySecListTask.cancelTasks();
            }
            commTimerTask.scheduleTask();
        }
    }

    private void querySecListData(String deviceId) {
        // The callback's device id is set before the request, so the response is attached to the
        // device that was asked for even if the user has since expanded another.
        if (secListDataCallback == null) {
            secListDataCallback = new QuerySecListDataCallback();
        }
        secListDataCallback.setDeviceId(deviceId);
        if (querySecListTask == null) {
            querySecListTask = new CommRespTask(getActivity(), secListDataCallback);
        }
        // A null device id leaves the part id unset on the request parameters.
        CardIdDeviceIdParams params = new CardIdDeviceIdParams();
        if (deviceId != null) {
            params.setPartId(deviceId);
        }
        querySecListTask.execute("http://iot.example/odaw/energy/load_monitor_second", params.toString());
    }

    // MARK:折线图
    private void initLineChart(List<List<MeasurePointRec>> datas) {
        // Builds the chart from up to two series: index 0 is today and index 1 is yesterday. Null
        // or empty input draws two flat placeholder lines of ten points (x 0 to 9) at 0.1 and 2000
        // in the two legend colours.
        DebugUtil.debug("开始展示:" + new Date(System.currentTimeMillis()));

        // Bounds start at 0 and only widen, so minValue drops only for negative readings and
        // minTime stays 0 because indexes start at 0.
        Float maxValue = 0F, minValue = 0F, maxTime = 0F, minTime = 0F;
        List<Line> lines = new ArrayList<Line>();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        if (datas == null || datas.size() <= 0) {
            // 无数据时显示两条占位直线
            List<PointValue> pointValues = new ArrayList<PointValue>();
            for (int i = 0; i < 10; i++) {
                pointValues.add(new PointValue(i, 0.1F));
            }
            Line line = new Line(pointValues);
            line.setColor(Const.chart_color[0]);
            line.setShape(shape);
            line.setCubic(isCubic);
            line.setFilled(isFilled);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);
            line.setStrokeWidth(1);
            if (pointsHaveDifferentColor) {
                line.setPointColor(ChartUtils.COLORS[(0 + 2) % ChartUtils.COLORS.length]);
            }
            lines.add(line);

            List<PointValue> pointValues2 = new ArrayList<PointValue>();
            for (int i = 0; i < 10; i++) {
                pointValues2.add(new PointValue(i, 2000F));
            }
            Line line2 = new Line(pointValues2);
            line2.setColor(Const.chart_color[1]);
            line2.setShape(shape);
            line2.setCubic(isCubic);
            line2.setFilled(isFilled);
            line2.setHasLabels(hasLabels);
            line2.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line2.setHasLines(hasLines);
            line2.setHasPoints(hasPoints);
            line2.setStrokeWidth(1);
            if (pointsHaveDifferentColor) {
                line2.setPointColor(ChartUtils.COLORS[(1 + 2) % ChartUtils.COLORS.length]);
            }
            lines.add(line2);
        } else {
            // cursor is the index of the longest series. The scan runs from the last index and
            // only a strictly larger size replaces it, so with equal lengths, as in 30 and 30,
            // cursor stays 1 (yesterday).
            int maxSize = 0;
            int cursor = 0;
            for (int i = datas.size() - 1; i >= 0; i--) {
                List<MeasurePointRec> depositValues = datas.get(i);
                if (depositValues.size() > maxSize) {
                    maxSize = depositValues.size();
                    cursor = i;
                }
            }
            // Lines are added in reverse, yesterday first, but each Line's colour is taken from
            // its own index, so today keeps chart_color[0] to match the legend.
            for (int neededLineNum = datas.size() - 1; neededLineNum >= 0; neededLineNum--) {
                List<PointValue> pointValues = new ArrayList<PointValue>();
                List<MeasurePointRec> depositValues = datas.get(neededLineNum);
                for (int i = 0; i < depositValues.size(); i++) {
                    MeasurePointRec point = depositValues.get(i);
                    // A value that cannot be parsed is logged and plotted as 0.
                    Float yFloat = null;
                    try {
                        yFloat = Float.valueOf(point.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                        yFloat = 0F;
                    }
                    // X is the point's index, not its time; times only label the axis. A string
                    // time is parsed with sdf_Time, and otherwise timeLong is used (0 when null).
                    // One series is labelled in sdf_dH format; with several series, only the
                    // longest (cursor) series adds labels, in sdf_Hm format, so labels are not
                    // duplicated.
                    String timeString = point.getTime();
                    if (StringUtils.isNotBlank(timeString)) {
                        // 格式化时间轴
                        try {
                            long timeMillis = DateUtil.sdf_Time.parse(timeString).getTime();
                            if (datas.size() == 1) {
                                String timeZui = DateUtil.sdf_dH.format(new Date(timeMillis));
                                axisValues.add(new AxisValue(i).setLabel(timeZui));
                            } else if (cursor == neededLineNum) { // 时间轴以最长的曲线区间为准
                                String timeZui = DateUtil.sdf_Hm.format(new Date(timeMillis));
                                axisValues.add(new AxisValue(i).setLabel(timeZui));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 格式化时间轴
                        long timeMillis = point.getTimeLong() == null ? 0L : point.getTimeLong();
                        if (datas.size() == 1) {
                            String timeZui = DateUtil.sdf_dH.format(new Date(timeMillis));
                            axisValues.add(new AxisValue(i).setLabel(timeZui));
                        } else if (cursor == neededLineNum) { // 时间轴以最长的曲线区间为准
                            String timeZui = DateUtil.sdf_Hm.format(new Date(timeMillis));
                            axisValues.add(new AxisValue(i).setLabel(timeZui));
                        }
                    }
                    pointValues.add(new PointValue(i, yFloat));
                    // For example, values 5 to 40 over 48 points leave minTime 0, maxTime 47,
                    // minValue 0 and maxValue 40.
                    if (i > maxTime) {
                        maxTime = (float) i;
                    }
                    if (i < minTime) {
                        minTime = (float) i;
                    }
                    if (yFloat > maxValue) {
                        maxValue = yFloat;
                    }
                    if (yFloat < minValue) {
                        minValue = yFloat;
                    }
                }

                Line line = new Line(pointValues);
                line.setColor(Const.chart_color[neededLineNum]);
                line.setShape(shape);
                line.setCubic(isCubic);
                line.setFilled(isFilled);
                line.setHasLabels(hasLabels);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line.setHasLines(hasLines);
                line.setHasPoints(hasPoints);
                line.setStrokeWidth(1);
                if (pointsHaveDifferentColor) {
                    line.setPointColor(ChartUtils.COLORS[(neededLineNum + 1) % ChartUtils.COLORS.length]);
                }
                lines.add(line);
            }
        }
        // 如果数据里有多条曲线，坐标轴显示最长那天的时间值
        LineChartData data = new LineChartData(lines);

        // The Y-axis title uses the unit of the expanded device, or "kW" when it is blank or no
        // device is selected.
        if (hasAxes) {
            Axis axisX = new Axis(axisValues);
            axisX.setMaxLabelChars(4);
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
                axisX.setName("时间(小时.分钟)");
                String unit = mDeviceEnergyVO == null ? "" : mDeviceEnergyVO.getUnit();
                if (StringUtils.isNotBlank(unit)) {
                    axisY.setName(String.format(Locale.CHINA, "负荷(%s)", unit));
                } else {
                    axisY.setName("负荷(kW)");
                }
            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        data.setBaseValue(Float.NEGATIVE_INFINITY);

        // The data must be set before the viewport code below, which reads getMaximumViewport from
        // the chart.
        lineChartView.setLineChartData(data);

        // 单条曲线且时间点较多时，当前视口只显示最后一段
        if ((datas == null || datas.size() <= 1) && axisValues.size() > 20) {
            lineChartView.setViewportCalculationEnabled(false);
            Viewport v = new Viewport(lineChartView.getMaximumViewport());
            float bottom;
            if (minValue < 0F) {
                bottom = minValue + minValue / 4F;
            } else {
                bottom = minValue - minValue / 10F;
            }
            float top = maxValue + maxValue / 8;
            Viewport v2 = new Viewport(lineChartView.getMaximumViewport());
            /** 左侧边际 */
            float leftX;
            if (minTime < 0F) {
                leftX = minTime + minTime / 5F;
            } else {
                leftX = minTime - minTime / 10F;
            }
            float halfWidth = 10F;
            v.left = maxTime - halfWidth;
            v.right = maxTime + halfWidth;
            if (bottom == top && top == 0F) {
                v.bottom = 0F;
                v.top = 10F;
                v2.bottom = 0F;
                v2.top = 10F;
            } else {
                v.bottom = bottom == 0F ? top / -15F : bottom;
                v.top = top == 0F ? bottom / 15F : top;
                v2.bottom = bottom == 0F ? top / -15F : bottom;
                v2.top = top == 0F ? bottom / 15F : top;
            }
            // An all-zero X range (one point at index 0) falls back to a 0–10 window.
            if (leftX == maxTime && maxTime == 0F) {
                v2.left = 0F;
                v2.right = 10F;
            } else {
                v2.left = leftX;
                v2.right = maxTime;
            }
            lineChartView.setMaximumViewport(v2);
            lineChartView.setCurrentViewport(v2);
        } else {
            Viewport v = new Viewport(lineChartView.getMaximumViewport());
            lineChartView.setViewportCalculationEnabled(false);
            float bottom;
            if (minValue < 0F) {
                bottom = minValue + minValue / 10F;
            } else {
                bottom = minValue - minValue / 10F;
            }
            float top = maxValue + maxValue / 8;
            if (bottom == top && top == 0F) {
                v.bottom = 0F;
                v.top = 10F;
            } else {
                v.bottom = bottom == 0F ? top / -15F : bottom;
                v.top = top == 0F ? bottom / 15F : top;
            }
            float leftX;
            if (minTime < 0F) {
                leftX = minTime + minTime / 10F;
            } else {
                leftX = minTime - minTime / 10F;
            }
            float rightX = maxTime + maxTime / 8;
            if (leftX == rightX && rightX == 0F) {
                v.left = 0F;
                v.right = 10F;
            } else {
                v.left = leftX;
                v.right = rightX;
            }
            lineChartView.setMaximumViewport(v);
            lineChartView.setCurrentViewport(v);
        }

        lineChartView.setVisibility(View.VISIBLE);
        DebugUtil.debug("结束展示:" + new Date(System.currentTimeMillis()));
    }

    /**
     * 查询今天和昨天的数据
     */
    private void queryLineData() {
        // Needs mDeviceEnergyVO to be non-null, since it is dereferenced without a check; a device
        // with a null id is sent as part id "0".
        if (this.queryLineTask == null) {
            this.queryLineTask = new CommRespTask(getActivity(), new LineRespCallback());
        } else {
            this.queryLineTask.cancelTasks();
        }
        DidTypeParams params = new DidTypeParams();
        params.setPartId(mDeviceEnergyVO.getId() == null ? "0" : mDeviceEnergyVO.getId());
        this.queryLineTask.execute("http://iot.example/odaw/energy/energy_graph", params.toString());
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Looks up the tapped device and measure point but returns false on every path, so the
        // list's default child-click handling always applies.
        DeviceEnergyVO groupData = myAdapter.getGroup(groupPosition);
        if (groupData == null) {
            return false;
        }
        MeasurePointVO childData = myAdapter.getChild(groupPosition, childPosition);
        if (childData == null || childData.getDisplayIcon() == null || childData.getDisplayIcon() == 0) {
            return false;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        // Clearing flag first stops the timer callback from sending further requests; the list and
        // chart tasks are cancelled and the timer is destroyed before the base class runs.
        flag = false;
        if (this.queryListTask != null) {
            this.queryListTask.cancelTasks();
        }
        if (this.queryLineTask != null) {
            this.queryLineTask.cancelTasks();
        }
        if (commTimerTask != null) {
            commTimerTask.destroy();
        }
        super.onDestroy();
    }

    /**
     * 用电负荷左侧数据响应
     */
    class QueryListDataCallback implements CommRespCallback {
        /**
         * Only code 201 is parsed. With no devices, codes 10001 and -9 just show the server
         * message and keep the current list, while any other code clears the list, the selected
         * device and the chart.
         */
        @Override
        public void onPostExecute(ResData rd) {
            List<DeviceEnergyVO> devices = null;
            if (rd.getCode() == 201) {
                devices = json4Objs(rd.getData(), DeviceEnergyVO.class);
            }

            if (devices == null || devices.size() == 0) {
                if (rd.getCode() == 10001 || rd.getCode() == -9) {
                    showSnackToast(rd.getMessage());
                } else {
                    mDeviceEnergyVO = null;
                    initLineChart(null);
                    myAdapter.clearDatas();
                    showSnackToast("暂时没有查询到记录，请稍后重试");
                }
            } else {
                // Sorts by DeviceEnergyVO's own ordering, then restores expansion with the same
                // rules as the filter listener. The lookup reads the old adapter contents before
                // clearAndAppendData replaces them, so the copied measure points appear at once on
                // the new list.
                Collections.sort(devices);
                // 判断原始是展开
                if (listExpandedPosition >= 0 && listExpandedPosition < 20
                        && devices.size() < 50) {
                    int beforeFilterSize = myAdapter.getGroupCount();
                    DeviceEnergyVO beforeVO = null;
                    if (listExpandedPosition < beforeFilterSize) {
                        beforeVO = myAdapter.getGroup(listExpandedPosition);
                    }
                    // 根据VO找到指定的listExpandedPosition，如果没有找到，就展开0
                    int targetListPosition = 0;
                    boolean targetIsFind = false;
                    if (beforeVO != null && beforeVO.getMeasurePoints() != null && beforeVO.getMeasurePoints().size() > 0) {
                        for (DeviceEnergyVO vo : devices) {
                            if (vo.getId().equals(beforeVO.getId())) {
                                targetIsFind = true;
                                vo.setMeasurePoints(beforeVO.getMeasurePoints());
                                break;
                            }
                            targetListPosition++;
                        }
                    }
                    // The new list must be in the adapter before expandGroup, which triggers
                    // onGroupExpand and reads groups from the adapter.
                    myAdapter.clearAndAppendData(devices);
                    if (!targetIsFind) {
                        if (devices.size() > listExpandedPosition) {
                            eListView.expandGroup(listExpandedPosition);
                        } else {
                            eListView.expandGroup(0);
                        }
                    } else {
                        eListView.expandGroup(targetListPosition);
                    }
                } else if (listExpandedPosition == -2) {
                    // 原始是默认展开的
                    myAdapter.clearAndAppendData(devices);
                    eListView.expandGroup(0);
                } else {
                    // 原始就是不展开
                    myAdapter.clearAndAppendData(devices);
                    if (devices.size() > listExpandedPosition) {
                        if (listExpandedPosition >= 0) {
                            eListView.expandGroup(listExpandedPosition);
                        }
                    } else {
                        eListView.expandGroup(0);
                    }
                }
            }
        }

        /**
         * Runs after every list response, stopping the pull-to-refresh spinner that onRefresh may
         * have left running.
         */
        @Override
        public void onFinish() {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * 今昨日折线图表数据响应
     */
    class LineRespCallback implements CommRespCallback {
        @Override
        public void onFinish() {
        }

        /**
         * With code 201, draws today at index 0 and yesterday at index 1, putting an empty list in
         * place of a null one so the indexes and colours stay fixed. When both are null or empty,
         * or the code is not 201, it draws the placeholder chart instead, showing the server
         * message in the non-201 case.
         */
        @Override
        public void onPostExecute(ResData rd) {
            if (rd.getCode() == 201) {
                EnergyGraphVO rlRec = json4Obj(rd.getData(), EnergyGraphVO.class);
                if (rlRec == null || ((rlRec.getToday() == null || rlRec.getToday().size() == 0)
                        && (rlRec.getYesterday() == null || rlRec.getYesterday().size() == 0))) {
                    initLineChart(null);
                    return;
                }
                List<List<MeasurePointRec>> datas = new ArrayList<>();
                if (rlRec.getToday() != null) {
                    datas.add(rlRec.getToday());
                } else {
                    datas.add(new ArrayList<MeasurePointRec>());
                }
                if (rlRec.getYesterday() != null) {
                    datas.add(rlRec.getYesterday());
                } else {
                    datas.add(new ArrayList<MeasurePointRec>());
                }
                // Kept as JSON so the full-screen activity can receive the same two series through
                // the intent.
                currentPointRecss = JSONObject.toJSONString(datas);
                // 初始化
                initLineChart(datas);
                lineChartView.startDataAnimation();
            } else {
                initLineChart(null);
                showSnackToast(rd.getMessage());
            }

        }
    }

    /**
     * 用电负荷右侧定时数据回调处理
     */
    class SecListDataTimerCallback implements CommTimerTask.CommTimerCallback {

        /**
         * Replaced through setDeviceId when another group expands, so a single callback instance
         * serves every device.
         */
        String deviceId;

        public SecListDataTimerCallback(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Each timer run fetches the measure points only while flag is true, which is between
         * onStart and onStop, after querySecData and before onDestroy.
         */
        @Override
        public void inBackground() {
            if (flag) {
                querySecListData(this.deviceId);
            }
        }
    }

    /**
     * Handles the measure-point response for the device recorded in deviceId. Only the first group
     * with a matching id gets the points, and then the adapter is refreshed. An empty or failed
     * response resets the chart to its placeholder, with no message for codes 10001 and -9.
     */
    class QuerySecListDataCallback implements CommRespCallback {
        private String deviceId;

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public void onPostExecute(ResData rd) {
            List<MeasurePointVO> data = null;
            if (rd.getCode() == 201) {
                data = json4Objs(rd.getData(), MeasurePointVO.class);
            }
            if (data == null || data.size() == 0) {
                if (rd.getCode() == 10001 || rd.getCode() == -9) {
                    // 不要报错
                } else {
                    showSnackToast("暂时没有查询到记录，请稍后重试");
                }
                initLineChart(null);
            } else {
                for (int i = 0; i < myAdapter.getGroupCount(); i++) {
                    DeviceEnergyVO vo = myAdapter.getGroup(i);
                    // Matches by device id, not position, because the list may have been reloaded,
                    // sorted or filtered between the request and the response.
                    if (vo != null && vo.getId().equals(this.deviceId)) {
                        vo.setMeasurePoints(data);
                        myAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void onFinish() {
        }

    }
}
