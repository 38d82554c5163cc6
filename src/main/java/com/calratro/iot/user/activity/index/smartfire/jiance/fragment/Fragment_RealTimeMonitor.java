/*
 * Shows a paged, expandable list of monitored devices for one page type, optionally narrowed to
 * one building, with the measure points of the single expanded device as its children.
 * queryBaseData loads device pages of up to 50 into the adapter. Expanding a group collapses the
 * others and calls querySecListData, whose response is posted to MyHandler and merged into the
 * matching group. Reaching the bottom of a child list posts a delayed message that fetches that
 * device's next page of points. Switch points send a control request, after a password dialog for
 * type "5", and a successful request triggers a full refresh.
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
import android.widget.ExpandableListView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.smartfire.jiance.PointRecFullScreenActivity;
import com.calratro.iot.user.adapter.RealTimeMonitorExpListAdapter;
import com.calratro.iot.user.adapter.listener.OnFireFightingDevicesFilterListener;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.timerTask.CommTimerTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.BuildingVO;
import com.calratro.iot.user.vo.ConditionVo;
import com.calratro.iot.user.vo.DeviceParams;
import com.calratro.iot.user.vo.FireFightingDeviceVO;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.RealTimeMonitorType;
import com.calratro.iot.user.vo.params.BaseParams;
import com.calratro.iot.user.vo.params.SwitchControlParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.RDropmenu.RFilterQueryDropDownMenu;
import com.calratro.iot.user.widget.dialog.MonitorControlPasswordDialog;
import com.hyg.dropdownmenu.DropDownMenu;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 查询实时数据
 */
public class Fragment_RealTimeMonitor extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener, RealTimeMonitorExpListAdapter.ChildViewisBottomListener {

