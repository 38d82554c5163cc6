/*
 * Displays measurement data for the chosen pollution source as device groups, each expandable into
 * a paged list of measure points, and sends switch-control commands for points. Startup loads the
 * pollution-source list, and its first entry becomes the selection that starts an auto refresh.
 * Group data is then requested in pages of 50, and loading more fetches the next page. Expanding a
 * group collapses the others and requests that group's children. Child results pass through
 * MyHandler, which discards replies for a group that is no longer expanded. The page counters are
 * shared by these callbacks and reset on refresh. A successful switch command triggers a refresh.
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

import java.text.MessageFormat;
import java.util.List;

/**
 * Acts as its own refresh, click, child-click and bottom-of-child-list listener, so the views and
 * the adapter call back into the methods below.
 */
public class Fragment_yongdian extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, ElectricityMonitorAdapter.ChildViewisBottomListener,
        ExpandableListView.OnChildClickListener {
    /**
     * Message code for a parsed page of child data that the second-level query callback posts to
     * MyHandler.
     */
    private static final int WHAT_QUERY_SECLISTDATA = 1;
    /**
     * Message code for a delayed request to load the next child page; pending ones are removed
     * whenever another group expands.
     */
    private static final int LOAD_MORE_SECLISTDATA = 2;

    private View rootView;
    private ImprovedSwipeLayout swipeLayout;
    private ExpandableListView elistView;
    private ElectricityMonitorAdapter adapter; // 适配器
    private View viewDataNull;
    /*-------选择污染源筛选功能开始---------*/
    private LinearLayout llSelect;
    private TextView tvSelected;
    private ListView listView;
    private SelectPollutionAdapter pollutionAdapter;
    /*-------选择污染源筛选功能结束---------*/
    private int listExpandedPosition = -1;
    private DelegateRespTask queryPollutionTask;
    private QueryPollutionDataCallback queryPollutionDataCallback;
    private CommRespTask baseDataTask;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    /**
     * Created when the fragment is constructed, so its messages are handled on that thread's
     * looper; it carries both message codes defined above.
     */
    Handler mHandler = new MyHandler();
    private CommRespTask querySecDataTask;
    /**
     * Number of group pages already loaded; the request asks for currenPage + 1 because server
     * pages start at 1. For example, after one successful page it is 1, so load-more requests page
     * 2.
     */
    private int currenPage = 0;
    /**
     * Same counter for the children of the expanded group; set back to 0 on expand and on refresh
     * so the next result replaces the list instead of appending.
     */
    private int childCurrenPage = 0;
    /**
     * Id of the device whose children were last requested; delayed load-more messages carrying any
     * other id are ignored.
     */
    private String currentDeviceId;//当前设备id


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once and then kept, so initView does not run again
        // when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shishijiance, container, false);
            initView();
        }

        // Detaches the kept view from its previous parent, because the framework throws if it
        // tries to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {

        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        tvSelected = (TextView) rootView.findViewById(R.id.tvSelected);
        adapter = new ElectricityMonitorAdapter(getActivity(), this);
        llSelect = (LinearLayout) rootView.findViewById(R.id.llSelect);
        llSelect.setOnClickListener(this);
        elistView = rootView.findViewById(R.id.eListView);
        elistView.setAdapter(adapter);
        // Keeps at most one group open and starts loading the children of the group that was just
        // opened.
        elistView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // 排他性，一个group展开，其他折叠
                for (int j = 0; j < adapter.getGroupCount(); j++) {
                    if (i != j) {
                        elistView.collapseGroup(j);
                    }
                }
                // Recorded before the null check so that MyHandler compares incoming results
                // against the newly opened group.
                listExpandedPosition = i;
                DevicePartsVO devicePartsVO = adapter.getGroup(i);
                if (devicePartsVO == null) {
                    return;
                }
                // 重置Handler任务
                mHandler.removeMessages(LOAD_MORE_SECLISTDATA);
                // 重置没有数据的状态
                adapter.setNoData(false);
                // Reset so that MyHandler replaces this group's children with page 1 rather than
                // appending to them.
                childCurrenPage = 0;
                // The id is sent as a string; MyHandler matches results using the same getId() +
                // "" form.
                querySecListData(devicePartsVO.getId() + "");
            }
        });
        elistView.setOnChildClickListener(this);

        // Wraps swipeLayout to add a load-more footer. Pull-down and autoRefresh go through
        // onRefresh, and load-more calls queryBaseData without resetting currenPage, so it fetches
        // the next page.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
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

        pollutionAdapter = new SelectPollutionAdapter(getContext());
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(pollutionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PollutionSourceVO pollutionSourceVO = (PollutionSourceVO) parent.getItemAtPosition(position);
                if (pollutionSourceVO == null) {
                    return;
                }
                // Marks the tapped source as selected and closes the dropdown list.
                pollutionAdapter.setSelectVO(pollutionSourceVO);
                listView.setVisibility(View.GONE);
                llSelect.setBackgroundResource(R.drawable.dropdownmenu_menu_bg);
                tvSelected.setText(pollutionSourceVO.getName());
                // 清空集合数据源，并加载第1页数据
                currenPage = 0; // 当前页,默认是第1页
                // autoRefresh reaches onRefresh through the helper's listener, which resets both
                // counters and queries page 1 for the newly selected source.
                mSwipeRefreshHelper.autoRefresh();
            }
        });

        adapter.setOnSwitcClickListener(new ElectricityMonitorAdapter.OnSwitcClickListener() {
            @Override
            public void onClick(View view, MeasurePointVO vo, String type) {
                // Type "5" needs a control password, so a dialog collects it first; every other
                // type is sent at once with a null password.
                if ("5".equals(type)) { // 输入密码控制
                    showPwDialog(vo);
                } else {
                    switchControlled(vo, null, type);
                }
            }
        });
        // The first group load depends on this call, because queryBaseData refuses to run until a
        // pollution source is selected.
        loadPollutionData();
    }

    @Override
    public void onRefresh() {
        // Both counters go back to 0 so the next result replaces the adapter data instead of being
        // appended.
        currenPage = 0;
        childCurrenPage = 0;
        queryBaseData();
    }

    @Override
    public void onClick(View v) {
        // Toggles the pollution-source dropdown and switches the header background to match its
        // open or closed state.
        if (v.getId() == R.id.llSelect) {
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
                llSelect.setBackgroundResource(R.drawable.dropdownmenu_menu_bg);
            } else {
                listView.setVisibility(View.VISIBLE);
                llSelect.setBackgroundResource(R.drawable.dropdownmenu_menu_selected_bg);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        DevicePartsVO group = adapter.getGroup(groupPosition);
        if (group == null) {
            return false;
        }
        MeasurePointVO child = adapter.getChild(groupPosition, childPosition);
        // A point with no display icon, or an icon value of 0, does not open the detail screen.
        if (child == null || child.getDisplayIcon() == null
                || child.getDisplayIcon() == 0) {
            return false;
        }
        // Copies the group's names onto the child before it is sent as an extra, so the
        // full-screen screen can show which device it belongs to.
        child.setDeviceName(group.getName()); //所属设备名称
        child.setDeviceImpPartName(group.getDeviceName());//所属重要部件名称
        Intent toDetailActivity = new Intent(getActivity(), PointRecFullScreenActivity.class);
        toDetailActivity.putExtra("extra_data", child);
        startActivity(toDetailActivity);
        getActivity().overridePendingTransition(0, R.anim.zoom_exit);
        // Returns false even after starting the activity, so the click is not reported as
        // consumed.
        return false;
    }

    /**
     * 加载污染源数据
     */
    private void loadPollutionData() {
        // The first call creates the callback. Later calls return while the previous task is still
        // running, so at most one load runs at a time, and the same task object is reused.
        if (queryPollutionDataCallback == null) {
            queryPollutionDataCallback = new QueryPollutionDataCallback();
        } else if (queryPollutionTask != null && !queryPollutionTask.isFinished()) {
            return;
        }
        if (queryPollutionTask == null) {
            queryPollutionTask = new DelegateRespTask(queryPollutionDataCallback);
        }
        queryPollutionTask.execute();
    }

    /**
     * 获取查询的实时数据信息
     */
    private void queryBaseData() {
        // Without a selected source no request is made; the spinner is stopped here because
        // onFinish will not run.
        if (pollutionAdapter == null || pollutionAdapter.getSelectVO() == null) {
            showSnackToast("请选择污染源");
            swipeLayout.setRefreshing(false);
            return;
        }
        // The task and its callback are built once. Later calls cancel an unfinished run before
        // executing again with the current page.
        if (baseDataTask == null) {
            baseDataTask = new CommRespTask(getActivity(), new CommRespCallback() {
                @Override
                public void onPostExecute(ResData data) {
                    List<DevicePartsVO> devicePartsVOList = null;
                    // Only code 201 is parsed; any other code leaves the list null, which the
                    // error branch below handles.
                    if (data.getCode() == 201) { // 获取成功
                        devicePartsVOList = json4Objs(data.getData(), DevicePartsVO.class);
                    }

                    // A non-zero page means this was a load-more request, so the footer's loading
                    // state is ended whatever the result.
                    if (currenPage != 0) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    }

                    if (devicePartsVOList != null && devicePartsVOList.size() != 0) {
                        viewDataNull.setVisibility(View.GONE);

                        // ********************加载更多**********************
                        if (currenPage == 0) {
                            // 刷新数据,清空集合数据源
                            adapter.clearAndAppendData(devicePartsVOList);
                            // Expanding group 0 fires the expand listener, which loads that
                            // group's children.
                            elistView.expandGroup(0);
                            // 50 is the page size, so a shorter page is the last one. With 37
                            // items load-more is disabled; with exactly 50 it stays enabled and
                            // the next request asks for page 2.
                            if (devicePartsVOList.size() < 50) {
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                            } else {
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                            }
                        } else { // 加载更多
                            // 往现有数据中添加新的数据
                            adapter.appendDatas(devicePartsVOList);
                            // Re-opens the group that was open, so its children stay visible after
                            // new groups are appended.
                            if (listExpandedPosition >= 0) {
                                elistView.expandGroup(listExpandedPosition);
                            }
                            if (devicePartsVOList.size() < 50) {
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                                mSwipeRefreshHelper.setNoMoreData();
                            } else {
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                            }
                        }
                        // Advanced only after a non-empty page, so a failed or empty request
                        // leaves the counter unchanged and the same page is requested again.
                        currenPage++;
                        return;
                    } else if (devicePartsVOList == null){
                        // For codes 10001 and -9 the server's message is shown; any other failure,
                        // or data that does not parse, gets a generic network message.
                        if (data.getCode() == 10001 || data.getCode() == -9) {
                            showSnackToast(data.getMessage());
                        } else {
                            showSnackToast("网络异常");
                        }
                    } else {
                        // An empty page during load-more means the previous page was the last one.
                        if (currenPage != 0) {
                            mSwipeRefreshHelper.setNoMoreData();
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                        }
                    }
                    // On page 0 a failure or an empty result clears the list and shows the empty
                    // view; during load-more the existing rows are kept.
                    if (currenPage == 0) {
                        adapter.clearDatas();
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after each request and stops the pull-down spinner.
                    swipeLayout.setRefreshing(false);
                }
            });
        } else {
            if (!baseDataTask.isFinished()) {
                baseDataTask.cancelTasks();
            }
        }
        // Requests the next page (currenPage + 1) with a page size of 50, filtered by the user's
        // organisation when it is known and by the selected source.
        FacilitiesParams params = new FacilitiesParams(currenPage+1, 50);
        UserVO vo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (vo != null && vo.getOrgId() != null) {
            params.setOrgId(vo.getOrgId().toString());
        }
        params.setPollutionId(pollutionAdapter.getSelectVO().getId()+"");
        params.setCurrentPage((currenPage+1)+""); // 页码是从1开始，而不是0
        String url = MessageFormat.format("http://iot.example/api/real_time_monitor/real_time_data_first/{0}", "15");

        baseDataTask.execute(url,  params.toString());
    }

    /**
     * 查询二级列表
     * @param deviceId
     */
    private void querySecListData(String deviceId) {
        // 记录用户选中的设备id并控制handler定时任务的停止
        currentDeviceId = deviceId;

        // Reuses this parameter class only for its device id and page fields.
        AlarmConfirmParams params = new AlarmConfirmParams(); // 复用参数类
        params.setDeviceId(deviceId);
        params.setCurrentPage((childCurrenPage+1)+"");
        // 创建异步任务
        if (querySecDataTask == null) {
            querySecDataTask = new CommRespTask(getActivity(), new CommRespCallback() {
                @Override
                public void onPostExecute(ResData data) {
                    // 数据交给Handler解析
                    if (data.getCode() == 201 && !StringUtils.isBlank(data.getData())) {
                        Message msg = mHandler.obtainMessage(WHAT_QUERY_SECLISTDATA);
                        Bundle bundle = new Bundle();
                        // Tags the result with the device id, so MyHandler can drop it if the
                        // expanded group has changed in the meantime.
                        bundle.putString("extra_deviceid", currentDeviceId);
                        bundle.putString("extra_data", data.getData());
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }
                @Override
                public void onFinish() {
                }
            });
        } else {
            // Any previous run is cancelled before the shared task executes again.
            querySecDataTask.cancelTasks();
        }
        String url = MessageFormat.format("http://iot.example/api/real_time_monitor/real_time_data_second/{0}", "15");
        querySecDataTask.execute(url, params.toString());
    }


    @Override
    public void childViewBottom(String deviceId) {
        // Called by the adapter when a child list reaches its bottom. The next page is requested
        // 500 ms later, and expanding another group removes the pending message.
        Message msg = mHandler.obtainMessage(LOAD_MORE_SECLISTDATA);
        Bundle bundle = new Bundle();
        bundle.putString("extra_deviceid", deviceId);
        msg.setData(bundle);
        mHandler.sendMessageDelayed(msg, 500L);
    }


    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_QUERY_SECLISTDATA: // 二级列表数据查询的msg
                    try {
                        Bundle bundle = msg.getData();
                        String deviceId = bundle.getString("extra_deviceid");
                        String jsonData = bundle.getString("extra_data");
                        // No group is expanded, so the result has nowhere to go and is dropped.
                        if (listExpandedPosition < 0) {
                            return;
                        }
                        DevicePartsVO devicePartsVO = adapter.getGroup(listExpandedPosition);
                        // The result belongs to a group other than the one now expanded, so it is
                        // stale and ignored.
                        if (!(devicePartsVO.getId() + "").equals(deviceId)) {
                            return;
                        }
                        // A null list means the data could not be parsed, and the message is
                        // ignored.
                        List<MeasurePointVO> datas = json4Objs(jsonData, MeasurePointVO.class);
                        if (datas != null) {
                            if (datas.size() > 0) {
                                // 更新数据
                                for (int i = 0; i < adapter.getGroupCount(); i++) {
                                    DevicePartsVO devicePartsVO2 = adapter.getGroup(i);
                                    if (devicePartsVO2 == null) {
                                        continue;
                                    }
                                    if ((devicePartsVO2.getId() + "").equals(deviceId)) {
                                        // 刷新数据,清空集合数据源
                                        if (childCurrenPage == 0) {
                                            // On page 0 the child list is replaced; on later pages
                                            // the new points are appended.
                                            devicePartsVO2.setList(datas);
                                        } else { // 加载更多
                                            devicePartsVO2.appendList(datas);
                                        }
                                        // Advanced only after a non-empty page has been stored, so
                                        // the next load-more asks for the following page.
                                        childCurrenPage++;
                                        adapter.refresh();
                                        break;
                                    }
                                }
                            } else {
                                // 已经没有更多数据了
                                adapter.setNoData(true);
                                adapter.refresh();
                            }
                        }
                    } catch (Exception e) {
                        // Parse or adapter errors are printed and the message is dropped without
                        // changing any counter.
                        e.printStackTrace();
                    }
                    break;
                case LOAD_MORE_SECLISTDATA: // Handler处理任务
                    Bundle bundle = msg.getData();
                    String deviceId = bundle.getString("extra_deviceid");
                    // Loads more only if the delayed request still matches the device whose
                    // children were last requested.
                    if (currentDeviceId.equals(deviceId)) {
                        querySecListData(deviceId);
                    }
                    break;
            }
        }
    }

    /**
     * 加载污染源列表
     */
    class QueryPollutionDataCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            PaginationParams params = new PaginationParams();
            UserVO vo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (vo != null && vo.getOrgId() != null) {
                params.setOrgId(vo.getOrgId().toString());
            }
            ResData result = OkHttpUtil.getResDataCommon(getContext(), "http://iot.example/api/pollution_source", params.toString());
            if (result.getCode() != 201) {
                return result;
            }
            return result;
        }

        @Override
        public void onPostExecute(ResData data) {
            // A non-201 reply shows the server's message and leaves the selector empty.
            if (data.getCode() != 201) {
                // 提示
                showSnackToast(data.getMessage());
                return;
            }
            List<PollutionSourceVO> datas = json4Objs(data.getData(), PollutionSourceVO.class);
            // The first source is selected by default, and the auto refresh then loads its page 1
            // of groups.
            if (datas != null && datas.size() > 0) {
                pollutionAdapter.setSelectVO(datas.get(0));
                pollutionAdapter.clearAndAppendData(datas);
                tvSelected.setText(datas.get(0).getName());
                // 清空集合数据源，并加载第1页数据
                currenPage = 0; // 当前页,默认是第1页
                mSwipeRefreshHelper.autoRefresh();
            }
        }

        @Override
        public void onFinish() {

        }
    }

    @Override
    public void onDestroy() {
        // Cancels every request task and removes all pending handler messages, so no callback or
        // delayed load runs after the fragment is destroyed.
        if (queryPollutionTask != null) {
            queryPollutionTask.cancelTasks();
        }
        if (baseDataTask != null) {
            baseDataTask.cancelTasks();
        }
        if (querySecDataTask != null) {
            querySecDataTask.cancelTasks();
        }
        if (switchTask != null) {
            switchTask.cancelTasks();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**********************************************
     * 开关控制相关业务 开始
     *********************************************/
    private MonitorControlPasswordDialog pwDialog;

    /**
     * Creates the dialog once and reuses it; a dialog that is already showing is dismissed and
     * given a new listener bound to this point.
     */
    private void showPwDialog(MeasurePointVO vo) {
        if (pwDialog == null) {
            pwDialog = new MonitorControlPasswordDialog(getActivity());
        } else {
            if (pwDialog.isShowing()) {
                pwDialog.dismiss();
            }
        }
        ViewClickListener listener = new ViewClickListener(vo);
        pwDialog.setOnViewClickListener(listener);
        pwDialog.show();
    }

    /**
     * Binds one measure point to a password dialog submission, so the command goes to the point
     * that was tapped.
     */
    class ViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {
        MeasurePointVO point;

        public ViewClickListener(MeasurePointVO point) {
            this.point = point;
        }

        @Override
        public void onClick(View view, String password) {
            // A blank password only shows a prompt; the dialog stays open and nothing is sent.
            if (StringUtils.isBlank(password)) {
                showSnackToast(("请输入密码"));
                return;
            }
            switchControlled(point, password, "5");
        }
    }

    private CommRespTask switchTask;
    SwitchCommonRespCallback switchCommonCallback;

    /**
     * 下发开关数据
     * 进行下发控制
     * @param point       测量点Vo
     * @param passWord    控制密码
     * @param controlType 开关控制类型（3 消音；4复位；5 启停，用于手动控制）
     */
    private void switchControlled(MeasurePointVO point, String passWord, String controlType) {
        // Same guard as loadPollutionData: while a previous switch command is still running, new
        // commands are dropped.
        if (switchCommonCallback == null) {
            switchCommonCallback = new SwitchCommonRespCallback();
        } else if (switchTask != null && !switchTask.isFinished()) {
            return;
        }
        // The type is stored on the shared callback before executing, so its result message
        // matches this command.
        switchCommonCallback.setType(controlType);
        if (switchTask == null) {
            switchTask = new CommRespTask(getActivity(), switchCommonCallback);
        }
        // The progress dialog shown here is closed in the callback's onFinish.
        updateProgressDialog("正在提交···");
        SwitchControlParams params = new SwitchControlParams();

        UserVO vo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (vo != null && vo.getOrgId() != null) {
            params.setOrgId(vo.getOrgId().toString());
        }
        params.setPointId(point.getId());
        params.setPointValue(point.getPointValue());
        params.setPassWord(passWord);
        params.setType(controlType);
        switchTask.execute("http://iot.example/api/measure_points/switch_control",  params.toString());
    }

    /**
     * Reports a switch command's result by type: type "5" gets its own messages, and other types
     * use a label.
     */
    class SwitchCommonRespCallback implements CommRespCallback {
        String type = "5"; // 默认是5

        public SwitchCommonRespCallback() {
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public void onPostExecute(ResData data) {
            // Types 3, 4 and 9 each map to a label; any other type that is not "5" leaves the
            // label empty.
            String name = "";
            if ("3".equals(type)) { // 消音
                name = "消音";
            } else if ("4".equals(type)) { // 复位
                name = "复位";
            } else if ("9".equals(type)) { // 自检
                name = "自检";
            }
            if (data.getCode() != 201) {
                // 操作失败提示
                if ("5".equals(type)) {
                    showSnackToast("您的操作已失败。");
                } else {
                    showSnackToast(name + "下发失败！");
                }
            } else {
                if ("5".equals(type)) {
                    showSnackToast("您的操作已成功。请等待数据更新");
                } else {
                    showSnackToast(name + "下发成功！");
                }
                // On success the groups are reloaded from page 1 to show the new state.
                onRefresh();
            }
        }

        @Override
        public void onFinish() {
            // The password dialog and the progress dialog are closed after every command, whether
            // it failed or succeeded.
            if (pwDialog != null) {
                pwDialog.dismiss();
            }
            closeProgressDialog();
        }
    }

    /**********************************************
     * 开关控制相关业务 结束
     *********************************************/
}
