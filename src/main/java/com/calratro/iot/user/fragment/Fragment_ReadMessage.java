/*
 * Shows one category of messages in a paged, pull-to-refresh list and lets the user act on each
 * row. The category, an optional device filter and the time window arrive as sticky EventBus
 * events, and each of these events reloads the list. loadData fills in a shared QueryDataCallback
 * and runs queryTask. The callback picks the endpoint and filters from messageType, parses the
 * rows in the background, then replaces or appends adapter data and turns load-more on or off. Row
 * buttons either open other screens or submit a handling state through handle and
 * HandleTaskCallback. A false alarm first passes through one or two dialogs that set dayNum and
 * blockFlag.
 */
package com.calratro.iot.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.smartfire.jiance.GSYVideoMonitorActivity;
import com.calratro.iot.user.activity.message.DeviceMsgDetailActivity;
import com.calratro.iot.user.activity.message.GraphScreenActivity;
import com.calratro.iot.user.activity.message.RepairsActivity;
import com.calratro.iot.user.activity.message.adapter.MsgCenterListAdapter;
import com.calratro.iot.user.activity.message.dialog.FalseAlarmDialog;
import com.calratro.iot.user.activity.message.dialog.ShieldingAgreementDialog;
import com.calratro.iot.user.activity.message.listener.OnButtonClickListener;
import com.calratro.iot.user.activity.message.position.OpenInstallPositionUtil;
import com.calratro.iot.user.activity.message.position.baidu.util.ProcessCallback;
import com.calratro.iot.user.event.MessageTimeEvent;
import com.calratro.iot.user.event.MessageTypeEvent;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.enums.MessageType;
import com.calratro.iot.user.vo.params.BusiDataHandleParams;
import com.calratro.iot.user.vo.params.MsgRecordParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so the swipe layout's pull gesture calls
 * onRefresh, which is the same reload path the events and the handle flow use.
 */
public class Fragment_ReadMessage extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Cached across onCreateView calls, so initView runs only once per fragment instance, and so
     * does the EventBus registration inside it.
     */
    private View rootView;

    private ListView listView;
    private MsgCenterListAdapter adapter;
    private ImprovedSwipeLayout swipeLayout;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private SearchEditText edtSearch;
    private TextView tvNoDataNotify;

