/*
 * Shows a paged, pull-to-refresh list of messages for the user's organisation, filtered by a
 * message type and an optional device id that arrive as sticky EventBus events. Each filter change
 * calls onRefresh, which runs a reused DelegateRespTask; its callback fetches in the background
 * and then replaces or appends adapter data and decides whether more pages exist. Row buttons open
 * detail screens or send requests: mark read, silence through a password dialog, and a 119 dial
 * flow. The 119 flow chains a details lookup and an alarm-phone report, and retries the report
 * when mobile data connects. A response code of 201 is treated as success by every request here.
 */
package com.calratro.iot.user.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.maintain.EvaluateActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.GSYVideoMonitorActivity;
import com.calratro.iot.user.activity.message.DeviceMsgDetailActivity;
import com.calratro.iot.user.activity.message.GraphScreenActivity;
import com.calratro.iot.user.activity.message.MaintainActivity;
import com.calratro.iot.user.activity.message.NoticeDetailActivity;
import com.calratro.iot.user.activity.message.UnsubscribeAgreementActivity;
import com.calratro.iot.user.activity.message.adapter.MsgAdapter;
import com.calratro.iot.user.activity.message.position.OpenInstallPositionUtil;
import com.calratro.iot.user.activity.message.position.baidu.util.ProcessCallback;
import com.calratro.iot.user.event.MessageDisplayEvent;
import com.calratro.iot.user.event.MessageTypeEvent;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.util.network.NetworkUtil;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.AlarmConfirmParams;
import com.calratro.iot.user.vo.params.BusiDataHandleParams;
import com.calratro.iot.user.vo.params.MarkReadParams;
import com.calratro.iot.user.vo.params.SwitchControlParams;
import com.calratro.iot.user.vo.params.UntreatedParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.WrapContentLinearLayoutManager;
import com.calratro.iot.user.widget.dialog.MonitorControlPasswordDialog;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Task and callback fields are created lazily and reused. Refresh and load-more cancel a running
 * query so the newest one wins, while the other requests drop a new call if their task is still
 * running.
 */
