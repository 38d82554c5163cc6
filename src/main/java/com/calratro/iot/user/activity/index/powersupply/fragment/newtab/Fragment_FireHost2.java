/*
 * Shows a pull-to-refresh, paged list of host records for the building passed in the fragment
 * arguments. Tapping a row opens it as an accordion and fetches its point statistics, and a
 * password dialog sends a control command. onCreateView builds the view once, and loadData runs a
 * reused DelegateRespTask whose QueryDataCallback builds the request in the background and then
 * replaces or appends adapter data. Two drop-down menus share the transId and hostsId state:
 * choosing a gateway clears the host choice, reloads the host menu and refreshes the list. The
 * list, device, host and control requests each keep one callback and one task, and a new call is
 * dropped while the previous one is still running.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment.newtab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.comm.CommPopMenu4;
import com.calratro.iot.user.activity.index.powersupply.UntreatedEventActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.NewFireHostAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.HostTransformerVO;
import com.calratro.iot.user.vo.HostTwoVO;
import com.calratro.iot.user.vo.PopMenuVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.TransmissionVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.vo.params.FireHostsParams;
import com.calratro.iot.user.vo.params.SwitchControlParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.dialog.MonitorControlPasswordDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the swipe layout's refresh listener, so a pull-down calls onRefresh and reloads
 * from the first page.
 */
