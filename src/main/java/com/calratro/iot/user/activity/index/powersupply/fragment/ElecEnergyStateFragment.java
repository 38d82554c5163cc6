/*
 * Loads a list of devices from the server into a one-open-at-a-time expandable list and shows a
 * load chart for whichever device is expanded. It also shows a real-time total-power figure and a
 * power graph that opens full screen. Expanding a group makes that device current: it fetches the
 * device's today/yesterday graph once and starts a repeating timer that polls the device's measure
 * points into the group's children. The fields deviceId, listExpandedPosition and mDeviceEnergyVO
 * are shared by the list callbacks, the chart code and the timer. The boolean flag gates each
 * timer poll and follows onStart/onStop. initView must run before initData because every response
 * callback writes to views that initView looks up.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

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
import com.calratro.iot.user.activity.index.power.electric.ElectricStateFullScreenActivity;
import com.calratro.iot.user.activity.index.power.electric.adapter.ExpListAdapter_Power_State;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorCircuitsGraphFullScreenActivity;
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
import com.calratro.iot.user.vo.PowerGraphVo;
import com.calratro.iot.user.vo.RealPowerVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.BaseParams;
import com.calratro.iot.user.vo.params.CardIdDeviceIdParams;
import com.calratro.iot.user.vo.params.DidTypeParams;
import com.calratro.iot.user.vo.params.GeneralInfoParams;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.RDropmenu.RFilterQueryDropDownMenu;
import com.hyg.dropdownmenu.DropDownMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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
 * 智慧用电监控首页
 */
public class ElecEnergyStateFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener {
    public ElecEnergyStateFragment() {
    }

    /**
     * Saves the current device id, the expanded group index and the current device, so a recreated
     * fragment can reopen the same group and keep the full-screen button working. The device is
     * written only when one has been selected.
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

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        // Each key is checked first, so a bundle without it leaves the field defaults ("0" for the
        // id, -2 for the position) in place.
        if (savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid", "0");
        }

        if (savedInstanceState.containsKey("listExpandedPosition")) {
            listExpandedPosition = savedInstanceState.getInt("listExpandedPosition");
        }
        // The restored device is the one the full-screen button sends and the chart reads its
        // y-axis unit from.
        if (savedInstanceState.containsKey("extra_data")) {
            mDeviceEnergyVO = (DeviceEnergyVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    private View rootView;

    private ExpListAdapter_Power_State myAdapter = null;

    private ImprovedSwipeLayout swipeLayout;
    private ExpandableListView eListView;

    private TextView pointNow;
    private LineChartView lineChartView;
    /**
     * These chart switches are fixed values that initLineChart applies to every line it builds,
     * including the placeholder lines.
     */
    private boolean hasAxes = true;                // 是否显示坐标系
    private boolean hasAxesNames = true;        // 是否显示坐标名字
    private boolean hasLines = true;            // 折线图
    private boolean hasPoints = false;            // 点
    private boolean hasLabels = false;            // 数字
    private boolean hasLabelForSelected = false;// 点击点时是否显示数字
    /**
     * This flag is left false here, so the per-line point colours in initLineChart are not
     * applied.
     */
    private boolean pointsHaveDifferentColor;    // 点是否使用不同颜色
    private ValueShape shape = ValueShape.CIRCLE;//点圆形
    private boolean isFilled = false;
    private boolean isCubic = true;            // 是否为平滑曲线
    private RFilterQueryDropDownMenu dropDownMenu;

    private TextView tvPowerValue;

