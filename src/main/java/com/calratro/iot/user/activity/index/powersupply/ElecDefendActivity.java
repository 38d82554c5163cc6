/*
 * Shows one site's security screen: a door-record list, a grid of runtime monitor readings, a
 * banner of doors and an arm/disarm button, all keyed on the "id" extra. onRefresh starts four
 * independent background queries. Each query lazily builds its callback and task, and a new
 * request is dropped while its own task is still running. Every handler treats response code 201
 * as success. The button posts the state held in the type field, which the state query sets to the
 * opposite of the current state, then re-reads the state. Tapping a door opens a password dialog;
 * the hashed password is sent to open that door, and afterwards every query is refreshed.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.android.third.widget.convenientbanner.ConvenientBanner;
import com.android.third.widget.convenientbanner.holder.CBViewHolderCreator;
import com.android.third.widget.convenientbanner.transforms.DefaultTransformer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecDefendAdapter;
import com.calratro.iot.user.adapter.RunVpLayoutAdapter;
import com.calratro.iot.user.adapter.holder.DoorVpHolderView;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.ShaHashUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DefenceVO;
import com.calratro.iot.user.vo.DefeneParams;
import com.calratro.iot.user.vo.DoorElecVO;
import com.calratro.iot.user.vo.DoorRecordVO;
import com.calratro.iot.user.vo.MonitorNewVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.vo.params.ImpPartParams;
import com.calratro.iot.user.vo.params.MonitorParams;
import com.calratro.iot.user.vo.params.OpenDoorParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.dialog.MonitorControlPasswordDialog;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own swipe-refresh listener and as the click listener for the defence button, so both
 * lead back into onRefresh and onClick here.
 */
