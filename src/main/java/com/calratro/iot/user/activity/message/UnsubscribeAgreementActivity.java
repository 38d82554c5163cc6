/*
 * Lets the user stop phone and/or SMS notifications for the device named in a message. The message
 * arrives as the extra_data serializable extra and is kept across recreation through the
 * save/restore pair; initData builds a one-line summary of device name, point name and type from
 * it. Pressing OK requires at least one of the two checkboxes to be ticked, then runs a delegate
 * task whose callback builds the request in the background and sends it. A 201 response closes the
 * screen. The task is reused, ignored while it is running, and cancelled in onDestroy.
 */
package com.calratro.iot.user.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.params.NoPushParams;

public class UnsubscribeAgreementActivity extends BaseCompatActivity implements View.OnClickListener{

    private CheckBox ckbTel;
    private CheckBox ckbSms;
    private TextView tvContent;
    private TextView tvUnsubscribeInfo;

    private DelegateRespTask unSubscribeTask;
    private UnSubscribeCallback unSubscribeCallback;
    /**
     * initData dereferences this directly, so the launching intent must carry extra_data.
     */
    NotifiesVO notifiesVO;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(notifiesVO != null){
            outState.putSerializable("extra_data",notifiesVO);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey("extra_data")){
                notifiesVO = (NotifiesVO) savedInstanceState.getSerializable("extra_data");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsubscribe_agreement);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean extable) {
        super.initView(extable);
        ckbTel = (CheckBox) findViewById(R.id.ckbTel);
        ckbSms = (CheckBox) findViewById(R.id.ckbSms);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvUnsubscribeInfo = (TextView) findViewById(R.id.tvUnsubscribeInfo);
        findViewById(R.id.btnOk).setOnClickListener(this);
    }

    private void initData(){
        setTitle(R.string.message_center_unsubscribe_agreement);
        Intent intent = getIntent();
        if(intent.hasExtra("extra_data")){
            notifiesVO = (NotifiesVO) intent.getSerializableExtra("extra_data");
        }
        // Each name is read from the message received in the intent.
        String deviceName = notifiesVO.getDeviceName();
        notifiesVO.getPartName();
        String pointName = notifiesVO.getPointName();
        String deviceType = notifiesVO.getType();
        StringBuilder sb = new StringBuilder();
        // Each present part is followed by four spaces; for example, device "A", point "B" and no
        // type give "A    B    ".
        if(StringUtils.isNotBlank(deviceName)){
            sb.append(deviceName + "    ");
        }
        if(StringUtils.isNotBlank(pointName)){
            sb.append(pointName + "    ");
        }
        if(StringUtils.isNotBlank(deviceType)){
            sb.append(deviceType);
        }
        tvUnsubscribeInfo.setText(sb.toString());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                // At least one channel must be ticked before the request is sent.
                if(!ckbTel.isChecked() && !ckbSms.isChecked()){
                    showSnackToast("电话通知和短信通知至少选一个");
                }else {
                    unSubscribe(notifiesVO);
                }
                break;
        }

    }

    private void unSubscribe(NotifiesVO notifiesVO) {
        // The callback is created once and the task reuses it. A call while the task is unfinished
        // returns early, and the message is set on the callback again before every execute.
        if (unSubscribeCallback == null) {
            unSubscribeCallback = new UnSubscribeCallback();
        } else if (unSubscribeTask != null && !unSubscribeTask.isFinished()) {
            return;
        }
        unSubscribeCallback.setNotifiesVO(notifiesVO);
        if (unSubscribeTask == null) {
            unSubscribeTask = new DelegateRespTask<>(unSubscribeCallback);
        }
        updateProgressDialog("正在提交···");
        unSubscribeTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding work so no callback runs after the activity is gone.
        if (unSubscribeTask != null) {
            unSubscribeTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * An inner class, so doInBackground can read the activity's checkboxes and mContext directly.
     */
    class UnSubscribeCallback implements DelegateRespCallback<ResData> {

        NotifiesVO notifiesVO;

        public void setNotifiesVO(NotifiesVO notifiesVO) {
            this.notifiesVO = notifiesVO;
        }

        @Override
        public ResData doInBackground() {
            NoPushParams params = new NoPushParams();
            // Device id, type and tid are copied only when the aggregate details exist; id and
            // type are turned into strings by concatenation.
            if(notifiesVO.getAggDetails() != null) {
                if (notifiesVO.getAggDetails().getDeviceId() != null)
                    params.setDeviceId("" + notifiesVO.getAggDetails().getDeviceId());
                if (notifiesVO.getAggDetails().getType() != null)
                    params.setType("" + notifiesVO.getAggDetails().getType());
                params.setTid(notifiesVO.getAggDetails().getTid());
            }
            // Block type is fixed at "3". Block way is "1" for phone only, "2" for SMS only and
            // "0" for both; onClick already rejects the case where neither is ticked.
            params.setBlockType("3");
            if(ckbTel.isChecked() && !ckbSms.isChecked()) { //电话通知
                params.setBlockWay("1");
            }else if(!ckbTel.isChecked() && ckbSms.isChecked()){ //短信通知
                params.setBlockWay("2");
            }else if(ckbTel.isChecked() && ckbSms.isChecked()){ //电话短信通知
                params.setBlockWay("0");
            }
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.putResDataCommon(mContext, "http://api.service.example/odaw/message_center/no_push",params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Both outcomes show the server message, but only code 201 also closes the screen.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
            } else {
                showSnackToast(resData.getMessage());
                finish();
            }
        }

        @Override
        public void onFinish() {
            // Closes the progress dialog shown in unSubscribe, on success or failure.
            closeProgressDialog();
        }
    }

    /**
     * Starts without asking for a result, and the message is the only extra passed.
     */
    public static void actionStart(Context context, NotifiesVO notifiesVO) {
        Intent starter = new Intent(context, UnsubscribeAgreementActivity.class);
        starter.putExtra("extra_data", notifiesVO);
        context.startActivity(starter);
    }
}
