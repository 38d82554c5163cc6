/*
 * Shows a gateway picker and the switches under the chosen gateway, and sends single and batch
 * open/close commands. initData calls loadData, which fetches gateways into popMenuVoS. Its
 * onFinish then calls onRefresh, which runs loadListData to fetch the switch catalog for
 * popMenuVoS[selectIndex] into the adapter. The row buttons send a password-confirmed
 * switch_control for one point. The top buttons send a password-confirmed bath_switch for the
 * selected gateway's sid. popMenuVoS and selectIndex are shared state: the popup sets them, and
 * both queries and the batch commit read them. Success paths end in onRefresh, which redraws the
 * list.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.CommPopMenu;
import com.calratro.iot.user.activity.index.powersupply.adapter.OneOperationAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ListOperationVo;
import com.calratro.iot.user.vo.OneOperationVo;
import com.calratro.iot.user.vo.PopMenuVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.OneOperationParams;
import com.calratro.iot.user.vo.params.SwitchControlParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.dialog.MonitorControlPasswordDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键操作
 */
public class OneOperationActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Wraps swipeLayout so the pull gesture and the helper's refresh listener both end in
     * onRefresh; its refreshComplete stops the spinner after each list query.
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;

    private ImprovedSwipeLayout swipeLayout;

    private RecyclerView recyclerView;
    private OneOperationAdapter adapter;

    private CommPopMenu popMenu;
    /**
     * Index into popMenuVoS. It starts at 0, matching the first gateway shown in tvSystemForm, and
     * changes only when a popup item is picked.
     */
    private int selectIndex = 0;
    private TextView tvSystemForm;
    /**
     * Gateways appended by QueryDataCallback; this list feeds the popup and supplies moduleId for
     * list queries and sid for batch commits.
     */
    private List<PopMenuVO> popMenuVoS=new ArrayList<>();
    private ImageView img_fen,img_he;


    private QueryDataCallback queryDataCallback;
    private CommRespTask queryTask;

    private QueryListDataCallback queryListDataCallback;
    private CommRespTask queryListTask;

    private MonitorControlPasswordDialog pwDialog;

    private MonitorControlPasswordDialog allPwDialog;
    private SwitchCommonRespCallback switchCommonCallback;
    private CommRespTask switchTask;

    private String pointValue = null;
    private CommitCallback commitCallback;
    private DelegateRespTask commitTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_operation);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        //禁用加载更多
        mSwipeRefreshHelper.setLoadMoreEnable(false);
        // Load more is off, so this listener is the only helper callback in use and just reuses
        // onRefresh.
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                OneOperationActivity.this.onRefresh();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new OneOperationAdapter();
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        tvSystemForm = findViewById(R.id.tvSystemForm);

        img_fen=findViewById(R.id.img_fen);
        img_he=findViewById(R.id.img_he);
        tvSystemForm.setOnClickListener(this);
        img_fen.setOnClickListener(this);
        img_he.setOnClickListener(this);
        // Both row buttons open the same password dialog; the direction sent is decided later in
        // switchControlled from the row's current pointValue, not from which button was tapped.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                ListOperationVo vo= (ListOperationVo) adapter.getItem(i);
                switch (view.getId()){
                    case R.id.img_fen:   {
                        showPwDialog(vo);
                        break;
                    }
                    case R.id.img_he:    {
                        showPwDialog(vo);
                        break;
                    }
                }

            }
        });
    }


    private void initData() {
        setTitle("一键操作");
        loadData();

    }

    @Override
    public void onRefresh() {
        // Reloads only the switch list for the current gateway; the gateway list is loaded once,
        // from initData.
        loadListData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvSystemForm:
                showPop(v);
                break;
            case R.id.img_fen:
                // The top-bar buttons differ only in the switch status passed on: "0" for img_fen
                // and "1" for img_he.
                showAllPwDialog("0");
                break;
            case R.id.img_he:
                showAllPwDialog("1");
                break;
            default:
                break;
        }

    }

    private void showPop(View v){
        // The popup is built once, on the first tap, and reused; the item listener is set again on
        // every show.
        if (popMenu == null) {
            popMenu = new CommPopMenu(this, popMenuVoS, v);
        }
        popMenu.setOnItemClickListener(new CommPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(PopMenuVO vo, int position) {
                selectIndex = position;
                tvSystemForm.setText(vo.getName());
                // Changing gateway reloads the list, so moduleId comes from the new selectIndex.
                OneOperationActivity.this.onRefresh();
            }
        });
        popMenu.show();
    }


    private void loadListData(){
        // The first call creates the callback and goes straight on. Later calls return early while
        // the previous list task is not finished, so a repeated pull-to-refresh sends no second
        // request.
        if (queryListDataCallback == null) {
            queryListDataCallback = new QueryListDataCallback();
        } else if (queryListTask != null && !queryListTask.isFinished()) {
            return;
        }
        if (queryListTask == null) {
            queryListTask = new CommRespTask(this, queryListDataCallback);
        }
        OneOperationParams params=new OneOperationParams();
        // Page 1 with size 1000 asks for the whole catalog in one request, since load more is
        // disabled.
        params.setCurrentPage("1");
        params.setPageSize("1000");
        // With no gateways loaded, moduleId is left unset; calling get(selectIndex) on the empty
        // list would throw.
        if(popMenuVoS.size()>0){
            params.setModuleId(popMenuVoS.get(selectIndex).getId());

        }

        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if(userVO!=null){
            if(userVO.getOrgId()!=null){
                params.setOrgId(userVO.getOrgId().toString());
            }
        }
        // The serialized params are sent as the request body string.
        queryListTask.execute("http://iot-server.example/odaw/air_switch_gateway/switch_catalogs", params.toString());
    }

    private void loadData() {

        // Uses the same in-flight guard as loadListData, but on queryTask.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        if (queryTask == null) {
            queryTask = new CommRespTask(this, queryDataCallback);
        }
        OneOperationParams params=new OneOperationParams();

        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if(userVO!=null){
            if(userVO.getOrgId()!=null){
                params.setOrgId(userVO.getOrgId().toString());
            }
        }
        // A fixed comMouldCode of "4" is sent together with the user's org id, when one is
        // present.
        params.setComMouldCode("4");
        queryTask.execute("http://iot-server.example/odaw/control/gateway", params.toString());
    }

    /**
     * Treats only code 201 as success; any other code shows the server message and adds no
     * gateways.
     */
    class QueryDataCallback implements CommRespCallback {
        LoadDataType loadDataType;
        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
                return;
            }

            List<OneOperationVo> list=json4Objs(data.getData(), OneOperationVo.class);
            if(list!=null&&list.size()>0){
                for (int i=0;i<list.size();i++){
                    PopMenuVO vo=new PopMenuVO();
                    vo.setId(list.get(i).getId());
                    vo.setName(list.get(i).getName());
                    vo.setSid(list.get(i).getSid());
                    popMenuVoS.add(vo);
                }

                // Shows the first gateway's name, which matches the initial selectIndex of 0.
                tvSystemForm.setText(list.get(0).getName());
            }

        }
        @Override
        public void onFinish() {
            // Runs on success and failure alike, so the switch list is always requested once the
            // gateway query ends; with no gateways it goes without moduleId.
            OneOperationActivity.this.onRefresh();
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }
    }

    class QueryListDataCallback implements CommRespCallback {
        LoadDataType loadDataType;
        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                // Clears the list on failure so rows from an earlier gateway are not left on
                // screen.
                adapter.setNewData(new ArrayList<ListOperationVo>());
                showSnackToast(data.getMessage());
                return;
            }

            List<ListOperationVo> list=json4Objs(data.getData(), ListOperationVo.class);
            if(list!=null&&list.size()>0){

                adapter.setNewData(list);
            } else {
                adapter.setNewData(new ArrayList<ListOperationVo>());
            }

        }
        @Override
        public void onFinish() {
            // Stops the pull spinner whatever the result.
            mSwipeRefreshHelper.refreshComplete();
        }

    }

    /**
     * 单个开关控制密码弹窗
     * @param vo 要切换的开关
     */
    private void showPwDialog(ListOperationVo vo){
        // One dialog is reused. If it is still open, it is dismissed before its listener is
        // rebound to the newly tapped row.
        if (pwDialog == null) {
            pwDialog = new MonitorControlPasswordDialog(this);
        } else if (pwDialog.isShowing()) {
            pwDialog.dismiss();
        }
        pwDialog.setOnViewClickListener(new ViewClickListener(vo));
        pwDialog.show();
    }


    class ViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {
        ListOperationVo point;
        public ViewClickListener(ListOperationVo point){
            this.point = point;
        }

        @Override
        public void onClick(View view, String password) {
            // A blank password is rejected here, before any request is made.
            if(StringUtils.isBlank(password)) {
                showSnackToast("请输入密码");
                return;
            }
            // "5" is the command type for a single switch; this listener is the only caller of
            // switchControlled shown here.
            switchControlled(point, password, "5");
        }
    }

    private void switchControlled(ListOperationVo point, String password, String type) {
        // While a switch request is still running, a new tap returns silently, without showing the
        // progress dialog.
        if (switchCommonCallback == null) {
            switchCommonCallback = new SwitchCommonRespCallback();
        } else if (switchTask != null && !switchTask.isFinished()) {
            return;
        }
        // The callback is shared with the cached task, so its type must be set before each
        // execute.
        switchCommonCallback.setType(type);
        if (switchTask == null) {
            switchTask = new CommRespTask(this, switchCommonCallback);
        }
        updateProgressDialog("正在提交···");
        SwitchControlParams params = new SwitchControlParams();

        UserVO userVO=BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if(userVO!=null){
            if(userVO.getOrgId()!=null){
                params.setOrgId(userVO.getOrgId().toString());
            }
        }

        // For example, a row whose pointValue is "0" is sent "1"; "1", null or any other value is
        // sent "0".
        params.setPointId(point.getPointId());
        // 下发与当前状态相反的值
        if(TextUtils.equals(point.getPointValue(),"0")){
            params.setPointValue("1");
        }else {
            params.setPointValue("0");
        }
        params.setPassWord(password);
        params.setType(type);
        switchTask.execute("http://iot-server.example/odaw/measure_points/switch_control", params.toString());
    }

    /**
     * 发送命令回调（控制、消音、复位、自检）
     */
    class SwitchCommonRespCallback implements CommRespCallback {
        /**
         * Starts at "5", the only type this screen passes. The names below are set for "3", "4"
         * and "9" only, so other types show a message without a name prefix.
         */
        String type = "5";
        public void setType(String type) {
            this.type = type;
        }

        @Override
        public void onPostExecute(ResData data) {
            String name = "";
            if ("3".equals(type))//3、消音
                name = "消音";
            else if ("4".equals(type))//4、复位
                name = "复位";
            else if ("9".equals(type))//9、自检
                name = "自检";
            if (data.getCode() == 201) {
                if ("5".equals(type)) {
                    showSnackToast("您的操作已成功。请等待数据更新");
                } else {
                    showSnackToast(name + "下发成功！");
                }
                // The list is reloaded only after a 201, so a row shows its new pointValue once
                // the server reports it.
                OneOperationActivity.this.onRefresh();
            } else {
                if ("5".equals(type)) {
                    showSnackToast("您的操作已失败。");
                } else {
                    showSnackToast(name + "下发失败！");
                }
            }
        }

        @Override
        public void onFinish() {
            // Closes the password dialog and progress dialog on both success and failure.
            if (pwDialog != null)
                pwDialog.dismiss();
            closeProgressDialog();
        }
    }

    /**
     * 一键分合操作
     */
    private void showAllPwDialog(String pointValue) {
        // A new dialog is built on each tap, unlike pwDialog, so the listener always carries the
        // pointValue of the button just tapped.
        allPwDialog = new MonitorControlPasswordDialog(this);
        allPwDialog.setOnViewClickListener(new AllViewClickListener(pointValue));
        allPwDialog.show();
    }

    private void commit(String password,String pointValue){
        // A new callback and task are made for each commit; unlike the other requests, there is no
        // in-flight check here.
        commitCallback=new CommitCallback();
        commitCallback.setPointValue(pointValue);
        commitCallback.setPwd(password);
        commitTask=new DelegateRespTask<ResData>(commitCallback);
        commitTask.execute();

    }

    class CommitCallback implements DelegateRespCallback<ResData> {

        String pwd;

        String pointValue;

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public void setPointValue(String pointValue) {
            this.pointValue = pointValue;
        }

        @Override
        public ResData doInBackground() {
            OneOperationParams params=new OneOperationParams();
            params.setPassWord(pwd);
            params.setSwitchStatus(pointValue);
            // Relies on AllViewClickListener having checked that popMenuVoS is not empty;
            // selectIndex always points at an item the popup offered.
            params.setModuleSid(popMenuVoS.get(selectIndex).getSid());
            // Sends the batch command through OkHttpUtil.putResDataCommon, which returns the
            // ResData that then reaches onPostExecute.
            return OkHttpUtil.putResDataCommon(OneOperationActivity.this, "http://iot-server.example/odaw/control/bath_switch",params.toString());
        }

        @Override
        public void onPostExecute(ResData data) {
            // The server message is shown whatever the code, so success and failure text both come
            // from the server.
            showSnackToast(data.getMessage());
        }
        @Override
        public void onFinish() {
            if (allPwDialog != null)
                allPwDialog.dismiss();
            // Reloads the list after every batch attempt so the rows reflect the new switch
            // states.
            OneOperationActivity.this.onRefresh();
            closeProgressDialog();
        }
    }

    class AllViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {
        String pointValue;
        public AllViewClickListener(String pointValue){
            this.pointValue = pointValue;
        }

        @Override
        public void onClick(View view, String password) {
            if(StringUtils.isBlank(password)) {
                showSnackToast("请输入密码");
                return;
            }
            // Stops before commit, whose doInBackground would otherwise index into an empty list.
            if (popMenuVoS.isEmpty()) {
                showSnackToast("暂无网关数据");
                return;
            }

            commit(password,pointValue);
        }
    }
}
