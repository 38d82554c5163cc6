/*
 * Shows the messages behind one device notification and lets the user report them as a false
 * alarm, mark them solved, open a repair request, or confirm violation messages as read. A
 * NotifiesVO and a mode arrive through the intent. In mode 0 the activity pages message details
 * from the server into a DeviceMsgDetailAdapter, with pull-to-refresh and load-more; in any other
 * mode it shows only the passed message. Three DelegateRespTask fields, each paired with a reused
 * inner callback, carry the query, handle and mark-read requests, and those callbacks read
 * activity fields such as notifiesVO, blockFlag, dayNum and the adapter's paging state. A
 * successful handle or mark-read posts a MessageDisplayEvent and finishes the activity, and finish
 * sets RESULT_OK for the caller.
 */
package com.calratro.iot.user.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.message.adapter.DeviceMsgDetailAdapter;
import com.calratro.iot.user.activity.message.dialog.FalseAlarmDialog;
import com.calratro.iot.user.activity.message.dialog.ShieldingAgreementDialog;
import com.calratro.iot.user.event.MessageDisplayEvent;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.NotifiesGroupVO;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.DetailsParams;
import com.calratro.iot.user.vo.params.MessageCenterHandleParams;
import com.calratro.iot.user.vo.params.ViolationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceMsgDetailActivity extends BaseCompatActivity implements View.OnClickListener{

    /**
     * The notification this screen is about. Almost every method dereferences it, so it must be
     * non-null by the time onCreate calls initView.
     */
    private NotifiesVO notifiesVO;
    private View emptyView;
    private RecyclerView recyclerView;
    /**
     * llViolation is looked up with the same id as llHandle, so both fields refer to one view and
     * showing or hiding either one changes the same panel.
     */
    private LinearLayout llHandle,llViolation;
    private TextView tvAll,tvCanel,tvFalse,tvHasSolve,tvRepairs,tvViolationCanel,tvViolationGot;
    private RelativeLayout rlHandleModel;
    private ImprovedSwipeLayout swipeLayout;
    private DeviceMsgDetailAdapter adapter;
    /**
     * Each task is created on first use and kept afterwards. Its isFinished check is what stops a
     * second request of the same kind while one is still running.
     */
    private DelegateRespTask queryTask,handleTask,markReadTask;
    private QueryDataCallback queryDataCallback;
    private MarkReadCallback markReadCallback;
    private HandleTaskCallback handleTaskCallback;
    private FalseAlarmDialog falseAlarmDialog;
    private ShieldingAgreementDialog shieldDialog;
    /**
     * totalcount is the server's total from the last successful query and feeds the "select all"
     * label and the false-alarm dialog title. type is the launch mode (0 means paged list).
     * blockFlag (1 means shield) and dayNum hold the false-alarm choices that HandleTaskCallback
     * reads later on a background thread.
     */
    private int totalcount = 0,type = 0,blockFlag,dayNum;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (notifiesVO != null) {
            outState.putSerializable("extra_data", notifiesVO);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        if (savedInstanceState.containsKey("extra_data")) {
            notifiesVO = (NotifiesVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initView needs notifiesVO for the adapter, initEmptyView needs
        // recyclerView's parent, and initData needs swipeLayout and the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_msg_detail);
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            notifiesVO = (NotifiesVO) intent.getSerializableExtra("extra_data");
        }
        if (intent.hasExtra("key_type")) {
            // Mode 0 pages the details from the server. Any other value shows only the passed
            // notification.
            type = intent.getIntExtra("key_type",0);
        }
        initView(true);
        initEmptyView();
        initData();
    }

    private void initEmptyView(){
        // Inflated against the list's parent so it gets the right layout params, without being
        // attached. The query callback later hands it to the adapter as the empty view.
        emptyView = LayoutInflater.from(this).inflate(R.layout.include_empty_msg,
                (ViewGroup) recyclerView.getParent(), false);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化控件
     * @param setListener
     */
    @Override
    protected void initView(boolean setListener){
        super.initView(setListener);
        tvAll =  findViewById(R.id.tvAll);
        tvAll.setOnClickListener(this);
        llHandle = findViewById(R.id.llHandle);
        // The violation buttons sit in the handle panel; a violation message shows them in place of
        // the handle buttons.
        llViolation = findViewById(R.id.llHandle);
        tvCanel = findViewById(R.id.tvCanel);
        tvCanel.setOnClickListener(this);
        tvFalse = findViewById(R.id.tvFalse);
        tvFalse.setOnClickListener(this);
        tvHasSolve = findViewById(R.id.tvHasSolve);
        tvHasSolve.setOnClickListener(this);
        tvRepairs = findViewById(R.id.tvRepairs);
        tvRepairs.setOnClickListener(this);
        tvViolationCanel = findViewById(R.id.tvViolationCanel);
        tvViolationCanel.setOnClickListener(this);
        tvViolationGot = findViewById(R.id.tvViolationGot);
        tvViolationGot.setOnClickListener(this);
        rlHandleModel = findViewById(R.id.rlHandleModel);
        recyclerView = findViewById(R.id.recyclerView);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // A null type code is passed to the adapter as 0, so the adapter always gets a primitive
        // code together with the message flag.
        adapter = new DeviceMsgDetailAdapter(notifiesVO.getTypeCode() == null ? 0 : notifiesVO.getTypeCode(), notifiesVO.getMsgTypeFlag());
        recyclerView.setAdapter(adapter);
        // Expands every group at once, so the grouped items show without a tap.
        adapter.expandAll();

        // Refresh and load-more are wired only in paged mode. In single-message mode initData also
        // disables the swipe layout.
        if(type == 0){
            swipeLayout.setOnRefreshListener(this::onRefresh);
            adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button except tvAll collapses the action panel and brings tvAll back. tvCanel and
        // tvViolationCanel have no case below, so collapsing is their only effect.
        if(v.getId() != R.id.tvAll){
            tvAll.setVisibility(View.VISIBLE);
            llViolation.setVisibility(View.GONE);
            llHandle.setVisibility(View.GONE);
        }
        switch (v.getId()){
            case R.id.tvFalse:
                // Without a device id the report goes out at once with no shielding. dayNum then
                // keeps its current value (0 unless the dialog set it), and HandleTaskCallback
                // sends it as the end time.
                if(notifiesVO.getAggDetails() == null || notifiesVO.getAggDetails().getDeviceId() == null){
                    blockFlag=0;
                    handle(1);
                }else {
                    showFalseAlarmDialog();
                }
                break;
            case R.id.tvHasSolve:
                handle(2);
                break;
            case R.id.tvRepairs:
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_data",notifiesVO);
                bundle.putString("key_type",notifiesVO.getMsgTypeFlag());
                bundle.putString("key_msgs",notifiesVO.getId());
                // Request code 0 is the one onActivityResult checks, so a RESULT_OK from the
                // repair screen closes this screen as well.
                RepairsActivity.actionStart(mContext,bundle,0);
                break;
            case R.id.tvAll:
                // Opens the action panel and picks its buttons from the message flag. "8" shows
                // only the two violation buttons. "1" and "2" show the handle buttons but drop
                // repairs for type codes 206 and 223. Any other flag shows the handle buttons,
                // with repairs only when a device id exists.
                tvAll.setVisibility(View.GONE);
                llViolation.setVisibility(View.GONE);
                llHandle.setVisibility(View.GONE);
                if(notifiesVO.getAggDetails() != null && notifiesVO.getAggDetails().getDeviceId() != null){
                    tvRepairs.setVisibility(View.VISIBLE);
                }
                else{
                    tvRepairs.setVisibility(View.GONE);
                }
                if("8".equals(notifiesVO.getMsgTypeFlag())){
                    tvCanel.setVisibility(View.GONE);
                    tvFalse.setVisibility(View.GONE);
                    tvHasSolve.setVisibility(View.GONE);
                    tvRepairs.setVisibility(View.GONE);
                    tvViolationCanel.setVisibility(View.VISIBLE);
                    tvViolationGot.setVisibility(View.VISIBLE);
                    llViolation.setVisibility(View.VISIBLE);
                }
                else if("1".equals(notifiesVO.getMsgTypeFlag()) || "2".equals(notifiesVO.getMsgTypeFlag())){
                    llHandle.setVisibility(View.VISIBLE);
                    if(notifiesVO.getTypeCode() != null && (notifiesVO.getTypeCode() == 206L || notifiesVO.getTypeCode() == 223L)){
                        tvRepairs.setVisibility(View.GONE);
                    }
                }
                else {
                    llHandle.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tvViolationGot:
                confirmMarkRead();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the LinearLayout that holds the clicked view. If the grandparent is a RelativeLayout
     * with more than one child, it then shows that RelativeLayout's first child.
     */
    private void hideHandleView(View view){
        ViewParent viewParent = view.getParent();
        if(viewParent instanceof LinearLayout){
            ((LinearLayout)viewParent).setVisibility(View.GONE);
        }

        // getParent is called twice without a null check, so the view must sit at least two levels
        // deep in the hierarchy.
        ViewParent viewParent2 = view.getParent().getParent();
        if(viewParent2 instanceof RelativeLayout){
            RelativeLayout relativeLayout = (RelativeLayout)viewParent2;
            if(relativeLayout.getChildCount()>1){
                relativeLayout.getChildAt(0).setVisibility(View.VISIBLE);
            }
        }
    }

    private void initData(){
        // In paged mode the first refresh starts here and the handle bar shows. Otherwise the
        // passed message is wrapped as the adapter's only entity and no request is made.
        setTitle(notifiesVO.getDeviceName());
        if(type == 0){
            swipeLayout.setEnabled(true);
            rlHandleModel.setVisibility(View.VISIBLE);
            onRefresh();
        }else {
            swipeLayout.setEnabled(false);
            rlHandleModel.setVisibility(View.GONE);
            List<NotifiesVO> list = new ArrayList<>();
            list.add(notifiesVO);
            List<MultiItemEntity> entities = new ArrayList<>();
            entities.addAll(list);
            adapter.setNewData(entities);
        }
    }

    private void confirmMarkRead() {
        // The count is every entity currently in the adapter, and confirming sends all of them to
        // markRead.
        showCustomAlert("提示", "是否对 " + adapter.getData().size() + "条消息进行已读操作？",
                "取消", v -> customDialogDismiss(),
                "确定", v -> markRead(adapter.getData()));
    }

    /**
     * 显示“报为误报”对话框
     */
    private void showFalseAlarmDialog(){
        falseAlarmDialog = new FalseAlarmDialog(mContext);
        // totalcount comes from the last successful query, so it is still 0 if no query has
        // succeeded yet.
        falseAlarmDialog.setDialogTitle("您已选择：" + totalcount + "条信息为误报");
        falseAlarmDialog.setShildEnable(notifiesVO.getBlockState(),notifiesVO.getMsgTypeFlag());
        falseAlarmDialog.setCancelable(false);
        falseAlarmDialog.setCanceledOnTouchOutside(false);
        falseAlarmDialog.setOnDialogClickListener(v -> {

            // dayNum is read before the dialog is dismissed. HandleTaskCallback skips the end time
            // only when this value is -1.
            dayNum = falseAlarmDialog.getSelectDay();
            if(falseAlarmDialog.isShildChecked()){//屏蔽预警
                // Shielding needs the agreement dialog first. handle(1) runs only after the user
                // ticks it there. The false-alarm dialog closes on either branch.
                blockFlag=1;
                showShieldAgreementDialog();
            }else{
                blockFlag=0;
                handle(1);
            }
            dismissFalseAlarmDialog();
        });
        falseAlarmDialog.show();
    }

    /**
     * 销毁“报为误报”对话框
     */
    private void dismissFalseAlarmDialog(){
        if(falseAlarmDialog != null){
            falseAlarmDialog.dismiss();
        }
    }

    /**
     * 显示屏蔽协议对话框
     */
    private void showShieldAgreementDialog(){
        shieldDialog = new ShieldingAgreementDialog(mContext);
        shieldDialog.setOnDialogClickListener(v -> {
            // The agreement dialog stays open until its box is ticked. Each attempt without it
            // only shows a reminder.
            if(shieldDialog.isChecked()){
                handle(1);//上报消息处理结果
                dismissShieldAgrDialog();
            }else{
                showSnackToast("请勾选我已阅读本协议");
            }
        });
        shieldDialog.show();
    }

    /**
     * 销毁屏蔽协议对话框
     */
    private void dismissShieldAgrDialog(){
        if(shieldDialog != null){
            shieldDialog.dismiss();
        }
    }

    /**
     * 重新加载数据
     */
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        loadData(LoadDataType.LOADMORE);
    }

    /**
     * 加载数据
     * @param loadDataType  加载数据类型
     */
    private void loadData(LoadDataType loadDataType){
        // The first call only creates the callback and does not check the task. Later calls return
        // early while a query is still running, so a refresh or load-more request made during a
        // query is dropped rather than queued.
        if(queryDataCallback == null){
            queryDataCallback = new QueryDataCallback();
        }else if(queryTask != null && !queryTask.isFinished()){
            return;
        }
        // The mode goes on the shared callback, and both doInBackground and onPostExecute read it
        // from there.
        queryDataCallback.setLoadDataType(loadDataType);
        if(queryTask == null){
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    /**
     * 按消息时间分组
     * @param list
     * @return List<MultiItemEntity>
     */
    private List<MultiItemEntity> getProcessedData(List<NotifiesVO> list){
        // 可展开列表 数据源
        List<NotifiesGroupVO> notifiesGroupVOList = new ArrayList<>();
        List<NotifiesVO> itemList = new ArrayList<>();
        //最终list
        List<MultiItemEntity> resList = new ArrayList<>();
        // 暂存下一组的起始时间
        long beforItemTime = list.get(0).getCtime();
        itemList.add(list.get(0));
        //1  按一小时为周期分组
        for (int i = 1; i < list.size(); i++) {
            if ((beforItemTime - list.get(i).getCtime()) < 60 * 1000 * 60) {
                itemList.add(list.get(i));
            } else {
                NotifiesGroupVO notifiesGroupVO = new NotifiesGroupVO();
                notifiesGroupVO.setList(itemList);
                notifiesGroupVO.setSize(itemList.size());
                notifiesGroupVOList.add(notifiesGroupVO);
                beforItemTime = list.get(i).getCtime();
                itemList = new ArrayList<>();
                itemList.add(list.get(i));
            }
        }
        // The last open window is closed here, because the loop only closes a group when a later
        // message falls outside it.
        NotifiesGroupVO notifiesGroupVO = new NotifiesGroupVO();
        notifiesGroupVO.setList(itemList);
        notifiesGroupVO.setSize(itemList.size());
        notifiesGroupVOList.add(notifiesGroupVO);
        if(notifiesGroupVOList.size() > 0){
            //2  处理生成expendItem列表
            for (int i = 0; i < notifiesGroupVOList.size(); i++) {
                NotifiesGroupVO expandableItem = notifiesGroupVOList.get(i);
                List<NotifiesVO> subItems = expandableItem.getList();
                // 将该周期内的预警信息加为子项
                if(subItems != null){
                    // Each message is added as a sub-item of its group header, so the header can
                    // expand to show its messages.
                    for (int j = 0; j < subItems.size(); j++) {
                        expandableItem.addSubItem(subItems.get(j));
                    }
                }
                resList.add(expandableItem);
            }
        }
        return resList;
    }

    /**
     * 提交消息处理结果
     * @param state 处理类型 1:误报 2:已解决
     */
    private void handle(int state){
        // Unlike loadData and markRead, this guard also runs before the callback exists. A running
        // submission makes any new handle call a no-op.
        if(handleTask != null && !handleTask.isFinished()){
            return;
        }
        if(handleTaskCallback == null){
            handleTaskCallback = new HandleTaskCallback();
        }
        // state 1 means false alarm and 2 means solved. It is stored on the reused callback, and
        // the progress dialog opened below is closed only by that callback's onFinish.
        handleTaskCallback.setState(state);
        if(handleTask == null){
            handleTask = new DelegateRespTask<>(handleTaskCallback);
        }
        updateProgressDialog("正在提交···");
        handleTask.execute();
    }

    /**
     * 标为已读
     * @param list
     */
    private void markRead(List<MultiItemEntity> list){
        // A null list keeps whatever list the callback already holds from an earlier call.
        if(markReadCallback == null){
            markReadCallback = new MarkReadCallback();
        }else if(markReadTask != null && !markReadTask.isFinished()){
            return;
        }
        if(list != null){
            markReadCallback.setNotifiesVOList(list);
        }
        if(markReadTask == null){
            markReadTask = new DelegateRespTask<>(markReadCallback);
        }
        updateProgressDialog("正在提交···");
        markReadTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is the request code passed to RepairsActivity. Finishing here also sets RESULT_OK for
        // this screen's own caller through finish.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * @param context
     * @param requestCode
     */
    public static void actionStartResult(Context context,NotifiesVO notifiesVO,int type,int requestCode) {
        Intent intent = new Intent(context, DeviceMsgDetailActivity.class);
        intent.putExtra("extra_data",notifiesVO);
        intent.putExtra("key_type",type);
        // Only an MsgActivity can start this screen. With any other context the intent is built
        // but nothing is started.
        if(context instanceof MsgActivity)
            ((MsgActivity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        // Only the query task is cancelled. Open dialogs are dismissed so none is left attached to
        // a window that is going away.
        if(queryTask != null){
            queryTask.cancelTasks();
        }
        if(falseAlarmDialog != null && falseAlarmDialog.isShowing()){
            falseAlarmDialog.dismiss();
            falseAlarmDialog = null;
        }
        if(shieldDialog != null && shieldDialog.isShowing()){
            shieldDialog.dismiss();
            shieldDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every finish, including the ones after a submission and after an empty refresh, reports
        // RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * 数据加载任务，更新列表数据
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        LoadDataType loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public ResData doInBackground() {
            // Load-more asks for the next page at the normal page size. Refresh starts again from
            // the first page with the adapter's larger all-page size.
            DetailsParams params =
                    loadDataType == LoadDataType.LOADMORE ?
                            new DetailsParams(adapter.pageStartIncreasing(), adapter.getPageSize())
                            : new DetailsParams(adapter.getPageStartInit(), adapter.getAllPageSize());
            params.setMsgTypeFlag(notifiesVO.getMsgTypeFlag());
            params.setAggDetails(notifiesVO.getAggDetails());
            // Maps the message flag to the server's message type name. Flag "7" and any unlisted
            // flag send no message type.
            if(notifiesVO != null && notifiesVO.getMsgTypeFlag() != null){
                if(notifiesVO.getMsgTypeFlag().equals("0")){
                    params.setMsgType("flamingFire");
                }
                else if(notifiesVO.getMsgTypeFlag().equals("1")){
                    params.setMsgType("fire");
                }
                else if(notifiesVO.getMsgTypeFlag().equals("2")){
                    params.setMsgType("warn");
                }
                else if(notifiesVO.getMsgTypeFlag().equals("3")){
                    params.setMsgType("fault");
                }
                else if(notifiesVO.getMsgTypeFlag().equals("4")){
                    params.setMsgType("offLine");
                }
                else if(notifiesVO.getMsgTypeFlag().equals("5")){
                    params.setMsgType("remindMessage");
                }
                else if(notifiesVO.getMsgTypeFlag().equals("6")){
                    params.setMsgType("systemNotice");
                }
                else if(notifiesVO.getMsgTypeFlag().equals("8")){
                    params.setMsgType("violation");
                }
                else if(notifiesVO.getMsgTypeFlag().equals("9")){
                    params.setMsgType("hiddenHazard");
                }
            }
            // The organisation id is added only when a saved user with an org id exists.
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if(userVO != null && userVO.getOrgId() != null){
                params.setOrgId(userVO.getOrgId());
            }
            return OkHttpUtil.getResDataCommon(mContext,
                    "http://api.example/odaw/message_center/details", params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // 201 is treated as success. On a failed refresh the list is cleared and the empty
            // view shown; on a failed load-more only that page is marked failed and the data
            // already shown stays.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    adapter.setEnableLoadMore(true);
                    adapter.setEmptyView(emptyView);
                } else {
                    // 本次数据加载失败
                    adapter.loadMoreFail();
                }
                return;
            }
            List<NotifiesVO> list = json4Objs(resData.getData(), NotifiesVO.class);
            List<MultiItemEntity> entities = new ArrayList<>();
            entities.addAll(list);

            if (list != null && list.size() > 0) {

                // A refresh replaces the data, while load-more appends to it. Note that load-more
                // passes the raw NotifiesVO list, not the entity copy.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setEnableLoadMore(true);
                    adapter.setNewData(entities);
                } else {
                    adapter.addData(list);
                }
            } else {
                // A refresh that returns no messages closes the screen after the toast, because
                // there is nothing left to handle.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    adapter.setEmptyView(emptyView);
                    showSnackToast("暂无任何信息");
                    finish();
                    return;
                }
            }
            // 如果是刷新，判断是否足一页，否则显示：没有更多数据了
            if (loadDataType == LoadDataType.REFRESH) {
                // A short page means the end of the data. For example, with an all-page size of 20
                // and 12 items returned, loading is marked as ended.
                if (list == null || adapter.getAllPageSize() > list.size()) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            } else {//如果是加载更多，判断是否足一页，是则显示：加载中
                if (list == null || adapter.getPageSize() > list.size()) {
                    // When a short page arrives and the page start is 1, loading is marked as
                    // ended with true; otherwise it is ended with false, which the adapter
                    // comments describe as hiding the load-more footer.
                    if (adapter.getPageStart() == 1) {
                        // 第一页即没有更多数据了
                        adapter.loadMoreEnd(true);
                    } else {
                        // 隐藏 "加载更多" UI
                        adapter.loadMoreEnd(false);
                    }
                } else {
                    adapter.loadMoreComplete();
                }
            }
            // The total updates only on success. It feeds the tvAll label and the false-alarm
            // dialog title.
            totalcount = resData.getTotalCount();
            tvAll.setText("全选（"+resData.getTotalCount()+"）");

        }

        @Override
        public void onFinish() {
            // Runs after both success and failure, so the refresh spinner always stops.
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * 标为已读任务
     */
    class MarkReadCallback implements DelegateRespCallback<ResData> {

        List<MultiItemEntity> list;

        public void setNotifiesVOList(List<MultiItemEntity> list) {
            this.list = list;
        }

        @Override
        public ResData doInBackground() {
            // Joins the ids with commas. For example, ids a, b and c become "a,b,c". Each entry is
            // cast to NotifiesVO, so the list must hold only those. An empty list leaves ids null.
            String ids = null;
            for (int i = 0; i < list.size(); i++) {
                if (ids == null) {
                    ids = ((NotifiesVO)list.get(i)).getId();
                } else {
                    ids += "," + ((NotifiesVO)list.get(i)).getId();
                }
            }
            ViolationParams params = new ViolationParams();
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if(userVO != null && userVO.getOrgId() != null){
                params.setOrgId(userVO.getOrgId());
            }
            // The flag and type are fixed to the violation values, because only violation messages
            // offer this action.
            params.setMsgTypeFlag("8");
            params.setMsgType("violation");
            params.setIds(ids);
            return OkHttpUtil.putResDataCommon(DeviceMsgDetailActivity.this,
                    "http://api.example/odaw/popup_window/alarm_confirm", params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On 201 the list screen is told to update and this screen finishes. The server
            // message is shown as a toast whether the call succeeded or not.
            if (resData.getCode() == 201) {
                EventBus.getDefault().post(new MessageDisplayEvent("UP"));
                finish();
            }
            showSnackToast(resData.getMessage());
        }

        @Override
        public void onFinish() {
            closeProgressDialog();
        }
    }

    /**
     * 处理信息任务
     */
    class HandleTaskCallback implements DelegateRespCallback<ResData> {
        private int state;

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public ResData doInBackground() {
            // Flags with no case below keep "flamingFire". A null flag would throw on the switch.
            String msgType = "flamingFire";
            switch (notifiesVO.getMsgTypeFlag()) {
                case "0":
                    msgType = "flamingFire";
                    break;
                case "1":
                    msgType = "fire";
                    break;
                case "2":
                    msgType = "warn";
                    break;
                case "3":
                    msgType = "fault";
                    break;
                case "9":
                    msgType = "hiddenHazard";
                    break;
            }
            MessageCenterHandleParams params = new MessageCenterHandleParams();
            params.setHandleState(String.valueOf(state));
            params.setMsgType(msgType);
            params.setAggDetails(notifiesVO.getAggDetails());
            // Shield fields go only with a false-alarm report. blockFlag is 1 when the user chose
            // to shield. dayNum is sent as the end time unless it is -1.
            if(state==1){
                params.setBlockType("1");
                params.setBlockFlag(String.valueOf(blockFlag));
                if(dayNum!=-1){
                    params.setEndTime(String.valueOf(dayNum));
                }
            }
            params.setAppType("ipsw");
            return OkHttpUtil.postOrPutResDataCommon(mContext,
                    "http://api.example/odaw/message_center/handle", null, params.toString(), true);
        }

        @Override
        public void onPostExecute(final ResData resData) {
            if(resData.getCode() == 201){
                // Success waits five seconds before the toast, the update event and finish.
                // onFinish closes the progress dialog after the same five-second delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSnackToast("提交成功！");
                        EventBus.getDefault().post(new MessageDisplayEvent("UP"));
                        finish();
                    }
                }, 5000);
            }else{
                // On failure the screen stays open, but the progress dialog still closes only
                // after onFinish's five-second delay.
                showSnackToast("提交失败！");
            }

        }

        @Override
        public void onFinish() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeProgressDialog();
                }
            }, 5000);
        }
    }
}
