/*
 * Shows a monitoring screen for one distribution box: a statistics request fills the count panels
 * and the box-level control point IDs, and a paged list request fills one of two device list
 * adapters. initData reads the box from the launching intent, picks the adapter and panel labels
 * by whether its part type code is "88", then calls onRefresh to start both requests.
 * Pull-to-refresh, search and load-more all go through requestData. Control buttons open a
 * password dialog whose confirm calls switchControlled, and a successful control call triggers
 * another refresh. Each of the three background tasks is reused, and a new request is dropped
 * while the previous run of that task is unfinished.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.CommPopMenu;
import com.calratro.iot.user.activity.index.powersupply.adapter.FireBoxAdapter;
import com.calratro.iot.user.activity.index.powersupply.adapter.FireBoxAdapter1;
import com.calratro.iot.user.activity.index.smartfire.jiance.AirSwitchTimingActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.RemoteConfigActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch.AirSwitchConfigActivity;
import com.calratro.iot.user.adapter.BoxVpLayoutAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.FireFightingDeviceVO;
import com.calratro.iot.user.vo.PopMenuVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.StatisticVO;
import com.calratro.iot.user.vo.SwitchSratisVO;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.SwichBoxParams;
import com.calratro.iot.user.vo.params.SwitchControlParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.dialog.MonitorControlPasswordDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for the buttons and as the swipe refresh listener, so
 * onClick and onRefresh are the entry points for user actions; the callbacks read switchroomVO, so
 * it must be non-null before a request finishes.
 */
