/*
 * Shows a paged list of message records for one category (alarm, warning, fault, offline, notice,
 * violation or hidden hazard), chosen from the "extra_navtype" extra and saved across state
 * changes. Pull-to-refresh, load-more, a push broadcast, the OnMsgRefreshListener callback and a
 * successful repair result all lead into loadData, which reuses one QueryDataCallback and one
 * DelegateRespTask. That callback picks the endpoint by messageType in the background, parses the
 * records, and on the UI thread replaces or appends adapter rows and switches load-more on or off.
 * Row buttons open the video, history graph, install position or repair screens, or submit a
 * handle request (false alarm, relieve, confirm) through HandleTaskCallback, which reloads the
 * list on success. The receiver registered in initData is unregistered in finish.
 */
package com.calratro.iot.user.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.GSYVideoMonitorActivity;
import com.calratro.iot.user.activity.message.adapter.MsgCenterListAdapter;
import com.calratro.iot.user.activity.message.dialog.FalseAlarmDialog;
import com.calratro.iot.user.activity.message.dialog.ShieldingAgreementDialog;
import com.calratro.iot.user.activity.message.listener.OnButtonClickListener;
import com.calratro.iot.user.activity.message.listener.OnMsgRefreshListener;
import com.calratro.iot.user.activity.message.position.OpenInstallPositionUtil;
import com.calratro.iot.user.activity.message.position.baidu.util.ProcessCallback;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.MsgVo;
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

/**
 * 消息中心（通用）
 **/