public class Fragment_FireHost2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Cached across onCreateView calls, so the views, adapter and loaded data survive when the
     * fragment's view is recreated.
     */
    private View rootView;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private NewFireHostAdapter adapter;
    private View viewDataNull;

    /**
     * Read from the arguments in initData. Its id is sent as the building id by the list and
     * statistic requests, so it must be set before any of their background steps run.
     */
    private SwitchroomVO switchroomVO;
    private CommPopMenu4 popMenu;
    private CommPopMenu4 popMenu1;
    /**
     * These same list objects are handed to the two menus when they are built. The callbacks clear
     * and refill them in place rather than replacing them, then notify the menu.
     */
    private List<PopMenuVO> popMenuVoS = new ArrayList<>();
    private List<PopMenuVO> popMenuVoS1 = new ArrayList<>();
    /**
     * Created on the first loadData call and reused for every later execute, paired with the
     * single queryDataCallback.
     */
    private DelegateRespTask<ResData> queryTask;
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask<ResData> deviceQueryTask;
    private DeviceQueryDataCallback deviceQueryDataCallback;
    private DelegateRespTask<ResData> hostQueryTask;
    private HostQueryDataCallback hostQueryDataCallback;
    private TextView tvGatewaySwitch;
    private TextView tvSearch;
    /**
     * Id of the gateway chosen in the first menu, sent as the module id by the host query. It
     * stays null until a menu choice or a device result sets it.
     */
    private String transId = null;
    /**
     * Id of the host chosen in the second menu. It is null when the "全部" entry, whose id is null,
     * is chosen or the gateway changes.
     */
    private String hostsId = null;

    private MonitorControlPasswordDialog pwDialog;
    private CommRespTask switchTask;
    SwitchCommonRespCallback switchCommonCallback;
    private DelegateRespTask<ResData> statisticQueryTask;
    private StatisticQueryDataCallback statisticQueryDataCallback;
    /**
     * Row whose child view was clicked last, overwritten on each click.
     */
    private HostTransformerVO item;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire up only on the first call. Later calls return the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fire_host2, container, false);
            initView();
            initData();
        }
        // A View can have only one parent, and returning a view that is still attached would make
        // the container's addView throw, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(com.just.agentweb.R.color.white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        viewDataNull = (View) rootView.findViewById(R.id.viewDataNull);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Paging values (start, page size, full size) are all read from this adapter, so the page
        // counter lives there.
        adapter = new NewFireHostAdapter(0, getContext());
        recyclerView.setAdapter(adapter);
        // Stops the pull-down spinner before asking for the next page, so both indicators never
        // show at once.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are matched by id below, so the clicked row's id must be non-null.
                item = (HostTransformerVO) adapter.getItem(position);
                List<HostTransformerVO> listAll=adapter.getData();

                switch (view.getId()) {
                    case R.id.iv: //未处理事件
                        Intent intent = new Intent(getActivity(), UntreatedEventActivity.class);
                        intent.putExtra("key_tab_id", item.getId());
                        startActivity(intent);
                        break;
                    case R.id.tvCha://输入密码后下发控制
                        // Opens the password dialog for this row's sid with control type "20"; the
                        // command is sent only after a non-blank password is entered.
                        showPwDialog(item.getSid(), "20");
                        break;
                    // Accordion behaviour: every other row is closed and the clicked row is
                    // toggled. Statistics load only when the row opens. Example: with rows A, B, C
                    // and B open, clicking C closes B, opens C and loads C's statistics; clicking
                    // C again closes it without a request.
                    case R.id.viewItem://点击每一个主机
                    case R.id.ivJian://加号控制下面的二级列表显示
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (item.getId().equals(listAll.get(i).getId())) {
                                if (listAll.get(i).isUnfold()) {
                                    listAll.get(i).setUnfold(false);
                                } else {
                                    listAll.get(i).setUnfold(true);
                                    loadStatistic(item);
                                }
                            } else {
                                listAll.get(i).setUnfold(false);
                            }
                        }
                        // Several rows may change state, so the whole list is redrawn.
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        tvGatewaySwitch = (TextView) rootView.findViewById(R.id.tvGatewaySwitch);
        tvSearch = (TextView) rootView.findViewById(R.id.tvSearch);
        // Each menu anchors to its text view and shows the shared list passed here.
        popMenu = new CommPopMenu4(getContext(), popMenuVoS, tvGatewaySwitch);
        popMenu1 = new CommPopMenu4(getContext(), popMenuVoS1, tvSearch);
        tvGatewaySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop(view);
                // Marks the gateway selector as active while its menu is open.
                tvGatewaySwitch.setBackgroundResource(R.drawable.dropdownmenu_menu_selected_bg);
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop1(view);
                tvSearch.setBackgroundResource(R.drawable.dropdownmenu_menu_selected_bg);
            }
        });
    }

    private void initData() {
        // The arguments must hold a Serializable SwitchroomVO under "extra_data"; a missing value
        // leaves it null for the requests that read its id.
        switchroomVO = (SwitchroomVO) getArguments().getSerializable("extra_data");

        loadData(LoadDataType.REFRESH);
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 调用Api加载数据
     *
     * @param loadDataType
     */
    private void loadData(LoadDataType loadDataType) {
        // The first call only creates the callback. Later calls return early while the previous
        // task is unfinished, so a refresh or load-more issued during a request is ignored rather
        // than queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            // Load-more advances the adapter's page counter and uses the new start with the normal
            // page size. Refresh resets the start and asks for the adapter's full size, so already
            // loaded pages are fetched again in one request.
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }

        // One task is reused for every request; the callback fields set above decide what it
        // fetches.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    private void showPop(View view) {
        // The listener is set again on each open, replacing the earlier one.
        popMenu.setOnItemClickListener(new CommPopMenu4.OnItemClickListener() {
            @Override
            public void onItemClick(PopMenuVO item, int position) {
                // Changing gateway resets the host search (text, hint, host list, hostsId). It
                // then refills the host menu for the new transId and refreshes the list.
                tvSearch.setText("");
                tvSearch.setHint("主机搜索");
                popMenuVoS1.clear();
                hostsId = null;
                tvGatewaySwitch.setText(item.getName());
                transId = item.getId();
                loadHosts();
                loadData(LoadDataType.REFRESH);
            }
        });
        popMenu.show();
    }

    private void showPop1(View view) {
        popMenu1.setOnItemClickListener(new CommPopMenu4.OnItemClickListener() {
            @Override
            public void onItemClick(PopMenuVO item, int position) {
                // Shows the chosen host name; the "全部" entry sets hostsId back to null.
                tvSearch.setText(item.getName());
                hostsId = item.getId();
                loadData(LoadDataType.REFRESH);
            }
        });
        popMenu1.show();
    }

    /**
     * Same guard as loadData. Its result fills the gateway menu and, when a gateway is known,
     * triggers the host load and list refresh.
     */
    private void loadDevice() {
        if (deviceQueryDataCallback == null) {
            deviceQueryDataCallback = new DeviceQueryDataCallback();
        } else if (deviceQueryTask != null && !deviceQueryTask.isFinished()) {
            return;
        }

        if (deviceQueryTask == null) {
            deviceQueryTask = new DelegateRespTask<>(deviceQueryDataCallback);
        }
        deviceQueryTask.execute();
    }

    private void loadHosts() {
        if (hostQueryDataCallback == null) {
            hostQueryDataCallback = new HostQueryDataCallback();
        } else if (hostQueryTask != null && !hostQueryTask.isFinished()) {
            return;
        }

        if (hostQueryTask == null) {
            hostQueryTask = new DelegateRespTask<>(hostQueryDataCallback);
        }
        hostQueryTask.execute();
    }

    /**
     * Unlike the other loaders there is no guard: each call makes a new callback and task, so
     * opening rows quickly runs parallel requests, each bound to its own row.
     */
    private void loadStatistic(HostTransformerVO item) {
        statisticQueryDataCallback=new StatisticQueryDataCallback(item);
        statisticQueryTask = new DelegateRespTask<>(statisticQueryDataCallback);
        statisticQueryTask.execute();
    }

    @Override
    public void onDestroy() {
        // Only the list task is cancelled here.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    private void showPwDialog(String point, String type) {
        // The dialog is created once and reused. An open one is dismissed first, and a new
        // listener is attached so the next submit uses this row's point and type.
        if (pwDialog == null) {
            pwDialog = new MonitorControlPasswordDialog(getContext());
        } else if (pwDialog.isShowing()) {
            pwDialog.dismiss();
        }

        pwDialog.setOnViewClickListener(new ViewClickListener(point, type));
        pwDialog.show();
    }

    /**
     * Same guard as the loaders, so a second submit during a pending command is dropped. The type
     * is stored on the callback before the task runs.
     */
    private void switchControlled(String point, String password, String type) {
        if (switchCommonCallback == null) {
            switchCommonCallback = new SwitchCommonRespCallback();
        } else if (switchTask != null && !switchTask.isFinished()) {
            return;
        }
        switchCommonCallback.setType(type);

        if (switchTask == null) {
            switchTask = new CommRespTask(getContext(), switchCommonCallback);
        }
        updateProgressDialog("正在提交···");
        SwitchControlParams switchControlParams = new SwitchControlParams();
        switchControlParams.setDeviceNum(point);
        switchControlParams.setPassWord(password);
        switchControlParams.setType(type);
        // The parameters are sent in their toString form as the request body.
        switchTask.execute("http://iot-platform.example/api/network_monitor/switch_control",
                switchControlParams.toString());
    }

    /**
     * Handles the control command's reply and closes the password and progress dialogs in
     * onFinish, whatever the result.
     */
    class SwitchCommonRespCallback implements CommRespCallback {
        String type = "20";

        public SwitchCommonRespCallback() {
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Code 201 is treated as success in every callback here. On success the list is
            // refreshed to show the new state, and otherwise the server message is shown.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
            } else {
                showSnackToast("您的操作已成功。请等待数据更新");
                onRefresh();
            }
        }

        @Override
        public void onFinish() {
            if (null != pwDialog) {
                pwDialog.dismiss();
            }
            closeProgressDialog();
        }
    }

    /**
     * Captures point and type when the dialog opens. A blank password shows a prompt and leaves
     * the dialog open without sending.
     */
    class ViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {
        String point;
        String type;

        public ViewClickListener(String point, String type) {
            this.point = point;
            this.type = type;
        }

        @Override
        public void onClick(View view, String password) {
            if (StringUtils.isBlank(password)) {
                showSnackToast("请输入密码");
                return;
            }
            switchControlled(point, password, type);
        }
    }

    /**
     * loadData sets its page fields and load type before each execute, and doInBackground reads
     * them on the worker thread.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

        public QueryDataCallback() {
        }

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
            // Org id is added only when a stored user with an org id exists. Building id comes
            // from switchroomVO, and the system source is fixed to "ipsw".
            FireHostsParams elecParams = new FireHostsParams(pageStart, pageSize);
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVO = gdcPreferUtil.getUserVo();
            if (null != userVO && null != userVO.getOrgId()) {
                elecParams.setOrgId(userVO.getOrgId().toString()); // 设置组织参数
            }
            elecParams.setBuildingId(switchroomVO.getId());
            elecParams.setSystemSource("ipsw");

            return OkHttpUtil.getResDataCommon(getActivity(),
                    "http://iot-platform.example/api/transmission_devices",
                    elecParams.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On failure a refresh empties the list, and the adapter is told the load failed for
            // either load type.
            if (resData.getCode() != 201) {//接口请求异常
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
                return;
            }
            List<HostTransformerVO> dataList = json4Objs(resData.getData(), HostTransformerVO.class);
            // A non-empty page hides the empty view, then replaces the data on refresh or appends
            // it on load-more. An empty or null refresh clears the list and shows the empty view,
            // while an empty load-more leaves existing rows as they are.
            if (null != dataList && dataList.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(dataList);
                } else {
                    adapter.addData(dataList);
                }
            } else {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // A full page means more may follow, so load-more stays open; a short page ends it.
            // Example: with a page size of 10, 10 rows keep loading open and 7 rows end it.
            // Refresh compares against the full size it requested.
            if (loadDataType == LoadDataType.REFRESH) {
                if (null != dataList && adapter.getAllPageSize() <= dataList.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                if (null != dataList && adapter.getPageSize() <= dataList.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after success or failure, re-enabling load-more and stopping the pull-down
            // spinner.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Fetches page 1 with size 1000 from the same endpoint as the list, sending no building id,
     * and turns the result into gateway menu entries.
     */
    class DeviceQueryDataCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            ElecParams elecParams = new ElecParams(1, 1000);
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVO = gdcPreferUtil.getUserVo();
            if (null != userVO && null != userVO.getOrgId()) {
                elecParams.setOrgId(userVO.getOrgId().toString()); // 设置组织参数
            }
            return OkHttpUtil.getResDataCommon(getActivity(),
                    "http://iot-platform.example/api/transmission_devices",
                    elecParams.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {//接口请求异常
                showSnackToast(resData.getMessage());
                return;
            }
            List<TransmissionVO> dataList = json4Objs(resData.getData(), TransmissionVO.class);
            if (null != dataList && dataList.size() > 0) {
                // The gateway menu is rebuilt from scratch. After the loop, transId and the label
                // hold the first entry, so the first gateway is selected by default.
                popMenuVoS.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    transId = dataList.get(0).getId();
                    tvGatewaySwitch.setText(dataList.get(0).getName());
                    PopMenuVO popMenuVO = new PopMenuVO();
                    popMenuVO.setId(dataList.get(i).getId());
                    popMenuVO.setName(dataList.get(i).getName());
                    popMenuVoS.add(popMenuVO);
                }
            }
            // Runs whenever any gateway id is known, either new or kept from before, even if this
            // reply was empty.
            if (StringUtils.isNotBlank(transId)) {
                loadHosts();
                loadData(LoadDataType.REFRESH);
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Lists the hosts under the gateway in transId, sent as the module id, to fill the host search
     * menu.
     */
    class HostQueryDataCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            FireHostsParams fireHostsParams = new FireHostsParams();
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVO = gdcPreferUtil.getUserVo();
            if (null != userVO && null != userVO.getOrgId()) {
                fireHostsParams.setOrgId(userVO.getOrgId().toString()); // 设置组织参数
            }
            fireHostsParams.setModuleId(transId);
            return OkHttpUtil.getResDataCommon(getActivity(),
                    "http://iot-platform.example/api/fire_control_hosts",
                    fireHostsParams.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {//接口请求异常
                showSnackToast(resData.getMessage());
                return;
            }
            List<TransmissionVO> dataList = json4Objs(resData.getData(), TransmissionVO.class);
            // Cleared before refilling, so hosts from the previous gateway disappear even when the
            // reply is empty. A failed reply returns earlier and leaves the old entries.
            popMenuVoS1.clear();
            if (null != dataList && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    PopMenuVO popMenuVO = new PopMenuVO();
                    popMenuVO.setId(dataList.get(i).getId());
                    popMenuVO.setName(dataList.get(i).getName());
                    popMenuVoS1.add(popMenuVO);
                }
            }
            // The "全部" entry always goes first with a null id, so choosing it clears hostsId.
            PopMenuVO popMenuVO1 = new PopMenuVO();
            popMenuVO1.setId(null);
            popMenuVO1.setName("全部");
            popMenuVoS1.add(0, popMenuVO1);

            // The menu's adapter is notified because the shared list was changed in place.
            if (null != popMenu1) {
                popMenu1.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Bound to one row at construction, so its reply updates that row even if another row is
     * clicked meanwhile.
     */
    class StatisticQueryDataCallback implements DelegateRespCallback<ResData> {
        HostTransformerVO item;
        public StatisticQueryDataCallback(HostTransformerVO item) {
            this.item=item;
        }

        @Override
        public ResData doInBackground() {
            FireHostsParams fireHostsParams = new FireHostsParams();
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVO = gdcPreferUtil.getUserVo();
            if (null != userVO && null != userVO.getOrgId()) {
                fireHostsParams.setOrgId(userVO.getOrgId().toString()); // 设置组织参数
            }
            // Sends the same building and source as the list, with the row's id as the module id.
            fireHostsParams.setBuildingId(switchroomVO.getId());
            fireHostsParams.setSystemSource("ipsw");
            fireHostsParams.setModuleId(item.getId());
            return OkHttpUtil.getResDataCommon(getActivity(),
                    "http://iot-platform.example/api/fire_control_hosts/point_statistic",
                    fireHostsParams.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {//接口请求异常
                showSnackToast(resData.getMessage());
                return;
            }
            // The result is stored on the row object taken from the adapter, and the redraw shows
            // it under the expanded row.
            List<HostTwoVO> dataList = json4Objs(resData.getData(), HostTwoVO.class);
            item.setHostTwoVOS(dataList);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFinish() {
        }
    }
}
