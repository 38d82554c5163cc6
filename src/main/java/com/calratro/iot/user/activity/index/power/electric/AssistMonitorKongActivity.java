/*
 * Shows one air-conditioner device's state and control points from an ElecAssistAirVO passed in
 * the launching Intent, and sends switch commands for it. initData splits the point values:
 * entries with point type code "20300" label the three buttons, and the rest fill a three-column
 * grid. A full copy kept in list lets onClick map a button's label back to its point id. A tap on
 * an online device opens a shared password dialog, and confirming with a non-blank password calls
 * switchControlled. switchControlled posts the request through one reused CommRespTask and ignores
 * new confirms while a request is still running, and the callback shows the result and closes the
 * dialog.
 */
package com.calratro.iot.user.activity.index.power.electric;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.power.electric.adapter.ConditionerAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.ElecAssistAirVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.SwitchControlParams;
import com.calratro.iot.user.widget.dialog.MonitorControlPasswordDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调动力控制
 */
public class AssistMonitorKongActivity extends BaseCompatActivity implements View.OnClickListener {


    private LinearLayout ll1, ll2, ll3;
    private RecyclerView recyclerView;
    private ImageView iv;
    private TextView tvName, tvbtn1, tvbtn2, tvbtn3;
    private ConditionerAdapter mAdapter;

