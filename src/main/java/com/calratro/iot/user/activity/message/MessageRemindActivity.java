/*
 * Shows the user's reminder messages in a pull-to-refresh list with paged loading, a type filter
 * popup and a local text search. Refresh and load-more requests both go through loadData, which
 * sets up one shared QueryDataCallback and runs it on one reused DelegateRespTask. The callback
 * builds and sends the request in doInBackground, merges the page into the adapter in
 * onPostExecute and ends the indicators in onFinish. promptMsgType is shared state: the popup
 * changes it and reloads, and the query reads it. A matching push broadcast received while the
 * activity exists also triggers a refresh.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.example.zhouwei.library.CustomPopWindow;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.message.adapter.MessageRemindAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.AppScreenMgr;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.MsgRecordParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.util.List;

/**
 * 信息提示中心
 */
public class MessageRemindActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SearchEditText edtSearch;
    private FrameLayout viewSearchEditText;
    private ListView listView;
    private MessageRemindAdapter adapter;

    private ImprovedSwipeLayout swipeLayout;
    private ImageView viewDataNull;
    private TextView tvNoDataNotify;

    /**
     * Wraps swipeLayout to add load-more at the end of the list; its load-more switch is turned on
     * or off after every response, depending on whether a full page came back.
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Created on the first load and reused for every later request, so its mode and paging fields
     * are overwritten by loadData before each run.
     */
    private QueryDataCallback queryDataCallback;
    /**
     * Created once with the shared callback and executed again for each load; while it is
     * unfinished, new load requests are dropped.
     */
    private DelegateRespTask queryTask;
    /**
     * Message type sent with the query; "0" means all types and is sent as no type, and the other
     * values come from the popup radio buttons.
     */
    private String promptMsgType = "0";
    /**
     * Holds the popup built by showPopu so that a selection made in it can close it.
     */
    private CustomPopWindow mCustomPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_remind2);
        // The receiver registered in initView is matched by unregisterReceiver in onDestroy; true
        // marks the call as coming from onCreate.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean calledOnCreate) {
        super.initView(calledOnCreate);

        edtSearch = findViewById(R.id.edtSearch);
        viewSearchEditText = findViewById(R.id.viewSearchEditText);
        listView = findViewById(R.id.listView);
        swipeLayout = findViewById(R.id.swipeLayout);
        viewDataNull = findViewById(R.id.viewDataNull);
        tvNoDataNotify = findViewById(R.id.tvNoDataNotify);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred,
                R.color.green);

        adapter = new MessageRemindAdapter(mContext);
        listView.setAdapter(adapter);

        // 初始化SwipeRefreshHelper
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // The helper's refresh callback goes through onRefresh, so manual pulls and programmatic
        // refreshes share one loading path.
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

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering works only on the items the adapter already holds and sends no
                // request; onFinish applies it again after each load.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Any broadcast with this action reloads the first page for as long as the activity is
        // alive.
        IntentFilter intentFilter = new IntentFilter("com.calratro.iot.ddy.Received.message.jpush");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initData() {
        setTitle(R.string.message_center_hint);
        // Shows the spinner before the first load, which starts with type "0", all messages.
        swipeLayout.autoRefresh();
        onRefresh();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_msg_remind_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The toolbar is the popup anchor; if there is none, the item is still consumed but
        // nothing is shown.
        if (id == R.id.action_msg_filter) {
            View toolBar = getToolBar();
            if (toolBar != null) {
                showPopu(toolBar);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 弹出菜单显示消息类型(通用显示)
     */
    private void showPopu(View anchorView) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_remind_menu, null);
        // The radio group's listener and initial check are set up on the content view before the
        // popup window object is built.
        handleLogic(contentView);
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setAnimationStyle(R.style.PopupWindowAnimation)
                .setView(contentView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create();
        // Vertical offset from the top of the window, so the popup opens just below the toolbar;
        // for example, a 56 px toolbar under a 24 px status bar gives 80.
        int margin = anchorView.getMeasuredHeight() + AppScreenMgr.getStatusBarHeight(this);
        mCustomPopWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 0, margin);
    }

    /**
     * 处理弹出显示内容、点击事件逻辑
     */
    private void handleLogic(View contentView) {
        RadioGroup radioGroup = contentView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbAll:
                        // Each case reloads only when the type actually changes, so tapping the
                        // current type just closes the popup; the ids map rbAll to "0", rbRepair
                        // to "1", rbKeepUp to "2", rbCheck to "3", rbTrain to "4" and rbManoeuvre
                        // to "5".
                        if (!promptMsgType.equals("0")) {
                            promptMsgType = "0";
                            swipeLayout.autoRefresh();
                            onRefresh();
                        }
                        break;
                    case R.id.rbRepair:
                        if (!promptMsgType.equals("1")) {
                            promptMsgType = "1";
                            swipeLayout.autoRefresh();
                            onRefresh();
                        }
                        break;
                    case R.id.rbManoeuvre:
                        if (!promptMsgType.equals("5")) {
                            promptMsgType = "5";
                            swipeLayout.autoRefresh();
                            onRefresh();
                        }
                        break;
                    case R.id.rbKeepUp:
                        if (!promptMsgType.equals("2")) {
                            promptMsgType = "2";
                            swipeLayout.autoRefresh();
                            onRefresh();
                        }
                        break;
                    case R.id.rbTrain:
                        if (!promptMsgType.equals("4")) {
                            promptMsgType = "4";
                            swipeLayout.autoRefresh();
                            onRefresh();
                        }
                        break;
                    case R.id.rbCheck:
                        if (!promptMsgType.equals("3")) {
                            promptMsgType = "3";
                            swipeLayout.autoRefresh();
                            onRefresh();
                        }
                        break;
                    default:
                        break;
                }

                // mCustomPopWindow is assigned only after handleLogic returns, so during the
                // initial check below it still holds the popup from an earlier showing, or null
                // the first time.
                if (mCustomPopWindow != null) {
                    mCustomPopWindow.dissmiss();
                }
            }
        });

        // The listener is attached first, so this check fires it; because the type already
        // matches, no reload happens. Unknown values fall back to the All button.
        switch (promptMsgType) {
            case "0":
                radioGroup.check(R.id.rbAll);
                break;
            case "1":
                radioGroup.check(R.id.rbRepair);
                break;
            case "2":
                radioGroup.check(R.id.rbKeepUp);
                break;
            case "3":
                radioGroup.check(R.id.rbCheck);
                break;
            case "4":
                radioGroup.check(R.id.rbTrain);
                break;
            case "5":
                radioGroup.check(R.id.rbManoeuvre);
                break;
            default:
                radioGroup.check(R.id.rbAll);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The load starts before the spinner is shown; if a task is still running, loadData
        // returns without starting another.
        loadData(LoadDataType.REFRESH);
        swipeLayout.autoRefresh();
    }

    /**
     * 加载数据(刷新数据或加载更多数据)
     *
     * @param loadDataType 如果loadDataType = REFRESH，刷新数据; 否则加载更多数据
     */
    private void loadData(final LoadDataType loadDataType) {
        // The running-task check is skipped only on the very first call, when no task exists yet.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }

        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            // Load-more takes its start from adapter.pageStartIncreasing() with the single page
            // size, while a refresh restarts from getPageStartInit() with getAllPageSize().
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }

        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }

        // The same task object is executed for every load and uses whatever the callback fields
        // were just set to.
        queryTask.execute();
    }

    /**
     * Callback run by DelegateRespTask: doInBackground builds and sends the request, onPostExecute
     * merges the result into the list, and onFinish resets the indicators. loadData sets its three
     * fields before each execution.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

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
            List list;
            MsgRecordParams params = new MsgRecordParams(pageStart, pageSize);
            // Type "0" is sent as a null type, so the request carries no type filter.
            if (promptMsgType.equals("0")) {
                params.setPromptMsgType(null);
            } else {
                params.setPromptMsgType(promptMsgType);
            }

            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO user = gdcPreferUtil.getUserVo();
            // The org id is added only when a stored user with an org id exists; otherwise the
            // request goes out without it.
            if (user != null && user.getOrgId() != null) {
                params.setOrgId(user.getOrgId().toString());
            }
            params.setReadFlag("1");
            OkHttpUtil httpUtil = new OkHttpUtil();
            ResData resData = httpUtil.getResDataCommon(mContext,
                    "https://iot.example/api/message_center/remind_record",
                    params.toString());
            // 201 is the success code here. Only then is the raw data parsed into NotifiesVO
            // objects and placed in a new ResData through setTransSparams, where onPostExecute
            // reads it. Any other response is returned unchanged.
            if (resData.getCode() == 201) {
                list = json4Objs(resData.getData(), NotifiesVO.class);
                ResData result = new ResData(resData.getCode(), resData.getMessage());
                result.setTransSparams(list);
                return result;
            } else {
                return resData;
            }
        }

        @Override
        public void onPostExecute(ResData result) {
            if (result.getCode() == 201) {
                List list = result.getTransSparams();
                // On load-more, an empty page leaves the list as it is; on refresh, an empty page
                // clears the list and shows the no-data notice.
                if (list != null && list.size() > 0) {
                    tvNoDataNotify.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(list);
                    } else {
                        adapter.appendDatas(list);
                    }
                } else {
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        tvNoDataNotify.setVisibility(View.VISIBLE);
                    }
                }

                if (loadDataType == LoadDataType.REFRESH) {
                    // 刷新
                    if (list != null && adapter.getAllPageSize() <= list.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                } else {
                    // 加载更多
                    if (list != null && adapter.getPageSize() <= list.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                }
            } else {
                // On failure the server message is shown, a refresh empties the list, and
                // load-more stays off until a later success returns a full page.
                showSnackToast(result.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            }
        }

        @Override
        public void onFinish() {
            // Both the refresh spinner and the load-more footer are ended here, whatever code the
            // response carried.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);

            // 重新应用搜索框中的过滤条件
            String condition = edtSearch.getText().toString();
            if (StringUtils.isNotBlank(condition)) {
                adapter.getFilter().filter(condition);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registerReceiver in initView, so the receiver does not stay registered after the
        // activity is destroyed.
        unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the push action registered in initView triggers a reload; other actions are
            // ignored.
            switch (action) {
                case "com.calratro.iot.ddy.Received.message.jpush":
                    onRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static launcher that opens this screen from any context, with no extras.
     */
    public static void actionStart(Context fromContext) {
        Intent intent = new Intent(fromContext, MessageRemindActivity.class);
        fromContext.startActivity(intent);
    }

}
