/*
 * Shows devices as expandable groups whose children are their measure points, each level fetched
 * page by page from the platform, and lets the user send switch commands on those points. A
 * refresh resets paging and runs queryBaseData, whose callback fills the adapter and expands group
 * 0. Expanding a group collapses the others, records its position and calls querySecListData; that
 * response is posted through mHandler, which merges the points into the matching group. When the
 * adapter reports its children scrolled to the bottom, the next child page is requested after a
 * delay. In air-switch mode a gateway list is loaded first, and the chosen gateway's id filters
 * the device query. Paging counters, the expanded position and currentDeviceId are shared by the
 * callbacks, the listeners and the handler.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.environmentalprotection.shishijiance.adapter.SelectPollutionAdapter;
import com.calratro.iot.user.activity.index.smartfire.jiance.PointRecFullScreenActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.adapter.JianCeAirExpListAdapter;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch.AirSwitchTimingTaskActivity;
import com.calratro.iot.user.adapter.listener.OnFireFightingDevicesFilterListener;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.process.timerTask.CommTimerTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceParams;
import com.calratro.iot.user.vo.FireFightingDeviceVO;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.vo.PollutionSourceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.RealTimeMonitorType;
import com.calratro.iot.user.vo.params.AirSwitchDeviceParams;
import com.calratro.iot.user.vo.params.GatewayParams;
import com.calratro.iot.user.vo.params.SwitchControlParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.dialog.MonitorControlPasswordDialog;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.List;

/**
 * 空气开关
 *
 */
public class FragmentJianCeAir extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener, View.OnClickListener, JianCeAirExpListAdapter.ChildViewisBottomListener {

    /**
     * 查询二级数据
     */
    private static final int WHAT_QUERY_SECLISTDATA = 1;
    /**
     * 加载更多二级数据
     */
    private static final int LOAD_MORE_SECLISTDATA = 2;

    /**
     * Inflated once and kept, so recreating the view reuses the same tree, adapters and loaded
     * data.
     */
    private View rootView;
    private ImprovedSwipeLayout swipeLayout;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private ExpandableListView eListView;
    private JianCeAirExpListAdapter realTimeMonitorAdapter = null;
    private CommRespTask baseDataTask;
    /**
     * "0" means no building filter; queryBaseData adds the building id only when it differs from
     * "0".
     */
    private String buildingId = "0";
    /**
     * 记录当前展开的位置
     */
    private int listExpandedPosition = -2;
    /**
     * 记录导航页面
     */
    private RealTimeMonitorType realTimeMonitorType = RealTimeMonitorType.ELECTRICALFIRE;
    /**
     * 一级数据当前页
     */
    private int currenPage = 0;
    /**
     * 二级数据当前页
     */
    private int childCurrenPage = 0;

    private View viewDataNull;
    private CommTimerTask commTimerTask;
    /**
     * Id of the device whose second-level data was last requested; stale load-more messages for
     * other devices are dropped by comparing against it.
     */
    private String currentDeviceId;
    /**
     * 查询二级数据
     */
    private CommRespTask querySecDataTask;
    /**
     * Created on first use and reused; each show gets a new click listener bound to the point
     * being controlled.
     */
    private MonitorControlPasswordDialog pwDialog;

    private LinearLayout llSelect;
    private TextView tvGatewaySwitch;
    private TextView tvTiming;
    /**
     * Id of the selected gateway, sent as the module filter of the device query and passed to the
     * timing screen; stays "0" until a gateway is loaded or picked.
     */
    private String defaultModelId = "0";
    private ListView listView;
    private SelectPollutionAdapter pollutionAdapter;

