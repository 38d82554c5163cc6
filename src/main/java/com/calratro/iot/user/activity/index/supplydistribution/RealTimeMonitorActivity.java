/*
 * Shows live monitoring data as an expandable list in which each group is a device and its
 * children are that device's measure points, both loaded page by page from the server.
 * queryBaseData fills the groups and treats fewer than 50 rows as the last page. Expanding a group
 * calls querySecListData, whose response passes through MyHandler before it is merged into the
 * matching device; reaching the bottom of a child list posts a delayed load-more message through
 * the same handler. listExpandedPosition, currenPage, childCurrenPage and currentDeviceId are
 * shared by the listeners, callbacks and handler, so each reload path resets them together. The
 * building menu and keyword box either reload from page one or filter locally, and switch-capable
 * points send remote commands, some behind a password dialog.
 */
package com.calratro.iot.user.activity.index.supplydistribution;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.PointRecFullScreenActivity;
import com.calratro.iot.user.adapter.RealTimeMonitorExpListAdapter;
import com.calratro.iot.user.adapter.listener.OnFireFightingDevicesFilterListener;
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
import com.calratro.iot.user.vo.params.SwitchControlParams;
import com.calratro.iot.user.vo.params.TypePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.RDropmenu.RFilterQueryDropDownMenu;
import com.calratro.iot.user.widget.dialog.MonitorControlPasswordDialog;
import com.hyg.dropdownmenu.DropDownMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实时数据
 */