    private View rootView;
    private RealTimeMonitorExpListAdapter realTimeMonitorAdapter = null;
    /**
     * Each task is created on first use and then reused, and each is cancelled in onDestroy. Each
     * new request cancels an unfinished one on the same task, except switchTask, which ignores new
     * requests while busy.
     */
    private CommRespTask baseDataTask,querySecDataTask,switchTask;
    private ExpandableListView eListView;
    private RFilterQueryDropDownMenu dropDownMenu;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private CommTimerTask commTimerTask;
    /**
     * Message codes handled by MyHandler: point results and delayed point load-more. Both are
     * removed in onDestroy, and onGroupExpand also removes pending load-more messages.
     */
    private static final int WHAT_QUERY_SECLISTDATA = 1;
    private static final int LOAD_MORE_SECLISTDATA = 2;
    /**
     * True only between onStart and onStop, and cleared again in onDestroy.
     */
    private boolean querySecDataEnable = false;
    // 选择楼栋id("0"选择整座建筑)
    private String buildingId = "0";
    // 当前展开的二级元素位置
    private int listExpandedPosition = -2;
    // 页面类型
    private RealTimeMonitorType realTimeMonitorType = RealTimeMonitorType.ELECTRICALFIRE;
    // 一层数据当前页
    private int currenPage = 0;
    /**
     * Number of point pages already merged for the expanded device; the next point request asks
     * for page childCurrenPage + 1. It is reset to 0 on group expand and on refresh, and MyHandler
     * increments it for each non-empty page.
     */
    private int childCurrenPage = 0;
    /**
     * Created once and reused for every password-protected switch; it is dismissed in
     * SwitchCommonRespCallback.onFinish.
     */
    private MonitorControlPasswordDialog pwDialog;
    // 当前监测器件id
    private String currentDeviceId;
    /**
     * Network callbacks and child-list bottom events post here, so point results and load-more
     * requests are applied one at a time in message order.
     */
    Handler mHandler = new MyHandler(this);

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
        if (realTimeMonitorType != null) {
            outState.putInt("extra_navtype", realTimeMonitorType.getType());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.expandlistview_filterquery, container, false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // A page type passed in the arguments replaces the default ELECTRICALFIRE. The adapter and
        // the request parameters below depend on it.
        if (getArguments() != null && getArguments().containsKey("extra_navtype")) {
            realTimeMonitorType = RealTimeMonitorType.getType(getArguments().getInt("extra_navtype"));
        }
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        dropDownMenu = (RFilterQueryDropDownMenu) rootView.findViewById(R.id.dropDownMenu);
        dropDownMenu.addMenuSelectListener(new DropDownMenu.OnDefultMenuSelectListener() {
            @Override
            public void onSelectDefaultMenu(int menuPosition, int position, String filterName) {
                // Only menu 0, the building menu, is handled. Position 0 means the whole building,
                // id "0"; any other position maps to getBuildings() one index lower, so position 3
                // uses getBuildings().get(2). Choosing the building already selected returns
                // without a query.
                switch (menuPosition) {
                    case 0:
                        // 选择楼栋
                        String buildingIdNew;
                        if (position == 0) {
                            if (buildingId.equals("0")) {
                                return;
                            }
                            buildingIdNew = "0";
                        } else {
                            BuildingVO buildingVO = getBuildings().get(position - 1);
                            if (buildingId.equals(buildingVO.getId())) {
                                return;
                            }
                            buildingIdNew = buildingVO.getId();
                        }
                        // Paging restarts at 0 and any in-flight device request is cancelled
                        // first, so the new building's results replace the list instead of being
                        // appended as a later page.
                        buildingId = buildingIdNew;
                        currenPage = 0;
                        if (baseDataTask != null) {
                            baseDataTask.cancelTasks();
                        }
                        queryBaseData();
                        break;
                }
            }
        });
        dropDownMenu.addMenuToggleListener(new DropDownMenu.OnDefultMenuToggleListener() {
            @Override
            public void menuToggle(boolean show) {
                if (!show) {
                    hideSoftInput(dropDownMenu);
                }
            }
        });
        dropDownMenu.addConditionsMenuSelectListener(new RFilterQueryDropDownMenu.OnConditionsMenuSelectListener() {
            @Override
            public void onConfirmClick(List<ConditionVo> vos) {
                // A single confirmed condition from an input-box widget (widget 4) filters the
                // loaded devices locally through the adapter filter, with no server request. The
                // keyword is the value under the first key of that condition's map in iteration
                // order.
                if ((vos != null && vos.size() == 1) && vos.get(0).getWidget() == 4//输入框
                ) {
                    String k = vos.get(0).getMap().keySet().toArray(new String[vos.get(0).getMap().size()])[0];
                    String keyword = vos.get(0).getMap().get(k);
                    realTimeMonitorAdapter.getFilter().filter(keyword);
                    hideSoftInput(dropDownMenu);
                    return;
                }
                // Any other confirmation reloads device data from page 1.
                if (baseDataTask != null) {
                    baseDataTask.cancelTasks();
                }
                currenPage = 0;
                queryBaseData();
            }
        });

        realTimeMonitorAdapter = new RealTimeMonitorExpListAdapter(getActivity(), this, realTimeMonitorType);

        // Runs after the adapter filter publishes its results and re-expands a group; expanding a
        // group in turn triggers onGroupExpand and a fresh point query. An empty result returns
        // without expanding anything.
        realTimeMonitorAdapter.setOnFilterListener(new OnFireFightingDevicesFilterListener() {
            @Override
            public void publishResults(List<FireFightingDeviceVO> devices) {
                if (devices == null || devices.size() == 0) {
                    return;
                }

                // 筛选后处理 无筛选条件或弹出对话框
                if (listExpandedPosition >= 0 && listExpandedPosition < 20 && realTimeMonitorAdapter.getGroupCount() < 50) {
                    // 更新已展开的二级元素
                    int idx = 0;
                    boolean isRefresh = false;
                    if (listExpandedPosition < realTimeMonitorAdapter.getGroupCount()) {
                        FireFightingDeviceVO device = realTimeMonitorAdapter.getGroup(listExpandedPosition);
                        if (device.getMeasurePoints() != null
                                && device.getMeasurePoints().size() > 0) {
                            for (FireFightingDeviceVO vo : realTimeMonitorAdapter.getDatas()) {
                                if (vo.getId().equals(device.getId())) {
                                    vo.setMeasurePoints(device.getMeasurePoints());
                                    isRefresh = true;
                                    break;
                                }
                                idx++;
                            }
                        }
                    }
                    if (!isRefresh) {
                        if (realTimeMonitorAdapter.getGroupCount() > listExpandedPosition) {
                            eListView.expandGroup(listExpandedPosition);
                        } else {
                            eListView.expandGroup(0);
                        }
                    } else {
                        eListView.expandGroup(idx);
                    }
                } else {
                    // Outside that range, -2 (nothing chosen since the last refresh) expands group
                    // 0. An in-range non-negative position re-expands itself, -1 expands nothing,
                    // and an out-of-range position falls back to group 0.
                    if (listExpandedPosition == -2) {
                        eListView.expandGroup(0);
                    } else {
                        if (realTimeMonitorAdapter.getGroupCount() > listExpandedPosition) {
                            if (listExpandedPosition >= 0) {
                                eListView.expandGroup(listExpandedPosition);
                            }
                        } else {
                            eListView.expandGroup(0);
                        }
                    }
                }
            }
        });
        realTimeMonitorAdapter.setOnSwitcClickListener(new RealTimeMonitorExpListAdapter.OnSwitcClickListener() {
            @Override
            public void onClick(View v, MeasurePointVO point, final String type) {
                // Type "5" needs a password, so it goes through the dialog. All other types are
                // sent at once with a null password.
                if ("5".equals(type)) {
                    showPwDialog(point);
                } else {
                    switchControlled(point, null, type);
                }
            }
        });

        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        eListView = (ExpandableListView) rootView.findViewById(R.id.eListView);
        eListView.setAdapter(realTimeMonitorAdapter);
        // Only one group stays open. The other groups are collapsed before the position is
        // recorded, so when the previously tracked group collapses, onGroupCollapse still matches
        // it.
        eListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < realTimeMonitorAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) { // 关闭其他展开的二级列表
                        eListView.collapseGroup(i);
                    }
                }
                // The position is recorded even when the group turns out to be null. Pending
                // load-more messages for the previous device are dropped, and the no-data flag and
                // child page are reset, so the new device's points start from page 1.
                listExpandedPosition = groupPosition;
                FireFightingDeviceVO deviceVO = realTimeMonitorAdapter.getGroup(groupPosition);
                if (deviceVO == null) {
                    return;
                }
                mHandler.removeMessages(LOAD_MORE_SECLISTDATA);
                realTimeMonitorAdapter.setNoData(false);//重置状态
                childCurrenPage = 0;
                querySecListData(deviceVO.getId());
            }
        });
        eListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Only a collapse of the tracked group clears it to -1 and destroys commTimerTask
                // if one exists. Collapsing any other group changes nothing.
                if (listExpandedPosition == groupPosition) {
                    listExpandedPosition = -1;
                    if (commTimerTask != null) {
                        commTimerTask.destroy();
                    }
                }
            }
        });
        eListView.setOnChildClickListener(this);

        // Load-more starts disabled. onRefresh enables it, and the device callback turns it on
        // again only after a full page of 50. A pull-to-refresh goes through onRefresh. Load-more
        // calls queryBaseData with currenPage unchanged, so it asks for page currenPage + 1.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setLoadMoreEnable(false);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                Fragment_RealTimeMonitor.this.onRefresh();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                queryBaseData();
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        FireFightingDeviceVO group = realTimeMonitorAdapter.getGroup(groupPosition);
        if (null == group) return false;
        MeasurePointVO point = realTimeMonitorAdapter.getChild(groupPosition, childPosition);
        if (point == null || point.getDisplayIcon() == null || point.getDisplayIcon() == 0) return false;
        point.setDeviceName(group.getName());
        point.setDeviceImpPartName(group.getImpPartName());
        Intent intent = new Intent(getActivity(), PointRecFullScreenActivity.class);
        intent.putExtra("extra_data", point);
        intent.putExtra("extra_type", realTimeMonitorType);
        startActivity(intent);
        getActivity().overridePendingTransition(0, R.anim.zoom_exit);
        return false;
    }

    @Override
    public void childViewBottom(String curPageDeviceId) {
        Message msg = mHandler.obtainMessage(LOAD_MORE_SECLISTDATA);
        Bundle data = new Bundle();
        data.putString("extra_deviceid", curPageDeviceId);
        msg.setData(data);
        mHandler.sendMessageDelayed(msg, 500);//500毫秒刷新
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && dropDownMenu != null) {
            dropDownMenu.closeMenu();
        }
    }

    @Override
    public void onRefresh() {
        listExpandedPosition = -2;
        currenPage = 0;
        childCurrenPage = 0;
        realTimeMonitorAdapter.setNoData(false);//重置状态
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        queryBaseData();
    }

    @Override
    public void onStart() {
        super.onStart();
        querySecDataEnable = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        querySecDataEnable = false;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Only the CONTROL and SUPPLYPOWER types make switch points clickable in the adapter. The
        // building filter terms are requested before the first device page.
        if (realTimeMonitorType == RealTimeMonitorType.CONTROL || realTimeMonitorType == RealTimeMonitorType.SUPPLYPOWER) {
            realTimeMonitorAdapter.setSwitchControlledEnable(true);
        }
        getBuildingsQueryTerms();
        queryBaseData();
    }

    /**
     * 查询设备列表
     */
    private void queryBaseData() {
        // The callback is created once with the task. If a previous request is still running, it
        // is cancelled before this one is executed.
        if (baseDataTask == null) {
            baseDataTask = new CommRespTask(getActivity(), new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    List<FireFightingDeviceVO> objs = null;
                    // Only code 201 is parsed. Any other code leaves objs null and is handled as a
                    // failure below.
                    if (resData.getCode() == 201) {
                        objs = json4Objs(resData.getData(), FireFightingDeviceVO.class);
                    }
                    // 如果是加载更多 需要调用加载更多完成方法
                    if (currenPage != 0) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    }
                    // A page size of 50 decides whether more pages exist. For example, 37 devices
                    // on page 1 disable load-more, while exactly 50 keep it enabled; if the next
                    // page then comes back empty, it sets no-more-data. currenPage advances only
                    // after a non-empty page, so the next request asks for the following page.
                    if (objs != null && objs.size() != 0) {
                        viewDataNull.setVisibility(View.GONE);
                        if (currenPage == 0) {// 第1页数据
                            realTimeMonitorAdapter.clearAndAppendData(objs);
                            // Expanding the first group of a fresh list triggers onGroupExpand,
                            // which loads that device's points.
                            eListView.expandGroup(0);
                            if (objs.size() < 50) {
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                            } else {
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                            }
                        } else {
                            // New groups are appended after the existing ones, so the expanded
                            // index still points at the same device and is expanded again.
                            realTimeMonitorAdapter.appendDatas(objs);
                            if (listExpandedPosition >= 0) {
                                eListView.expandGroup(listExpandedPosition);
                            }
                            if (objs.size() < 50) {// 加载完成
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                                mSwipeRefreshHelper.setNoMoreData();
                            } else {
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                            }
                        }
                        currenPage++;
                    } else {
                        // A null objs means a non-201 code or data that could not be parsed. Codes
                        // 10001 and -9 show the server's message, and every other code shows a
                        // generic network error.
                        if (objs == null) {
                            if (resData.getCode() == 10001 || resData.getCode() == -9) {
                                showSnackToast(resData.getMessage());
                            } else {
                                showSnackToast("网络异常");
                            }
                        } else {
                            // A later page that parsed as empty means no more devices.
                            if (currenPage != 0) {// 加载完成
                                mSwipeRefreshHelper.setNoMoreData();
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                            }
                        }
                        // 无数据 清空监测器件数据
                        if (currenPage == 0) {
                            // On page 0, an empty or failed result clears the list, hides
                            // load-more and shows the empty view.
                            realTimeMonitorAdapter.clearDatas();
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            viewDataNull.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    swipeLayout.setRefreshing(false);
                }
            });
        } else {
            if (!baseDataTask.isFinished()) {
                baseDataTask.cancelTasks();
            }
        }

        // Building "0" sends no buildingId, so all buildings are queried. The org id comes from
        // the stored user when one is present. Pages are 1-based, so currenPage 0 sends "1".
        BaseParams params = new BaseParams();
        if (!buildingId.equals("0")) {
            params.setBuildingId(buildingId);
        }
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVO != null && userVO.getOrgId() != null) {
            params.setOrgId(userVO.getOrgId().toString());
        }
        params.setCurrentPage((currenPage + 1) + "");//从第一页开始算
        // The page type selects the system form codes and, for some types, a device type sid.
        // querySecListData repeats the same mapping. A type not listed here sends neither value.
        if (realTimeMonitorType == RealTimeMonitorType.ELECTRICALFIRE) {//电气火灾
            params.setSystemForms(new String[]{"15"});
        } else if (realTimeMonitorType == RealTimeMonitorType.FIREPOWER) {//消防动力
            params.setSystemForms(new String[]{"16"});
        } else if (realTimeMonitorType == RealTimeMonitorType.SUPPLYPOWER) {//供配电
            params.setSystemForms(new String[]{"15"});
        } else if (realTimeMonitorType == RealTimeMonitorType.INDUSTRIALGASES) {//工业气体
            params.setSystemForms(new String[]{"99"});
        } else if (realTimeMonitorType == RealTimeMonitorType.FAN) {
            params.setDeviceTypeSid("36541001");
            params.setSystemForms(new String[]{"5"});
        } else if (realTimeMonitorType == RealTimeMonitorType.PUMP) {
            params.setDeviceTypeSid("36540109");//消火栓泵
            params.setSystemForms(new String[]{"2"});
        } else if (realTimeMonitorType == RealTimeMonitorType.CONTROL) {
            params.setSystemForms(new String[]{"14"});
        } else if (realTimeMonitorType == RealTimeMonitorType.FLAMMABLE_GAS) {// 可燃气体
            params.setDeviceTypeSid("36543307");
            params.setSystemForms(new String[]{"28"});
        } else if (realTimeMonitorType == RealTimeMonitorType.ACCESS_CONTROL) { // 门禁
            params.setSystemForms(new String[]{"9"});
        } else if (realTimeMonitorType == RealTimeMonitorType.DULISMOKE) {
            params.setDeviceTypeSid("36543303");
            params.setSystemForms(new String[]{"28"});
        }
        baseDataTask.execute("http://iot-server.example/api/devices", params.toString());
    }

    /**
     * 获取二级设备列表的详情
     */
    private void querySecListData(String deviceId) {
        // currentDeviceId is updated before the request goes out. The callback tags its result
        // with the value at response time, and MyHandler drops any result that does not match the
        // expanded group.
        currentDeviceId = deviceId;
        DeviceParams params = new DeviceParams();
        params.setDeviceId(deviceId);
        params.setCurrentPage((childCurrenPage+1)+"");
        // The callback is created once. Each later call cancels the running point query before
        // executing a new one. Only code 201 with non-blank data posts a message; other responses
        // are dropped, and onFinish does nothing.
        if (querySecDataTask == null) {
            querySecDataTask = new CommRespTask(getActivity(), new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // 更新数据
                    if (resData.getCode() == 201 && !StringUtils.isBlank(resData.getData())) {
                        Message msg = mHandler.obtainMessage(WHAT_QUERY_SECLISTDATA);
                        Bundle data = new Bundle();
                        data.putString("extra_deviceid", currentDeviceId);
                        data.putString("extra_data", resData.getData());
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            querySecDataTask.cancelTasks();
        }
        // Same page-type mapping as in queryBaseData.
        if (realTimeMonitorType == RealTimeMonitorType.ELECTRICALFIRE) {//电气火灾
            params.setSystemForms(new String[]{"15"});
        } else if (realTimeMonitorType == RealTimeMonitorType.FIREPOWER) {//消防动力
            params.setSystemForms(new String[]{"16"});
        } else if (realTimeMonitorType == RealTimeMonitorType.SUPPLYPOWER) {//供配电
            params.setSystemForms(new String[]{"15"});
        } else if (realTimeMonitorType == RealTimeMonitorType.INDUSTRIALGASES) {//工业气体
            params.setSystemForms(new String[]{"99"});
        } else if (realTimeMonitorType == RealTimeMonitorType.FAN) {
            params.setDeviceTypeSid("36541001");
            params.setSystemForms(new String[]{"5"});
        } else if (realTimeMonitorType == RealTimeMonitorType.PUMP) {
            params.setDeviceTypeSid("36540109");//消火栓泵
            params.setSystemForms(new String[]{"2"});
        } else if (realTimeMonitorType == RealTimeMonitorType.CONTROL) {
            params.setSystemForms(new String[]{"14"});
        } else if (realTimeMonitorType == RealTimeMonitorType.FLAMMABLE_GAS) {// 可燃气体
            params.setDeviceTypeSid("36543307");
            params.setSystemForms(new String[]{"28"});
        } else if (realTimeMonitorType == RealTimeMonitorType.ACCESS_CONTROL) { // 门禁
            params.setSystemForms(new String[]{"9"});
        } else if (realTimeMonitorType == RealTimeMonitorType.DULISMOKE) {
            params.setDeviceTypeSid("36543303");
            params.setSystemForms(new String[]{"28"});
        }
        querySecDataTask.execute("http://iot-server.example/api/measure_points", params.toString());
    }


    /**
     * 显示密码框
     * @param point
     */
    private void showPwDialog(MeasurePointVO point) {
        // The dialog is reused. If it is already showing, it is dismissed before being shown
        // again, and a new listener is bound each time, so the password applies to the point
        // clicked last.
        if (pwDialog == null) {
            pwDialog = new MonitorControlPasswordDialog(getActivity());
        } else {
            if (pwDialog.isShowing()) {
                pwDialog.dismiss();
            }
        }
        pwDialog.setOnViewClickListener(new ViewClickListener(point));
        pwDialog.show();
    }
    /**
     * 开关量控制
     * @param point
     * @param password
     */
    private void switchControlled(MeasurePointVO point,final String password,final String type) {
        // The callback is shared by all switch requests. While a switch request is unfinished, new
        // requests return without doing anything. The type is set on the callback before
        // executing, so its result messages match this request.
        if (switchCommonCallback == null) {
            switchCommonCallback = new SwitchCommonRespCallback();
        } else {
            if (switchTask != null && !switchTask.isFinished()) {
                return;
            }
        }
        switchCommonCallback.setType(type);
        if (switchTask == null) {
            switchTask = new CommRespTask(getActivity(), switchCommonCallback);
        }
        // The progress dialog is closed by the callback's onFinish.
        updateProgressDialog("正在提交···");
        SwitchControlParams params = new SwitchControlParams();
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVO != null && userVO.getOrgId() != null) {
            params.setOrgId(userVO.getOrgId().toString());
        }
        params.setPointId(point.getId());
        // Toggles the point: a value of "0" sends "1", and any other value, including null, sends
        // "0".
        if(TextUtils.equals(point.getPointValue(),"0") ){
            params.setPointValue("1");//关闭状态 需开启 值应该为 1
        }else{
            params.setPointValue("0");
        }
        // The password is null for every type except "5".
        params.setPassWord(password);
        params.setType(type);
        switchTask.execute("http://iot-server.example/api/measure_points/switch_control", params.toString());

    }

    @Override
    public void onDestroy() {
        querySecDataEnable = false;
        mHandler.removeMessages(WHAT_QUERY_SECLISTDATA);
        mHandler.removeMessages(LOAD_MORE_SECLISTDATA);
        if (baseDataTask != null) {
            baseDataTask.cancelTasks();
        }
        if (querySecDataTask != null) {
            querySecDataTask.cancelTasks();
        }
        if (commTimerTask != null) {
            commTimerTask.destroy();
        }
        if (switchTask != null) {
            switchTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * Created lazily by the first switchControlled call.
     */
    SwitchCommonRespCallback switchCommonCallback;
    /**
     * Reports the result of a switch request. Types "3", "4" and "9" prefix their message with a
     * label, type "5" uses its own wording, and any other type gets no prefix. A success calls
     * onRefresh, which reloads the whole list so the new point value appears.
     */
    class SwitchCommonRespCallback implements CommRespCallback{
        String type = "5";

        public SwitchCommonRespCallback() {
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public void onPostExecute(ResData resData) {
            String tips = "";
            if("3".equals(type)){
                tips = "消音";
            }else if("4".equals(type)){
                tips = "复位";
            }else if("9".equals(type)){
                tips = "自检";
            }

            // Success is code 201 only; every other code takes the failure message.
            if (resData.getCode() == 201) {
                if("5".equals(type)){
                    showSnackToast("您的操作已成功。请等待数据更新");
                }else{
                    showSnackToast(tips+"下发成功！");
                }
                onRefresh();
            } else {
                if("5".equals(type)){
                    showSnackToast("您的操作已失败。");
                }else{
                    showSnackToast(tips+"下发失败！");
                }

            }
        }


        @Override
        public void onFinish() {
            if (pwDialog != null) {
                pwDialog.dismiss();
            }
            closeProgressDialog();
        }
    }

    /**
     * Holds the point that the password dialog was opened for. A blank password shows a prompt and
     * keeps the dialog open; any other password sends a type "5" switch request.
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
            switchControlled(point,pw,"5");
        }
    }




    /**
     * 消息处理
     */
    class MyHandler extends Handler {
        /**
         * json4Objs is called through this reference, and the other state is read from the
         * enclosing fragment.
         */
        WeakReference<Fragment_RealTimeMonitor> mObject;

        MyHandler(Fragment_RealTimeMonitor object) {
            mObject = new WeakReference<Fragment_RealTimeMonitor>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Fragment_RealTimeMonitor executeFragment =mObject.get();
            switch (msg.what) {
                case WHAT_QUERY_SECLISTDATA:
                    try {
                        Bundle data = msg.getData();
                        String deviceId = data.getString("extra_deviceid");
                        String objsData = data.getString("extra_data");
                        if(listExpandedPosition>=0 && realTimeMonitorAdapter.getGroup(listExpandedPosition).getId().equals(deviceId)){
                            List<MeasurePointVO> objs = executeFragment.json4Objs(objsData, MeasurePointVO.class);
                            // A non-empty page replaces the points when childCurrenPage is 0 and
                            // is appended otherwise, and then the counter advances. For example,
                            // page 1 sets the points and the counter becomes 1; a bottom event
                            // requests page 2, which is appended, and the counter becomes 2. An
                            // empty page sets no-data, and an unparsable one changes nothing.
                            if (objs != null) {
                                if (objs.size() > 0) {
                                    // 更新二级列表的子元素
                                    for (int i = 0; i < realTimeMonitorAdapter.getGroupCount(); i++) {
                                        FireFightingDeviceVO group = realTimeMonitorAdapter.getGroup(i);
                                        if(group!=null && group.getId().equals(deviceId)){
                                            if(childCurrenPage==0){
                                                group.setMeasurePoints(objs);
                                            }else{
                                                group.appendMeasurePoints(objs);
                                            }
                                            childCurrenPage ++;
                                            realTimeMonitorAdapter.refresh();
                                            break;
                                        }
                                    }
                                } else {
                                    realTimeMonitorAdapter.setNoData(true);
                                    realTimeMonitorAdapter.refresh();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case LOAD_MORE_SECLISTDATA:
                    String curPageDeviceId = msg.getData().getString("extra_deviceid");
                    // Loads more points only if the device is still the one last queried. A stale
                    // message left from a previously expanded device does nothing.
                    if (currentDeviceId .equals(curPageDeviceId )) {//判断是否在2级重新查找数据
                        querySecListData(curPageDeviceId );
                    }
                    break;
            }
        }
    }
}