public class CommonMessageActivity extends BaseCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener, OnMsgRefreshListener {
    /**
     * Request code for RepairsActivity; onActivityResult reloads the list only when this code
     * comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE_REPAIR = 0x75;

    /**
     * Stays ALARM when neither the launching intent nor saved state carries "extra_navtype"; it
     * selects the title, query endpoint, handle type and adapter mode.
     */
    private MessageType messageType = MessageType.ALARM;
    private TextView tvNoDataNotify;
    private SearchEditText edtSearch;
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private MsgCenterListAdapter adapter;
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask queryTask;
    private HandleTaskCallback handleTaskCallback;
    private DelegateRespTask handleTask;
    private FalseAlarmDialog falseAlarmDialog;
    private ShieldingAgreementDialog shieldDialog;
    /**
     * Set by the false-alarm dialog: 1 when shielding is ticked, 0 otherwise; HandleTaskCallback
     * sends it only with state 1.
     */
    private int blockFlag;
    /**
     * Day count taken from the false-alarm dialog; -1 means no end time is added to the handle
     * request.
     */
    private int dayNum;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so the adapter and title were already built from the
        // intent's value before this restores the saved type.
        if (savedInstanceState.containsKey("extra_navtype")) {
            messageType = MessageType.getType(savedInstanceState.getInt("extra_navtype"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null type is written, so a bundle without the key keeps the intent or default
        // value on restore.
        if (null != messageType) {
            outState.putInt("extra_navtype", messageType.getType());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center_record);

        // The ALARM fallback passed to getIntExtra is never used here, because this branch runs
        // only when the extra exists.
        if (getIntent().hasExtra("extra_navtype")) {
            messageType = MessageType.getType(getIntent().getIntExtra("extra_navtype", MessageType.ALARM.getType()));
        }
        // initView must come first: initData calls swipeLayout.autoRefresh and onRefresh, which
        // use the layout, adapter and helper created in initView.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isNeedActionBar) {
        super.initView(isNeedActionBar);
        tvNoDataNotify = (TextView) findViewById(R.id.tvNoDataNotify);
        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
        // Only the notice category replaces the empty-state text and icon; every other category
        // keeps what the layout defines.
        if (messageType == MessageType.NOTICE) {
            tvNoDataNotify.setText("暂无系统公告");
            tvNoDataNotify.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_nothing_info, 0, 0);
        }

        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // The adapter receives messageType at construction, so the type has to be settled before
        // initView runs.
        adapter = new MsgCenterListAdapter(mContext, messageType);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        adapter.setOnButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onClick(View view, final NotifiesVO vo) {
                // The video screen opens only when the record has a non-blank HLS address;
                // otherwise the click does nothing.
                if (view.getId() == R.id.btnVideo) {
                    if (StringUtils.isNotBlank(vo.getHlsAddr())) {
                        Intent intent = new Intent(mContext, GSYVideoMonitorActivity.class);
                        intent.putExtra("extra_data", vo.getHlsAddr());
                        startActivity(intent);
                    }
                } else if (view.getId() == R.id.btnHistory) {
                    // A point id that is blank or equals the literal string "null" or "0" counts
                    // as absent, so a toast is shown instead of opening the graph screen.
                    if (!StringUtils.isNotBlank(vo.getPointId())
                            || vo.getPointId().equals("null")
                            || vo.getPointId().equals("0")) {
                        showSnackToast("无测点历史数据！");
                        return;
                    }
                    Intent intent = new Intent(mContext, GraphScreenActivity.class);
                    intent.putExtra("extra_data", vo);
                    startActivity(intent);
                } else if (view.getId() == R.id.btnPosition) {
                    // The position lookup reports progress through the callback: a progress dialog
                    // before it starts, its messages as snack toasts, and the dialog closed when
                    // it finishes.
                    OpenInstallPositionUtil.openInstallPosition(mContext,
                            vo.getDeviceId(), vo.getPartId(), ArchivesType.MSGCENTER, new ProcessCallback() {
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
                }

                // Handle actions form a chain separate from the navigation buttons above: both
                // relieve buttons send state 2, confirm sends state 4 at once, and false alarm
                // goes through dialogs before anything is submitted.
                if (view.getId() == R.id.btnRelieve) {//解除
                    handle(STATE_2, vo);
                } else if (view.getId() == R.id.btnOpTopFalseAlarm) {//误报
                    showFalseAlarmDialog(vo);
                } else if (view.getId() == R.id.btnOpTopFireAlarm) {//确警
                    handle(STATE_4, vo);
                } else if (view.getId() == R.id.btnOpTopRelieve) {//解除
                    handle(STATE_2, vo);
                } else if (view.getId() == R.id.btnOpTopRepair) {//维修
                    // Repair passes the record, its id, its msgTypeFlag and the category code, and
                    // is started for a result so a successful repair reloads this list.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_data", vo);
                    bundle.putString("extra_ids", vo.getId());
                    bundle.putString("key_type", vo.getMsgTypeFlag());
                    bundle.putInt("extra_navtype", messageType.getType());
                    RepairsActivity.actionStart(mContext, bundle, REQUEST_CODE_REPAIR);
                }
            }
        });
        // The helper wraps the swipe layout; its refresh gesture goes to onRefresh and its
        // load-more trigger asks for the next page.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            public void onfresh() {
                onRefresh();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering works on the rows the adapter already holds and sends no request;
                // QueryDataCallback.onFinish reapplies it after each load.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        // Categories not listed here keep whatever title the base activity sets.
        if (messageType == MessageType.ALARM) {
            setTitle(R.string.message_center_alarm);
        } else if (messageType == MessageType.WARNING) {
            setTitle(R.string.message_center_warning);
        } else if (messageType == MessageType.FAILURE) {
            setTitle(R.string.message_center_fault);
        } else if (messageType == MessageType.OUTLINE) {
            setTitle(R.string.message_center_outline);
        } else if (messageType == MessageType.NOTICE) {
            setTitle(R.string.message_center_notice);
        } else if (messageType == MessageType.VIOLATION) {
            setTitle(R.string.message_center_violation);
        } else if (messageType == MessageType.HIDDENHAZARDS) {
            setTitle(R.string.message_center_hiddenhazard);
        }
        // onRefresh is called directly so the first query starts as soon as the screen is created.
        swipeLayout.autoRefresh();
        onRefresh();

        // Each broadcast with this action reloads the list while the receiver is registered, which
        // lasts until finish unregisters it.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.calratro.iot.ddy.Received.message.jpush");
        // 注册广播
        registerReceiver(broadcastReceiver, myIntentFilter);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Switching on a String compares with equals, so only the exact push action triggers a
            // reload.
            switch (action) {
                case "com.calratro.iot.ddy.Received.message.jpush":
                    CommonMessageActivity.this.onRefresh();
                    break;
            }
        }
    };

