/*
 * Lets the user file a repair request for a device message by choosing a required completion date,
 * entering a reason, and optionally blocking further notifications, either with no end time or for
 * a chosen number of days. onCreate wires the views, sets up the date picker with today as the
 * default, then reads the launching intent's extras into fields. The message, navigation type,
 * type flag, ids and block state survive recreation through the save/restore pair. The complete
 * button validates the date and reason; when blocking is ticked, an agreement dialog must be
 * accepted before submit posts a parameter object built from the widgets and fields. A 201
 * response posts a refresh event, returns RESULT_OK and closes the screen.
 */
package com.calratro.iot.user.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.message.dialog.ShieldingAgreementDialog;
import com.calratro.iot.user.event.MessageDisplayEvent;
import com.calratro.iot.user.process.common.CommPostRespTask;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.enums.MessageType;
import com.calratro.iot.user.vo.params.BusiDataHandleParams;
import com.calratro.iot.user.widget.datepicker.CustomDatePicker;
import com.calratro.iot.user.widget.datepicker.DateFormatUtils;

import org.greenrobot.eventbus.EventBus;

public class RepairsActivity extends BaseCompatActivity implements View.OnClickListener {

    private TextView tvSolveDay;
    private CheckBox ckbSelectMethod;
    private RadioButton rbOne;
    private RadioButton rbTwo;
    private RadioGroup rgShieldMethod;
    private TextView tvSelectShieldTime;
    private RadioButton rbOneDay;
    private RadioButton rbSevenDay;
    private RadioButton rbFifteenDay;
    private RadioButton rbThirtyDay;
    private RadioGroup rgShieldDay;
    private EditText etRepairCause;
    private LinearLayout llShilding;

    /**
     * Created lazily on the first submit and reused afterwards; a submit made while it is
     * unfinished is ignored.
     */
    private CommPostRespTask submitTask;

    private String ids;
    private String msgId;