public class SwichBoxActivity extends BaseCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    private LinearLayout llOne, llDing, llXiu;
    /**
     * First statistics panel, filled from the model stats when the part type code is "88" and from
     * the security stats otherwise.
     */
    private TextView tvCount, onLine, offLine;


    /**
     * Second statistics panel, filled from the air switch stats for code "88" and from the arc
     * stats otherwise.
     */
    private TextView tvCount1, onLine1, offLine1;


    /**
     * initData shows llTitle and hides llTwo for code "88", and does the reverse for any other
     * code.
     */
    private LinearLayout llTitle, llTwo;


    /**
     * Panel captions, set in initData to match which stats feed the two panels.
     */
    private TextView name, name1;


    /**
     * Its text is read in DataCallback.doInBackground and sent as the device name filter on every
     * list request.
     */
    private EditText etSearch;


    private Button btnSearch;


    /**
     * Box-level control buttons; each opens the password dialog with one of the point IDs below
     * and its own control type.
     */
    private LinearLayout llXiao, llRestart, llRestoration, llZi, llDuan;
    private ImprovedSwipeLayout swipeLayout;


    private RecyclerView recyclerView;
    /**
     * Shows the rows when the part type code is "88" or when no box was passed in; adapter1 shows
     * them for any other code.
     */
    private FireBoxAdapter adapter;
    private FireBoxAdapter1 adapter1;
    /**
     * Box passed as the "extra_data" intent extra; its id scopes both requests and its part type
     * code picks the adapter.
     */
    private SwitchroomVO switchroomVO;
    /**
     * Box-level control point IDs, filled by QueryDataCallback from the statistics control list;
     * they stay null until a successful statistics response and are passed to the dialog
     * unchecked.
     */
    private String mutePointId = null;
    private String resetPointId = null;
    private String restartPointId = null;
    private String selfCheckPointId = null;
    private String switchOffPointId = null;
    //查询任务
    private DelegateRespTask<ResData> queryTask;
    /**
     * Created on the first loadData call; its existence is what makes later calls check whether
     * queryTask is still running.
     */
    private QueryDataCallback queryDataCallback;
    //查询列表
    private DelegateRespTask<ResData> dataTask;
    private DataCallback dataCallback;
    /**
     * One dialog instance is kept and reused; showPwDialog swaps its listener so the confirm acts
     * on the latest button.
     */
    private MonitorControlPasswordDialog pwDialog;
    //控制终端回调
    SwitchCommonRespCallback switchCommonCallback;
    private CommRespTask switchTask;
    /**
     * Two-column grid that shows the model mode list from the statistics response.
     */
    private RecyclerView vpLayoutRecycler;
    private BoxVpLayoutAdapter runVpLayoutAdapter;
    private CommPopMenu popMenu;
    /**
     * Menu entries mirroring the loaded device rows; showPop lists them, and it is empty until the
     * first list response with rows.
     */
    private List<PopMenuVO> popMenuVoS = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because every findViewById call there looks it
        // up.
        setContentView(R.layout.activity_swich_box);

        // initView must run before initData, which swaps adapters and sets text on views initView
        // looked up.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean mToolbarEnable) {
        super.initView(mToolbarEnable);
        llOne = (LinearLayout) findViewById(R.id.llOne);
        llDing = (LinearLayout) findViewById(R.id.llDing);
        llXiu = (LinearLayout) findViewById(R.id.llXiu);
        tvCount = (TextView) findViewById(R.id.tvCount);
        onLine = (TextView) findViewById(R.id.onLine);
        offLine = (TextView) findViewById(R.id.offLine);


        tvCount1 = (TextView) findViewById(R.id.tvCount1);
        onLine1 = (TextView) findViewById(R.id.onLine1);
        offLine1 = (TextView) findViewById(R.id.offLine1);


        llTitle = (LinearLayout) findViewById(R.id.llTitle);
        llTwo = (LinearLayout) findViewById(R.id.llTwo);

        name = (TextView) findViewById(R.id.name);
        name1 = (TextView) findViewById(R.id.name1);

        etSearch = (EditText) findViewById(R.id.etSearch);

        btnSearch = (Button) findViewById(R.id.btnSearch);


        llXiao = (LinearLayout) findViewById(R.id.llXiao);
        llRestart = (LinearLayout) findViewById(R.id.llRestart);
        llRestoration = (LinearLayout) findViewById(R.id.llRestoration);
        llZi = (LinearLayout) findViewById(R.id.llZi);
        llDuan = (LinearLayout) findViewById(R.id.llDuan);
        llXiao.setOnClickListener(this);
        llRestart.setOnClickListener(this);
        llRestoration.setOnClickListener(this);
        llZi.setOnClickListener(this);
        llDuan.setOnClickListener(this);
        llOne.setOnClickListener(this);
        llDing.setOnClickListener(this);
        llXiu.setOnClickListener(this);
        btnSearch.setOnClickListener(this);


        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FireBoxAdapter(0);
        recyclerView.setAdapter(adapter);
        // A load-more request stops the pull-to-refresh spinner so only one indicator shows, then
        // asks for the next page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                SwichBoxActivity.this.swipeLayout.setRefreshing(false);
                SwichBoxActivity.this.adapter.setEnableLoadMore(true);
                requestData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Resolves the row's item before the switch; every case except ivAir uses it.
                StatisticVO item = (StatisticVO) adapter.getItem(position);
                Bundle bundle = null;
                switch (view.getId()) {
                    case R.id.ivAir:
                        // Sends a fixed point ID with control type "5", independent of the tapped
                        // row.
                        showPwDialog("2838890", "5");
                        break;
                    case R.id.viewItem://查看详情
                        Intent intent = new Intent(SwichBoxActivity.this, BoxInfoActivity.class);
                        intent.putExtra("key_model_id", item);
                        intent.putExtra("extra_data", switchroomVO);
                        startActivity(intent);
                        break;
                    // Builds a device VO from the row; a num of "70" opens RemoteConfigActivity,
                    // any other value opens AirSwitchConfigActivity.
                    case R.id.tvPei:

                        FireFightingDeviceVO fireFightingDeviceVO = new FireFightingDeviceVO();
                        fireFightingDeviceVO.setProductNum(item.getProductNum());
                        fireFightingDeviceVO.setSid(item.getSid());
                        fireFightingDeviceVO.setPartStateCode(item.getState());
                        bundle = new Bundle();
                        bundle.putSerializable("extra_data", fireFightingDeviceVO);

                        if (TextUtils.equals(item.getNum(), "70")) {
                            AirSwitchConfigActivity.actionStart(SwichBoxActivity.this, RemoteConfigActivity.class, bundle, 0);
                        } else {
                            AirSwitchConfigActivity.actionStart(SwichBoxActivity.this, AirSwitchConfigActivity.class, bundle, 0);
                        }
                        break;
                }

            }

        });
        adapter1 = new FireBoxAdapter1(0);

        adapter1.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                SwichBoxActivity.this.swipeLayout.setRefreshing(false);
                SwichBoxActivity.this.adapter1.setEnableLoadMore(true);
                requestData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        adapter1.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                StatisticVO item = (StatisticVO) adapter.getItem(position);
                // Per-row point IDs, looked up from the row's own control list; a key that is
                // missing leaves its ID null, and a repeated key keeps its last value.
                String rowResetPointId = null;//"40004"
                String rowRestartPointId = null;//40006
                String rowSelfCheckPointId = null;//40005
                List<StatisticVO.ControlVO> control = item.getControl();
                if (control != null && item.getControl().size() > 0) {
                    for (int i = 0; i < item.getControl().size(); i++) {
                        if ("40004".equals(item.getControl().get(i).getKey())) {//复位
                            rowResetPointId = item.getControl().get(i).getValue();
                        } else if ("40006".equals(item.getControl().get(i).getKey())) {//重启
                            rowRestartPointId = item.getControl().get(i).getValue();
                        } else if ("40005".equals(item.getControl().get(i).getKey())) {
                            rowSelfCheckPointId = item.getControl().get(i).getValue();
                        }
                    }
                }

                switch (view.getId()) {
                    case R.id.viewItem://查看详情
                        // Only rows with part type code "101" open the detail screen; taps on
                        // other rows do nothing here.
                        if ("101".equals(item.getPartTypeCode())) {
                            Intent intent = new Intent(SwichBoxActivity.this, BoxInfoActivity.class);
                            intent.putExtra("key_model_id", item);
                            intent.putExtra("extra_data", switchroomVO);
                            startActivity(intent);
                        }
                        break;

                    case R.id.llRestoration://远程复位
                        // Uses the row's IDs found above rather than the box-level IDs held in the
                        // fields.
                        showPwDialog(rowResetPointId, "4");
                        break;
                    case R.id.llRestart://重启
                        showPwDialog(rowRestartPointId, "15");

                        break;
                    case R.id.llZi:
                        showPwDialog(rowSelfCheckPointId, "9");

                        break;


                }

            }

        });
        // Turns off nested scrolling so the list scrolls with its parent layout instead of on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);

        vpLayoutRecycler = (RecyclerView) findViewById(R.id.vp_layout_recycler);
        runVpLayoutAdapter = new BoxVpLayoutAdapter();
        vpLayoutRecycler.setNestedScrollingEnabled(false);

        // Two columns; rows come from runVpLayoutAdapter.setNewData in initDataText.
        vpLayoutRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        vpLayoutRecycler.setAdapter(runVpLayoutAdapter);

    }


    private void initData() {
        setTitle("配电箱监测");
        // When the extra is missing, adapter is set but the panel labels and visibility keep their
        // layout defaults.
        switchroomVO = (SwitchroomVO) getIntent().getSerializableExtra("extra_data");
        if (switchroomVO != null) {
            if ("88".equals(switchroomVO.getPartTypeCode())) {
                recyclerView.setAdapter(adapter);
                llTitle.setVisibility(View.VISIBLE);
                llTwo.setVisibility(View.GONE);
                name.setText("智能网关");
                name1.setText("智能空开");
            } else {
                recyclerView.setAdapter(adapter1);
                llTitle.setVisibility(View.GONE);
                llTwo.setVisibility(View.VISIBLE);
                name.setText("安全探测器");
                name1.setText("故障电弧");

            }

        } else {
            recyclerView.setAdapter(adapter);
        }


        //初始化数据
        onRefresh();
    }


    @Override
    public void onClick(View v) {
        // Search and the box-level control buttons act on this screen; llOne, llDing and llXiu
        // open other screens or a menu.
        switch (v.getId()) {
            case R.id.btnSearch:
                // A search is run as a REFRESH so it restarts from the first page and replaces the
                // rows with the filtered result.
                requestData(LoadDataType.REFRESH);
                break;
            case R.id.llOne:
                startActivity(new Intent(this, OneOperationActivity.class));
                break;
            case R.id.llDing://定时
                Bundle bundle = new Bundle();
                // The timing screen gets fixed bundle values, not data from the box or a row.
                bundle.putString("key_model_id", "defaultModelId");
                bundle.putSerializable("extra_data", "item");
                AirSwitchTimingActivity.actionStart(this, AirSwitchTimingActivity.class, bundle, 0);
                break;
            case R.id.llXiu:
                showPop(v);
                break;
            case R.id.llXiao://消音
                // These box-level IDs come from the last successful statistics response and may
                // still be null if none has arrived.
                showPwDialog(mutePointId, "3");
                break;
            case R.id.llRestart://复位重启
                showPwDialog(restartPointId, "15");
                break;
            case R.id.llRestoration://远程复位
                showPwDialog(resetPointId, "4");

                break;
            case R.id.llZi:
                showPwDialog(selfCheckPointId, "9");

                break;
            case R.id.llDuan:
                showPwDialog(switchOffPointId, "5");

                break;


        }
    }

    //刷新
    @Override
    public void onRefresh() {
        // Starts the statistics and list requests side by side; each has its own busy check, so
        // one can be skipped while the other runs.
        loadData();
        requestData(LoadDataType.REFRESH);

    }

    private void showPop(View v) {
        // A new popup is built on each tap over the current popMenuVoS, so it lists whatever rows
        // the last list responses loaded.
        popMenu = new CommPopMenu(this, popMenuVoS, v);
        popMenu.setOnItemClickListener(new CommPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(PopMenuVO item, int position) {


                FireFightingDeviceVO fireFightingDeviceVO = new FireFightingDeviceVO();
                fireFightingDeviceVO.setProductNum(item.getProductNum());
                fireFightingDeviceVO.setSid(item.getSid());
                fireFightingDeviceVO.setPartStateCode(item.getState());
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_data", fireFightingDeviceVO);

                // Picks the config screen the same way as the tvPei row button: num "70" goes to
                // RemoteConfigActivity.
                if (TextUtils.equals(item.getNum(), "70")) {
                    AirSwitchConfigActivity.actionStart(SwichBoxActivity.this, RemoteConfigActivity.class, bundle, 0);
                } else {
                    AirSwitchConfigActivity.actionStart(SwichBoxActivity.this, AirSwitchConfigActivity.class, bundle, 0);
                }
            }
        });
        popMenu.show();

    }

    /**
     * 加载统计数据
     */
    private void loadData() {
        // The first call only creates the callback, since no task can be running yet; later calls
        // return early while the task is still running, so overlapping refreshes collapse into
        // one.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        // The same task object is executed again on each refresh with the same callback.
        queryTask.execute();
    }

    //初始化数据
    private void initDataText(SwitchSratisVO switchSratisVO) {
        // Chooses which stats feed the panels by the box's part type code; needs switchroomVO to
        // be non-null.
        if ("88".equals(switchroomVO.getPartTypeCode())) {
            if (switchSratisVO.getModel() != null) {
                tvCount.setText(switchSratisVO.getModel().getSum());
                onLine.setText(switchSratisVO.getModel().getNormal());
                offLine.setText(switchSratisVO.getModel().getOffline());
            }
            if (switchSratisVO.getAirSwitch() != null) {
                tvCount1.setText(switchSratisVO.getAirSwitch().getSum());
                onLine1.setText(switchSratisVO.getAirSwitch().getNormal());
                offLine1.setText(switchSratisVO.getAirSwitch().getOffline());
            }
            if (switchSratisVO.getModel() != null) {
                // The mode grid is filled only for code "88"; for other codes it keeps whatever
                // rows it had.
                runVpLayoutAdapter.setNewData(switchSratisVO.getModel().getModeList());
            }
        } else {
            if (switchSratisVO.getSecurity() != null) {
                tvCount.setText(switchSratisVO.getSecurity().getSum());
                onLine.setText(switchSratisVO.getSecurity().getNormal());
                offLine.setText(switchSratisVO.getSecurity().getOffline());
            }
            if (switchSratisVO.getArc() != null) {
                tvCount1.setText(switchSratisVO.getArc().getSum());
                onLine1.setText(switchSratisVO.getArc().getNormal());
                offLine1.setText(switchSratisVO.getArc().getOffline());
            }
        }

    }

    /**
     * 加载设备列表
     */
    private void requestData(LoadDataType loadDataType) {
        // Same busy check as loadData; it also guards the shared callback, whose load type and
        // paging fields would otherwise change under a running request.
        if (dataCallback == null) {
            dataCallback = new DataCallback();
        } else if (dataTask != null && !dataTask.isFinished()) {
            return;
        }
        dataCallback.setLoadDataType(loadDataType);
        // A load-more advances the page start through pageStartIncreasing and uses the per-page
        // size; a refresh resets to the initial start and uses getAllPageSize, which onPostExecute
        // later compares with the row count.
        if (loadDataType == LoadDataType.LOADMORE) {
            dataCallback.setPageStart(adapter.pageStartIncreasing());
            dataCallback.setPageSize(adapter.getPageSize());
        } else {
            dataCallback.setPageStart(adapter.getPageStartInit());
            dataCallback.setPageSize(adapter.getAllPageSize());
        }
        if (dataTask == null) {
            dataTask = new DelegateRespTask<>(dataCallback);
        }
        dataTask.execute();
    }


    /**
     * 显示监控控制密码框
     *
     * @param point 监控点ID
     * @param type  控制类型
     */
    private void showPwDialog(String point, String type) {
        // If the dialog is already open it is closed and reopened, so the new listener carries the
        // point and type of the latest button.
        if (pwDialog == null) {
            pwDialog = new MonitorControlPasswordDialog(this);
        } else if (pwDialog.isShowing()) {
            pwDialog.dismiss();
        }
        pwDialog.setOnViewClickListener(new ViewClickListener(point, type));
        pwDialog.show();
    }

    /**
     * 控制操作
     *
     * @param point    监控点ID
     * @param password 登陆密码
     * @param type     控制类型
     */
    private void switchControlled(String point, final String password, final String type) {
        // While a control call is running, further confirms are ignored and the dialog stays open.
        if (switchCommonCallback == null) {
            switchCommonCallback = new SwitchCommonRespCallback();
        } else if (switchTask != null && !switchTask.isFinished()) {
            return;
        }
        // The type is stored on the shared callback before the run starts.
        switchCommonCallback.setType(type);
        if (switchTask == null) {
            switchTask = new CommRespTask(this, switchCommonCallback);
        }
        // The progress dialog is closed in SwitchCommonRespCallback.onFinish.
        updateProgressDialog("正在提交···");
        SwitchControlParams params = new SwitchControlParams();
        // The org ID is set only when a user and its org ID are present; otherwise the parameter
        // is left unset.
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVo != null && userVo.getOrgId() != null) {
            params.setOrgId(userVo.getOrgId().toString());
        }
        params.setPointId(point);
        params.setPassWord(password);
        params.setType(type);

        // Posts the point, password, type and org ID as the parameter object's string form.
        switchTask.execute("http://iot.example/api/network_monitor/switch_control", params.toString());
    }

    /**
     * doInBackground runs the network call off the UI thread; onPostExecute and onFinish update
     * views with the result.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {


        @Override
        public ResData doInBackground() {
            SwichBoxParams params = new SwichBoxParams();
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            // Scopes the statistics to this box by its id.
            params.setImpPartId(switchroomVO.getId());
            return OkHttpUtil.getResDataCommon(SwichBoxActivity.this, "http://iot.example/api/switch_box/switch_statistics", params.toString());

        }

        @Override
        public void onPostExecute(ResData result) {
            // Only code 201 counts as success; any other code shows the server message and leaves
            // the panels and point IDs as they were.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
            } else {
                final SwitchSratisVO switchSratisVO = json4Obj(result.getData(), SwitchSratisVO.class);
                if (switchSratisVO != null) {
                    initDataText(switchSratisVO);
                    // Each known key fills one point ID field; a key missing from this response
                    // leaves that field holding the value from an earlier refresh.
                    if (switchSratisVO.getControl() != null && switchSratisVO.getControl().size() > 0) {
                        for (int i = 0; i < switchSratisVO.getControl().size(); i++) {
                            if ("40003".equals(switchSratisVO.getControl().get(i).getKey())) {//消音
                                mutePointId = switchSratisVO.getControl().get(i).getValue();
                            } else if ("40004".equals(switchSratisVO.getControl().get(i).getKey())) {//复位
                                resetPointId = switchSratisVO.getControl().get(i).getValue();
                            } else if ("40006".equals(switchSratisVO.getControl().get(i).getKey())) {//重启reset
                                restartPointId = switchSratisVO.getControl().get(i).getValue();
                            } else if ("40005".equals(switchSratisVO.getControl().get(i).getKey())) {
                                selfCheckPointId = switchSratisVO.getControl().get(i).getValue();
                            } else if ("20300".equals(switchSratisVO.getControl().get(i).getKey())) {//远程关
                                switchOffPointId = switchSratisVO.getControl().get(i).getValue();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // Stops the refresh spinner once the statistics request ends, whatever its result.
            swipeLayout.setRefreshing(false);
        }

    }


    /**
     * 控制密码框回调
     */
    class ViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {
        /**
         * Point and type are bound when the dialog opens, so the confirm sends exactly what that
         * button chose.
         */
        String point;
        String type;

        public ViewClickListener(String point, String type) {
            this.point = point;
            this.type = type;
        }

        @Override
        public void onClick(View view, String password) {
            // A blank password shows a toast and returns without a request, leaving the dialog
            // open for another try.
            if (StringUtils.isBlank(password)) {
                showSnackToast("请输入密码");
                return;
            }
            switchControlled(point, password, type);

        }
    }

    /**
     * 控制终端回调
     *
     * @see CommRespCallback
     */
    class SwitchCommonRespCallback implements CommRespCallback {
        /**
         * Defaults to "5" and is overwritten by setType before each control call.
         */
        String type = "5";

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public void onPostExecute(ResData result) {
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
            } else {

                showSnackToast("您的操作已成功。请等待数据更新");
                // On success both the statistics and the list are reloaded so the screen picks up
                // the device's new state.
                onRefresh();
            }
        }

        @Override
        public void onFinish() {
            // Closes the password dialog after success and failure alike.
            if (pwDialog != null) {
                pwDialog.dismiss();
            }
            closeProgressDialog();
        }
    }

    /**
     * requestData sets the load type and paging fields before each run; onPostExecute reads
     * loadDataType to choose between replacing and appending rows.
     */
    class DataCallback implements DelegateRespCallback<ResData> {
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
            SwichBoxParams params = new SwichBoxParams();
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            params.setImpPartId(switchroomVO.getId());
            // An empty search box sends an empty device name.
            params.setDeviceName(etSearch.getText().toString());
            ResData resData = OkHttpUtil.getResDataCommon(SwichBoxActivity.this, "http://iot.example/api/switch_box/air_list", params.toString());
            // Error responses are returned as-is so onPostExecute can show their message.
            if (resData.getCode() != 201) {
                return resData;
            }
            // Rows are parsed here, off the UI thread, and carried to onPostExecute in a new
            // ResData that keeps the original code and message.
            List<StatisticVO> data = json4Objs(resData.getData(), StatisticVO.class);
            ResData result = new ResData(resData.getCode(), resData.getMessage());
            result.setTransSparams(data);
            return result;
        }

        @Override
        public void onPostExecute(ResData result) {
            // On failure a refresh clears the list, and both refresh and load-more mark the
            // load-more footer as failed.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    if ("88".equals(switchroomVO.getPartTypeCode())) {
                        adapter.setNewData(null);
                    } else {
                        adapter1.setNewData(null);
                    }
                }
                if ("88".equals(switchroomVO.getPartTypeCode())) {
                    adapter.loadMoreFail();
                } else {
                    adapter1.loadMoreFail();
                }

            } else {
                List<StatisticVO> data = result.getTransSparams();
                // An empty page clears the list on refresh; on load-more the rows already shown
                // are kept.
                if (data == null || data.size() <= 0) {
                    if (loadDataType == LoadDataType.REFRESH) {
                        if ("88".equals(switchroomVO.getPartTypeCode())) {
                            adapter.setNewData(null);
                        } else {
                            adapter1.setNewData(null);
                        }
                    }
                } else {
                    if (loadDataType == LoadDataType.REFRESH) {
                        if ("88".equals(switchroomVO.getPartTypeCode())) {
                            adapter.setNewData(data);
                        } else {
                            adapter1.setNewData(data);
                        }
                        // The menu list is rebuilt on refresh and appended to on load-more, so it
                        // holds one entry per loaded row.
                        popMenuVoS.clear();
                        for (int i = 0; i < data.size(); i++) {
                            popMenuVoS.add(new PopMenuVO(data.get(i).getDeviceName(), data.get(i).getDeviceId(), false, data.get(i).getSid(), data.get(i).getNum(), data.get(i).getProductNum(), data.get(i).getState()));
                        }
                    } else {
                        if ("88".equals(switchroomVO.getPartTypeCode())) {
                            adapter.addData(data);
                        } else {
                            adapter1.addData(data);
                        }
                        for (int i = 0; i < data.size(); i++) {
                            popMenuVoS.add(new PopMenuVO(data.get(i).getDeviceName(), data.get(i).getDeviceId(), false, data.get(i).getSid(), data.get(i).getNum(), data.get(i).getProductNum(), data.get(i).getState()));
                        }
                    }
                }

                if (loadDataType == LoadDataType.REFRESH) {
                    // If getAllPageSize returned 20 and the refresh brought 12 rows, 20 > 12 so
                    // loading ends; with exactly 20 rows it completes and waits for the next page;
                    // a null list also ends loading.
                    if (data == null || adapter.getAllPageSize() > data.size()) {
                        if ("88".equals(switchroomVO.getPartTypeCode())) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter1.loadMoreEnd(true);
                        }
                    } else {
                        if ("88".equals(switchroomVO.getPartTypeCode())) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter1.loadMoreComplete();
                        }

                    }
                } else {
                    // Same test for a load-more page against getPageSize: a page shorter than that
                    // size ends loading, a full page completes it.
                    if (data == null || adapter.getPageSize() > data.size()) {
                        if ("88".equals(switchroomVO.getPartTypeCode())) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter1.loadMoreEnd(true);
                        }
                    } else {
                        if ("88".equals(switchroomVO.getPartTypeCode())) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter1.loadMoreComplete();
                        }
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // Re-enables load-more on the adapter in use and stops the spinner once the list
            // request ends, whatever its result.
            if ("88".equals(switchroomVO.getPartTypeCode())) {
                adapter.setEnableLoadMore(true);
            } else {
                adapter1.setEnableLoadMore(true);
            }
            swipeLayout.setRefreshing(false);
        }
    }

}