    /**
     * Called by the adapter when a group's child list reaches the bottom; the load-more message is
     * delayed 500 ms, and the handler only queries if the device is still currentDeviceId, while
     * onGroupExpand removes pending ones for the previous group.
     */
    @Override
    public void childViewBottom(String deviceId) {
        Message msg = mHandler.obtainMessage(LOAD_MORE_SECLISTDATA);
        Bundle data = new Bundle();
        data.putString("extra_deviceid", deviceId);
        msg.setData(data);
        mHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * Keys match those written by onSaveState; a missing key keeps the field's current value.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState.containsKey("listExpandedPosition")) {
            listExpandedPosition = savedInstanceState.getInt("listExpandedPosition");
        }
        if (savedInstanceState.containsKey("extra_navtype")) {
            realTimeMonitorType = RealTimeMonitorType.getType(savedInstanceState.getInt("extra_navtype"));
        }

    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putInt("listExpandedPosition", listExpandedPosition);
        if (null != realTimeMonitorType)
            outState.putInt("extra_navtype", realTimeMonitorType.getType());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData uses the adapter and refresh helper
        // that initView creates.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shishijiance_air, container, false);
            initView();
            initData();
        }
        // A cached view may still be attached to the parent of an earlier view; it is detached so
        // the framework can add it again without an IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle; the nav type found there decides the adapter mode and which endpoints
        // are queried.
        if (getArguments().containsKey("extra_navtype")) {
            realTimeMonitorType = RealTimeMonitorType.getType(getArguments().getInt("extra_navtype"));
        }
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        eListView = (ExpandableListView) rootView.findViewById(R.id.eListView);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);

        llSelect = (LinearLayout) rootView.findViewById(R.id.llSelect);
        tvGatewaySwitch = (TextView) rootView.findViewById(R.id.tvGatewaySwitch);
        tvGatewaySwitch.setOnClickListener(this);
        tvTiming = (TextView) rootView.findViewById(R.id.tvTiming);
        tvTiming.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.listView);
        pollutionAdapter = new SelectPollutionAdapter(getContext());
        listView.setAdapter(pollutionAdapter);

        // The fragment itself is passed as the bottom-reached listener, which is how
        // childViewBottom gets called.
        realTimeMonitorAdapter = new JianCeAirExpListAdapter(getActivity(), this, realTimeMonitorType);
        eListView.setAdapter(realTimeMonitorAdapter);
        realTimeMonitorAdapter.setOnFilterListener(mOnFireFightingDevicesFilterListener);
        realTimeMonitorAdapter.setOnSwitcClickListener(mOnSwitcClickListener);
        eListView.setOnGroupExpandListener(mOnGroupExpandListener);
        eListView.setOnGroupCollapseListener(mOnGroupCollapseListener);

        // Load-more starts disabled; onRefresh enables it and each first-level response then
        // decides from the page size.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setLoadMoreEnable(false);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        // Load-more calls queryBaseData without resetting currenPage, so the request asks for the
        // page after the last one loaded.
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                queryBaseData();
            }
        });

        // The gateway selector and timing button are shown only in air-switch mode.
        if (realTimeMonitorType == RealTimeMonitorType.AIR_SWITCH) {
            llSelect.setVisibility(View.VISIBLE);
        } else {
            llSelect.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a gateway stores its id as the module filter, closes the dropdown, shows
                // the name on the selector and restarts paging at page one.
                PollutionSourceVO vo = (PollutionSourceVO) parent.getItemAtPosition(position);
                if (vo == null) {
                    return;
                }
                defaultModelId = vo.getId() + "";
                pollutionAdapter.setSelectVO(vo);
                listView.setVisibility(View.GONE);
                tvGatewaySwitch.setBackgroundResource(R.drawable.dropdownmenu_menu_bg);
                tvGatewaySwitch.setText(vo.getName());
                currenPage = 0;
                mSwipeRefreshHelper.autoRefresh();
            }
        });
    }

    private void initData() {
        // Switch controls are enabled in the adapter only for the control and supply-power types.
        if (realTimeMonitorType == RealTimeMonitorType.CONTROL || realTimeMonitorType == RealTimeMonitorType.SUPPLYPOWER) {
            realTimeMonitorAdapter.setSwitchControlledEnable(true);
        }
        // Smoke mode queries devices at once; air-switch mode first loads gateways, and that
        // callback starts the refresh.
        if (realTimeMonitorType == RealTimeMonitorType.SMOKE) {
            mSwipeRefreshHelper.autoRefresh();
        } else if (realTimeMonitorType == RealTimeMonitorType.AIR_SWITCH) {
            loadGatewaySwitchData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGatewaySwitch:
                // Toggles the gateway dropdown, swapping the selector background to match its open
                // or closed state.
                if (listView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.GONE);
                    tvGatewaySwitch.setBackgroundResource(R.drawable.dropdownmenu_menu_bg);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    tvGatewaySwitch.setBackgroundResource(R.drawable.dropdownmenu_menu_selected_bg);
                }
                break;

            case R.id.tvTiming:
                // The timing screen opens only when the device list has data, and receives the
                // selected gateway id.
                Bundle b = new Bundle();
                b.putString("key_model_id", defaultModelId);
                if (realTimeMonitorAdapter.getDatas() == null || realTimeMonitorAdapter.getDatas().size() == 0) {
                    showSnackToast("暂无数据");
                } else {
                    AirSwitchTimingTaskActivity.actionStart(getActivity(), AirSwitchTimingTaskActivity.class, b, 0);
                }
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition,
                                long l) {
        // Opens the full-screen record only for a point whose display icon is set and non-zero;
        // the device name and part name are copied onto the point first so that screen can show
        // them. Every path returns false.
        FireFightingDeviceVO firFireDeviceVO = realTimeMonitorAdapter.getGroup(groupPosition);
        if (null == firFireDeviceVO)
            return false;

        MeasurePointVO measurePointVO = realTimeMonitorAdapter.getChild(groupPosition, childPosition);
        if (measurePointVO == null)
            return false;

        if (measurePointVO.getDisplayIcon() == null || (measurePointVO.getDisplayIcon() != null && measurePointVO.getDisplayIcon().intValue() == 0)) {
            return false;
        }
        measurePointVO.setDeviceName(firFireDeviceVO.getName());
        measurePointVO.setDeviceImpPartName(firFireDeviceVO.getImpPartName());
        Intent intent = new Intent(getActivity(), PointRecFullScreenActivity.class);
        intent.putExtra("extra_data", measurePointVO);
        intent.putExtra("extra_type", realTimeMonitorType);
        startActivity(intent);
        // No enter animation; the zoom_exit resource is used as the exit animation.
        getActivity().overridePendingTransition(0, R.anim.zoom_exit);
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRefresh() {
        // -2 marks that nothing was expanded since the refresh, as distinct from -1 set when the
        // user collapses the group; publishResults opens group 0 only for -2.
        listExpandedPosition = -2;
        currenPage = 0;
        childCurrenPage = 0;
        realTimeMonitorAdapter.setNoData(false);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        queryBaseData();
    }

    /**
     * childCurrenPage is zero-based while the request is one-based, so page 0 asks for "1". One
     * task object is reused, and a new call cancels the previous request so only the latest
     * device's query stays live.
     */
    private void querySecListData(String deviceId) {
        currentDeviceId = deviceId;
        DeviceParams pvo = new DeviceParams();
        pvo.setCurrentPage(childCurrenPage + 1 + "");

        if (null == querySecDataTask) {
            querySecDataTask = new CommRespTask(getActivity(), new CommRespCallback() {

                @Override
                public void onPostExecute(ResData resData) {
                    // Only code 201 with non-blank data reaches the handler; other responses are
                    // ignored and show nothing. The message carries currentDeviceId, which holds
                    // the id from the latest call.
                    if (resData.getCode() == 201) {
                        if (!StringUtils.isBlank(resData.getData())) {
                            Message msg = mHandler.obtainMessage(WHAT_QUERY_SECLISTDATA);
                            Bundle data = new Bundle();
                            data.putString("extra_deviceid", currentDeviceId);
                            data.putString("extra_data", resData.getData());
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        } else {
            querySecDataTask.cancelTasks();
        }

        // Smoke mode sends the id as the device id; air-switch mode sends it as the part id with
        // its own system form. Other types send nothing.
        if (realTimeMonitorType == RealTimeMonitorType.SMOKE) {
            pvo.setDeviceId(deviceId);
            pvo.setDeviceTypeSid("36543303");
            String url = MessageFormat.format("http://iot-platform.example/platform/real_time_monitor/real_time_data_second/{0}", "28");
            querySecDataTask.execute(url, pvo.toString());
        } else if (realTimeMonitorType == RealTimeMonitorType.AIR_SWITCH) {
            pvo.setPartId(deviceId);
            pvo.setSystemForm("22");
            querySecDataTask.execute("http://iot-platform.example/platform/control/real_time_data_second", pvo.toString());
        }
    }

    /**
     * Loads the gateway list off the main thread. On success with a non-empty list the first
     * gateway becomes the selection and the dropdown is filled; with an empty list defaultModelId
     * keeps its earlier value. Any 201 response starts a device refresh, and other codes only show
     * the server message.
     */
    class QueryGatewaySwitchDataCallback implements DelegateRespCallback<ResData> {

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
            } else {
                List<PollutionSourceVO> list = json4Objs(resData.getData(), PollutionSourceVO.class);
                if (list != null && list.size() > 0) {
                    defaultModelId = list.get(0).getId() + "";
                    pollutionAdapter.setSelectVO(list.get(0));
                    pollutionAdapter.clearAndAppendData(list);
                    tvGatewaySwitch.setText(list.get(0).getName());
                    currenPage = 0;
                }
                mSwipeRefreshHelper.autoRefresh();
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public ResData doInBackground() {
            // The org id is added only when the stored user has one.
            GatewayParams params = new GatewayParams(1, 5000);
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            params.setComMouldCodes("4");
            ResData resData = OkHttpUtil.getResDataCommon(getContext(), "http://iot-platform.example/platform/control/gateway", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }
    }

    private QueryGatewaySwitchDataCallback queryGatewaySwitchDataCallback;
    private DelegateRespTask queryGatewaySwitchTask;

    /**
     * 加载网关
     */
    private void loadGatewaySwitchData() {
        // Creates the callback and task once; a call made while a gateway request is still running
        // is ignored.
        if (null == queryGatewaySwitchDataCallback) {
            queryGatewaySwitchDataCallback = new QueryGatewaySwitchDataCallback();
        } else if (null != queryGatewaySwitchTask && !queryGatewaySwitchTask.isFinished()) {
            return;
        }

        if (null == queryGatewaySwitchTask) {
            queryGatewaySwitchTask = new DelegateRespTask<ResData>(queryGatewaySwitchDataCallback);
        }
        queryGatewaySwitchTask.execute();
    }

    /**
     * 查询一级数据
     */
    private void queryBaseData() {
        // The task is created once with the callback below and reused; a request still in flight
        // is cancelled so only the latest page's response is applied.
        if (null == baseDataTask) {
            baseDataTask = new CommRespTask(getActivity(), new CommRespCallback() {

                @Override
                public void onPostExecute(ResData resData) {
                    // list stays null unless the code is 201, and null is then told apart from an
                    // empty list.
                    List<FireFightingDeviceVO> list = null;
                    if (resData.getCode() == 201) {
                        list = json4Objs(resData.getData(), FireFightingDeviceVO.class);
                    }
                    // The load-more footer is closed only for pages after the first, because page
                    // one is loaded by pull-to-refresh.
                    if (currenPage != 0) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    }
                    // A null list shows the server message for codes 10001 and -9, otherwise a
                    // generic network error. An empty later page marks the end of data. On the
                    // first page, null and empty both clear the adapter and show the empty view.
                    if (null == list || list.size() == 0) {
                        if (null == list) {
                            // 返回网络异常
                            if (resData.getCode() == 10001 || resData.getCode() == -9) {
                                showSnackToast(resData.getMessage());
                            } else {
                                showSnackToast("网络异常");
                            }
                        } else if (currenPage != 0) {// 返回无数据标记
                            mSwipeRefreshHelper.setNoMoreData();
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                        }
                        if (currenPage == 0) {
                            realTimeMonitorAdapter.clearDatas();
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            viewDataNull.setVisibility(View.VISIBLE);
                        }
                        return;
                    } else {
                        viewDataNull.setVisibility(View.GONE);
                    }
                    // 50 is treated as a full page: a first page of 50 enables load-more so the
                    // next call asks for page 2; if that page returns 12 items they are appended
                    // and paging stops.
                    if (currenPage == 0) {
                        realTimeMonitorAdapter.clearAndAppendData(list);
                        // Expanding group 0 fires onGroupExpand if that group was collapsed, which
                        // loads its measure points.
                        eListView.expandGroup(0);
                        if (list.size() < 50) {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                        }
                    } else {
                        realTimeMonitorAdapter.appendDatas(list);
                        // Re-expands the group that was open before the append.
                        if (listExpandedPosition >= 0) {
                            eListView.expandGroup(listExpandedPosition);
                        }
                        if (list.size() < 50) {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            mSwipeRefreshHelper.setNoMoreData();
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                        }
                    }
                    // Incremented only after a non-empty page is applied, so a failed or empty
                    // response is asked for again on the next load.
                    currenPage++;
                }

                @Override
                public void onFinish() {
                    // Stops the pull-to-refresh spinner after each first-level request.
                    swipeLayout.setRefreshing(false);
                }
            });
        } else {
            if (!baseDataTask.isFinished()) {
                baseDataTask.cancelTasks();
            }
        }

        AirSwitchDeviceParams pvo = new AirSwitchDeviceParams();
        if (!buildingId.equals("0")) {
            pvo.setBuildingId(buildingId);
        }
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVo != null && userVo.getOrgId() != null) {
            pvo.setOrgId(userVo.getOrgId().toString());
        }
        // The page sent is one past the pages already loaded, so 0 becomes "1".
        pvo.setCurrentPage(currenPage + 1 + "");
        if (realTimeMonitorType == RealTimeMonitorType.SMOKE) {
            pvo.setDeviceTypeSid("36543303");
            String url = MessageFormat.format("http://iot-platform.example/platform/real_time_monitor/real_time_data_first/{0}", "28");
            baseDataTask.execute(url, pvo.toString());
        } else if (realTimeMonitorType == RealTimeMonitorType.AIR_SWITCH) {
            // In air-switch mode the selected gateway id, including the default "0", is sent as
            // the module filter.
            if (StringUtils.isNotBlank(defaultModelId)) {
                pvo.setModuleId(defaultModelId);
            }
            pvo.setSystemForm("22");
            baseDataTask.execute("http://iot-platform.example/platform/control/real_time_data_first", pvo.toString());
        }

    }

    /*一级数据筛选监听事件*/
    OnFireFightingDevicesFilterListener mOnFireFightingDevicesFilterListener = new OnFireFightingDevicesFilterListener() {

        // Called by the adapter with the filtered device list; does nothing for an empty list and
        // otherwise chooses which group to expand.
        @Override
        public void publishResults(List<FireFightingDeviceVO> list) {
            if (null == list || list.size() == 0) {
                return;
            }
            // For a remembered position below 20 with fewer than 50 groups: if that group has
            // points, the device with the same id is found in the adapter data, the points are
            // copied onto it and that index is expanded. For example, position 3 whose device sits
            // at index 1 expands index 1; without points, position 3 is expanded if it exists,
            // else group 0.
            if (listExpandedPosition >= 0 && listExpandedPosition < 20 && (realTimeMonitorAdapter.getGroupCount() < 50)) {
                boolean flag = false;
                int realPosition = 0;
                if (listExpandedPosition < realTimeMonitorAdapter.getGroupCount()) {
                    FireFightingDeviceVO dto = realTimeMonitorAdapter.getGroup(listExpandedPosition);
                    if (null != dto.getMeasurePoints() && dto.getMeasurePoints().size() > 0) {
                        int i = 0;
                        for (FireFightingDeviceVO vo : realTimeMonitorAdapter.getDatas()) {
                            if (vo.getId().equals(dto.getId())) {
                                vo.setMeasurePoints(dto.getMeasurePoints());
                                realPosition = i;
                                flag = true;
                                break;
                            }
                            i++;
                        }
                    }
                }
                if (!flag) {
                    if (realTimeMonitorAdapter.getGroupCount() > listExpandedPosition) {
                        eListView.expandGroup(listExpandedPosition);
                    } else {
                        eListView.expandGroup(0);
                    }
                } else {
                    eListView.expandGroup(realPosition);
                }
            } else if (listExpandedPosition == -2) {
                eListView.expandGroup(0);
            } else if (realTimeMonitorAdapter.getGroupCount() > listExpandedPosition) {
                if (listExpandedPosition >= 0) {
                    eListView.expandGroup(listExpandedPosition);
                }
            } else {
                eListView.expandGroup(0);
            }
        }
    };

    /*展开*/
    ExpandableListView.OnGroupExpandListener mOnGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {

        @Override
        public void onGroupExpand(int groupPosition) {
            // Keeps at most one group open. Each collapse fires onGroupCollapse while
            // listExpandedPosition still holds the old position, which is why the assignment comes
            // after the loop.
            int count = realTimeMonitorAdapter.getGroupCount();
            for (int i = 0; i < count; i++) {
                if (groupPosition != i) {
                    eListView.collapseGroup(i);
                }
            }
            listExpandedPosition = groupPosition;
            FireFightingDeviceVO firFireDeviceVO = realTimeMonitorAdapter.getGroup(groupPosition);
            if (null == firFireDeviceVO) {
                return;
            }
            // Drops pending load-more for the previous group and restarts child paging at 0, so
            // the first response replaces the points instead of appending.
            mHandler.removeMessages(LOAD_MORE_SECLISTDATA);
            realTimeMonitorAdapter.setNoData(false);
            childCurrenPage = 0;
            querySecListData(firFireDeviceVO.getId());
        }
    };

    /*关闭*/
    ExpandableListView.OnGroupCollapseListener mOnGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {

        @Override
        public void onGroupCollapse(int groupPosition) {
            // Only collapsing the recorded group clears the position to -1; collapsing any other
            // group changes nothing.
            if (listExpandedPosition == groupPosition) {
                listExpandedPosition = -1;
                if (commTimerTask != null) {
                    commTimerTask.destroy();
                }
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * messages run on that thread.
     */
    Handler mHandler = new MyHandler(this);

    /**
     * Applies second-level results and load-more requests on the handler thread.
     */
    class MyHandler extends Handler {
        WeakReference<FragmentJianCeAir> mObject;

        MyHandler(FragmentJianCeAir fragment) {
            mObject = new WeakReference<FragmentJianCeAir>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentJianCeAir fragment = mObject.get();
            switch (msg.what) {
                case WHAT_QUERY_SECLISTDATA:
                    try {
                        Bundle data = msg.getData();
                        String deviceId = data.getString("extra_deviceid");
                        String resData = data.getString("extra_data");
                        // A result is applied only while a group is open and that group's id
                        // equals the response's device id; otherwise it is discarded.
                        if (listExpandedPosition >= 0) {
                            FireFightingDeviceVO firFireDeviceVO = realTimeMonitorAdapter.getGroup(listExpandedPosition);

                            if (firFireDeviceVO.getId().equals(deviceId)) {
                                List<MeasurePointVO> list = fragment.json4Objs(resData, MeasurePointVO.class);
                                if (null != list) {
                                    if (list.size() > 0) {
                                        for (int i = 0; i < realTimeMonitorAdapter.getGroupCount(); i++) {
                                            FireFightingDeviceVO dto = realTimeMonitorAdapter.getGroup(i);
                                            if (dto != null && dto.getId().equals(deviceId)) {
                                                // Child page 0 replaces the group's points and later
                                                // pages append them; the counter advances only when
                                                // a matching group is found.
                                                if (childCurrenPage == 0) {
                                                    dto.setMeasurePoints(list);
                                                } else {
                                                    dto.appendMeasurePoints(list);
                                                }
                                                childCurrenPage++;
                                                realTimeMonitorAdapter.refresh();
                                                break;
                                            }
                                        }
                                    } else {
                                        // An empty page sets the adapter's no-data flag, which
                                        // onRefresh and onGroupExpand reset.
                                        realTimeMonitorAdapter.setNoData(true);
                                        realTimeMonitorAdapter.refresh();
                                    }
                                }
                            } else {
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case LOAD_MORE_SECLISTDATA:
                    String deviceId = msg.getData().getString("extra_deviceid");
                    // Skips the request if another device was queried during the 500 ms delay.
                    if (currentDeviceId.equals(deviceId)) {
                        querySecListData(deviceId);
                    }
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes pending second-level results and cancels the first-level and switch requests.
        mHandler.removeMessages(WHAT_QUERY_SECLISTDATA);
        if (null != baseDataTask) {
            baseDataTask.cancelTasks();
        }
        if (null != commTimerTask) {
            commTimerTask.destroy();
        }
        if (null != switchTask) {
            switchTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * 监听点击回调事件
     */
    JianCeAirExpListAdapter.OnSwitcClickListener mOnSwitcClickListener = new JianCeAirExpListAdapter.OnSwitcClickListener() {

        @Override
        public void onClick(View v, MeasurePointVO vo, String type) {
            // Type "5" goes through the password dialog; every other type is sent at once with a
            // null password.
            if ("5".equals(type)) {
                showPwDialog(vo);
            } else {
                switchControlled(vo, null, type);
            }
        }

    };

    /**
     * If the dialog is already showing it is dismissed and shown again bound to the new point, so
     * confirming acts on the latest tap.
     */
    private void showPwDialog(MeasurePointVO vo) {
        if (null == pwDialog) {
            pwDialog = new MonitorControlPasswordDialog(getActivity());
        } else if (pwDialog.isShowing()) {
            pwDialog.dismiss();
        }
        pwDialog.setOnViewClickListener(new ViewClickListener(vo));
        pwDialog.show();
    }

    /**
     * 开关量控制
     *
     * @param vo   测点
     * @param pw   密码
     * @param type 操作类型
     */
    private void switchControlled(MeasurePointVO vo, String pw, String type) {
        // Only one switch request runs at a time; a call made while one is in flight returns
        // without feedback.
        if (switchCommonCallback == null) {
            switchCommonCallback = new SwitchCommonRespCallback();
        } else {
            if (switchTask != null && !switchTask.isFinished()) {
                return;
            }
        }
        // The type is set before execute so the callback's message matches this request.
        switchCommonCallback.setType(type);
        if (null == switchTask) {
            switchTask = new CommRespTask(getActivity(), switchCommonCallback);
        }
        updateProgressDialog("正在提交···");
        SwitchControlParams pvo = new SwitchControlParams();
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVo != null && userVo.getOrgId() != null) {
            pvo.setOrgId(userVo.getOrgId().toString());
        }
        pvo.setPointId(vo.getId());
        // The sent value is the opposite of the current one: "0" sends "1", and any other value,
        // including null, sends "0".
        if (TextUtils.equals(vo.getPointValue(), "0")) {
            pvo.setPointValue("1");
        } else {
            pvo.setPointValue("0");
        }
        pvo.setPassWord(pw);
        pvo.setType(type);

        switchTask.execute("http://iot-platform.example/platform/measure_points/switch_control", pvo.toString());
    }

    /**
     * The result message uses a label that depends on the command type, empty for types other than
     * "3", "4" and "9"; type "5" has its own success and failure text. A 201 response reloads the
     * whole list from page one.
     */
    class SwitchCommonRespCallback implements CommRespCallback {

        /**
         * Default only; switchControlled sets the type before each request.
         */
        String type = "5";

        public SwitchCommonRespCallback() {

        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public void onPostExecute(ResData resData) {
            String txt = "";
            if ("3".equals(type)) {
                txt = "消音";
            } else if ("4".equals(type)) {
                txt = "复位";
            } else if ("9".equals(type)) {
                txt = "自检";
            }
            if (resData.getCode() == 201) {
                if ("5".equals(type)) {
                    showSnackToast("您的操作已成功。请等待数据更新");
                } else {
                    showSnackToast(txt + "下发成功！");
                }
                // 提交成功
                onRefresh();
            } else {
                if ("5".equals(type)) {
                    showSnackToast("您的操作已失败。");
                } else {
                    showSnackToast(txt + "下发失败！");
                }

            }
        }

        @Override
        public void onFinish() {
            // The password dialog and progress dialog are closed after success and failure alike.
            if (null != pwDialog) {
                pwDialog.dismiss();
            }
            closeProgressDialog();
        }

    }

    /**
     * Bound to one point per dialog show; a blank password shows a prompt and sends nothing,
     * otherwise the command is sent as type "5" with that password.
     */
    class ViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {

        MeasurePointVO point;

        public ViewClickListener(MeasurePointVO point) {
            this.point = point;
        }

        @Override
        public void onClick(View v, String pw) {
            if (StringUtils.isBlank(pw)) {
                showSnackToast("请输入密码");
                return;
            }
            switchControlled(point, pw, "5");
        }
    }

    /**
     * Both are created lazily by switchControlled and reused for later commands; onDestroy cancels
     * the task.
     */
    SwitchCommonRespCallback switchCommonCallback;
    private CommRespTask switchTask;
}