    // 误报
    private void showFalseAlarmDialog(final NotifiesVO vo) {
        // A new dialog is built on each call and cannot be cancelled by back or an outside touch,
        // so it closes only through its own button.
        falseAlarmDialog = new FalseAlarmDialog(mContext);
        falseAlarmDialog.setDialogTitle("您已选择：1条信息为误报");
        falseAlarmDialog.setCancelable(false);
        falseAlarmDialog.setCanceledOnTouchOutside(false);
        falseAlarmDialog.setOnDialogClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The day and shield choices are read before the dialog is dismissed; with
                // shielding ticked, submission waits for the agreement dialog, otherwise state 1
                // is sent at once.
                dayNum = falseAlarmDialog.getSelectDay();
                if (falseAlarmDialog.isShildChecked()) {
                    //误报并且屏蔽
                    blockFlag = 1;
                    showShieldAgreementDialog(vo);
                } else {
                    //误报但是不屏蔽
                    blockFlag = 0;
                    //直接调接口处理
                    handle(STATE_1, vo);
                }
                dismissFalseAlarmDialog();
            }
        });
        falseAlarmDialog.show();
    }

    // 取消误报对话框
    private void dismissFalseAlarmDialog() {
        if (falseAlarmDialog != null) {
            falseAlarmDialog.dismiss();
        }
    }

    private void showShieldAgreementDialog(final NotifiesVO vo) {
        shieldDialog = new ShieldingAgreementDialog(mContext);
        shieldDialog.setOnDialogClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // If the agreement box is not ticked the dialog stays open with a toast; blockFlag
                // is already 1 from the false-alarm dialog.
                if (shieldDialog.isChecked()) {
                    handle(STATE_1, vo);
                    dismissShieldAgrDialog();
                } else {
                    showSnackToast("请勾选我已阅读本协议");
                }
            }
        });
        shieldDialog.show();
    }

    private void dismissShieldAgrDialog() {
        if (shieldDialog != null) {
            shieldDialog.dismiss();
        }
    }

    @Override
    public void onRefresh(MsgVo vo) {
        // Only refresh events for this screen's category reload it; a null event or another
        // category is ignored.
        if (vo != null && vo.getMtype() == messageType) {
            onRefresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_REPAIR && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * The first call only creates the callback; later calls return early while the previous query
     * is still running, so a refresh that arrives during a load-more is dropped rather than
     * queued.
     */
    private void loadData(LoadDataType type) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(type);
        // Load-more advances the adapter's page start and asks for one page; a refresh restarts
        // from the initial start and asks for getAllPageSize rows.
        if (type == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The task object is created once and executed again for every later load, always with the
        // same callback instance.
        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        queryTask.execute();
    }

    // state,1为误报,2为解除,4为确警
    private void handle(int state, final NotifiesVO vo) {
        // While a submission is pending, further handle clicks are dropped without any message.
        if (handleTask != null && !handleTask.isFinished()) {
            return;
        }
        if (handleTaskCallback == null) {
            handleTaskCallback = new HandleTaskCallback();
        }
        handleTaskCallback.setState(state);
        handleTaskCallback.setNotifies(vo);
        if (handleTask == null) {
            handleTask = new DelegateRespTask(handleTaskCallback);
        }
        // The progress dialog opened here is closed in HandleTaskCallback.onFinish.
        updateProgressDialog("正在提交···");
        handleTask.execute();
    }

    /**
     * Holds the page and load type of the current query; loadData writes these fields only when no
     * query is running, so the background step reads a consistent set.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        int pageStart, pageSize;
        LoadDataType loadDataType;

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
            // The organisation id is added only when a user is stored and has one.
            MsgRecordParams params = new MsgRecordParams(pageStart, pageSize);
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (null != userVo && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            ResData resData = null;
            // Alarm and violation use the same endpoint and differ only in the type parameter;
            // notice and offline set read flag "1", and offline also sends state "1".
            if (messageType == MessageType.ALARM) {
                params.setType("fire");
                resData = OkHttpUtil.getResDataCommon(mContext, "http://iot-platform.example/api/message_center/fire_record", params.toString());
            } else if (messageType == MessageType.WARNING) {
                resData = OkHttpUtil.getResDataCommon(mContext, "http://iot-platform.example/api/message_center/event_record", params.toString());
            } else if (messageType == MessageType.FAILURE) {
                resData = OkHttpUtil.getResDataCommon(mContext, "http://iot-platform.example/api/message_center/fault_record", params.toString());
            } else if (messageType == MessageType.NOTICE) {
                params.setReadFlag("1");
                resData = OkHttpUtil.getResDataCommon(mContext, "http://iot-platform.example/api/message_center/system_notice_record", params.toString());
            } else if (messageType == MessageType.OUTLINE) {
                params.setState("1");
                params.setReadFlag("1");
                resData = OkHttpUtil.getResDataCommon(mContext, "http://iot-platform.example/api/message_center/offline_record", params.toString());
            } else if (messageType == MessageType.HIDDENHAZARDS) {
                resData = OkHttpUtil.getResDataCommon(mContext, "http://iot-platform.example/api/hidden_hazard", params.toString());
            } else if (messageType == MessageType.VIOLATION) {
                params.setType("violation");
                resData = OkHttpUtil.getResDataCommon(mContext, "http://iot-platform.example/api/message_center/fire_record", params.toString());
            }
            // 201 is the success code here; any other response goes unchanged to onPostExecute,
            // which shows its message.
            if (resData.getCode() != 201) {
                return resData;
            }
            List<NotifiesVO> objs = json4Objs(resData.getData(), NotifiesVO.class);

            // The parsed list travels in a new ResData that carries only the code and message
            // beside it.
            ResData resDataTemp = new ResData(resData.getCode(), resData.getMessage());
            resDataTemp.setTransSparams(objs);//结果集传递
            return resDataTemp;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onPostExecute(ResData resData) {
            // On failure a refresh empties the list while a failed load-more keeps the rows
            // already shown; load-more is disabled in both cases.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<NotifiesVO> objs = resData.getTransSparams();
            // An empty load-more result leaves the rows and the empty-state text as they were;
            // only an empty refresh clears the list and shows the text.
            if (objs != null && objs.size() > 0) {
                tvNoDataNotify.setVisibility(View.GONE);//隐藏无消息文本
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(objs);
                } else {
                    adapter.appendDatas(objs);
                }
            } else {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    tvNoDataNotify.setVisibility(View.VISIBLE);//显示无消息文本
                }
            }

            // Load-more stays on only when the response filled what was asked: with a page size of
            // 10, a load-more returning 10 rows keeps it on and 7 rows turns it off; a refresh is
            // compared against getAllPageSize instead.
            if (loadDataType == LoadDataType.REFRESH) {
                if (objs != null && adapter.getAllPageSize() <= objs.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                if (objs != null && adapter.getPageSize() <= objs.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after either outcome, ending both indicators and reapplying the current search
            // text so new rows are filtered too.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);

            String seachStr = edtSearch.getText().toString();
            if (StringUtils.isNotBlank(seachStr)) {
                adapter.getFilter().filter(seachStr);
            }
        }
    }

    /**
     * These codes are sent as strings in the handle request's state field.
     */
    private static final int STATE_1 = 1;//误报
    private static final int STATE_2 = 2;//解除
    private static final int STATE_4 = 4;//确认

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
            // Every category other than warning and fault is submitted as "fire", including
            // violation and hidden hazard.
            String type = "fire";
            if (messageType == MessageType.WARNING) {
                type = "event";
            } else if (messageType == MessageType.FAILURE) {
                type = "fault";
            }

            BusiDataHandleParams params = new BusiDataHandleParams();
            params.setIds(notifies.getId());
            params.setState(String.valueOf(state));
            params.setType(type);
            // Only a false alarm carries the device, point, part, type code and shield fields;
            // blockType is fixed at "1", and the end time is added only when a day was chosen.
            if (state == STATE_1) {//误报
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

            return OkHttpUtil.getResDataCommon(mContext, "http://iot-platform.example/api/message_center/handle", params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On success the list is reloaded so the handled record shows its new state.
            if (resData.getCode() == 201) {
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

    /**
     * messageType is the int code that MessageType.getType maps back to the enum in onCreate.
     */
    public static void actionStart(Context context, int messageType) {
        Intent intent = new Intent(context, CommonMessageActivity.class);
        intent.putExtra("extra_navtype", messageType);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Only the query task is cancelled; the receiver is unregistered here because initData
        // registers it once for this activity.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        unregisterReceiver(broadcastReceiver);
        super.finish();
    }
}