    /**
     * Read from the "extra_data" Intent extra; initData removes entries from its point value list
     * in place, so afterwards it no longer holds the button points.
     */
    private ElecAssistAirVO vo;
    /**
     * Copy of every point value, taken before the "20300" entries are removed, so onClick can
     * still find the point ids behind the button labels.
     */
    private List<ElecAssistAirVO.PointValueVO> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assist_monitor_kong);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean statusBarTintEnable) {
        super.initView(statusBarTintEnable);
        tvName = (TextView) findViewById(R.id.tvName);
        iv = (ImageView) findViewById(R.id.iv);
        tvbtn1 = (TextView) findViewById(R.id.tvbtn1);
        tvbtn2 = (TextView) findViewById(R.id.tvbtn2);
        tvbtn3 = (TextView) findViewById(R.id.tvbtn3);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager mmLayoutManager = new GridLayoutManager(AssistMonitorKongActivity.this, 3);
        mmLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mAdapter = new ConditionerAdapter();
        recyclerView.setLayoutManager(mmLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        setTitle("动力控制");
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")){
            vo = (ElecAssistAirVO) intent.getSerializableExtra("extra_data");
        }

        // Must run before the removal loop below; in the other order list would lack the button
        // points and every button would send a null point id.
        if (vo.getPointValues() != null) {
            list.addAll(vo.getPointValues());
        }


        List<ElecAssistAirVO.PointValueVO> list2 = new ArrayList<>();
        if (vo.getPointValues() != null && vo.getPointValues().size() > 0){
            // Walks backwards so that removing index i does not shift entries not yet visited;
            // list2 therefore collects the matches in reverse order.
            for (int i = vo.getPointValues().size()-1;i >= 0;i--){
                if ("20300".equals(vo.getPointValues().get(i).getPointTypeCode())){
                    list2.add(vo.getPointValues().get(i));
                    vo.getPointValues().remove(i);
                }
            }
        }

        // With matches at positions a<b<c, list2 is [c, b, a], so button 1 gets a, button 2 gets b
        // and button 3 gets c. With four matches a<b<c<d the first is skipped and the buttons show
        // b, c, d. With fewer than three matches the buttons keep their layout text.
        if (list2.size()>2){
            tvbtn1.setText(list2.get(2).getName());
            tvbtn2.setText(list2.get(1).getName());
            tvbtn3.setText(list2.get(0).getName());
        }


        // The grid shows only the points left after the "20300" entries were taken out.
        mAdapter.setNewData(vo.getPointValues());

        // 设置状态
        if (!"1".equals(vo.getState()) && !StringUtils.isBlank(vo.getState())){
            // The online icon is used only when state is non-blank and not "1"; a null, empty or
            // "1" state shows offline, the same test onClick uses to refuse control.
            iv.setBackgroundResource(R.drawable.ic_fire_state_zaixian);
        }else {
            iv.setBackgroundResource(R.drawable.lixian);
        }

        tvName.setText(vo.getDeviceName());
    }

    @Override
    public void onClick(View v) {


        if ("1".equals(vo.getState())|| StringUtils.isBlank(vo.getState())){
            Toast.makeText(this,"设备已离线，无法操控",Toast.LENGTH_SHORT).show();
        }else {
            String pointId1 = null;
            String pointId2 = null;
            String pointId3 = null;
            // Labels are matched by name against the full list. If two points share a name the
            // later one wins, and a button with no matching point passes a null id.
            if (list != null && list.size() > 0){
                for (int i = 0; i < list.size(); i++) {
                    if (tvbtn1.getText().toString().equals(list.get(i).getName())){
                        pointId1 = list.get(i).getPointId();
                    }else if (tvbtn2.getText().toString().equals(list.get(i).getName())){
                        pointId2 = list.get(i).getPointId();
                    }else if (tvbtn3.getText().toString().equals(list.get(i).getName())){
                        pointId3 = list.get(i).getPointId();
                    }
                }
            }


            // All three buttons send the same type "5"; only the point id differs.
            switch (v.getId()) {
                case R.id.ll1:
                    showPwDialog(pointId1, "5");
                    break;
                case R.id.ll2:
                    showPwDialog(pointId2, "5");
                    break;
                case R.id.ll3:
                    showPwDialog(pointId3, "5");
                    break;
            }
        }

    }

    /**
     * One dialog is reused for every button, so at most one is on screen.
     */
    private MonitorControlPasswordDialog pwDialog;

    /**
     * Replaces the listener on each call, so a confirm always acts on the point of the last button
     * tapped.
     */
    private void showPwDialog(String pointId, String type) {
        if (pwDialog == null) {
            pwDialog = new MonitorControlPasswordDialog(mContext);
        } else if (pwDialog.isShowing()) {
            pwDialog.dismiss();
        }
        pwDialog.setOnViewClickListener(new ViewClickListener(pointId, type));
        pwDialog.show();
    }

    /**
     * Binds a point id and type to the dialog's confirm action; a blank password shows a prompt
     * and sends nothing.
     */
    class ViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {

        String point;
        String type;

        public ViewClickListener(String point, String type) {
            this.point = point;
            this.type = type;
        }

        @Override
        public void onClick(View view, String inputMM) {
            if (StringUtils.isBlank(inputMM)) {
                showSnackToast("请输入密码");
                return;
            }
            switchControlled(point, inputMM, type);
        }
    }

    /**
     * Both are created lazily on the first request and reused afterwards.
     */
    SwitchCommonRespCallback switchCommonCallback;
    private CommRespTask switchTask;

    /**
     * Builds SwitchControlParams and posts them through the shared task. The org id is added only
     * when a stored user with a non-null org id exists, and the point value is always "1".
     */
    private void switchControlled(String pointId, String pw, String type) {
        if (switchCommonCallback == null) {
            switchCommonCallback = new SwitchCommonRespCallback();
        } else if (switchTask != null && !switchTask.isFinished()) {
            return;
        }

        switchCommonCallback.setType(type);

        if (switchTask == null) {
            switchTask = new CommRespTask(mContext, switchCommonCallback);
        }

        SwitchControlParams params = new SwitchControlParams();
        GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO userVO = preferUtil.getUserVo();
        if (userVO != null && userVO.getOrgId() != null) {
            params.setOrgId(userVO.getOrgId().toString());
        }
        params.setPointId(pointId);
        params.setPassWord(pw);
        params.setType(type);
        params.setPointValue("1");

        // params.toString() is the request body sent to the switch control endpoint.
        switchTask.execute("http://api.example/odaw/network_monitor/switch_control", params.toString());
    }

    class SwitchCommonRespCallback implements CommRespCallback {

        /**
         * Set by switchControlled before each request; the callback itself does not read it.
         */
        String type = "5";

        public void setType(String s) {
            type = s;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only code 201 counts as success; any other code shows the server's message instead.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }

            showSnackToast("您的操作已成功。请等待数据更新");
        }

        @Override
        public void onFinish() {
            // Closes the password dialog once the task reports it has finished, whatever the
            // result code.
            if (pwDialog != null) {
                pwDialog.dismiss();
            }
        }
    }
}
