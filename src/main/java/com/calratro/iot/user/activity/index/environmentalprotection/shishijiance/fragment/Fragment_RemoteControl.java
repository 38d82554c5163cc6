/*
 * Shows the devices of a chosen pollution source as a paged, expandable list, and lets the user
 * send switch commands to their measure points. When the view is first built, the pollution
 * sources are loaded, the first one is selected, and a refresh fetches device groups 50 per page.
 * Expanding a group fetches that device's measure points page by page. Those replies pass through
 * MyHandler, which drops replies for a group that is no longer expanded. A switch click posts a
 * control request, through a password dialog for type "5", and a successful reply refreshes the
 * whole list from page 0.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.shishijiance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.calratro.iot.user.activity.index.environmentalprotection.shishijiance.adapter.ElectricityMonitorAdapter;
import com.calratro.iot.user.activity.index.environmentalprotection.shishijiance.adapter.SelectPollutionAdapter;
import com.calratro.iot.user.activity.index.smartfire.jiance.PointRecFullScreenActivity;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DevicePartsVO;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.vo.PollutionSourceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.AlarmConfirmParams;
import com.calratro.iot.user.vo.params.FacilitiesParams;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.vo.params.SwitchControlParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.dialog.MonitorControlPasswordDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程操控
 */
public class Fragment_RemoteControl extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ElectricityMonitorAdapter.ChildViewisBottomListener,
        ExpandableListView.OnChildClickListener {
    /**
     * Message codes for MyHandler: a measure-point reply ready to apply, and a delayed request for
     * the next page of points.
     */
    private static final int WHAT_QUERY_SECLISTDATA = 1;
    private static final int LOAD_MORE_SECLISTDATA = 2;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Each task is created once and reused. Pollution and switch requests are skipped while one is
     * still running, while group and point requests cancel the running one.
     */
    private DelegateRespTask queryPollutionTask;
    private QueryPollutionDataCallback queryPollutionDataCallback;
    private CommRespTask baseDataTask;
    private CommRespTask querySecDataTask;
    private CommRespTask switchTask;
    private SelectPollutionAdapter pollutionAdapter;
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private TextView tvSelected;
    private ElectricityMonitorAdapter adapter;
    private ExpandableListView elistView;
    /**
     * Index of the one expanded group, or -1 before any group has been expanded. It decides which
     * point replies are applied and which group is re-expanded after more groups are appended.
     */
    private int listExpandedPosition = -1;
    /**
     * Carries point replies and delayed load-more requests; all its pending messages are removed
     * in onDestroy.
     */
    Handler mHandler = new MyHandler();
    /**
     * Device whose points were last requested; a delayed load-more for any other device is
     * ignored.
     */
    private String currentDeviceId;
    /**
     * Inflated once and kept, so the same view is returned when the fragment's view is recreated.
     */
    private View rootView;
    private MonitorControlPasswordDialog pwDialog;

    public 	Fragment_RemoteControl(){}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs only on first inflation, so listeners, adapters and the pollution source
        // request are set up once per fragment instance.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_shishijiance, container, false);
            initView();
        }
        // A view can have only one parent, so the kept view is detached from its old container
        // before being returned; adding it again while attached would throw.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if(p != null){
            p.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        tvSelected = (TextView) rootView.findViewById(R.id.tvSelected);

        adapter = new ElectricityMonitorAdapter(getActivity(),this);
        llSelect = (LinearLayout) rootView.findViewById(R.id.llSelect);
        llSelect.setOnClickListener(this);
        elistView = (ExpandableListView) rootView.findViewById(R.id.eListView);
        elistView.setAdapter(adapter);

        elistView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group, so at most one group is expanded at a time.
                for (int i = 0;i<adapter.getGroupCount();i++){
                    if(groupPosition!=i)
                        elistView.collapseGroup(i);
                }
                listExpandedPosition = groupPosition;

                DevicePartsVO devicePartsVO = adapter.getGroup(groupPosition);
                if(devicePartsVO == null) return;
                // Drops any pending load-more for the previous group and restarts point paging at
                // 0, so the reply replaces the group's point list instead of appending to it.
                mHandler.removeMessages(LOAD_MORE_SECLISTDATA);
                adapter.setNoData(false);
                childCurrenPage = 0;
                querySecListData(devicePartsVO.getId()+"");
            }
        });
        elistView.setOnChildClickListener(this);

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        // Reaching the bottom of the group list fetches the next page of groups; queryBaseData
        // picks the page from currenPage.
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                queryBaseData();
            }
        });


        //设置选择污染源列表
        pollutionAdapter = new SelectPollutionAdapter(getContext());
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(pollutionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a source hides the dropdown, shows the name, resets group paging and
                // starts autoRefresh, which leads to onRefresh.
                PollutionSourceVO item = (PollutionSourceVO) parent.getItemAtPosition(position);
                if (item == null) {
                    return;
                }
                pollutionAdapter.setSelectVO(item);
                listView.setVisibility(View.GONE);
                llSelect.setBackgroundResource(R.drawable.dropdownmenu_menu_bg);
                tvSelected.setText(item.getName());
                currenPage=0;
                mSwipeRefreshHelper.autoRefresh();
            }
        });

        adapter.setOnSwitcClickListener(new ElectricityMonitorAdapter.OnSwitcClickListener() {
            @Override
            public void onClick(View view, MeasurePointVO vo,String type) {
                // Type "5" asks for a password first; every other type is sent at once with a null
                // password.
                if("5".equals(type)){
                    showPwDialog(vo);
                }else{
                    switchControlled(vo, null,type);
                }
            }
        });

        loadPollutionData();
    }

    /**
     * Number of group pages already loaded. The next request asks for page currenPage + 1, and 0
     * means the next reply replaces the list.
     */
    private int currenPage = 0;

    @Override
    public void onRefresh() {
        // Both counters are reset so that the group reply and the following point reply replace,
        // rather than append to, the shown data.
        currenPage = 0;
        childCurrenPage = 0;
        queryBaseData();
    }

    private LinearLayout llSelect;
    private ListView listView;

    /**
     * The selector bar toggles the source dropdown and swaps its background to match.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.llSelect:
                if (listView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.GONE);
                    llSelect.setBackgroundResource(R.drawable.dropdownmenu_menu_bg);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    llSelect.setBackgroundResource(R.drawable.dropdownmenu_menu_selected_bg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens a full-screen view of the clicked point after copying the group's name and device name
     * onto it. Returning false leaves the click unconsumed in every case.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        DevicePartsVO devicePartsVO = adapter.getGroup(groupPosition);
        if(devicePartsVO == null)
            return false;
        MeasurePointVO childData = adapter.getChild(groupPosition,childPosition);
        // A missing point or a displayIcon that is null or 0 opens nothing.
        if(childData==null || childData.getDisplayIcon()==null ||
                childData.getDisplayIcon()==0)//数据为空或displayIcon为0时不跳转
            return false;
        childData.setDeviceName(devicePartsVO.getName());
        childData.setDeviceImpPartName(devicePartsVO.getDeviceName());
        Intent intent = new Intent(getActivity(), PointRecFullScreenActivity.class);
        intent.putExtra("extra_data", childData);
        startActivity(intent);
        getActivity().overridePendingTransition(0, R.anim.zoom_exit);
        return false;
    }


    /**
     * 加载污染源数据
     */
    private void loadPollutionData() {
        // The callback is created on the first call; on later calls, a task that is still running
        // makes this call return without a new request.
        if (queryPollutionDataCallback == null) {
            queryPollutionDataCallback = new QueryPollutionDataCallback();
        } else {
            if (queryPollutionTask != null && (!queryPollutionTask.isFinished())) {
                return;
            }
        }
        if (queryPollutionTask == null) {
            queryPollutionTask = new DelegateRespTask(queryPollutionDataCallback);
        }
        queryPollutionTask.execute();
    }

    class QueryPollutionDataCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            PaginationParams params = new PaginationParams();
            GdcPreferUtil util = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO user = util.getUserVo();
            if (user != null && user.getOrgId() != null) {
                params.setOrgId(user.getOrgId().toString());
            }
            ResData resData = OkHttpUtil.getResDataCommon(getContext(),
                    "https://monitor.example/api/pollution_source", params.toString());
            // Both branches return the same object; success or failure is decided in
            // onPostExecute.
            if (resData.getCode() != 201)//下载失败
                return resData;
            return resData;
        }

        @Override
        public void onPostExecute(ResData data) {
            // Any code other than 201 shows the server message. On 201 the first source becomes
            // the selection and a refresh starts. An empty list changes nothing, so no refresh is
            // started.
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
            } else {
                List<PollutionSourceVO> list = json4Objs(data.getData(), PollutionSourceVO.class);
                if (list != null && list.size() > 0) {
                    pollutionAdapter.setSelectVO(list.get(0));
                    pollutionAdapter.clearAndAppendData(list);
                    tvSelected.setText(list.get(0).getName());
                    currenPage = 0;
                    mSwipeRefreshHelper.autoRefresh();
                }

            }
        }

        @Override
        public void onFinish() {
        }
    }



    /**
     * Number of point pages already loaded for the expanded group; 0 means the next reply replaces
     * the group's points.
     */
    private int childCurrenPage = 0;
    /**
     * 加载实时监测数据
     */
    private void queryBaseData() {
        // Needs a selected source; otherwise it shows a prompt and stops the refresh spinner.
        if (pollutionAdapter != null && pollutionAdapter.getSelectVO() != null) {
            if (baseDataTask == null) {
                baseDataTask = new CommRespTask(getActivity(), new CommRespCallback() {

                    @Override
                    public void onPostExecute(ResData data) {
                        List<DevicePartsVO> list = null;
                        if (data.getCode() == 201) {
                            list = json4Objs(data.getData(), DevicePartsVO.class);
                        }
                        // Only load-more calls have currenPage above 0, so only they are marked
                        // complete here.
                        if(currenPage!=0){
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }
                        // A null list means the code was not 201: codes 10001 and -9 show the
                        // server message, any other shows a network error text. An empty list on a
                        // later page ends load-more.
                        if (list == null || list.size() == 0) {
                            if (list == null) {//失败
                                if (data.getCode() == 10001 || data.getCode() == -9) {
                                    showSnackToast(data.getMessage());
                                } else {
                                    showSnackToast("网络异常");
                                }
                            } else {//没有数据    两种情况   1，第一页没有数据  2，没有更多数据
                                if(currenPage!=0){
                                    mSwipeRefreshHelper.setNoMoreData();
                                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                                }
                            }
                            // An empty or failed first page clears the groups, disables load-more
                            // and shows the empty view.
                            if (currenPage == 0) {
                                adapter.clearDatas();
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                                viewDataNull.setVisibility(View.VISIBLE);
                            }
                        } else {//有数据
                            viewDataNull.setVisibility(View.GONE);
                            // A first page replaces the groups and expands group 0, which starts
                            // loading its points. Pages hold 50 rows: 50 rows enables load-more,
                            // while 37 means the last page and disables it.
                            if (currenPage == 0) {
                                adapter.clearAndAppendData(list);
                                elistView.expandGroup(0);
                                if (list.size() < 50) {
                                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                                } else {
                                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                                }
                            } else {
                                adapter.appendDatas(list);
                                // After appending, the remembered group is expanded again.
                                if(listExpandedPosition >=0){
                                    elistView.expandGroup(listExpandedPosition);
                                }
                                if (list.size() < 50) {
                                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                                    mSwipeRefreshHelper.setNoMoreData();
                                } else {
                                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                                }
                            }
                            // Advanced only when a non-empty page arrives, so a failed or empty
                            // load-more retries the same page.
                            currenPage++;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stops the refresh spinner whatever the result.
                        swipeLayout.setRefreshing(false);
                    }
                });
            } else {
                // A still-running group request is cancelled before the new one starts, so only
                // the latest page is applied.
                if (!baseDataTask.isFinished()) {
                    baseDataTask.cancelTasks();
                }
            }
            // The server page is currenPage + 1: after two pages, currenPage is 2 and page 3 is
            // requested. The page is also set again as a string below.
            FacilitiesParams params = new FacilitiesParams(currenPage + 1, 50);
            GdcPreferUtil util = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO user = util.getUserVo();
            if (user != null && user.getOrgId() != null) {
                params.setOrgId(user.getOrgId().toString());
            }
            params.setPollutionId(pollutionAdapter.getSelectVO().getId() + "");
            params.setCurrentPage((currenPage + 1) + "");
            baseDataTask.execute("https://monitor.example/api/real_time_monitor/real_time_data_first", params.toString());
        } else {
            showSnackToast("请选择污染源");
            swipeLayout.setRefreshing(false);
        }

    }


    private void querySecListData(String devicedId) {//查询设备下的测点数据
        // Stored so that delayed load-more messages for another device are dropped.
        currentDeviceId = devicedId;
        AlarmConfirmParams params = new AlarmConfirmParams();
        params.setDeviceId(devicedId);
        params.setCurrentPage((childCurrenPage + 1) + "");
        if (querySecDataTask == null) {
            querySecDataTask = new CommRespTask(getActivity(), new CommRespCallback() {
                @Override
                public void onPostExecute(ResData data) {
                    // Only code 201 with non-blank data goes on to the handler; other replies are
                    // dropped and childCurrenPage stays as it is. The device id sent is the one
                    // stored when the reply arrives.
                    if (data.getCode() == 201 && !StringUtils.isBlank(data.getData())) {//更新最新数据
                        Message message = mHandler.obtainMessage(WHAT_QUERY_SECLISTDATA);
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_deviceid", currentDeviceId);
                        bundle.putString("extra_data", data.getData());
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        } else {
            // Unlike the group request, the previous point request is cancelled whether or not it
            // has finished.
            querySecDataTask.cancelTasks();
        }
        querySecDataTask.execute("https://monitor.example/api/real_time_monitor/real_time_data_second", params.toString());
    }

    @Override
    public void childViewBottom(String deviceId) {
        Message message = mHandler.obtainMessage(LOAD_MORE_SECLISTDATA);
        Bundle bundle = new Bundle();
        bundle.putString("extra_deviceid", deviceId);
        message.setData(bundle);
        mHandler.sendMessageDelayed(message,500);
    }

    /**
     * Applies point replies and load-more requests on the handler's thread, keeping paging state
     * changes in one place.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_QUERY_SECLISTDATA:
                    try {
                        Bundle bundle = msg.getData();
                        String deviceId = bundle.getString("extra_deviceid");//当前获取的默认设备
                        String data = bundle.getString("extra_data");
                        // Applies the reply only if its device is the group currently expanded, so
                        // a late reply for a collapsed group is dropped.
                        if(listExpandedPosition>=0&&
                                (adapter.getGroup(listExpandedPosition).getId()+"").equals(deviceId)){
                            List<MeasurePointVO> list = json4Objs(data, MeasurePointVO.class);
                            // Only points with displayButton 1 are kept. The empty check below
                            // uses the full list, so a page with no such points still advances the
                            // page counter.
                            List<MeasurePointVO> switchPoints = new ArrayList<>();
                            if(list != null){
                                for (int i=0;i<list.size();i++){
                                    MeasurePointVO measurePointVO = list.get(i);
                                    if(measurePointVO.getDisplayButton()==1)
                                        switchPoints.add(measurePointVO);
                                }
                            }
                            if (list != null) {
                                if (list.size() > 0) {
                                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                                        DevicePartsVO devicePartsVO = adapter.getGroup(i);
                                        if (devicePartsVO == null)
                                            continue;
                                        if ((devicePartsVO.getId()+"").equals(deviceId)) {
                                            // The first page replaces the device's points; later
                                            // pages append to them.
                                            if (childCurrenPage == 0) {
                                                devicePartsVO.setList(switchPoints);
                                            } else {
                                                devicePartsVO.appendList(switchPoints);
                                            }
                                            childCurrenPage++;
                                            adapter.refresh();
                                            break;
                                        }
                                    }
                                } else {
                                    // An empty page tells the adapter there is no more point data;
                                    // the page counter is not advanced.
                                    adapter.setNoData(true);
                                    adapter.refresh();
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any failure while parsing or applying the reply is printed and otherwise
                        // ignored.
                        e.printStackTrace();
                    }
                    break;
                case LOAD_MORE_SECLISTDATA:
                    Bundle bundle = msg.getData();
                    String deviceId = bundle.getString("extra_deviceid");//当前获取的默认设备
                    // Load-more runs only for the device last requested.
                    if(currentDeviceId.equals(deviceId)){
                        querySecListData(deviceId);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 输入密码dialog
     */
    private void showPwDialog(MeasurePointVO vo) {
        // The dialog is created once and reused. A showing dialog is dismissed, and its listener
        // is replaced so the confirm goes to the newly clicked point.
        if (pwDialog == null) {
            pwDialog = new MonitorControlPasswordDialog(getActivity());
        } else {
            if (pwDialog.isShowing()) {
                pwDialog.dismiss();
            }
        }
        pwDialog.setOnViewClickListener(new ViewClickListener(vo));
        pwDialog.show();
    }

    /**
     * Ties the clicked point to the dialog's confirm button.
     */
    class ViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {
        MeasurePointVO point;

        public ViewClickListener(MeasurePointVO point) {
            this.point = point;
        }

        @Override
        public void onClick(View view, String password) {
            // A blank password shows a prompt and sends nothing.
            if (StringUtils.isBlank(password)) {
                showSnackToast("请输入密码");
                return;
            }
            //开始远程操控
            switchControlled(point, password,"5");
        }
    }

    SwitchCommonRespCallback switchCommonCallback;

    /**
     * 远程控制
     */
    private void switchControlled(MeasurePointVO vo, String password,String type) {
        // While a switch request is running, further clicks are ignored.
        if (switchCommonCallback == null) {
            switchCommonCallback = new SwitchCommonRespCallback();
        } else {
            if (switchTask != null && (!switchTask.isFinished())) {
                return;
            }
        }
        // The type is stored on the shared callback before the request, so the reply is labelled
        // by the most recent command.
        switchCommonCallback.setType(type);
        if (switchTask == null) {
            switchTask = new CommRespTask(getActivity(),switchCommonCallback );
        }
        // The progress dialog is closed in the callback's onFinish.
        updateProgressDialog("正在提交···");

        SwitchControlParams params = new SwitchControlParams();
        GdcPreferUtil util = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO user = util.getUserVo();
        if (user != null && user.getOrgId() != null) {
            params.setOrgId(user.getOrgId().toString());
        }
        // The request carries the point id, its current value, the password (null for every type
        // but "5") and the command type.
        params.setPointId(vo.getId());
        params.setPointValue(vo.getPointValue());
        params.setPassWord(password);
        params.setType(type);
        switchTask.execute("https://monitor.example/api/measure_points/switch_control", params.toString());
    }

    class SwitchCommonRespCallback implements CommRespCallback {
        /**
         * Overwritten by setType before each request.
         */
        String type="5";
        public SwitchCommonRespCallback(){}

        public void setType(String type){
            this.type = type;
        }
        @Override
        public void onPostExecute(ResData data) {
            // Types "3", "4" and "9" get a label for the toast; any other type other than "5" gets
            // an empty label.
            String text = "";
            if("3".equals(type)){
                text = "消音";
            }else if("4".equals(type)){
                text = "复位";
            }else if("9".equals(type)){
                text = "自检";
            }
            if (data.getCode() == 201) {
                if("5".equals(type)){
                    showSnackToast("您的操作已成功。请等待数据更新");
                }else{
                    showSnackToast(text+"下发成功！");
                }
                // A successful command reloads groups and points from page 0.
                onRefresh();
            } else {
                if("5".equals(type)){
                    showSnackToast("您的操作已失败。");
                }else{
                    showSnackToast(text+"下发失败！");
                }
            }
        }

        @Override
        public void onFinish() {
            // Whatever the result, the password dialog is dismissed and the progress dialog
            // closed.
            if (pwDialog != null) {
                pwDialog.dismiss();
            }
            closeProgressDialog();
        }
    }

    @Override
    public void onDestroy() {
        if(queryPollutionTask!=null){
            queryPollutionTask.cancelTasks();
        }
        if(baseDataTask!=null){
            baseDataTask.cancelTasks();
        }
        if(querySecDataTask!=null){
            querySecDataTask.cancelTasks();
        }
        if(switchTask!=null){
            switchTask.cancelTasks();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