    // 当前折线点信息
    private String currentPointRecss;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and initialised once per fragment instance. Later calls reuse it
        // and first detach it from its old parent, because a View can have only one parent and
        // adding it to the new container would otherwise throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_energy_state, container, false);
            initView();
            initData();
        }
        ViewGroup view = (ViewGroup) rootView.getParent();
        if (view != null) {
            view.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化view
     */
    private void initView() {
        dropDownMenu = (RFilterQueryDropDownMenu) rootView.findViewById(R.id.dropDownMenu);
        // 菜单选择事件
        dropDownMenu.addMenuSelectListener(new DropDownMenu.OnDefultMenuSelectListener() {
            @Override
            public void onSelectDefaultMenu(int menuPosition, int itemPosition, String itemData) {
                switch (menuPosition) {
                    case 0:
                        // 取消原来的task
                        if (queryListTask != null) {
                            queryListTask.cancelTasks();
                        }
                        deviceId = "0";
                        queryListData();
                        break;
                }
            }
        });

        // 菜单展开
        dropDownMenu.addMenuToggleListener(new DropDownMenu.OnDefultMenuToggleListener() {
            @Override
            public void menuToggle(boolean isExpanded) {
                // Pull-to-refresh is disabled while the menu is open so drags inside the menu do
                // not start a list reload.
                swipeLayout.setEnabled(!isExpanded);
            }
        });

        // 菜单--弹出框事件
        dropDownMenu.addConditionsMenuSelectListener(new RFilterQueryDropDownMenu.OnConditionsMenuSelectListener() {
            @Override
            public void onConfirmClick(List<ConditionVo> vos) {
                // A single condition whose widget is 4 is the device-name text box built in
                // buildingsQueryCallback. Its text filters the adapter locally with no request,
                // and the keyboard is hidden. Any other confirmation reloads the list from the
                // server.
                boolean perform = true;
                if (vos != null && vos.size() == 1) {
                    if (vos.get(0).getWidget() == 4) {
                        // The map's first key is taken and its value is used as the filter text;
                        // buildingsQueryCallback puts exactly one entry in this map.
                        String[] keys = vos.get(0).getMap().keySet().toArray(new String[vos.get(0).getMap().size()]);
                        String text = vos.get(0).getMap().get(keys[0]);
                        myAdapter.getFilter().filter(text);
                        hideSoftInput(dropDownMenu);
                        perform = false;
                    }
                }
                if (perform) {
                    // 取消原来的task
                    if (queryListTask != null) {
                        queryListTask.cancelTasks();
                    }
                    deviceId = "0";
                    queryListData();
                }

            }
        });
        dropDownMenu.setVisibility(View.VISIBLE);
        dropDownMenu.selectMenu(0);

        myAdapter = new ExpListAdapter_Power_State(getActivity());
        // Runs after the adapter's local filter has published results and reopens a group with the
        // same rules QueryListDataCallback uses, but counting the adapter's groups instead of a
        // fresh list.
        myAdapter.setOnFilterListener(new OnDeviceEnergyFilterListener() {
            @Override
            public void publishResults(List<DeviceEnergyVO> data) {
                if (data == null || data.size() == 0) {
                    return;
                }
                // With a remembered group between 0 and 19 and fewer than 50 groups, the code
                // looks for the previously open device by id. If it had measure points and is
                // found, its points are copied onto the matching entry and that entry is reopened
                // at its new index.
                if ((listExpandedPosition >= 0 && listExpandedPosition < 20) && myAdapter.getGroupCount() < 50) {
                    boolean notFind = true;
                    int position = 0;
                    if (listExpandedPosition < myAdapter.getGroupCount()) {
                        DeviceEnergyVO old = myAdapter.getGroup(listExpandedPosition);
                        if (old.getMeasurePoints() != null && old.getMeasurePoints().size() > 0) {
                            for (DeviceEnergyVO _new : myAdapter.getDatas()) {
                                if (_new.getId().equals(old.getId())) {
                                    notFind = false;
                                    _new.setMeasurePoints(old.getMeasurePoints());
                                    break;
                                }
                                // position counts the entries passed before the match, so on a
                                // match it is the device's index. For example, a device that moved
                                // from index 3 to index 5 gives position 5, and group 5 is
                                // expanded.
                                position++;
                            }
                        }
                    }
                    // When no match was made, either because the id is gone or because the old
                    // group had no measure points, the same index is reopened if it still exists.
                    // Otherwise the first group is opened.
                    if (notFind) {
                        if (myAdapter.getGroupCount() > listExpandedPosition) {
                            eListView.expandGroup(listExpandedPosition);
                        } else {
                            eListView.expandGroup(0);
                        }
                    } else {
                        eListView.expandGroup(position);
                    }
                } else if (listExpandedPosition == -2) {
                    // -2 is the starting value, meaning no group was ever opened, so the first
                    // group is opened.
                    eListView.expandGroup(0);
                } else {
                    // 数据数量发生变化
                    if (myAdapter.getGroupCount() > listExpandedPosition) {
                        // 如果原来选中的设备还存在，展开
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
        // Accordion behaviour: every other group is collapsed first. listExpandedPosition is
        // updated only after the loop, so a collapse callback for the previously open group still
        // matches it and stops the polling timer before querySecData sets up polling for the new
        // device.
        eListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < myAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        eListView.collapseGroup(i);
                    }
                }
                listExpandedPosition = groupPosition;
                // Scrolls the list so the newly opened group is at the selection position.
                eListView.setSelectedGroup(groupPosition);

                // A null group returns before any shared state changes.
                DeviceEnergyVO parent = myAdapter.getGroup(groupPosition);
                if (parent == null) {
                    return;
                }
                // The expanded device becomes current. queryLineData reads its id, the full-screen
                // button sends it, and initLineChart takes its y-axis unit from it.
                mDeviceEnergyVO = parent;
                deviceId = parent.getId();
                pointNow.setText(parent.getName());
                querySecData(deviceId);
            }
        });
        eListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Only collapsing the tracked group clears it. -1 tells the reload logic that
                // nothing should be reopened, and the poll timer is destroyed so the closed device
                // is no longer queried.
                if (listExpandedPosition == groupPosition) {
                    listExpandedPosition = -1;
                    if (commTimerTask != null) {
                        commTimerTask.destroy();
                    }
                }
            }
        });
        eListView.setOnChildClickListener(this);

        // Handled in onClick below.
        rootView.findViewById(R.id.ivFullScreen).setOnClickListener(this);

        lineChartView = (LineChartView) rootView.findViewById(R.id.power_state_chart);
        // Zoom is off because initLineChart sets the viewport by hand after each draw.
        lineChartView.setZoomEnabled(false);
        pointNow = (TextView) rootView.findViewById(R.id.tv_point_now);
        TextView tv_line_chart1 = (TextView) rootView.findViewById(R.id.tv_line_color_today);
        TextView tv_line_chart2 = (TextView) rootView.findViewById(R.id.tv_line_color_yesterday);
        // The legend colours match the first two chart colours. LineRespCallback puts today's
        // points at index 0 and yesterday's at index 1, and each line takes Const.chart_color at
        // its index.
        tv_line_chart1.setTextColor(Const.chart_color[0]);
        tv_line_chart2.setTextColor(Const.chart_color[1]);

        tvPowerValue = (TextView) rootView.findViewById(R.id.tvPowerValue);

        // Opens the power graph full screen. Nothing happens until LoadPowerByTimeCallback has
        // stored powerGraphVo.
        rootView.findViewById(R.id.rlPowerValue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerGraphVo == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ElecMonitorCircuitsGraphFullScreenActivity.class);
                intent.putExtra("extra_datas", powerGraphVo);
                intent.putExtra("extra_type", "gl");
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit);
            }
        });
    }

    /**
     * Set only by LoadPowerByTimeCallback and read only by the power-value click handler.
     */
    private PowerGraphVo powerGraphVo;
    private CommRespTask loadPowerByTimeTask;
    private LoadPowerByTimeCallback mLoadPowerByTimeCallback;

    /**
     * The callback and task are created on first use and reused afterwards. Each call requests
     * page 1 with a page size of 100, scoped to the user's organisation.
     */
    private void loadPowerByTime() {
        if (mLoadPowerByTimeCallback == null) {
            mLoadPowerByTimeCallback = new LoadPowerByTimeCallback();
        }
        if (loadPowerByTimeTask == null) {
            loadPowerByTimeTask = new CommRespTask(getActivity(), mLoadPowerByTimeCallback);
        }
        GeneralInfoParams params = new GeneralInfoParams();
        params.setPageSize("100");
        params.setCurrentPage("1");
        injectOrgId(params);
        String url = "http://iot.example/odaw/synthetical/power_graph";
        loadPowerByTimeTask.execute(url, params.toString());
    }

    /**
     * On code 201 the payload is parsed into powerGraphVo. Any other code shows the server's
     * message and keeps the previous graph. Nothing is drawn here; the value is stored only for
     * the full-screen view.
     */
    class LoadPowerByTimeCallback implements CommRespCallback {
        @Override
        public void onFinish() {

        }

        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
                return;
            }
            powerGraphVo = json4Obj(data.getData(), PowerGraphVo.class);
        }
    }

    /**
     * Copies the logged-in user's organisation id from stored preferences into the request. With
     * no user or no organisation id the parameter stays unset.
     */
    private void injectOrgId(BaseParams obj) {
        GdcPreferUtil prefUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO _user = prefUtil.getUserVo();
        if (_user != null && _user.getOrgId() != null) {
            obj.setOrgId(_user.getOrgId() + "");
        }
    }

    /**
     * If a list request is still running, the spinner is stopped and no second request is started.
     * Otherwise QueryListDataCallback.onFinish stops the spinner when the new request ends.
     */
    @Override
    public void onRefresh() {
        if (queryListTask != null && !queryListTask.isFinished()) {
            swipeLayout.setRefreshing(false);
            return;
        }
        queryListData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        getBuildingsQueryTerms();
        initLineChart(null);
        queryListData();
        loadRealPower();
        loadPowerByTime();
    }

    @Override
    protected void buildingsQueryCallback(List<BuildingVO> data) {
        // Builds the only search condition: a text-input widget (type 4) labelled as device name.
        // onConfirmClick recognises this widget type and filters locally.
        List<ConditionVo> conditionVos = new ArrayList<>();
        // 设备名称
        ConditionVo vo = new ConditionVo();
        vo.setId(1L);
        HashMap<String, String> map = new HashMap<>();
        map.put("edittext", "设备名称");
        vo.setMap(map);
        vo.setWidget(4);
        conditionVos.add(vo);

        dropDownMenu.initViewData(new String[]{"搜索"}, null, conditionVos);
    }

    /**
     * deviceId "0" means no device is selected. listExpandedPosition is -2 before any group has
     * been opened and -1 after the user collapses the open group.
     */
    private String deviceId = "0";
    private int listExpandedPosition = -2;

    private CommRespTask queryListTask;
    private CommRespTask queryLineTask;
    private CommRespTask querySecListTask;
    private SecListDataTimerCallback secListDataTimerCallback;
    private QuerySecListDataCallback secListDataCallback;
    /**
     * Created on the first group expansion and reused for later devices by retargeting its
     * callback.
     */
    private CommTimerTask commTimerTask;

    /**
     * flag is true only between onStart and onStop. SecListDataTimerCallback checks it, so polls
     * are skipped while the fragment is stopped.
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
     * Full screen needs a current device. It sends that device and, when a graph has been loaded,
     * the JSON of its point lists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivFullScreen:
                if (mDeviceEnergyVO == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ElectricStateFullScreenActivity.class);
                intent.putExtra("extra_data", mDeviceEnergyVO);
                if (StringUtils.isNotBlank(currentPointRecss)) {
                    intent.putExtra("extra_datas", currentPointRecss);
                }
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit);
                break;
        }
    }

    /**
     * Fetches page 1 with up to 500 devices of type "ipsw", scoped to the user's organisation. The
     * task is created once and reused, and the response goes to QueryListDataCallback.
     */
    private void queryListData() {
        if (queryListTask == null) {
            queryListTask = new CommRespTask(getActivity(), new QueryListDataCallback());
        }
        PaginationParams params = new PaginationParams(1, 500);
        GdcPreferUtil prefUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO _user = prefUtil.getUserVo();
        if (_user != null && _user.getOrgId() != null) {
            params.setOrgId(_user.getOrgId().toString());
        }
        params.setType("ipsw");
        String url = "http://iot.example/odaw/energy/load_monitor_first";
        queryListTask.execute(url, params.toString());
    }

    /**
     * 设备配电监控查询
     *
     * @param deviceId
     */
    private void querySecData(String deviceId) {
        queryLineData();
        // Set here so the first poll for a freshly expanded device is not skipped.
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

    /**
     * Called on each timer tick. The device id is stored in the callback so the response is
     * attached to that device's group; a null id leaves partId unset.
     */
    private void querySecListData(String deviceId) {
        if (secListDataCallback == null) {
            secListDataCallback = new QuerySecListDataCallback();
        }
        secListDataCallback.setDeviceId(deviceId);
        if (querySecListTask == null) {
            querySecListTask = new CommRespTask(getActivity(), secListDataCallback);
        }
        CardIdDeviceIdParams params = new CardIdDeviceIdParams();
        if (deviceId != null) {
            params.setPartId(deviceId);
        }
        params.setType("ipsw");
        String url = "http://iot.example/odaw/energy/load_monitor_second";
        querySecListTask.execute(url, params.toString());
    }

    /**
     * 设置折线
     *
     * @param data 数据
     */
    private void initLineChart(List<List<MeasurePointRec>> data) {

        DebugUtil.debug("开始展示:" + new Date(System.currentTimeMillis()));
        Float maxY = 0f;
        Float minY = 0f;
        Float maxX = 0f;
        Float minX = 0f;
        List<Line> lines = new ArrayList<>();
        List<AxisValue> lables = new ArrayList<>();

        if (data != null && data.size() > 0) {
            // Finds the list with the most points, because with more than one line only that
            // line's points get x-axis labels. The scan runs from the last list down and uses a
            // strict comparison, so ties go to the higher index: sizes [24, 24] give longestLine
            // 1.
            int longestLine = 0;// 寻找包含点数最多的线，标记其index
            int longestSize = 0;// 单位点数
            for (int i = data.size() - 1; i >= 0; i--) {
                List<MeasurePointRec> recs = data.get(i);
                if (recs.size() > longestSize) {
                    longestSize = recs.size();
                    longestLine = i;
                }
            }

            // 线循环
            for (int j = data.size() - 1; j >= 0; j--) {
                // 线上的点的集合
                List<PointValue> values = new ArrayList<>();
                List<MeasurePointRec> measurePointRecs = data.get(j);

                // 点循环
                for (int i = 0; i < measurePointRecs.size(); i++) {

                    MeasurePointRec recs = measurePointRecs.get(i);

                    Float tempY;
                    try {
                        // A missing or non-numeric value is plotted as 0 instead of stopping the
                        // chart.
                        tempY = Float.valueOf(recs.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                        tempY = 0f;
                    }

                    String time = recs.getTime();
                    long ts;
                    // A time string is parsed with sdf_Time. A lone line is labelled with sdf_dH,
                    // while multiple lines label only the longest one, with sdf_Hm. If parsing
                    // fails, the point is still plotted but gets no label.
                    if (StringUtils.isNotBlank(time)) {
                        try {
                            ts = DateUtil.sdf_Time.parse(time).getTime();
                            // 点的点信息
                            if (data.size() == 1) {
                                SimpleDateFormat sdf = DateUtil.sdf_dH;
                                String strDate = sdf.format(new Date(ts));
                                AxisValue axisValue = new AxisValue(i).setLabel(strDate);
                                lables.add(axisValue);
                            } else {
                                if (longestLine == j) {
                                    SimpleDateFormat sdf = DateUtil.sdf_Hm;
                                    String strDate = sdf.format(new Date(ts));
                                    AxisValue axisValue = new AxisValue(i).setLabel(strDate);
                                    lables.add(axisValue);
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without a time string, the numeric timestamp is used, and null is
                        // treated as 0 ms.
                        if (recs.getTimeLong() == null) {
                            ts = 0;
                        } else {
                            ts = recs.getTimeLong();
                        }

                        // 点的点信息
                        if (data.size() == 1) {
                            SimpleDateFormat sdf = DateUtil.sdf_dH;
                            String strDate = sdf.format(new Date(ts));
                            AxisValue axisValue = new AxisValue(i).setLabel(strDate);
                            lables.add(axisValue);
                        } else {
                            if (longestLine == j) {
                                SimpleDateFormat sdf = DateUtil.sdf_Hm;
                                String strDate = sdf.format(new Date(ts));
                                AxisValue axisValue = new AxisValue(i).setLabel(strDate);
                                lables.add(axisValue);
                            }
                        }
                    }

                    // Using the index rather than the timestamp as x lines up today and yesterday
                    // sample by sample, even if their times differ.
                    PointValue point = new PointValue(i, tempY);
                    values.add(point);
                    // The min and max trackers start at 0, so the y range always includes 0 and
                    // minX stays 0, since i is never negative.
                    if (i > maxX) {
                        maxX = (float) i;
                    }
                    if (i < minX) {
                        minX = (float) i;
                    }

                    if (tempY > maxY) {
                        maxY = tempY;
                    }
                    if (tempY < minY) {
                        minY = tempY;
                    }
                }

                // 一条线
                Line line = new Line(values);
                // Const.chart_color is indexed by j, so it needs at least as many entries as there
                // are lines.
                line.setColor(Const.chart_color[j]);

                line.setShape(shape);
                line.setCubic(isCubic);
                line.setFilled(isFilled);
                line.setHasLabels(hasLabels);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line.setHasLines(hasLines);
                line.setHasPoints(hasPoints);
                line.setStrokeWidth(1);

                if (pointsHaveDifferentColor) {
                    line.setPointColor(ChartUtils.COLORS[(j + 1) % ChartUtils.COLORS.length]);
                }
                // 将线保存到线集合
                lines.add(line);
            }

        } else {
            // Placeholder used when there is no data. With one line at 0.1 and one at 2000, minY
            // is 0 and maxY is 2000, which gives a visible y range.
            int pointCount = 10;
            List<PointValue> values = new ArrayList<>();

            for (int j = 0; j < pointCount; j++) {
                PointValue point = new PointValue(j, 0.1f);
                values.add(point);
            }
            Line line = new Line(values);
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
                line.setPointColor(ChartUtils.COLORS[2 % ChartUtils.COLORS.length]);
            }

            lines.add(line);

            List<PointValue> values2 = new ArrayList<>();
            for (int j = 0; j < pointCount; j++) {
                PointValue point2 = new PointValue(j, 2000f);
                values2.add(point2);
            }
            Line line2 = new Line(values2);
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
                line2.setPointColor(ChartUtils.COLORS[3 % ChartUtils.COLORS.length]);
            }

            lines.add(line2);
        }

        // The lines are wrapped into one LineChartData, which receives the axes next.
        LineChartData lineChartData = new LineChartData(lines);

        if (hasAxes) {
            Axis axisX = new Axis(lables);
            axisX.setMaxLabelChars(4);
            Axis axisY = new Axis().setHasLines(true);

            if (hasAxesNames) {
                axisX.setName("时间(小时.分钟)");
                // The y-axis unit comes from the current device, falling back to kW when there is
                // no device or its unit is blank.
                String unit = mDeviceEnergyVO == null ? "" : mDeviceEnergyVO.getUnit();
                if (StringUtils.isNotBlank(unit)) {
                    axisY.setName(String.format(Locale.CHINA, "负荷(%s)", unit));
                } else {
                    axisY.setName("负荷(kW)");
                }
            }
            lineChartData.setAxisXBottom(axisX);
            lineChartData.setAxisYLeft(axisY);
        } else {
            lineChartData.setAxisXBottom(null);
            lineChartData.setAxisYLeft(null);
        }

        lineChartData.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChartView.setLineChartData(lineChartData);

        // By precedence this reads (data has more than one line) OR (at most 20 labels). So
        // two-line charts and the placeholder, which has no labels, use the padded full view. Only
        // a single line with more than 20 labels uses the second branch.
        if (data != null && data.size() > 1 || lables.size() <= 20) {
            // 避免曲线过于曲折而向下溢出，底部留足空白
            Viewport v = new Viewport(lineChartView.getMaximumViewport());
            // The bottom moves a tenth of minY away from zero and the top rises by an eighth of
            // maxY. For example, minY -40 gives -44 and maxY 80 gives 90. A zero bottom becomes
            // -top/15: for the placeholder, top 2250 gives bottom -150.
            float bottom = (minY < 0 ? (minY + minY / 10) : (minY - minY / 10));
            float top = (maxY + maxY / 8);
            // When every value is zero, a fixed 0..10 range avoids an empty viewport.
            if (bottom == top && top == 0) {
                // Automatic viewport calculation is turned off so the chart keeps this manual
                // range instead of recomputing one from the data.
                lineChartView.setViewportCalculationEnabled(false);
                v.bottom = 0;
                v.top = 10;
            } else {
                lineChartView.setViewportCalculationEnabled(false);
                v.bottom = (bottom == 0 ? (top / -15) : bottom);
                v.top = (top == 0 ? (bottom / 15) : top);
            }


            // minX is always 0 here, so left is 0 and right is maxX plus an eighth. For example,
            // 24 points give maxX 23 and right 25.875.
            float left = (minX < 0 ? (minX + minX / 10) : (minX - minX / 10));
            float right = (maxX + maxX / 8);
            if (left == right && right == 0) {
                v.left = 0;
                v.right = 10;
            } else {
                v.left = left;
                v.right = right;
            }

            // Setting the maximum and current viewports to the same box shows the whole padded
            // chart at once.
            lineChartView.setMaximumViewport(v);
            lineChartView.setCurrentViewport(v);
        } else {
            lineChartView.setViewportCalculationEnabled(false);
            Viewport _maximumViewport = new Viewport(lineChartView.getMaximumViewport());
            // In this branch a negative bottom is padded by a quarter of minY, for example -40 to
            // -50, while the top keeps the one-eighth rule.
            float bottom = (minY < 0 ? (minY + minY / 4) : (minY - minY / 10));
            float top = (maxY + maxY / 8);
            Viewport v = new Viewport(lineChartView.getMaximumViewport());
            float left = (minX < 0 ? (minX + (minX / 5)) : (minX - minX / 10));
            float right = maxX;
            v.left = maxX - 10;
            v.right = maxX + 10;
            if (bottom == top && top == 0) {
                v.bottom = 0;
                v.top = 10;

                _maximumViewport.bottom = 0;
                _maximumViewport.top = 10;
            } else {
                v.bottom = (bottom == 0 ? (top / -15) : bottom);
                v.top = (top == 0 ? (bottom / 15) : top);

                _maximumViewport.bottom = (bottom == 0 ? (top / -15) : bottom);
                _maximumViewport.top = (top == 0 ? (bottom / 15) : top);
            }

            // Only a chart whose single point sits at x 0 gives left == right == 0 and falls back
            // to 0..10. Otherwise the x range runs from 0 to maxX with no right padding.
            if (left == right && right == 0) {
                _maximumViewport.left = 0;
                _maximumViewport.right = 10;
            } else {
                _maximumViewport.left = left;
                _maximumViewport.right = right;
            }
            // The maximum and current viewports are set to the same box.
            lineChartView.setMaximumViewport(_maximumViewport);
            lineChartView.setCurrentViewport(_maximumViewport);
        }
        lineChartView.setVisibility(View.VISIBLE);
        DebugUtil.debug("结束展示:" + new Date(System.currentTimeMillis()));
    }

    /**
     * Cancels any earlier graph request so only the newest device's graph is drawn. It reads
     * mDeviceEnergyVO, which onGroupExpand sets before calling querySecData, and sends "0" when
     * the device id is null.
     */
    private void queryLineData() {
        if (queryLineTask == null) {
            queryLineTask = new CommRespTask(getActivity(), new LineRespCallback());
        } else {
            queryLineTask.cancelTasks();
        }
        DidTypeParams params = new DidTypeParams();
        params.setPartId(mDeviceEnergyVO.getId() == null ? "0" : mDeviceEnergyVO.getId());
        String url = "http://iot.example/odaw/energy/energy_graph";
        queryLineTask.execute(url, params.toString());
    }

    /**
     * Looks up the clicked group and child. Every path returns false, so the click is not consumed
     * and the list's default handling continues.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        DeviceEnergyVO parentData = myAdapter.getGroup(groupPosition);
        if (parentData == null) {
            return false;
        }
        MeasurePointVO childData = myAdapter.getChild(groupPosition, childPosition);
        if (childData == null || childData.getDisplayIcon() == null || childData.getDisplayIcon() == 0) {
            return false;
        }

        return false;
    }

    private QueryRealPowerCallback mQueryRealPowerCallback;
    private CommRespTask queryRealPoweTask;

    /**
     * 负荷监控实时负荷
     */
    private void loadRealPower() {
        if (mQueryRealPowerCallback == null) {
            mQueryRealPowerCallback = new QueryRealPowerCallback();
        } else if (queryRealPoweTask != null && !queryRealPoweTask.isFinished()) {
            return;
        }
        if (queryRealPoweTask == null) {
            queryRealPoweTask = new CommRespTask(getActivity(), mQueryRealPowerCallback);
        }

        BaseParams params = new BaseParams();
        GdcPreferUtil prefUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO _user = prefUtil.getUserVo();
        if (_user != null && _user.getOrgId() != null) {
            params.setOrgId(_user.getOrgId().toString());
        }
        // 电力日常运行监控实时功率
        String url = "http://iot.example/odaw/synthetical/electricity_power";
        queryRealPoweTask.execute(url, params.toString());
    }

    /**
     * Shared with the timer callback, and true only while the fragment is started or right after a
     * group is expanded.
     */
    private boolean flag = false;

    class QueryListDataCallback implements CommRespCallback {
        /**
         * Stops the pull-to-refresh spinner once the list request ends, whatever its outcome.
         */
        @Override
        public void onFinish() {
            swipeLayout.setRefreshing(false);
        }

        @Override
        public void onPostExecute(ResData data) {
            List<DeviceEnergyVO> dataList = null;
            if (data.getCode() == 201) {
                dataList = json4Objs(data.getData(), DeviceEnergyVO.class);
            }
            if (dataList == null || dataList.size() == 0) {
                if (data.getCode() == 10001 || data.getCode() == -9) {
                    showSnackToast(data.getMessage());
                } else {
                    mDeviceEnergyVO = null;
                    initLineChart(null);
                    myAdapter.clearDatas();
                    showSnackToast("暂时没有查询到记录，请稍后重试");
                }
                return;
            }
            // Sorts with DeviceEnergyVO's own natural ordering before display, so group indices
            // follow that order.
            Collections.sort(dataList);
            // The previously open group is read from the adapter before clearAndAppendData
            // replaces its contents. Copying its measure points onto the new entry keeps the
            // children visible until the next poll refreshes them.
            if ((listExpandedPosition >= 0 && listExpandedPosition < 20) && dataList.size() < 50) {
                boolean notFind = true;
                int position = 0;
                if (listExpandedPosition < myAdapter.getGroupCount()) {
                    DeviceEnergyVO old = myAdapter.getGroup(listExpandedPosition);
                    if (old.getMeasurePoints() != null && old.getMeasurePoints().size() > 0) {
                        for (DeviceEnergyVO _new : dataList) {
                            if (_new.getId().equals(old.getId())) {
                                notFind = false;
                                _new.setMeasurePoints(old.getMeasurePoints());
                                break;
                            }
                            position++;
                        }
                    }
                }
                myAdapter.clearAndAppendData(dataList);
                if (notFind) {
                    if (dataList.size() > listExpandedPosition) {
                        eListView.expandGroup(listExpandedPosition);
                    } else {
                        eListView.expandGroup(0);
                    }
                } else {
                    // Expanding the group runs onGroupExpand, which makes that device current and
                    // reloads its chart and polling.
                    eListView.expandGroup(position);
                }
            } else if (listExpandedPosition == -2) {
                myAdapter.clearAndAppendData(dataList);
                eListView.expandGroup(0);
            } else {
                myAdapter.clearAndAppendData(dataList);
                // 数据数量发生变化
                if (dataList.size() > listExpandedPosition) {
                    // 如果原来选中的设备还存在，展开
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
     * Timer callback that polls the measure points of one device. setDeviceId lets the same timer
     * follow a newly expanded device, and each tick queries only while flag is true.
     */
    class SecListDataTimerCallback implements CommTimerTask.CommTimerCallback {
        String deviceId;

        public SecListDataTimerCallback(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public void inBackground() {
            if (flag) {
                querySecListData(deviceId);
            }
        }
    }

    /**
     * Stores the device id of the request it answers and attaches the returned measure points to
     * the group with that id.
     */
    class QuerySecListDataCallback implements CommRespCallback {

        private String deviceId;

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public void onPostExecute(ResData data) {
            // Only code 201 is parsed. An empty result shows a no-records message unless the code
            // is 10001 or -9, and it always resets the chart to the placeholder.
            List<MeasurePointVO> dataList = null;
            if (data.getCode() == 201) {
                dataList = json4Objs(data.getData(), MeasurePointVO.class);
            }
            if (dataList == null || dataList.size() == 0) {
                if ((data.getCode() != 10001)
                        && (data.getCode() != -9)) {
                    showSnackToast("暂时没有查询到记录，请稍后重试");
                }
                initLineChart(null);
                return;
            }
            DeviceEnergyVO parentData;
            // Searches the groups by id rather than by position, so the result lands on the right
            // device after reordering. If the device is no longer listed, the result is dropped.
            for (int i = 0; i < myAdapter.getGroupCount(); i++) {
                parentData = myAdapter.getGroup(i);
                if (parentData != null && parentData.getId().equals(deviceId)) {
                    parentData.setMeasurePoints(dataList);
                    myAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public void onFinish() {
        }
    }

    class QueryRealPowerCallback implements CommRespCallback {

        /**
         * On code 201 the total power is shown with a kW suffix. Any other code shows the server's
         * message and keeps the previous value.
         */
        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
                return;
            }
            RealPowerVo realPowerVo = json4Obj(data.getData(), RealPowerVo.class);
            tvPowerValue.setText(realPowerVo.getTotalPower() + "kW");
        }

        @Override
        public void onFinish() {

        }
    }

    class LineRespCallback implements CommRespCallback {

        /**
         * A non-201 code, a missing payload or two empty lists all reset the chart to the
         * placeholder.
         */
        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                initLineChart(null);
                showSnackToast(data.getMessage());
                return;
            }

            EnergyGraphVO graphVO = json4Obj(data.getData(), EnergyGraphVO.class);
            if ((graphVO == null)
                    || ((graphVO.getToday() == null || graphVO.getToday().size() == 0)
                    && (graphVO.getYesterday() == null || graphVO.getYesterday().size() == 0))) {
                initLineChart(null);
                return;
            }

            // Always holds two slots, today at 0 and yesterday at 1. A missing list is replaced by
            // an empty one so indices and colours stay fixed; an empty slot draws a line with no
            // points.
            List<List<MeasurePointRec>> dataList = new ArrayList<>();

            if (graphVO.getToday() != null) {
                dataList.add(graphVO.getToday());
            } else {
                dataList.add(new ArrayList<MeasurePointRec>());
            }
            if (graphVO.getYesterday() != null) {
                dataList.add(graphVO.getYesterday());
            } else {
                dataList.add(new ArrayList<MeasurePointRec>());
            }
            // The serialized lists are kept for the full-screen view before drawing.
            currentPointRecss = JSONObject.toJSONString(dataList);
            initLineChart(dataList);
            // 开启动画
            lineChartView.startDataAnimation();
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * The device of the expanded group, or the restored one. It is cleared when a list reload
     * returns no devices.
     */
    private DeviceEnergyVO mDeviceEnergyVO;

    @Override
    public void onDestroy() {
        // flag is cleared first so a timer tick that is already queued does not send a request.
        // Then the list and graph requests are cancelled and the poll timer is destroyed.
        flag = false;
        if (queryListTask != null) {
            queryListTask.cancelTasks();
        }
        if (queryLineTask != null) {
            queryLineTask.cancelTasks();
        }
        if (commTimerTask != null) {
            commTimerTask.destroy();
        }
        super.onDestroy();
    }
}