    private NotifiesVO notifies;
    private MessageType messageType;
    /**
     * String code from the key_type extra. "9" hides the blocking section, and the code is mapped
     * to a MessageType only when the navigation type is missing or UNKNOWN.
     */
    private String msgTypeFlag;
    /**
     * Block state from the intent: 0 leaves the block checkbox enabled, and any other value
     * disables it (see initData).
     */
    private int blockState;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so restored values overwrite the ones initData read from the
        // intent, and a key missing here keeps the intent value; the view states initData set from
        // blockState and msgTypeFlag are not recomputed.
        if(savedInstanceState.containsKey("extra_data")){
            notifies = (NotifiesVO) savedInstanceState.getSerializable("extra_data");
        }
        if(savedInstanceState.containsKey("extra_navtype")){
            messageType = MessageType.getType(savedInstanceState.getInt("extra_navtype"));
        }
        if (savedInstanceState.containsKey("key_type")) {
            msgTypeFlag = savedInstanceState.getString("key_type");
        }
        if (savedInstanceState.containsKey("extra_ids")) {
            ids = savedInstanceState.getString("extra_ids");
        }
        // Read without a containsKey check, so a missing key yields 0.
        blockState = savedInstanceState.getInt("extra_block_state");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null or blank values are skipped, which makes restore's containsKey checks leave those
        // fields unchanged.
        if(notifies != null){
            outState.putSerializable("extra_data",notifies);
        }
        if(messageType != null){
            outState.putInt("extra_navtype",messageType.getType());
        }
        if (StringUtils.isNotBlank(msgTypeFlag)) {
            outState.putString("key_type",msgTypeFlag);
        }
        if (StringUtils.isNotBlank(ids)) {
            outState.putString("extra_ids",ids);
        }
        outState.putInt("extra_block_state",blockState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repairs);
        // Order matters: initView must look up tvSolveDay and the checkbox before initDatePicker
        // writes today's date into the label and initData enables or hides the views.
        initView(true);
        initDatePicker();
        initData();
    }


    @Override
    protected void initView(boolean extable) {
        super.initView(extable);
        llShilding = findViewById(R.id.llShilding);
        tvSolveDay = findViewById(R.id.tvSolveDay);
        tvSolveDay.setOnClickListener(this);
        ckbSelectMethod = findViewById(R.id.ckbSelectMethod);
        rbOne = (RadioButton) findViewById(R.id.rbOne);
        rbTwo = (RadioButton) findViewById(R.id.rbTwo);
        rgShieldMethod = (RadioGroup) findViewById(R.id.rgShieldMethod);
        tvSelectShieldTime = (TextView) findViewById(R.id.tvSelectShieldTime);
        rbOneDay = (RadioButton) findViewById(R.id.rbOneDay);
        rbSevenDay = (RadioButton) findViewById(R.id.rbSevenDay);
        rbFifteenDay = (RadioButton) findViewById(R.id.rbFifteenDay);
        rbThirtyDay = (RadioButton) findViewById(R.id.rbThirtyDay);
        rgShieldDay = (RadioGroup) findViewById(R.id.rgShieldDay);
        etRepairCause = findViewById(R.id.etRepairCause);
        Button btnComplete = findViewById(R.id.btnComplete);
        btnComplete.setOnClickListener(this);

        // The shielding-method radios start disabled and the day choices hidden until the block
        // checkbox is ticked.
        initRadio(rgShieldMethod);
        // Ticking re-enables the method radios, and if the timed option rbTwo is already selected
        // it shows and enables the day choices again. Unticking calls initRadio, which hides the
        // day group and disables the method radios while leaving them checked.
        ckbSelectMethod.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) { //屏蔽方式全部可用
                for (int i = 0; i < rgShieldMethod.getChildCount(); i++) {
                    rgShieldMethod.getChildAt(i).setEnabled(true);
                }
                if (rbTwo.isChecked()) { //屏蔽天数可用
                    tvSelectShieldTime.setVisibility(View.VISIBLE);
                    rgShieldDay.setVisibility(View.VISIBLE);
                    for (int i = 0; i < rgShieldDay.getChildCount(); i++) {
                        rgShieldDay.getChildAt(i).setEnabled(true);
                    }
                }
            } else {
                initRadio(rgShieldMethod);
            }
        });

        // rbOne hides the day group and disables its radios, and submit sends no end time for it;
        // rbTwo shows and enables the day group, whose choice becomes the end time.
        rgShieldMethod.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbOne:
                    if (rbOne.isChecked()) {
                        tvSelectShieldTime.setVisibility(View.GONE);
                        rgShieldDay.setVisibility(View.GONE);
                        for (int i = 0; i < rgShieldDay.getChildCount(); i++) {
                            rgShieldDay.getChildAt(i).setEnabled(false);
                        }
                    }
                    break;
                case R.id.rbTwo:
                    if (rbTwo.isChecked()) {
                        tvSelectShieldTime.setVisibility(View.VISIBLE);
                        rgShieldDay.setVisibility(View.VISIBLE);
                        for (int i = 0; i < rgShieldDay.getChildCount(); i++) {
                            rgShieldDay.getChildAt(i).setEnabled(true);
                        }
                    }
                    break;
            }
        });
    }

    /**
     * Hides the day label and day group and disables every child of the given group. It is only
     * called with rgShieldMethod, so the day radios keep their enabled state while hidden.
     */
    private void initRadio(RadioGroup radioGroup) {
        tvSelectShieldTime.setVisibility(View.GONE);
        rgShieldDay.setVisibility(View.GONE);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Built once in initDatePicker and reopened from onClick at the date currently shown in the
     * label.
     */
    CustomDatePicker mDatePicker;
    /**
     * Epoch millis sent as the planned repair time. It starts at the current moment and is
     * replaced only by a picked date that is not before today.
     */
    private long planRepairTime;

    private void initDatePicker(){
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2100-05-01", false);
        mDatePicker = new CustomDatePicker(this, timestamp -> {
            String pickedDate = DateFormatUtils.long2Str(timestamp, false);
            // A negative day difference between today and the picked date is treated as a past
            // date and rejected with a toast, leaving both the label and planRepairTime unchanged.
            long daysDiff = DateUtil.compareDaysDiff(DateUtil.getCurrDate(), pickedDate);
            if (daysDiff < 0) {
                showSnackToast("要求完成时间不能早于今天");
            } else {
                planRepairTime = timestamp;
                tvSolveDay.setText(pickedDate);
            }
        }, beginTimestamp, endTimestamp);
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
        // Today is shown by default, so verify's empty-date check passes without any pick;
        // planRepairTime holds the current time of day, not midnight.
        tvSolveDay.setText(DateUtil.getCurrDate());
        planRepairTime = System.currentTimeMillis();
    }

    private void initData() {
        setTitle(R.string.title_activity_repair);

        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            notifies = (NotifiesVO) getIntent().getSerializableExtra("extra_data");
            // The navigation type is read only when extra_data is present, and -1 is passed to
            // getType when that int extra is missing.
            messageType = MessageType.getType(getIntent().getIntExtra("extra_navtype",-1));
            if (notifies != null && StringUtils.isNotBlank(notifies.getDeviceName())) {
                setTitle(notifies.getDeviceName());
            }
        }
        if (intent.hasExtra("extra_ids")) {
            ids = intent.getStringExtra("extra_ids");
        }
        if (intent.hasExtra("extra_block_state")) {
            blockState = intent.getIntExtra("extra_block_state",0);
        }
        if (intent.hasExtra("key_type")) {
            msgTypeFlag = intent.getStringExtra("key_type");
            // Fills in messageType only when the intent gave no usable type. For example, flag "3"
            // with a missing navigation type yields FAILURE, while an unlisted flag leaves
            // messageType unchanged.
            if(msgTypeFlag != null && (messageType == null || messageType == MessageType.UNKNOWN)){
                switch (msgTypeFlag){
                    case "0":
                        messageType = MessageType.FIREALARM;
                        break;
                    case "1":
                        messageType = MessageType.ALARM;
                        break;
                    case "3":
                        messageType = MessageType.FAILURE;
                        break;
                    case "2":
                        messageType = MessageType.WARNING;
                        break;
                    case "9":
                        messageType = MessageType.HIDDENHAZARDS;
                        break;
                }
            }
        }
        if(intent.hasExtra("key_msgs")) {
            msgId = intent.getStringExtra("key_msgs");
        }
        // Flag "9" (hidden-hazard messages) disables the block checkbox and hides the section;
        // otherwise the section is shown and the checkbox is usable only when blockState is 0.
        if ("9".equals(msgTypeFlag)) { //隐患信息无屏蔽功能
            ckbSelectMethod.setEnabled(false);
            llShilding.setVisibility(View.GONE);
        } else {
            llShilding.setVisibility(View.VISIBLE);
            if (blockState == 0) {
                ckbSelectMethod.setEnabled(true);
            } else {
                ckbSelectMethod.setEnabled(false);
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnComplete:
                verify();
                break;
            case R.id.tvSolveDay:
                // The picker opens at the date in the label, falling back to today when the label
                // is blank.
                String startDate = DateUtil.getCurrDate();
                if(StringUtils.isNotBlank(tvSolveDay.getText().toString())){
                    startDate = tvSolveDay.getText().toString();
                }
                mDatePicker.show(startDate);
                break;
        }
    }


    /**
     * Both the date label and the trimmed reason must be non-empty. When blocking is ticked the
     * agreement dialog gates submit; otherwise submit runs at once.
     */
    private void verify() {
        String solveDate = tvSolveDay.getText().toString().trim();
        String info = etRepairCause.getText().toString().trim();
        if (TextUtils.isEmpty(solveDate)) {
            showSnackToast("要求完成时间不能为空");
            return;
        }
        if (TextUtils.isEmpty(info)) {
            showSnackToast("请输入报修原因");
            return;
        }
        if (ckbSelectMethod.isChecked()) {
            showShieldAgreementDialog();
        } else {
            submit();
        }
    }

    private void submit() {
        // The callback is created together with the task, once; a later call while the task is
        // unfinished returns before the progress dialog is shown.
        if (submitTask == null) {
            submitTask = new CommPostRespTask(this, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData data) {
                    // Only code 201 counts as success: it shows a toast, posts
                    // MessageDisplayEvent("UP") on the default EventBus, returns RESULT_OK to the
                    // caller and finishes. Any other code shows the server message and keeps the
                    // screen open.
                    if (data.getCode() != 201) {
                        showSnackToast(data.getMessage());
                    } else {
                        showSnackToast("报修成功！");
                        EventBus.getDefault().post(new MessageDisplayEvent("UP"));
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onFinish() {
                    // Closes the progress dialog opened below, whatever the outcome.
                    closeProgressDialog();
                }
            });
        } else if (!submitTask.isFinished()) {
            return;
        }
        updateProgressDialog("正在提交···");
        // Maps messageType to the server's type string; null, UNKNOWN or any unlisted type falls
        // back to "fire", the same as ALARM.
        String msgType = "fire";
        if(messageType == MessageType.FIREALARM){
            msgType = "flamingFire";
        }else if(messageType == MessageType.ALARM) {
            msgType = "fire";
        } else if(messageType == MessageType.WARNING) {
            msgType = "warn";
        } else if(messageType == MessageType.FAILURE) {
            msgType = "fault";
        } else if(messageType == MessageType.HIDDENHAZARDS) {
            msgType = "hiddenHazard";
        }
        BusiDataHandleParams busiDataHandleParams = new BusiDataHandleParams();
        // Ticked blocking sends flag "1" with type "2" for rbOne, or type "1" plus an end time of
        // 1, 7, 15 or 30 for rbTwo. If no day radio is checked, no end time is set. Unticked sends
        // only flag "0".
        if (ckbSelectMethod.isChecked()) {
            busiDataHandleParams.setBlockFlag("1");
            if (rbOne.isChecked()) {
                busiDataHandleParams.setBlockType("2");
            } else if (rbTwo.isChecked()) {
                busiDataHandleParams.setBlockType("1");
                if (rbOneDay.isChecked()) {
                    busiDataHandleParams.setEndTime("1");
                } else if (rbSevenDay.isChecked()) {
                    busiDataHandleParams.setEndTime("7");
                } else if (rbFifteenDay.isChecked()) {
                    busiDataHandleParams.setEndTime("15");
                } else if (rbThirtyDay.isChecked()) {
                    busiDataHandleParams.setEndTime("30");
                }
            }
        } else {
            busiDataHandleParams.setBlockFlag("0");
        }
        // Handle state is fixed at "3" and app type at "ipsw"; msgId stays null when the intent
        // had no key_msgs extra.
        busiDataHandleParams.setAggDetails(notifies.getAggDetails());
        busiDataHandleParams.setPlanRepairTime(planRepairTime);
        busiDataHandleParams.setRepairReason(etRepairCause.getText().toString().trim());
        busiDataHandleParams.setHandleState("3");
        busiDataHandleParams.setMsgType(msgType);
        busiDataHandleParams.setDataSource(msgId);
        busiDataHandleParams.setAppType("ipsw");
        // The request body is the params object's toString output.
        submitTask.execute("http://api.service.example/odaw/message_center/handle", null, busiDataHandleParams.toString(), false);
    }


    private ShieldingAgreementDialog shieldDialog;

    private void showShieldAgreementDialog() {
        // A new dialog is built on each call and replaces the field. Its button submits and
        // dismisses only when the agreement box is ticked; otherwise the dialog stays open and
        // shows a toast.
        shieldDialog = new ShieldingAgreementDialog(mContext);
        shieldDialog.setOnDialogClickListener(v -> {
            if (shieldDialog.isChecked()) {
                submit();
                dismissShieldAgrDialog();
            } else {
                showSnackToast("请勾选我已阅读本协议");
            }
        });
        shieldDialog.show();
    }

    private void dismissShieldAgrDialog() {
        // The dialog exists only after showShieldAgreementDialog has run.
        if (shieldDialog != null) {
            shieldDialog.dismiss();
        }
    }

    /**
     * The bundle should carry the extras initData reads. The activity is launched for a result
     * only when the context is a DeviceMsgDetailActivity; from any other context nothing is
     * started.
     */
    public static void actionStart(Context context, Bundle bundle, int requestCode) {
        Intent starter = new Intent(context, RepairsActivity.class);
        starter.putExtras(bundle);
        if (context instanceof DeviceMsgDetailActivity) {
            DeviceMsgDetailActivity activity = (DeviceMsgDetailActivity) context;
            activity.startActivityForResult(starter, requestCode);
        }
    }

}