public class ElecDefendActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    private RecyclerView recyclerView;
    private ImprovedSwipeLayout swipeLayout;
    private ElecDefendAdapter adapter;
    /**
     * Site id from the intent. It is sent as importId to both security endpoints and, when not
     * blank, as impPartId to the door list query.
     */
    private String id;
    private LinearLayout ll_cameras;
    private LinearLayout ll_record;
    private ConvenientBanner vp_defend_layout;
    /**
     * Adapter for the two-column grid of filtered monitor groups.
     */
    private RunVpLayoutAdapter runVpLayoutAdapter;

    /**
     * Task and callback for reading the security state (loadState); the pair ending in 1 belongs
     * to the arm/disarm post started by loadDefence.
     */
    private DelegateRespTask defenceRespTask;
    private DefenceCallback defenceCallback;
    private DefenceCallback1 defenceCallback1;
    private DelegateRespTask defenceRespTask1;
    private QueryRuntimeMonitorDataCallback monitorDataCallback;//查询数据回调
    private DelegateRespTask queryMonitorTask;//查询数据任务
    /**
     * Door list query task; it is built once and reused on every refresh.
     */
    private CommRespTask queryCameraTask;
    private DelegateRespTask<ResData> queryTask;// 查询数据任务
    private QueryDataCallback queryDataCallback;
    /**
     * Last parsed monitor response, kept between refreshes, so an empty "{}" reply redraws the
     * grid from the previous data.
     */
    private List<MonitorNewVO> monitorVO;
    /**
     * Open-door request; unlike the other tasks, a new one is built for every attempt.
     */
    private CommRespTask doorTask;

    private ImageView ivButton;
    /**
     * State to request on the next button press: "1" when the last reported state was "0" and "0"
     * when it was "1"; null until the first state response arrives.
     */
    private String type;
    /**
     * Current password dialog; openDoor's onFinish dismisses it.
     */
    private MonitorControlPasswordDialog pwDialog;
    private RecyclerView vpLayoutRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_defend);
        // initView must run before initData, because the refresh started there uses the views and
        // adapters it sets up.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isInit) {
        super.initView(isInit);
        ivButton = (ImageView) findViewById(R.id.ivButton);
        ivButton.setOnClickListener(this);
        vp_defend_layout = (ConvenientBanner) findViewById(R.id.vp_defend_layout);
        ll_cameras = (LinearLayout) findViewById(R.id.ll_cameras);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this, 1f), ContextCompat.getColor(this, R.color.sep_line), false));
        adapter = new ElecDefendAdapter(0);
        recyclerView.setAdapter(adapter);
        // A load-more request fetches nothing here; it only stops the refresh indicator and
        // re-enables load more, while the end-of-list state is set by QueryDataCallback.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        }, recyclerView);

        vpLayoutRecycler = findViewById(R.id.vp_layout_recycler);
        runVpLayoutAdapter = new RunVpLayoutAdapter();
        // Nested scrolling is turned off for the two-column grid that sits inside the page.
        vpLayoutRecycler.setNestedScrollingEnabled(false);
        vpLayoutRecycler.setLayoutManager(new GridLayoutManager(this,2));
        vpLayoutRecycler.setAdapter(runVpLayoutAdapter);
    }

    private void initData() {
        setTitle("场所监测");
        Intent intent = getIntent();
        // May be absent; the door and runtime monitor queries then leave impPartId unset.
        id = intent.getStringExtra("id");
        // The first load goes through the same path as a pull-to-refresh.
        onRefresh();

    }

    @Override
    public void onRefresh() {
        // The four queries run independently and may finish in any order; each one updates only
        // its own views.
        loadData(LoadDataType.REFRESH);
        loadState();
        loadRuntimeMonitor();
        loadRuntimeDoor();
    }

    @Override
    public void onClick(View v) {
        // This local id is the clicked view's id and hides the id field.
        int id = v.getId();
        if (id == R.id.ivButton) {
            loadDefence();
        }
    }

    /**
     * Starts the door-record query. The busy check is in the else branch because no task exists on
     * the first call; a later call made while queryTask is unfinished returns without changing the
     * load type.
     */
    private void loadData(LoadDataType type) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }

        // Set before execute, so that onPostExecute knows whether to replace the list or append to
        // it.
        queryDataCallback.setLoadDataType(type);

        if (queryTask == null) {
            queryTask = new DelegateRespTask<ResData>(queryDataCallback);
        }
        queryTask.execute();
    }

        /**
         * Sends the arm/disarm request with the current type; it is ignored while a previous
         * request is still running.
         */
        private void loadDefence() {
            if (defenceCallback1 == null) {
                defenceCallback1 = new DefenceCallback1();
            } else {
                if (defenceRespTask1 != null && !defenceRespTask1.isFinished()) {
                    return;
                }
            }
            if (defenceRespTask1 == null) {
                defenceRespTask1 = new DelegateRespTask(defenceCallback1);
            }
            defenceRespTask1.execute();

        }

    /**
     * Re-reads the security state. It also runs after each arm/disarm post, so the button icon
     * follows the server.
     */
    private void loadState() {
        if (defenceCallback == null) {
            defenceCallback = new DefenceCallback();
        } else {
            if (defenceRespTask != null && !defenceRespTask.isFinished()) {
                return;
            }
        }
        if (defenceRespTask == null) {
            defenceRespTask = new DelegateRespTask(defenceCallback);
        }
        defenceRespTask.execute();
    }
    private void loadRuntimeMonitor(){
        if(monitorDataCallback == null){
            monitorDataCallback = new QueryRuntimeMonitorDataCallback();
        }else{
            if(queryMonitorTask != null && !queryMonitorTask.isFinished()){
                return;
            }
        }
        if(queryMonitorTask == null){
            queryMonitorTask = new DelegateRespTask(monitorDataCallback);
        }
        queryMonitorTask.execute();
    }

    /**
     * Loads the doors for the banner. The callback is built once, but the parameters are rebuilt
     * on each call, so the current org id and site id are always used.
     */
    private void loadRuntimeDoor() {
        if (queryCameraTask == null) {
            queryCameraTask = new CommRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData result) {
                    // Any code other than 201 hides both the camera and the record sections and
                    // shows the server message.
                    if(result.getCode() != 201){
                        showSnackToast(result.getMessage());
                        ll_cameras.setVisibility(View.GONE);
                        ll_record.setVisibility(View.GONE);
                    }else {
                        // A null or empty door list hides both sections, as a failure does, but
                        // shows no message.
                        List<DoorElecVO> doors = json4Objs(result.getData(), DoorElecVO.class);
                        if(doors!=null&&doors.size()>0){
                            ll_cameras.setVisibility(View.VISIBLE);
                            ll_record.setVisibility(View.VISIBLE);
                            // With one door, the page dots and swiping are off; with two or more,
                            // both are on.
                            vp_defend_layout.setPointViewVisible(doors.size()>1);
                            vp_defend_layout.setManualPageable(doors.size()>1);
                            // Pages are rebuilt from the new list on every refresh, and each
                            // holder gets its own click listener.
                            vp_defend_layout.setPages(new CBViewHolderCreator<DoorVpHolderView>() {
                                @Override
                                public DoorVpHolderView createHolder() {
                                    DoorVpHolderView doorVpHolderView = new DoorVpHolderView();
                                    doorVpHolderView.setOnClickListener(new DoorVpHolderView.OnImageClickListener() {
                                        @Override
                                        public void onClick(View view, DoorElecVO door) {
                                            // Each page opens the password dialog for its own
                                            // door.
                                            showPwDialog(door);
                                        }
                                    });
                                    return doorVpHolderView;
                                }
                            },doors).setPageIndicator(new int[]{R.drawable.ic_page_indicator,R.drawable.ic_page_indicator_focused})
                                    .setPageTransformer(new DefaultTransformer());
                        }
                        else {
                            ll_cameras.setVisibility(View.GONE);
                            ll_record.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
        MonitorParams monitorParams = new MonitorParams();
        // The stored user is read from the bean factory on each call rather than kept in the
        // activity.
        GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO userVo = gdcPreferUtil.getUserVo();
        // orgId is only set when a stored user with an org id exists; otherwise that field stays
        // unset.
        if(userVo!=null&&userVo.getOrgId()!=null) {
            monitorParams.setOrgId(String.valueOf(userVo.getOrgId()));
        }
        if (StringUtils.isNotBlank(id)) {
            monitorParams.setImpPartId(String.valueOf(id));
        }
        // The toString() output of the params is passed together with the URL.
        queryCameraTask.execute("https://iot.example/api/door", monitorParams.toString());
    }
    /**
     * A new dialog is built on every tap and replaces the pwDialog reference.
     */
    private void showPwDialog(DoorElecVO door) {
        pwDialog = new MonitorControlPasswordDialog(ElecDefendActivity.this);
        pwDialog.setOnViewClickListener(new ViewClickListener(door));
        pwDialog.show();
    }

    /**
     * Ties one door to the dialog's confirm click, so the password is sent for that door.
     */
    class ViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {
        DoorElecVO data;

        public ViewClickListener(DoorElecVO data) {
            this.data = data;
        }

        @Override
        public void onClick(View v, String pw) {
            // A blank entry shows a prompt and sends no request.
            if (StringUtils.isBlank(pw)) {
                showSnackToast("请输入密码");
            }
            else {
                openDoor(data,pw);
            }
        }
    }
    /**
     * Whatever the response code, the server message is shown and all four queries run again; the
     * dialog is dismissed in onFinish.
     */
    private void openDoor(DoorElecVO doorElecVO,String pw) {
        doorTask = new CommRespTask(mContext, new CommRespCallback() {
            @Override
            public void onPostExecute(ResData result) {
                showSnackToast(result.getMessage());
                onRefresh();
            }

            @Override
            public void onFinish() {
                // pwDialog is null until a door has been tapped.
                if(pwDialog!=null)
                    pwDialog.dismiss();
            }
        });
        OpenDoorParams params = new OpenDoorParams();
        GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO userVo = gdcPreferUtil.getUserVo();
        if(userVo!=null&&userVo.getId()!=null) {
            params.setUserId(userVo.getId());
        }
        if (StringUtils.isNotBlank(doorElecVO.getDeviceId())) {
            params.setDeviceId(doorElecVO.getDeviceId());
        }
        if (StringUtils.isNotBlank(pw)) {
            // The password is hashed with SHA-256 before it is put into the params.
            String encode = ShaHashUtil.sha256Encrypt(pw);
            params.setPassWord(encode);
        }
        doorTask.execute("https://iot.example/api/door/open_door", params.toString());
    }

        /**
         * 查询基本信息回调
         */
    class QueryRuntimeMonitorDataCallback implements DelegateRespCallback<ResData> {

        long impPartId;

        public QueryRuntimeMonitorDataCallback() {
        }

        public void setImpPartId(long id) {
            this.impPartId = id;
        }

        @Override
        public ResData doInBackground() {
            ImpPartParams ipp = new ImpPartParams();
            // impPartId is only set when the "id" extra parses as an integer.
            try {
                // Integer.valueOf throws NumberFormatException for a null or non-numeric id; it is
                // caught below.
                ipp.setImpPartId(Integer.valueOf(id));
            } catch (NumberFormatException e) {
                // left unset, as the door query does
            }
            ipp.setOrgId(String.valueOf(BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo().getOrgId()));
            // Limits the monitor data to the security tab.
            ipp.setTabType("security");
            return new OkHttpUtil().getResDataCommon(ElecDefendActivity.this, "https://iot.example/api/runtime/monitor_new", ipp.toString());
        }

        @Override
        public void onPostExecute(ResData res) {
            // On failure, the grid keeps what it showed before.
            if (res.getCode() != 201) {
                showSnackToast(res.getMessage());
                return;
            }
            // A null or "{}" reply leaves monitorVO as it was from the previous response.
            if (res.getData() != null && !res.getData().equals("{}")) {
                monitorVO = json4Objs(res.getData(), MonitorNewVO.class);
            }
            List<MonitorNewVO> voList = new ArrayList<>();
            // monitorVO stays null when no data has been received yet
            for (int i = 0; monitorVO != null && i < monitorVO.size(); i++) {
                List<MonitorNewVO.DataDTO> dataDTOS = new ArrayList<>();
                MonitorNewVO monitorNewVO = new MonitorNewVO();
                monitorNewVO.setName(monitorVO.get(i).getName());
                for (int j = 0; j < monitorVO.get(i).getData().size(); j++) {
                    if (StringUtils.isNotBlank(monitorVO.get(i).getData().get(j).getPartName())) {
                        dataDTOS.add(monitorVO.get(i).getData().get(j));
                    }
                }
                if (dataDTOS.size() > 0) {
                    monitorNewVO.setData(dataDTOS);
                }
                // getData() stays unset when nothing passed the filter, so the null check covers
                // that case.
                if (monitorNewVO.getData() != null && monitorNewVO.getData().size() > 0) {
                    voList.add(monitorNewVO);
                }
            }
            // When no group passes the filter, the empty list clears the grid.
            runVpLayoutAdapter.setNewData(voList);
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Reads the site's current security state and sets both the button icon and the next type from
     * it.
     */
    class DefenceCallback implements  DelegateRespCallback<ResData>{

        public DefenceCallback() {

        }

        @Override
        public ResData doInBackground() {
                DefeneParams kp = new DefeneParams();
                kp.setImportId(id);
            // Read through getResDataCommon, while the change in DefenceCallback1 goes through
            // postResDataCommon.
            return new OkHttpUtil().getResDataCommon(ElecDefendActivity.this, "https://iot.example/api/security/state", kp.toString());
        }

        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
            }else {
                // The data is parsed as a single DefenceVO, not a list.
                DefenceVO defenceVO = json4Obj(data.getData(), DefenceVO.class);
                // State "0" shows icon_bufang and sets type to "1"; state "1" shows icon_chefang
                // and sets type to "0". Any other state leaves both the icon and type as they
                // were.
                if ("0".equals(defenceVO.getState())) {
                    ivButton.setImageResource(R.drawable.icon_bufang);
                    type = "1";
                }else if("1".equals(defenceVO.getState())){
                    ivButton.setImageResource(R.drawable.icon_chefang);
                    type = "0";
                }
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Posts the new state held in type, together with the site id and, if one is stored, the user
     * id.
     */
    class DefenceCallback1 implements  DelegateRespCallback<ResData>{

        public DefenceCallback1() {

        }

        @Override
        public ResData doInBackground() {
            DefeneParams kp = new DefeneParams();
            kp.setImportId(id);
            // type holds whatever the last state response set, the opposite of the state it
            // reported.
            kp.setType(type);
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVo = gdcPreferUtil.getUserVo();
            if (userVo!=null&&userVo.getId()!=null)
                kp.setUserId(String.valueOf(userVo.getId()));
            return new OkHttpUtil().postResDataCommon(ElecDefendActivity.this, "https://iot.example/api/security/defence", kp.toString());
        }

        @Override
        public void onPostExecute(ResData data) {
            // Shows the server message whatever the code, then re-reads the state so the icon and
            // type match the server.
            showSnackToast(data.getMessage());
            loadState();
        }

        @Override
        public void onFinish() {

        }
    }
        /**
         * 查询数据回调
         */
        class QueryDataCallback implements DelegateRespCallback<ResData> {

            /**
             * Decides in onPostExecute whether results replace the list or are appended to it.
             */
            LoadDataType loadDataType;
            int pageSize;
            int pageStart;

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
                // The same fixed ElecParams(1, 5000) is sent for every load type; only the org id
                // is added to it.
                ElecParams kp = new ElecParams(1,5000);
                UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
                if(userVo!=null&&userVo.getOrgId()!=null)
                    kp.setOrgId(String.valueOf(userVo.getOrgId()));
                ResData data = OkHttpUtil.getResDataCommon(ElecDefendActivity.this, "https://iot.example/api/door/record", kp.toString());
                // A non-201 result is returned unchanged, so onPostExecute can show its message.
                if (data.getCode() != 201) {
                    return data;
                }
                List<DoorRecordVO> recordVOS = json4Objs(data.getData(), DoorRecordVO.class);
                // A new ResData keeps the code and message and carries the parsed record list in
                // transSparams to the UI thread.
                ResData res = new ResData(data.getCode(), data.getMessage());
                res.setTransSparams(recordVOS);
                return res;
            }

            @Override
            public void onPostExecute(ResData result) {
                // On failure, a refresh clears the list, and load more is marked failed in either
                // case.
                if (result.getCode() != 201) {
                    showSnackToast(result.getMessage());
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                    }
                    adapter.loadMoreFail();
                } else {
                    List list = result.getTransSparams();
                    // On refresh, records replace the list; otherwise they are appended. An empty
                    // or null reply clears the list only on refresh.
                    if (list != null && list.size() > 0) {
                        if (loadDataType == LoadDataType.REFRESH) {
                            adapter.setNewData(list);
                        } else {
                            adapter.addData(list);
                        }
                    } else {
                        if (loadDataType == LoadDataType.REFRESH) {
                            adapter.setNewData(null);
                        }
                    }

                    // Load more stays open only when the reply is at least a page long:
                    // getAllPageSize on refresh, getPageSize otherwise. For example, if that size
                    // were 20, a reply of 5 records calls loadMoreEnd(true) and a reply of 20 or
                    // more calls loadMoreComplete. A null list always ends loading.
                    if (loadDataType == LoadDataType.REFRESH) {
                        if (list != null && adapter.getAllPageSize() <= list.size()) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(true);
                        }
                    } else {
                        if (list != null && adapter.getPageSize() <= list.size()) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(true);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // When the query ends, load more is re-enabled and the refresh spinner stops.
                adapter.setEnableLoadMore(true);
                swipeLayout.setRefreshing(false);
            }
        }


    }