//  已读消息
    private MessageType messageType = MessageType.ALARM;

    /**
     * Start of the query window: a millisecond timestamp kept as a decimal string, because the
     * request params take strings. initView sets the default and MessageTimeEvent replaces it.
     */
    String beginTime;
    /**
     * End of the query window, in the same string millisecond form as beginTime.
     */
    String endTime;
    /**
     * Built once around the shared QueryDataCallback and executed again for each load.
     */
    private DelegateRespTask queryTask;
    /**
     * Built once around handleTaskCallback. handle checks isFinished so that only one submission
     * runs at a time.
     */
    private DelegateRespTask handleTask;
     // 标记参数
     private int dayNum;
     /**
      * Set to 1 when the false-alarm dialog's shield option is checked and 0 otherwise. Only
      * requests with state 1 send it, together with dayNum, which holds the dialog's selected day
      * value.
      */
     private int blockFlag;
     /**
      * Request code 0x75 (117), passed to RepairsActivity when the repair screen is opened.
      */
     public static final int REQUEST_CODE_REPAIR = 0x75;
     /**
      * Kept in a field so the confirm listener can read isChecked and the dismiss helper can close
      * it.
      */
     private ShieldingAgreementDialog shieldDialog;
     /**
      * Kept in a field so the confirm listener can read the selected day and shield state, and the
      * dismiss helper can close it.
      */
     private FalseAlarmDialog falseAlarmDialog;

    /**
     * Null or blank means no device filter. A "DEVICEDS" event sets it, and it then stays on every
     * later query.
     */
    private String deviceId=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire the views only the first time; later calls reuse the same view tree and
        // listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_read_message, container,false);
            initView();
        }
        // A reused rootView may still be attached to the container of an earlier view. Detaching
        // it first lets the framework add it again, since Android refuses to add a view that
        // already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView(){
        // Subscribes both sticky messageEvent handlers. onDestroy holds the matching unregister,
        // which keeps registration paired with this one-time init.
        EventBus.getDefault().register(this);
        tvNoDataNotify = (TextView) rootView.findViewById(R.id.tvNoDataNotify);
        edtSearch= (SearchEditText) rootView.findViewById(R.id.edtSearch);
        // Checked once, against the type current at init time. A later switch to or from NOTICE
        // does not change this empty-state text.
        if (messageType==MessageType.NOTICE){
            tvNoDataNotify.setText("暂无系统公告");
            tvNoDataNotify.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_nothing_info,0,0);
        }
        swipeLayout = (ImprovedSwipeLayout)rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // The adapter takes the starting type here; messageEvent keeps it in sync through
        // setMessageType before each reload.
        adapter= new MsgCenterListAdapter(getContext(),messageType);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // One listener serves every row button. The first if-chain opens screens for video,
        // history and position. The second chain submits a handling state or opens the repair or
        // detail screen. View ids are distinct, so at most one branch runs per tap.
        adapter.setOnButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onClick(View view, final NotifiesVO data) {
                // The player opens only when the row has a non-blank HLS address; otherwise the
                // tap does nothing.
                if (view.getId()==R.id.btnVideo) {
                    if (StringUtils.isNotBlank(data.getHlsAddr())) {
                        Intent intent = new Intent(Fragment_ReadMessage.this.getContext(), GSYVideoMonitorActivity.class);
                        intent.putExtra("extra_data", data.getHlsAddr());
                        startActivity(intent);
                    }
                } else if (view.getId()== R.id.btnHistory) {
                    // The point id must be non-blank and not the literal text "null" or "0". For
                    // example, "0" shows the no-history toast instead of opening the chart.
                    if (StringUtils.isNotBlank(data.getPointId()) && !data.getPointId().equals("null") &&!data.getPointId().equals("0")) {
                        Intent intent = new Intent(Fragment_ReadMessage.this.getContext(), GraphScreenActivity.class);
                        intent.putExtra("extra_data", data);
                        startActivity(intent);
                    } else {
                        showSnackToast("无测点历史数据！");
                    }
                } else if (view.getId() == R.id.btnPosition) {
                    //点击安装定位
                    OpenInstallPositionUtil.openInstallPosition(Fragment_ReadMessage.this.getContext(),
                            data.getDeviceId(), data.getPartId(), ArchivesType.MSGCENTER, new ProcessCallback() {
                                // The position lookup drives this fragment's UI through the
                                // callback: it shows a progress dialog before it starts, sends its
                                // messages to the snack toast, and closes the dialog in onFinish.
                                @Override
                                public void onPreExecute() {
                                    updateProgressDialog("加载中···");
                                }

                                @Override
                                public void showToast(String log) {
                                    showSnackToast(log);
                                }

                                @Override
                                public void onFinish() {
                                    closeProgressDialog();
                                }
                            });
                }
                // Handling states sent by this screen: both relieve buttons send 2 and the
                // fire-alarm button sends 4. The false-alarm button sends 1 only after its dialog
                // is confirmed.
                if (view.getId() == R.id.btnRelieve) {//解除警报
                    handle(2, data);
                } else if (view.getId() == R.id.btnOpTopFalseAlarm) {//误报
                    showFalseAlarmDialog(data);
                } else if (view.getId() == R.id.btnOpTopFireAlarm) {//火警
                    handle(4, data);
                } else if (view.getId() == R.id.btnOpTopRelieve) {//解除警报
                    handle(2, data);
                } else if (view.getId() == R.id.btnOpTopRepair) {//申请维修
                    // The repair screen receives the row, its id, its type flag and the current
                    // category number, and is started with REQUEST_CODE_REPAIR.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_data", data);
                    bundle.putString("extra_ids", data.getId());
                    bundle.putString("key_type", data.getMsgTypeFlag());
                    bundle.putInt("extra_navtype",messageType.getType());//消息分类，修复分类
                    RepairsActivity.actionStart(Fragment_ReadMessage.this.getContext(), bundle, REQUEST_CODE_REPAIR);
                } else if (view.getId() == R.id.tvKnows) {
                    // Opens the row's detail screen for a result, passing the fixed arguments 1
                    // and 0.
                    DeviceMsgDetailActivity.actionStartResult(Fragment_ReadMessage.this.getContext(),data,1,0);
                }
            }
        });
        // Wraps the swipe layout so that a pull calls onRefresh and reaching the list end calls
        // loadMore. Both end up in loadData.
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
                loadData(LoadDataType.LOADMORE);
            }
        });
        // Filtering runs on the client, over rows already loaded into the adapter.
        // QueryDataCallback.onFinish applies it again after every load.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The default window starts at the millisecond value of the current date and ends
        // 24*60*60*1000 = 86,400,000 ms later. For example, a begin of 1000 gives an end of
        // 86,401,000.
        beginTime = DateUtil.dateToMillis(DateUtil.getCurrDate()) + "";
        endTime = (DateUtil.dateToMillis(DateUtil.getCurrDate()) + 60 * 60 * 24 * 1000) + "";
    }

    /**
     * The single reload entry point. Pull-to-refresh, category, device and time events, and a
     * successful handle submission all call it.
     */
    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }
    /**
     * One callback instance is shared by all loads. Its fields describe only the most recent
     * request, which is why loadData sets them again before every execute.
     */
    private QueryDataCallback callback;
    /**
     * Sets the load type and paging on the shared callback, then runs the reused queryTask. The
     * result is applied in QueryDataCallback.onPostExecute.
     */
    private void loadData(LoadDataType loadType) {
        if (callback==null){
            callback=new QueryDataCallback();
        }
        // 如果查询任务正在执行，则取消该任务
        if (queryTask != null && !queryTask.isFinished()) {
            // A running query is cancelled before the callback's paging fields are overwritten, so
            // an older request's result does not arrive under the new request's settings.
            queryTask.cancelTasks();
        }
        callback.setLoadDataType(loadType);
        // Load-more asks the adapter to advance its page start and uses one page size. A refresh
        // resets to the adapter's initial start and requests its all-page size.
        if (loadType == LoadDataType.LOADMORE) {
            callback.setPageStart(adapter.pageStartIncreasing());
            callback.setPageSize(adapter.getPageSize());
        } else {
            callback.setPageStart(adapter.getPageStartInit());
            callback.setPageSize(adapter.getAllPageSize());
        }
        // The task is created around the callback only once; the changes made to the callback
        // above are what differ between runs.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(callback);
        }
        queryTask.execute();
    }

    /**
     * Runs a message query off the main thread and applies the result to the adapter and the
     * load-more state. It reads the fragment's messageType, time window and deviceId at run time.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData>{
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;
        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        public void setPageStart(int pageStart) {
            this.pageStart=pageStart;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData doInBackground() {
            // Params are rebuilt from the callback's current paging fields on every run.
            MsgRecordParams params=new MsgRecordParams(pageStart,pageSize);
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVO = gdcPreferUtil.getUserVo();
            // The org id is added only when a stored user and its org id both exist; otherwise the
            // request goes without it.
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            params.setBeginTime(beginTime);
            params.setEndTime(endTime);
            if (StringUtils.isNotBlank(deviceId)){
                params.setDeviceId(deviceId);
            }
            ResData rd=null;
            // Each category sets its own filters and endpoint. FIREALARM and ALARM hit the same
            // fire-record endpoint with type "fire" and state "2,3", and FIREALARM also adds a
            // source type. VIOLATION uses that same endpoint with type "violation" and no state.
            // If messageType matches no branch, rd stays null.
            if (messageType == MessageType.FIREALARM) {
                params.setType("fire");
                params.setState("2,3");
                params.setSourceType("flamingFire");
                OkHttpUtil okHttpUtil=new OkHttpUtil();
                rd = okHttpUtil.getResDataCommon(Fragment_ReadMessage.this.getContext(), "http://api.example/odaw/message_center/fire_record", params.toString());
            }  else if (messageType == MessageType.ALARM) {

                params.setType("fire");
                params.setState("2,3");
                OkHttpUtil okHttpUtil=new OkHttpUtil();
                rd = okHttpUtil.getResDataCommon(Fragment_ReadMessage.this.getContext(),"http://api.example/odaw/message_center/fire_record", params.toString());
            } else if (messageType== MessageType.WARNING) {

                params.setState("2,3");
                OkHttpUtil okHttpUtil=new OkHttpUtil();
                rd = okHttpUtil.getResDataCommon(Fragment_ReadMessage.this.getContext(),"http://api.example/odaw/message_center/event_record", params.toString());
            } else if (messageType == MessageType.FAILURE) {

                params.setState("2,3");
                OkHttpUtil okHttpUtil=new OkHttpUtil();
                rd = okHttpUtil.getResDataCommon(Fragment_ReadMessage.this.getContext(), "http://api.example/odaw/message_center/fault_record", params.toString());
            } else if (messageType == MessageType.NOTICE) {
                params.setReadFlag("1");
                OkHttpUtil okHttpUtil=new OkHttpUtil();
                rd= okHttpUtil.getResDataCommon(Fragment_ReadMessage.this.getContext(), "http://api.example/odaw/message_center/system_notice_record", params.toString());
            } else if (messageType ==MessageType.OUTLINE) {

                params.setState("1");
                params.setReadFlag("1");
                OkHttpUtil okHttpUtil=new OkHttpUtil();
                rd = okHttpUtil.getResDataCommon(Fragment_ReadMessage.this.getContext(), "http://api.example/odaw/message_center/offline_record", params.toString());
            } else if (messageType ==MessageType.HIDDENHAZARDS) {
                OkHttpUtil okHttpUtil=new OkHttpUtil();
                rd = okHttpUtil.getResDataCommon(Fragment_ReadMessage.this.getContext(), "http://api.example/odaw/hidden_hazard", params.toString());
            }else if (messageType ==MessageType.ERMIND) {
                params.setReadFlag("1");
                OkHttpUtil okHttpUtil=new OkHttpUtil();
                rd = okHttpUtil.getResDataCommon(Fragment_ReadMessage.this.getContext(), "http://api.example/odaw/message_center/remind_record", params.toString());
            }else if (messageType==MessageType.VIOLATION) {
                params.setType("violation");
                OkHttpUtil okHttpUtil=new OkHttpUtil();
               rd = okHttpUtil.getResDataCommon(Fragment_ReadMessage.this.getContext(), "http://api.example/odaw/message_center/fire_record", params.toString());
            }
            // Code 201 counts as success. The rows are parsed into NotifiesVO on this background
            // thread and carried in a new ResData's transSparams, together with the original code
            // and message. Any other response is returned unchanged.
            if (rd != null && rd.getCode() == 201) {
                List<NotifiesVO> listData = Fragment_ReadMessage.this.json4Objs(rd.getData(), NotifiesVO.class);
                ResData resData = new ResData(rd.getCode(), rd.getMessage());
                resData.setTransSparams(listData);
                return resData;
            }
            return rd;

        }

        @Override
        public void onPostExecute(ResData rd) {
            if (rd != null && rd.getCode() == 201) {
                List<NotifiesVO> listData = (List<NotifiesVO>) rd.getTransSparams();
                // With rows: the empty notice is hidden; a refresh replaces the adapter contents
                // and load-more appends to them.
                if (listData!=null&&listData.size() > 0) {
                    tvNoDataNotify.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(listData);
                    } else {
                        adapter.appendDatas(listData);
                    }
                } else {
                    // With no rows: a refresh clears the list and shows the empty notice. An empty
                    // load-more leaves the list as it is.
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        tvNoDataNotify.setVisibility(View.VISIBLE);
                    }
                }
                // After a refresh, load-more stays on only if a full batch came back. For example,
                // with an all-page size of 20, getting 20 rows enables it and getting 12 disables
                // it. After a load-more, at least one page-size worth of rows keeps it on.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (listData==null || (adapter.getAllPageSize() > listData.size())) {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    }
                } else {
                    if (listData!=null && (adapter.getPageSize() <= listData.size())) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                }

            } else {
                // On a non-success response the server message is shown, a refresh empties the
                // list, and load-more is turned off.
                showSnackToast(rd.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            }
        }

        /**
         * Ends both the refresh and load-more indicators. It also applies any search keyword
         * again, because newly loaded adapter data is unfiltered.
         */
        @Override
        public void onFinish() {
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
            String keyword = edtSearch.getText().toString();
            if (StringUtils.isNotBlank(keyword)){
                adapter.getFilter().filter(keyword);
            }
        }
    }

    //处理消息（误报、解除警报、火警）
    private void handle(int state,NotifiesVO data) {
        // Taps that arrive while a submission is still running are ignored. The callback and task
        // are created once and reused.
        if (handleTask == null || handleTask.isFinished()) {
            if (handleTaskCallback == null) {
                handleTaskCallback = new HandleTaskCallback();
            }
            // The state and row are stored on the shared callback just before execute, because
            // doInBackground reads them from there.
            handleTaskCallback.setState(state);
            handleTaskCallback.setNotifies(data);
            if (handleTask == null) {
                handleTask = new DelegateRespTask<>(handleTaskCallback);
            }
            // HandleTaskCallback.onFinish closes this progress dialog.
            updateProgressDialog("正在提交···");
            handleTask.execute();
        }

    }

    private HandleTaskCallback handleTaskCallback;
    /**
     * Submits one row's handling state in the background. On success it reloads the list so the
     * handled row's new state appears.
     */
    class HandleTaskCallback implements DelegateRespCallback<ResData> {
        private NotifiesVO notifies;
        private int state;

        public void setNotifies(NotifiesVO notifies) {
            this.notifies = notifies;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public ResData doInBackground() {
            // The message type sent with the submission follows the category: WARNING sends
            // "event", FAILURE sends "fault", and every other category sends "fire".
            String msgType = "fire";
            if (messageType == MessageType.WARNING) {
                msgType = "event";
            } else if (messageType == MessageType.FAILURE) {
                msgType = "fault";
            }
            BusiDataHandleParams params = new BusiDataHandleParams();
            params.setIds(notifies.getId());
            params.setState(String.valueOf(state));
            params.setType(msgType);
            // Only a false alarm (state 1) carries the device, point, part, type code and block
            // settings. A dayNum of -1 leaves out the end time; otherwise the value is sent as is,
            // so 7 becomes "7".
            if (state == 1) {
                params.setDeviceId(notifies.getDeviceId());
                params.setPointId(notifies.getPointId());
                params.setPartId(notifies.getPartId());
                params.setTypeCode(String.valueOf(notifies.getTypeCode()));
                params.setBlockType("1");
                params.setBlockFlag(String.valueOf(blockFlag));
                if (dayNum != -1) {
                    params.setEndTime(String.valueOf(dayNum));
                }
            }
            params.setAppType("ipsw");
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.getResDataCommon(getContext(), "http://api.example/odaw/message_center/handle", params.toString());
        }

        @Override
        public void onPostExecute(ResData rd) {
            // 201 means the submission was accepted. The list is then reloaded from the start
            // through onRefresh.
            if (rd.getCode() == 201) {
                showSnackToast("提交成功！");
                onRefresh();
            } else {
                showSnackToast("提交失败！");
            }
        }

        @Override
        public void onFinish() {
            closeProgressDialog();
        }
    }

    //显示误报弹框
    private void showFalseAlarmDialog(final NotifiesVO data) {
        // A new dialog is built on every tap and replaces the field, so the listener below always
        // reads the dialog that is currently shown.
        falseAlarmDialog = new FalseAlarmDialog(getContext());
        falseAlarmDialog.setDialogTitle("您已选择：1条信息为误报");
        falseAlarmDialog.setCancelable(false);
        falseAlarmDialog.setCanceledOnTouchOutside(false);//不设置点击空白处退出弹框
        falseAlarmDialog.setOnDialogClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The day and the shield choice are read when the user confirms. If the shield
                // option is checked, the agreement dialog must be accepted before submitting; if
                // not, the request goes out at once with blockFlag 0.
                dayNum=falseAlarmDialog.getSelectDay();
                if (falseAlarmDialog.isShildChecked()) {
                    blockFlag = 1;
                    showShieldAgreementDialog(data);
                } else {
                    blockFlag = 0;
                    handle(1, data);
                }
                dismissFalseAlarmDialog();
            }
        });
        falseAlarmDialog.show();
    }

    //关闭误报弹框
    private void dismissFalseAlarmDialog() {
        if (falseAlarmDialog != null) falseAlarmDialog.dismiss();
    }

    //显示屏蔽协议弹框
    private void showShieldAgreementDialog(final NotifiesVO data) {
        shieldDialog = new ShieldingAgreementDialog(getContext());
        shieldDialog.setOnDialogClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is submitted until the agreement box is ticked; without it the dialog
                // stays open and a reminder is shown.
                if (shieldDialog.isChecked()) {
                    handle(1, data);
                    dismissShieldAgrDialog();
                } else {
                    showSnackToast("请勾选我已阅读本协议");
                }
            }
        });
        shieldDialog.show();
    }

    //关闭屏蔽协议弹框
    private void dismissShieldAgrDialog() {
        if (shieldDialog != null) shieldDialog.dismiss();
    }


    /**
     * Sticky delivery on the main thread. The event type is compared with the category string
     * resources. A matched category switches messageType and reloads. The "action" type clears the
     * list and returns without a query. "DEVICEDS" sets the device filter and reloads with the
     * current category. An unmatched type also reloads with the current category.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(MessageTypeEvent event) {
        if (event != null) {
            if (event.type.equals(getString(R.string.message_center_alarm))) {
                messageType = MessageType.getType(MessageType.ALARM.getType());
            } else if (event.type.equals(getString(R.string.message_center_warning))) {
                messageType = MessageType.getType(MessageType.WARNING.getType());
            } else if (event.type.equals(getString(R.string.message_center_violation))) {
                messageType = MessageType.getType(MessageType.VIOLATION.getType());
            } else if (event.type.equals(getString(R.string.message_center_hint))) {
                messageType = MessageType.getType(MessageType.ERMIND.getType());//提醒
            } else if (event.type.equals(getString(R.string.message_center_hiddenhazard))) {
                messageType = MessageType.getType(MessageType.HIDDENHAZARDS.getType());
            } else if (event.type.equals(getString(R.string.message_center_outline))) {
                messageType = MessageType.getType(MessageType.OUTLINE.getType());
            } else if (event.type.equals(getString(R.string.message_center_fault))) {
                messageType = MessageType.getType(MessageType.FAILURE.getType());
            }  else if (event.type.equals(getString(R.string.message_center_notice))) {
                messageType = MessageType.getType(MessageType.NOTICE.getType());
            }  else if (event.type.equals(getString(R.string.message_center_action))) {
                // The "action" case stops any running query, empties the list, shows the empty
                // notice and turns load-more off.
                if (queryTask!=null && !queryTask.isFinished()){
                    queryTask.cancelTasks();
                }
                adapter.clearDatas();
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                tvNoDataNotify.setVisibility(View.VISIBLE);
                return;
            }else if (event.type.equals(getString(R.string.message_center_fire_alarm))) {
                messageType = MessageType.getType(MessageType.FIREALARM.getType());
            }else if (event.type.equals("DEVICEDS")) {
                deviceId = event.data;
            }

            // The adapter gets the type before the reload, so the rows that arrive are shown for
            // the new category.
            adapter.setMessageType(messageType);
            onRefresh();
        }
    }

    /**
     * Replaces the query window with the event's begin and end values, kept as strings, and
     * reloads the list from the start.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(MessageTimeEvent event) {
        if (event != null) {
            beginTime = event.beginTime + "";
            endTime = event.endTime + "";
            onRefresh();

        }
    }

    /**
     * Unregisters from EventBus here, paired with the single registration in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