public class RealTimeMonitorActivity extends BaseCompatActivity  implements ExpandableListView.OnChildClickListener,
        SwipeRefreshLayout.OnRefreshListener,RealTimeMonitorExpListAdapter.ChildViewisBottomListener {
    /**
     * Shared by pull-to-refresh, load-more and filter changes; it is created once in queryBaseData
     * and reused, and a run that has not finished is cancelled before the next request.
     */
    private CommRespTask baseDataTask;//下拉刷新任务

    /**
     * Message codes for mHandler: the first carries a downloaded page of measure points, the
     * second asks for the next page of the current device.
     */
    private static final int WHAT_QUERY_SECLISTDATA = 0x01;
     private static final int LOAD_MORE_SECLISTDATA = 0x02;//子数据的翻页

    /**消防设备*/
    private RealTimeMonitorExpListAdapter realTimeMonitorAdapter = null;


    /**
     * Reused for every measure-point request; each new request cancels the one in flight before it
     * starts.
     */
    private CommRespTask querySecDataTask;
    private boolean querySecDataEnable = false;
    /**
     * 查询条件控件
     */
    private RFilterQueryDropDownMenu dropDownMenu;
    private ImprovedSwipeLayout swipeLayout;//下拉刷新和加载更多
    /**
     * Drives load-more at the list bottom; it starts disabled, onRefresh switches it on, and each
     * device response then decides whether it stays on.
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private ExpandableListView eListView;
    private View viewDataNull;

    /**
     * "0" stands for all buildings and sends no building filter; any other value is a building id
     * passed to the query.
     */
    private String buildingId = "0";
    /**
     * 展开位置
     */
    private int listExpandedPosition = -2;


    /**
     * 当前定时任务
     */
    private CommTimerTask commTimerTask;

    /**
     * Selects which kind of device the screen lists; initData replaces it from the intent extra
     * and onRestoreInstanceState from saved state.
     */
    private RealTimeMonitorType realTimeMonitorType = RealTimeMonitorType.ELECTRICALFIRE;//默认 电器火灾

    /**
     * Number of device pages loaded so far, so the next request asks for page currenPage + 1; it
     * only advances after a response with rows.
     */
    private int currenPage = 0;
    /**
     * Device whose measure points were last requested; load-more messages for any other device are
     * dropped in MyHandler.
     */
    private String currentDeviceId;
    /**
     * The same page count for the open device's measure points, reset to 0 each time a group
     * expands.
     */
    private int childCurrenPage = 0;
    private MonitorControlPasswordDialog pwDialog;
    private CommRespTask switchTask;
    /**
     * One callback instance serves every switch command; its type is set just before each request
     * so the response text matches the command sent.
     */
    SwitchCommonRespCallback switchCommonCallback;//远程开关

    /**
     * Created on the main thread, so its messages run there; it reaches the activity only through
     * a weak reference.
     */
    Handler mHandler = new MyHandler(this);

    @Override
    public void childViewBottom(String id) {
        // Called by the adapter when a child list reaches its bottom. The 500 ms delay leaves room
        // for onGroupExpand to drop the message with removeMessages if the user opens another
        // group first.
        Message message = mHandler.obtainMessage(LOAD_MORE_SECLISTDATA);
        Bundle bundle = new Bundle();
        bundle.putString("extra_deviceid", id);
        message.setData(bundle);
        mHandler.sendMessageDelayed(message, 500);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps which group was open across recreation, so the filter listener and later pages can
        // reopen the same group.
        outState.putInt("listExpandedPosition", listExpandedPosition);
        if(realTimeMonitorType != null){//当前设备类型
            outState.putInt("extra_navtype", realTimeMonitorType.getType());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Guarded by containsKey so a bundle without the key keeps the -2 default instead of
        // getInt's 0, which would mean group 0 is open.
        if (savedInstanceState.containsKey("listExpandedPosition")) {
            listExpandedPosition = savedInstanceState.getInt("listExpandedPosition");
        }

        if(savedInstanceState.containsKey("extra_navtype")){
            realTimeMonitorType = RealTimeMonitorType.getType(savedInstanceState.getInt("extra_navtype"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_expandlistview_filterquery);
        // initView must run first because it creates realTimeMonitorAdapter, which initData
        // configures before the first query.
        initView(true);
        initData();
    }


    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        viewDataNull = findViewById(R.id.viewDataNull);
        dropDownMenu = (RFilterQueryDropDownMenu)findViewById(R.id.dropDownMenu);
        dropDownMenu.addMenuSelectListener(new DropDownMenu.OnDefultMenuSelectListener() {
            @Override
            public void onSelectDefaultMenu(int index, int index2,
                                            String menuText) {
                // Index 0 is the building menu; its item 0 is the all-buildings entry that
                // buildingsQueryCallback puts ahead of the names, so item index2 maps to building
                // index2 - 1. Choosing the building already selected returns without reloading.
                switch (index) {
                    case 0:
                        if(index2 == 0){
                            if("0".equals(buildingId)){
                                return;
                            }
                            buildingId = "0";
                        } else {
                            String id = getBuildings().get(index2 - 1).getId();
                            if(buildingId.equals(id)){
                                return;
                            }
                            buildingId = id;
                        }
                        // A new building starts again at page one, and the running query is
                        // cancelled so a page for the old building is not appended after the
                        // reset.
                        currenPage = 0;
                        if(baseDataTask!=null){
                            baseDataTask.cancelTasks();
                        }
                        queryBaseData();
                        break;
                }
            }
        });
        dropDownMenu.addMenuToggleListener(new DropDownMenu.OnDefultMenuToggleListener() {
            @Override
            public void menuToggle(boolean isClose) {
                if(!isClose){
                    hideSoftInput(dropDownMenu);
                }
            }
        });
        dropDownMenu.addConditionsMenuSelectListener(new RFilterQueryDropDownMenu.OnConditionsMenuSelectListener() {
            @Override
            public void onConfirmClick(
                    List<ConditionVo> conditionVoList) {
                // A single condition with widget 4 is the keyword box built in
                // buildingsQueryCallback; the value of its first map entry becomes the keyword and
                // the loaded rows are filtered locally with no request. Any other submission
                // reloads from page one.
                if(conditionVoList != null && conditionVoList.size() == 1 && conditionVoList.get(0).getWidget() == 4){//仅过滤
                    String[] keys = conditionVoList.get(0).getMap().keySet().toArray(new String[conditionVoList.get(0).getMap().size()]);
                    String keyword = conditionVoList.get(0).getMap().get(keys[0]);
                    //操作数据源
                    realTimeMonitorAdapter.getFilter().filter(keyword);
                    hideSoftInput(dropDownMenu);
                } else {//全部
                    currenPage = 0;
                    if(baseDataTask != null) {
                        baseDataTask.cancelTasks();
                    }
                    queryBaseData();
                }
            }
        });
        realTimeMonitorAdapter = new RealTimeMonitorExpListAdapter(this,this,realTimeMonitorType);
        realTimeMonitorAdapter.setOnFilterListener(new OnFireFightingDevicesFilterListener() {
            @Override
            public void publishResults(List<FireFightingDeviceVO> datas) {
                // Runs after a local filter finishes; an empty result leaves the expansion state
                // untouched.
                if(datas == null || datas.size() == 0){
                    return;
                }
                // listExpandedPosition is -2 after a refresh, -1 after the open group was
                // collapsed, and otherwise the open group's index. In a small list with a group
                // open near the top, the open device is looked up by id in getDatas() and its
                // loaded points are copied across; for example, if the device shown at position 3
                // is found at index 1, group 1 is expanded with its children intact.
                if(listExpandedPosition >= 0 && listExpandedPosition < 20 && realTimeMonitorAdapter.getGroupCount()<50){
                    int index = 0;
                    boolean foundFlag = false;
                    //1.如果榜单有数据，则查找出该条数据
                    if(listExpandedPosition < realTimeMonitorAdapter.getGroupCount()){
                        FireFightingDeviceVO expandedDevice = realTimeMonitorAdapter.getGroup(listExpandedPosition);
                        if(expandedDevice.getMeasurePoints()!=null && expandedDevice.getMeasurePoints().size()>0){
                            for(FireFightingDeviceVO device : realTimeMonitorAdapter.getDatas()){
                                if(device.getId().equals(expandedDevice.getId())){
                                    device.setMeasurePoints(expandedDevice.getMeasurePoints());
                                    foundFlag = true;
                                    break;
                                }
                                index++;
                            }
                        }
                    }
                    // Not found, or the open device had no points yet: reopen the same position if
                    // it still exists, otherwise the first group.
                    if(!foundFlag){//如果榜单没找到，那么直接展开当前位置
                        //展开
                        if(realTimeMonitorAdapter.getGroupCount()>listExpandedPosition){
                            eListView.expandGroup(listExpandedPosition);
                        } else {
                            eListView.expandGroup(0);
                        }
                    } else {//找到了则展开找到的位置
                        eListView.expandGroup(index);
                    }
                }
                //展开指定索引位置的榜单
                else if (listExpandedPosition == -2){//默认展开第一项
                    eListView.expandGroup(0);
                } else{
                    if(realTimeMonitorAdapter.getGroupCount()>listExpandedPosition){
                        if(listExpandedPosition>=0){
                            eListView.expandGroup(listExpandedPosition);
                        }
                    } else {
                        eListView.expandGroup(0);
                    }
                }
            }
        });
        realTimeMonitorAdapter.setOnSwitcClickListener(new RealTimeMonitorExpListAdapter.OnSwitcClickListener() {
            @Override
            public void onClick(View view, MeasurePointVO measurePointVO,String type) {
               // Type "5" commands need a password, so the dialog collects it and its listener
               // calls switchControlled afterwards.
               if("5".equals(type)){//需要输入密码才可以
                   showPwDialog(measurePointVO);
                } else {
                   switchControlled(measurePointVO,null,type);
               }
            }
        });
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue,R.color.nred,R.color.green);
        eListView = (ExpandableListView)findViewById(R.id.eListView);
        eListView.setAdapter(realTimeMonitorAdapter);
        eListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //折叠列表组
                for(int i=0;i<realTimeMonitorAdapter.getGroupCount();i++){
                    // Only one group stays open. Collapsing the previously open group fires
                    // onGroupCollapse while listExpandedPosition still names it, which sets -1 and
                    // stops the timer task before the new position is stored below.
                    if (groupPosition != i) {// 展开的group
                        //折叠
                        eListView.collapseGroup(i);
                    }
                }
                listExpandedPosition = groupPosition;
                FireFightingDeviceVO vo =  realTimeMonitorAdapter.getGroup(groupPosition);
                if (vo == null)
                    return;
                // A pending load-more for the previous device is dropped and the child page count
                // restarts, so the first response replaces the device's points instead of being
                // appended.
                mHandler.removeMessages(LOAD_MORE_SECLISTDATA);
                childCurrenPage = 0;
                realTimeMonitorAdapter.setNoData(false);
                querySecListData(vo.getId());
            }
        });

        eListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Only a collapse of the group recorded as open clears the position and stops the
                // timer task.
                if (listExpandedPosition == groupPosition) {
                    listExpandedPosition = (-1);
                    if (commTimerTask != null) {
                        commTimerTask.destroy();
                    }
                }
            }
        });
        eListView.setOnChildClickListener(this);
        // The helper wraps the swipe layout; its refresh calls onRefresh and its load-more
        // requests the next page using the current currenPage.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setLoadMoreEnable(false);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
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
        // Returning false reports the click as not consumed by this listener.
        FireFightingDeviceVO vo =  realTimeMonitorAdapter.getGroup(groupPosition);
        if (vo == null)
            return false;
        MeasurePointVO cvo = realTimeMonitorAdapter.getChild(groupPosition,childPosition);
        if (cvo != null){
            //带显示图标的测点打开全屏记录页
            if(cvo.getDisplayIcon() != null && cvo.getDisplayIcon() != 0){
                // The full-screen page receives only the point, so the owning device's name and
                // key-part name are copied onto it first; only points with a non-zero display icon
                // open it.
                cvo.setDeviceName(vo.getName());
                cvo.setDeviceImpPartName(vo.getImpPartName());
                Intent intent = new Intent(RealTimeMonitorActivity.this,PointRecFullScreenActivity.class);
                intent.putExtra("extra_data",cvo);
                intent.putExtra("extra_type",realTimeMonitorType);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any open drop-down is closed whenever the screen pauses.
        if(dropDownMenu!=null){
            dropDownMenu.closeMenu();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh returns to the -2 default so the first reloaded page opens its first
        // group, and re-enables load-more until the response decides otherwise.
        listExpandedPosition = -2;
        currenPage = 0;
        childCurrenPage = 0;
        realTimeMonitorAdapter.setNoData(false);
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

    private void initData() {
        setTitle(R.string.tab_menu_safe_monitor);
        Intent intent = getIntent();
        // The type is the int that openSelf stores under extra_navtype; without that extra the
        // ELECTRICALFIRE default stays.
        if(intent.hasExtra("extra_navtype")){
            realTimeMonitorType = RealTimeMonitorType.getType(intent.getIntExtra("extra_navtype", RealTimeMonitorType.ELECTRICALFIRE.getType()));
        }
        // Only these four types show switch controls in the adapter.
        if(realTimeMonitorType == RealTimeMonitorType.CONTROL || realTimeMonitorType == RealTimeMonitorType.SUPPLYPOWER
                || realTimeMonitorType ==RealTimeMonitorType.FAN || realTimeMonitorType == RealTimeMonitorType.PUMP){
            realTimeMonitorAdapter.setSwitchControlledEnable(true);
        }
        getBuildingsQueryTerms();
        queryBaseData();
    }

    private void querySecListData(final String deviceId) {
        // Stored before the request because the response callback reads this field, not the
        // deviceId parameter, when it builds its message, and load-more compares against it.
        currentDeviceId = deviceId;
        DeviceParams params = new DeviceParams();
        params.setDeviceId(deviceId);
        // Pages sent to the server are 1-based: childCurrenPage 0 requests page "1".
        params.setCurrentPage(""+(childCurrenPage+1));
        if (querySecDataTask == null){
            querySecDataTask = new CommRespTask(this,new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // Only code 201 with non-blank data is forwarded; parsing and merging happen
                    // in MyHandler on the main thread.
                    if(resData.getCode() == 201) {
                        if(StringUtils.isBlank(resData.getData())){
                            return;
                        }
                        Message msg = mHandler.obtainMessage(WHAT_QUERY_SECLISTDATA);
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_deviceid", currentDeviceId);
                        bundle.putString("extra_data",resData.getData());
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }else {
            // Reusing the task cancels an earlier page request before the new one starts.
            querySecDataTask.cancelTasks();
        }
        // The request is sent only for the SUPPLYPOWER type, filtered by system form 15.
        if(realTimeMonitorType == RealTimeMonitorType.SUPPLYPOWER){
            params.setSystemForms(new String[]{"15"});
            querySecDataTask.execute("https://iot.example/odaw/measure_points",params.toString());
        }
    }

    @Override
    protected void buildingsQueryCallback(List<BuildingVO> result) {
        String[] building = null;
        if (result!= null && result.size() > 0) {
            building = new String[result.size()+1];
            building[0] = "全部建筑";
            for(int i=0;i<result.size();i++){
                building[i+1] = result.get(i).getName();
            }
        } else {
            building = new String[]{"全部建筑"};
        }
        List<ConditionVo> conditionVoList =new ArrayList<ConditionVo>();
        ConditionVo conditionVo = new ConditionVo();
        conditionVo.setId(1L);
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("edittext", "设备名称、重点部位");
        conditionVo.setMap(map);
        // Widget 4 is what onConfirmClick checks to treat a submission as a local keyword filter.
        conditionVo.setWidget(4);
        conditionVoList.add(conditionVo);
        dropDownMenu.initViewData(building,conditionVoList);
    }

    /**
     * 基础数据查询
     */
    private void queryBaseData(){
        // The task and its callback are built once; later calls reuse them and only cancel a run
        // still in progress.
        if(baseDataTask == null){
            baseDataTask = new CommRespTask(this, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    List<FireFightingDeviceVO> data = null;
                    // Only code 201 is parsed; any other code leaves data null and is reported as
                    // an error below.
                    if (resData.getCode() == 201) {
                        data = json4Objs(resData.getData(), FireFightingDeviceVO.class);
                    }
                    // A page after the first was requested by load-more, so the helper's loading
                    // state is ended before anything else.
                    if (currenPage != 0) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    }
                    if (data == null || data.size() == 0) {//错误异常
                        // Null means the request failed: codes 10001 and -9 show the server's own
                        // message, other failures a generic network-error toast. An empty list on
                        // a later page just means there is no more data.
                        if (data == null) {
                            if(resData.getCode() == 10001 || resData.getCode() == -9){
                                showSnackToast(resData.getMessage());
                            } else {
                                showSnackToast("网络异常");
                            }

                        } else if (currenPage != 0) {
                            mSwipeRefreshHelper.setNoMoreData();
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                        }
                        //清空数据
                        if (currenPage == 0) {
                            realTimeMonitorAdapter.clearDatas();
                            viewDataNull.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    viewDataNull.setVisibility(View.GONE);
                    if (currenPage == 0) {
                        realTimeMonitorAdapter.clearAndAppendData(data);
                        // Expanding group 0 fires onGroupExpand, which loads that device's measure
                        // points.
                        eListView.expandGroup(0);
                        // A page shorter than 50 rows is the last one: 30 rows disables load-more,
                        // while exactly 50 keeps it on so the next swipe asks for page 2.
                        if (data.size() < 50) {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                        }
                    } else {
                        realTimeMonitorAdapter.appendDatas(data);
                        // The group that was open before this page arrived is expanded again at
                        // its stored position.
                        if (listExpandedPosition >= 0) {    //需要自动展开上次展开的位置
                            eListView.expandGroup(listExpandedPosition);
                        }
                        if (data.size() < 50) {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            mSwipeRefreshHelper.setNoMoreData();
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                        }

                    }
                    // Counts only pages that returned rows, so a failed load-more asks for the
                    // same page number next time.
                    currenPage++;

                }

                @Override
                public void onFinish() {
                    swipeLayout.setRefreshing(false);
                }
            });


        } else if(!baseDataTask.isFinished()){
            // Only the newest request is left running, so a slower older response cannot overwrite
            // the list.
            baseDataTask.cancelTasks();
        }
        TypePaginationParams params = new TypePaginationParams();
        if(!buildingId.equals("0")){
            params.setBuildingId(buildingId);
        }
        // 1-based as well: after one loaded page, currenPage is 1 and page "2" is requested.
        params.setCurrentPage("" + (currenPage + 1));
        // The organisation id comes from the stored user and is omitted when there is no user or
        // id.
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVO != null && userVO.getOrgId() != null) {
            params.setOrgId(userVO.getOrgId().toString());
        }
        if(realTimeMonitorType == RealTimeMonitorType.SUPPLYPOWER){
            params.setSystemForms(new String[]{"15"});
            baseDataTask.execute("https://iot.example/odaw/devices", params.toString());
        }
    }

    class MyHandler extends Handler {

        WeakReference<RealTimeMonitorActivity> mObject;

        MyHandler(RealTimeMonitorActivity realTimeMonitorActivity) {
            mObject = new WeakReference<RealTimeMonitorActivity>(realTimeMonitorActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RealTimeMonitorActivity realTimeMonitorActivity = mObject.get();
            switch (msg.what) {
                case WHAT_QUERY_SECLISTDATA:
                    try {
                        Bundle bundle = msg.getData();
                        String deviceId = bundle.getString("extra_deviceid");
                        String data = bundle.getString("extra_data");
                        // A response is applied only while a group is open and that group is the
                        // device the data was requested for; points for a device the user has
                        // since left are discarded.
                        if (realTimeMonitorActivity.listExpandedPosition >= 0
                                && realTimeMonitorActivity.realTimeMonitorAdapter.getGroup(realTimeMonitorActivity.listExpandedPosition).getId().equals(deviceId)) {
                            List<MeasurePointVO> measurePointVOList = realTimeMonitorActivity.json4Objs(data, MeasurePointVO.class);
                            if (measurePointVOList == null) {
                                return;
                            }
                            FireFightingDeviceVO deviceVO;
                            if (measurePointVOList.size() > 0) {
                                // The device is found by id; page 0 replaces its points and later
                                // pages append, then childCurrenPage advances, so after the first
                                // page the next load-more sends page "2".
                                for(int i=0;i<realTimeMonitorActivity.realTimeMonitorAdapter.getGroupCount();i++){
                                    deviceVO = realTimeMonitorActivity.realTimeMonitorAdapter.getGroup(i);
                                    if (deviceVO != null && deviceVO.getId().equals(deviceId)) {
                                        if (realTimeMonitorActivity.childCurrenPage == 0) {
                                            deviceVO.setMeasurePoints(measurePointVOList);
                                        } else {
                                            deviceVO.appendMeasurePoints(measurePointVOList);
                                        }
                                        realTimeMonitorActivity.childCurrenPage++;
                                        realTimeMonitorActivity.realTimeMonitorAdapter.refresh();
                                        break;
                                    }
                                }
                            } else {
                                // An empty page sets the adapter's no-data flag and leaves
                                // childCurrenPage unchanged; the flag is cleared again on expand
                                // and refresh.
                                realTimeMonitorActivity.realTimeMonitorAdapter.setNoData(true);
                                realTimeMonitorActivity.realTimeMonitorAdapter.refresh();
                            }
                        }
                    } catch (Exception e) {
                        // Any parsing or lookup failure is printed and the message ignored.
                        e.printStackTrace();
                    }
                    break;
                case LOAD_MORE_SECLISTDATA:
                    Bundle bundle = msg.getData();
                    String deviceId = bundle.getString("extra_deviceid");
                    // Drops load-more requests for a device that is no longer the current one.
                    if (realTimeMonitorActivity.currentDeviceId.equals(deviceId)) {
                        realTimeMonitorActivity.querySecListData(deviceId);
                    }
                    break;
            }
        }
    }


    private void showPwDialog(MeasurePointVO vo){
        // One dialog is reused: if it is open it is dismissed, then its listener is rebound to the
        // new point before it is shown again.
        if(pwDialog == null){
            pwDialog = new MonitorControlPasswordDialog(mContext);
        }else {
            if(pwDialog.isShowing()){
                pwDialog.dismiss();
            }
        }
        pwDialog.setOnViewClickListener(new ViewClickListener(vo));
        pwDialog.show();
    }
    /**
     * 远程开关控制
     * @param type 3 消音  4 复位  5 需输入密码的操作  9 自检
     */
    private void switchControlled(MeasurePointVO measurePointVO,String password,String type) {
        // Only one switch command runs at a time: while the previous request is unfinished the
        // call returns without sending. On the first call the callback and task are both new, so
        // there is nothing to wait for.
        if(switchCommonCallback == null){
            switchCommonCallback = new SwitchCommonRespCallback();
        }else {
            if(switchTask != null && !switchTask.isFinished()){
                return;
            }
        }
        // Set before execute so the shared callback reports this command's name in its result
        // message.
        switchCommonCallback.setType(type);
        if(switchTask == null){
            switchTask = new CommRespTask(this, switchCommonCallback);
        }
        updateProgressDialog("正在提交···");
        SwitchControlParams params = new SwitchControlParams();
        UserVO user = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (user != null && user.getOrgId()!=null) {
            params.setOrgId(user.getOrgId().toString());
        }
        params.setPointId(measurePointVO.getId());
        params.setPointValue(measurePointVO.getPointValue());
        // Null for commands without a password; ViewClickListener passes the entered one for type
        // "5".
        params.setPassWord(password);
        params.setType(type);
        switchTask.execute("https://iot.example/odaw/measure_points/switch_control", params.toString());
    }


    @Override
    public void onDestroy(){
        querySecDataEnable = false;
        // Queued messages are removed before the tasks are cancelled, so no page is merged after
        // destruction.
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
     * Starts the screen for a given type; the type's int goes under extra_navtype, which initData
     * reads back.
     */
    public static void openSelf(Activity activity, RealTimeMonitorType type) {
        Intent intent = new Intent(activity, RealTimeMonitorActivity.class);
        intent.putExtra("extra_navtype",type.getType());
        activity.startActivity(intent);
    }

    class SwitchCommonRespCallback implements CommRespCallback{
        /**
         * Starts as "5"; switchControlled overwrites it before every request.
         */
        private String type = "5";

        public SwitchCommonRespCallback() {
            super();
        }
        public void setType(String type) {
            this.type = type;
        }

        @Override
        public void onPostExecute(ResData resData) {
            String strText = "";
            // Types 3, 4 and 9 get a named message; type 5 uses its own generic text, and any
            // other type gets an empty name.
            if("3".equals(type)){//消音
                strText = "消音";
            } else if("4".equals(type)){//复位
                strText = "复位";
            } else if("9".equals(type)){//自检
                strText = "自检";
            }
            if (resData.getCode() == 201) {
                if("5".equals(type)){
                    showSnackToast("您的操作已成功。请等待数据更新");
                } else {
                    showSnackToast(strText+"下发成功！");
                }
                // A successful command reloads the list from page one so the new values appear.
                onRefresh();
            } else {
                if("5".equals(type)){
                    showSnackToast("您的操作已失败。");
                } else {
                    showSnackToast(strText+"下发失败！");
                }
            }
        }

        @Override
        public void onFinish() {
            // Closes the password dialog and the progress indicator opened by switchControlled.
            if (pwDialog != null){
                pwDialog.dismiss();
            }
            closeProgressDialog();
        }
    }

    class ViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {
        MeasurePointVO point;

        public ViewClickListener(MeasurePointVO point){
            this.point = point;
        }
        @Override
        public void onClick(View view, String strPassword) {
            // A blank password shows a prompt and leaves the dialog open; otherwise the command is
            // sent as type "5" with the bound point.
            if(StringUtils.isBlank(strPassword)){
                showSnackToast("请输入密码");
                return;
            }
            switchControlled(point,strPassword,"5");
        }
    }
}