public class Fragment_Message extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * 根布局
     */
    private View rootView;

    /**
     * 列表控件
     */
    private RecyclerView recyclerView;

    /**
     * 下拉刷新控件
     */
    private ImprovedSwipeLayout swipeLayout;

    /**
     * 适配器
     */
    private MsgAdapter adapter;

    /**
     * 无数据布局
     */
    private View emptyView;

    /**
     * 系统报警、系统故障、系统提醒
     */
    private String messageType = "flamingFire";
    /**
     * A null or blank value means no device filter is sent. It is set only by a "DEVICEDS" event
     * and is kept across later type changes.
     */
    private String deviceId = null;

    /**
     * 网络广播接收者
     */
    private NetWorkReceiver netWorkReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached for the fragment's lifetime, so initView and its EventBus
        // registration run once per instance, not once per onCreateView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message, container, false);
            initView();
        }
        // A cached view can still be attached to the container from an earlier onCreateView.
        // Android refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // Registration is paired with the unregister in onDestroy and happens only once because
        // initView runs once.
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);

        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // A transparent 15dp divider acts only as vertical spacing between the message cards.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL,
               DensityUtil.dip2px(getContext(), 15), ContextCompat.getColor(getContext(), R.color.transparent), false));

        //设置适配器
        initAdapter();

        //设置无数据界面
        initEmptyView();

        //列表控件刷新事件
        swipeLayout.setOnRefreshListener(this);

        //列表控件记载更多
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
    }

    private void initEmptyView() {
        // The RecyclerView's parent is passed only so the layout params resolve (attachToRoot is
        // false). The view is handed to the adapter only after a refresh fails or returns nothing.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.include_empty_msg, (ViewGroup)recyclerView.getParent(), false);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void initAdapter() {
        adapter = new MsgAdapter();
        // Lets the adapter show a header and the empty view at the same time.
        adapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerView(recyclerView);


        // One listener serves every clickable child of every row and dispatches on the clicked
        // view's id. A null item, such as a stale position, is ignored.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter helper, View view, int position) {
                final NotifiesVO item = (NotifiesVO) helper.getItem(position);
                if(item == null){
                    return;
                }
                switch (view.getId()) {
                    case R.id.tvKnow://已读
                        // For work-order messages, sources "1" and "2" open the maintenance screen
                        // only while no work order id exists yet. Sources "3" and "4" open the
                        // evaluation screen when the work state is "100" and otherwise mark the
                        // message read. Any other source does nothing.
                        if (item.getMsgTypeFlag().equals("workOrder")) {
                            if (item.getDataSources().equals("1") || item.getDataSources().equals("2")) {
                                if (StringUtils.isNotBlank(item.getWorkOrderId())) {
                                    return;
                                }
                                Intent intent = new Intent(getContext(), MaintainActivity.class);
                                intent.putExtra("extra_data", item);
                                startActivity(intent);
                            } else if (item.getDataSources().equals("3") || item.getDataSources().equals("4")) {
                                if ("100".equals(item.getWorkState())) {
                                    Intent intent = new Intent(getContext(), EvaluateActivity.class);
                                    intent.putExtra("extra_data", item);
                                    startActivity(intent);
                                    return;
                                }
                                markRead(item);
                            }
                        } else {
                            markRead(item);
                        }
                        break;
                    case R.id.tvDetail://查看详情
                        // The two trailing zeros are passed unchanged to the detail screen's start
                        // helper.
                        DeviceMsgDetailActivity.actionStartResult(getContext(), item, 0,0);
                        break;
                    case R.id.tvLook://查看完整消息
                        // The mark-read request runs in the background while the notice screen
                        // opens, so the screen does not wait for it.
                        markRead(item);
                        NoticeDetailActivity.actionStart(getContext(), item);
                        break;
                    case R.id.btnUnsubscribe:
                        UnsubscribeAgreementActivity.actionStart(getContext(), item);
                        // The button sits two levels inside the swipe row. Closing the row keeps
                        // its menu from staying open after the agreement screen returns.
                        ViewParent parent = view.getParent().getParent();
                        if (parent instanceof SwipeMenuLayout) {
                            ((SwipeMenuLayout) parent).smoothClose();
                        }
                        break;
                    case R.id.ivCall119: //拨打119电话
                        //确认号码
                        confirmCall119(item);
                        break;
                    case R.id.ivXiaoYin:
                        silencing(item);
                        break;
                    case R.id.cbVideo:
                        if (StringUtils.isNotBlank(item.getHlsAddr())) {
                            Intent intent = new Intent(getContext(), GSYVideoMonitorActivity.class);
                            intent.putExtra("extra_data", item.getHlsAddr());
                            startActivity(intent);
                        }
                        break;
                    case R.id.cbPosition:
                        // The progress callback links the position lookup to this fragment's
                        // progress dialog and snack toasts.
                        OpenInstallPositionUtil.openInstallPosition(getContext(), item.getDeviceId(), item.getPartId(), ArchivesType.MSGCENTER, new ProcessCallback() {
                            @Override
                            public void onPreExecute() {
                                updateProgressDialog("加载中···");
                            }

                            @Override
                            public void showToast(String message) {
                                showSnackToast(message);
                            }

                            @Override
                            public void onFinish() {
                                closeProgressDialog();
                            }
                        });
                        break;
                    case R.id.cbGraph://查看历史图表
                        // A point id that is blank, or the literal text "null", means there is no
                        // history to chart.
                        if (!StringUtils.isNotBlank(item.getPointId()) || item.getPointId().equals("null")) {
                            showSnackToast("无测点历史数据！");
                            return;
                        }
                        Intent intent = new Intent(getContext(), GraphScreenActivity.class);
                        intent.putExtra("extra_data", item);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A single dialog instance is reused for every row.
     */
    private MonitorControlPasswordDialog pwDialog;

    private void silencing(NotifiesVO item){
        if(pwDialog == null){
            pwDialog = new MonitorControlPasswordDialog(getContext());
        }else if(pwDialog.isShowing()){
            // A dialog already showing for another row is dismissed, then rebound to the newly
            // clicked item before it is shown again.
            pwDialog.dismiss();
        }
        pwDialog.setOnViewClickListener(new ViewClickListener(item));
        pwDialog.show();
    }
    /**
     * 消音者的密码回调
     */
    class ViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {

        /**
         * This holds the row captured when the dialog was opened, so the password is applied to
         * that message even if the list changes meanwhile.
         */
        NotifiesVO item;

        public ViewClickListener(NotifiesVO item) {
            this.item = item;
        }

        @Override
        public void onClick(View view, String password) {
            if (StringUtils.isBlank(password)) {
                showSnackToast("请输入密码");
                return;
            }
            // A blank password never reaches the network, and the dialog stays open for another
            // try.
            switchControlled(item, password);
        }
    }

    private SwitchCommonRespCallback switchCommonCallback;
    private CommRespTask switchTask;

    /**
     * 消音者
     *
     * @param item
     * @param password
     */
    private void switchControlled(NotifiesVO item, String password) {
        // After the first call, a submit that arrives while the previous switch request is still
        // running is dropped. Both the dialog and the progress indicator stay as they are.
        if (switchCommonCallback == null) {
            switchCommonCallback = new SwitchCommonRespCallback();
        } else {
            if (switchTask != null && !switchTask.isFinished()) {
                return;
            }
        }
        if (switchTask == null) {
            switchTask = new CommRespTask(getContext(), switchCommonCallback);
        }
        updateProgressDialog("正在提交···");
        SwitchControlParams params = new SwitchControlParams();
        // String concatenation turns a null measure point id into the text "null" instead of
        // throwing.
        params.setPointId(""+item.getMeasurePointId());
        params.setPointValue(item.getPointValue());
        params.setPassWord(password);
        // The switch request sends the point's current value together with the entered password.
        switchTask.execute("http://iot.example/odaw/control/switch_control", params.toString());
    }

    class SwitchCommonRespCallback implements CommRespCallback {

        @Override
        public void onPostExecute(ResData ResData) {
            // Any code other than 201 shows the server's own message; 201 shows a fixed success
            // text.
            if (ResData.getCode() != 201) {
                showSnackToast(ResData.getMessage());
            } else {
                showSnackToast("您的操作已成功");
            }
        }

        @Override
        public void onFinish() {
            // The dialog and the progress indicator are closed on every outcome, success or
            // failure.
            if (pwDialog != null) {
                pwDialog.dismiss();
            }
            closeProgressDialog();
        }
    }

    /**
     * This single task instance serves both refresh and load-more; loadData cancels a running
     * query before executing it again.
     */
    private DelegateRespTask queryTask;
    private QueryDataCallback queryDataCallback;

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    public void loadMore() {
        loadData(LoadDataType.LOADMORE);
    }

    /**
     * 加载消息列表
     *
     * @param loadDataType
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        }

        if (queryTask != null && !queryTask.isFinished()) {
            queryTask.cancelTasks();
        }
        // The mode is stored on the shared callback before execute, so a cancelled request cannot
        // leave its old mode behind for the next result.
        queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        queryTask.execute();
    }

    class QueryDataCallback implements DelegateRespCallback<ResData> {
        LoadDataType loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public ResData doInBackground() {
            UntreatedParams params;
            // Load-more advances the adapter's page start and asks for one page. Refresh restarts
            // from the initial page start and uses the adapter's all-page size, which can cover
            // the pages already loaded.
            if (loadDataType == LoadDataType.LOADMORE) {
                params = new UntreatedParams(adapter.pageStartIncreasing(), adapter.getPageSize());
            } else {
                params = new UntreatedParams(adapter.getPageStartInit(), adapter.getAllPageSize());
            }
            // Org id and device id are added only when present, so the server then applies no
            // filter for the missing one.
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId());
            }
            if (StringUtils.isNotBlank(deviceId)) {
                params.setDeviceId(deviceId);
            }
            params.setMsgType(messageType);
            params.setSystemSource("ipsw");
            ResData ResData = OkHttpUtil.getResDataCommon(getContext(), "http://iot.example/odaw/message_center/untreated", params.toString());
            // A failed response is returned unchanged so onPostExecute can show the server's
            // message.
            if (ResData.getCode() != 201) {
                return ResData;
            }
            // JSON is parsed on the background thread, and the typed list travels to the main
            // thread in transSparams.
            List<NotifiesVO> notifiesVOList = json4Objs(ResData.getData(), NotifiesVO.class);
            ResData r = new ResData(ResData.getCode(), ResData.getMessage());
            r.setTransSparams(notifiesVOList);
            return r;
        }

        @Override
        public void onPostExecute(ResData ResData) {
            if (ResData.getCode() != 201) {
                showSnackToast(ResData.getMessage());
                // A failed refresh clears the list and shows the empty view. A failed load-more
                // keeps the existing rows and lets the adapter's footer offer a retry.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    adapter.setEnableLoadMore(true);
                    adapter.setEmptyView(emptyView);
                } else {
                    adapter.loadMoreFail();
                }
                return;
            }
            List<NotifiesVO> notifiesVOList = (List<NotifiesVO>) ResData.getTransSparams();
            if (notifiesVOList != null && notifiesVOList.size() > 0) {
                if (loadDataType == LoadDataType.REFRESH) {
                    // A fresh list has no expanded row, so the expand position is reset before the
                    // first item is checked.
                    adapter.setEnableLoadMore(true);
                    //新列表没有展开过的条目
                    adapter.setOldExpandPosition(-1);
                    //第一条有视频地址时默认展开视频
                    if (!TextUtils.isEmpty(notifiesVOList.get(0).getHlsAddr())) {
                        // Only the first item can start expanded, and only its video panel opens.
                        // Position and graph panels are forced closed so a single panel shows.
                        notifiesVOList.get(0).setVideoExpand(true);
                        notifiesVOList.get(0).setPositionExpand(false);
                        notifiesVOList.get(0).setGraphExpand(false);
                        adapter.setOldExpandPosition(0);
                    }
                    adapter.setNewData(notifiesVOList);
                } else {
                    adapter.addData(notifiesVOList);
                }
            } else {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    adapter.setEmptyView(emptyView);
                }
            }
            // The end-of-data choice depends on how many rows came back. If the all-page size is
            // 20 and a refresh returns 20, more may exist, so loading stays enabled; if it returns
            // 7, the footer is hidden.
            if (loadDataType == LoadDataType.REFRESH) {
                if (notifiesVOList == null) {
                    adapter.loadMoreEnd(true);
                } else if (adapter.getAllPageSize() <= notifiesVOList.size()) {
                    //数据足够
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                // A full load-more page keeps loading enabled. A short page ends loading with the
                // footer hidden when the page start is 1, and with the no-more footer visible
                // otherwise.
                if (notifiesVOList != null && adapter.getPageSize() <= notifiesVOList.size()) {
                    //数据足够
                    adapter.loadMoreComplete();
                } else if(adapter.getPageStart() == 1) {
                    //加载的第一页
                    adapter.loadMoreEnd(true);
                }else{
                    adapter.loadMoreEnd(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // The pull-to-refresh spinner stops after success, failure or cancel alike.
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * It fires on every connectivity change but acts only when mobile data is connected and a 119
     * report is still pending. It then cancels any in-flight lookup or report and starts the chain
     * again.
     */
    class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            if (info != null && info.isConnected()) {
                if (OnlineItem != null) {
                    if (phoneTask != null) {
                        phoneTask.cancelTasks();
                    }
                    if (queryNotifiesTask != null) {
                        queryNotifiesTask.cancelTasks();
                    }
                    alarmPhone();
                }
            }
        }
    }

    /**
     * 确认拨打119电话
     */
    private void confirmCall119(final NotifiesVO item) {
        // The pending item is recorded before confirmation. Cancelling clears it, so the receiver
        // has nothing to resend.
        OnlineItem = item;
        showCustomAlert("提示", "您是否确认要拨打119报警？", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnlineItem = null;
                customDialogDismiss();
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call119();
            }
        });
    }

    /**
     * 拨打119电话
     */
    private void call119() {
        // The receiver is registered only when Wi-Fi is off and no receiver exists yet, so
        // repeated calls never register twice.
        if (!NetworkUtil.isWifiConnected(getContext()) && netWorkReceiver == null) {
            netWorkReceiver = new NetWorkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            getActivity().registerReceiver(netWorkReceiver, filter);
        }
        // The report starts before the dialer opens. ACTION_DIAL only fills in the number, and the
        // user still has to place the call.
        alarmPhone();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:119");
        intent.setData(data);
        startActivity(intent);
    }

    private DelegateRespTask queryNotifiesTask;
    private QueryNotifiesVODataCallback callback;
    //拨打电话记录消息中心对象
    private NotifiesVO OnlineItem;

    private void alarmPhone() {

        // The pending OnlineItem is shared with the receiver, which calls this same entry point to
        // retry.
        queryNotifiesVOData();
    }

    /**
     * The first call creates the callback; later calls are ignored while a lookup is still
     * running.
     */
    private void queryNotifiesVOData() {
        if (callback == null) {
            callback = new QueryNotifiesVODataCallback();
        } else {
            if (queryNotifiesTask != null && !queryNotifiesTask.isFinished()) {
                return;
            }
        }
        if (queryNotifiesTask == null) {
            queryNotifiesTask = new DelegateRespTask(callback);
        }
        queryNotifiesTask.execute();
    }

    class QueryNotifiesVODataCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            // State "1" is sent on every lookup. The device id is added only when the item's
            // device-id flag is "0".
            AlarmConfirmParams params = new AlarmConfirmParams();
            params.setState("1");
            params.setMsgTypeFlag(OnlineItem.getMsgTypeFlag());
            if(StringUtils.isNotBlank(OnlineItem.getDeviceIdFlag()) && OnlineItem.getDeviceIdFlag().equals("0")){
                params.setDeviceId(OnlineItem.getDeviceId());
            }
            params.setPartId(OnlineItem.getPartId());
            params.setPointId(OnlineItem.getPointId());
            // A null type code stays null instead of becoming the text "null".
            params.setTypeCode(OnlineItem.getTypeCode() == null ? null : OnlineItem.getTypeCode().toString());
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            ResData r = OkHttpUtil.getResDataCommon(getContext(), "http://iot.example/odaw/message_center/details", params.toString());
            if (r.getCode() != 201) {
                return r;
            }
            List<NotifiesVO> notifiesVOList = json4Objs(r.getData(), NotifiesVO.class);
            ResData ResData = new ResData(r.getCode(), r.getMessage());
            ResData.setTransSparams(notifiesVOList);
            return ResData;
        }

        @Override
        public void onPostExecute(ResData ResData) {
            if (ResData.getCode() != 201) {
                return;
            }
            List<NotifiesVO> listNotifi = (List<NotifiesVO>) ResData.getTransSparams();
            // The first returned record's id becomes the target of the alarm-phone report. The
            // report task starts here, so the two requests always run in this order.
            if (listNotifi.size() > 0) {
                //记录消息中心ID
                notifiesVOID = listNotifi.get(0).getId();
                if (phoneCallback == null) {
                    phoneCallback = new PhoneNumberCallback();
                } else {
                    // A report that is still running is not restarted by a second lookup.
                    if (phoneTask != null && !phoneTask.isFinished()) {
                        return;
                    }
                }
                if (phoneTask == null) {
                    phoneTask = new DelegateRespTask(phoneCallback);
                }
                phoneTask.execute();
            }
        }

        @Override
        public void onFinish() {
            // Clears any pull-to-refresh spinner once the lookup ends.
            swipeLayout.setRefreshing(false);
        }
    }

    private DelegateRespTask phoneTask;
    private PhoneNumberCallback phoneCallback;

    private String notifiesVOID;

    class PhoneNumberCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            BusiDataHandleParams params = new BusiDataHandleParams();
            // If no record id was captured, the report is sent without an id.
            if (notifiesVOID != null) {
                params.setId(notifiesVOID);
            }
            return OkHttpUtil.getResDataCommon(getContext(), "http://iot.example/odaw/business_data/alarm_phone", params.toString());
        }

        @Override
        public void onPostExecute(ResData ResData) {
            if (ResData.getCode() != 201) {
                return;
            }

            // Only a successful report clears the pending item and unregisters the receiver. After
            // a failure both remain, so the next mobile connection retries the report.
            OnlineItem = null;
            if (netWorkReceiver != null) {
                getActivity().unregisterReceiver(netWorkReceiver);
                netWorkReceiver = null;
            }
        }

        @Override
        public void onFinish() {

        }
    }

    private MarkReadCallback markReadCallback;
    private DelegateRespTask markReadTask;

    /**
     * 标记已读
     */
    private void markRead(NotifiesVO item) {
        // The first call creates the callback; later calls are dropped while a mark-read request
        // is still running.
        if (markReadCallback == null) {
            markReadCallback = new MarkReadCallback();
        } else {
            if (markReadTask != null && !markReadTask.isFinished()) {
                return;
            }
        }
        // The item is stored on the shared callback before execute, so the background step reads
        // this row.
        markReadCallback.setNotifiesVO(item);
        if (markReadTask == null) {
            markReadTask = new DelegateRespTask(markReadCallback);
        }
        updateProgressDialog("正在提交···");
        markReadTask.execute();
    }

    class MarkReadCallback implements DelegateRespCallback<ResData> {

        NotifiesVO notifiesVO;

        public void setNotifiesVO(NotifiesVO notifiesVO) {
            this.notifiesVO = notifiesVO;
        }

        @Override
        public ResData doInBackground() {
            MarkReadParams params = new MarkReadParams();
            BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // The message's own id is the default. For type flag "5" with prompt type "4" or "5",
            // the done id replaces it, and the prompt type is sent as well.
            params.setMessageId(notifiesVO.getId());
            if (StringUtils.isNotBlank(notifiesVO.getMsgTypeFlag())) {
                params.setMsgTypeFlag(notifiesVO.getMsgTypeFlag());
                if ("5".equals(notifiesVO.getMsgTypeFlag())) {
                    params.setPromptMsgType(notifiesVO.getPromptMsgType());
                    if ("4".equals(notifiesVO.getPromptMsgType()) || "5".equals(notifiesVO.getPromptMsgType())) {
                        params.setMessageId(notifiesVO.getDoneId());
                    }
                }
            }
            // Marking read is sent as a PUT, unlike the other requests here.
            return OkHttpUtil.putResDataCommon(getContext(), "http://iot.example/odaw/message_center/know", params.toString());
        }

        @Override
        public void onPostExecute(ResData ResData) {
            if (ResData.getCode() != 201) {
                showSnackToast(ResData.getMessage());
                return;
            }
            // Success is broadcast as a display event for other subscribers; this list is not
            // reloaded here.
            EventBus.getDefault().post(new MessageDisplayEvent("UP"));
            showSnackToast(ResData.getMessage());
        }

        @Override
        public void onFinish() {
            // The progress dialog shown by markRead closes on every outcome.
            closeProgressDialog();
        }
    }

    /**
     * 消息类型切换事件，更新消息类型或设备后刷新列表
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(MessageTypeEvent messageTypeEvent) {
        // Each known display label maps to the type code sent to the server. The "action" label
        // cancels any running query, clears the list and returns without a refresh. "DEVICEDS"
        // changes only the device filter. Any other label still refreshes with the current
        // filters.
        if (messageTypeEvent != null) {
            if (messageTypeEvent.type.equals(getString(R.string.message_center_alarm))) {
                messageType = "fire";
            }else if (messageTypeEvent.type.equals(getString(R.string.message_center_warning))) {
                messageType = "warn";
            }else if (messageTypeEvent.type.equals(getString(R.string.message_center_violation))) {
                messageType = "violation";
            }else if (messageTypeEvent.type.equals(getString(R.string.message_center_hint))) {
                messageType = "remindMessage";
            }else if (messageTypeEvent.type.equals(getString(R.string.message_center_hiddenhazard))) {
                messageType = "hiddenHazard";
            }else if (messageTypeEvent.type.equals(getString(R.string.message_center_outline))) {
                messageType = "offLine";
            }else if (messageTypeEvent.type.equals(getString(R.string.message_center_fault))) {
                messageType = "fault";
            }else if (messageTypeEvent.type.equals(getString(R.string.message_center_notice))) {
                messageType = "systemNotice";
            } else if(messageTypeEvent.type.equals(getString(R.string.message_center_action))) {
                // Message Center operation
                if (queryTask != null && !queryTask.isFinished()) {
                    queryTask.cancelTasks();
                    swipeLayout.setRefreshing(false);
                }
                adapter.setNewData(null);
                adapter.setEmptyView(emptyView);
                return;
            }else if(messageTypeEvent.type.equals(getString(R.string.message_center_fire_alarm))) {
                messageType = "flamingFire";
            }else if(messageTypeEvent.type.equals("DEVICEDS")) {
                deviceId = messageTypeEvent.data;
            }
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering EventBus and the receiver here stops callbacks from reaching a destroyed
        // fragment. The receiver field is cleared so it is never unregistered twice.
        EventBus.getDefault().unregister(this);
        if (netWorkReceiver != null) {
            getActivity().unregisterReceiver(netWorkReceiver);
            netWorkReceiver = null;
        }
        if (adapter != null) {
            // Lets the adapter release whatever it holds for playback before the fragment goes
            // away.
            adapter.onPause();
        }
    }
}
