/*
 * Lets the user report a repair for a facility picked from the facility list, with a description
 * and a required completion date, and sends it as one POST request. onClick sends each tap to one
 * of three places: the facility list (its answer arrives in onActivityResult), the date picker
 * built in initView, or submit. The chosen device and the planned time are kept in fields. The
 * device is also put into the saved-instance bundle under "extra_data" and shown again on restore.
 * submit checks the input, then sends the device id, the user's org id when known, the planned
 * time and the text. A 201 reply closes the screen with RESULT_OK.
 */
package com.calratro.iot.user.activity.devicefeedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.maintain.ChoiceDeviceListActivity;
import com.calratro.iot.user.process.common.CommPostRespTask;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.FireFightingDeviceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.ConentUrlsDeviceIdParams;
import com.calratro.iot.user.widget.datepicker.CustomDatePicker;
import com.calratro.iot.user.widget.datepicker.DateFormatUtils;

/**
 * 设备报修（首页）：没有读卡或选定的设备，先在设施列表（ChoiceDeviceListActivity）中选设备，再填报修内容和
 * 要求完成日期，提交到 repair_records/public_repairs（与 DeviceFeedbackUploadActivity 的报修相同）。
 */
public class DeviceFeedbackUploadActivity1 extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Request code that lets onActivityResult recognise the answer from the facility list.
     */
    private static final int REQCODE_CHOICE_DEVICE = 1;

    private TextView tvDevice;
    private EditText etSuggest;
    private TextView tvSolveDay;
    private CustomDatePicker mDatePicker;
    private CommPostRespTask submitTask;

    /**
     * Facility returned by ChoiceDeviceListActivity. It is null until one is chosen, and submit
     * will not send without it.
     */
    private FireFightingDeviceVO deviceVo;
    /**
     * Required completion time in epoch milliseconds, as given by the date picker. initData starts
     * it at the current time, and it changes only when a picked date passes the not-before-today
     * check.
     */
    private long planRepairTime;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a chosen device is written, so a missing key means no device.
        // onRestoreInstanceState checks for the key before reading it.
        if (deviceVo != null) {
            outState.putSerializable("extra_data", deviceVo);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_data")) {
            deviceVo = (FireFightingDeviceVO) savedInstanceState.getSerializable("extra_data");
            showDevice();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_feedback_upload1);
        // initView has to run before initData, because initData writes to tvSolveDay, which
        // initView looks up.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isBack) {
        super.initView(isBack);
        tvDevice = (TextView) findViewById(R.id.tvDevice);
        etSuggest = (EditText) findViewById(R.id.etSuggest);
        tvSolveDay = (TextView) findViewById(R.id.tvSolveDay);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        findViewById(R.id.viewDevice).setOnClickListener(this);
        tvSolveDay.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // These bounds only limit how far the picker scrolls. Past dates inside the range are
        // still turned down by the callback below.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2100-05-01", false);
        // The callback turns the picked timestamp back into a date string and compares its day
        // with today. For example, picking yesterday gives a negative difference, so a toast is
        // shown and both the label and planRepairTime keep their old values.
        mDatePicker = new CustomDatePicker(this, timestamp -> {
            String date = DateFormatUtils.long2Str(timestamp, false);
            // The required date may be today but not earlier.
            if (DateUtil.compareDaysDiff(DateUtil.getCurrDate(), date) < 0) {
                showSnackToast("要求完成时间不能早于今天");
            } else {
                planRepairTime = timestamp;
                tvSolveDay.setText(date);
            }
        }, beginTimestamp, endTimestamp);
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }

    private void initData() {
        setTitle(R.string.index_menu_device_repair);
        // Both the label and the time start at today, so a report can be sent without ever opening
        // the picker.
        tvSolveDay.setText(DateUtil.getCurrDate());
        planRepairTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.viewDevice) {
            // "key_title" gives the list screen its title. The chosen facility comes back to
            // onActivityResult under REQCODE_CHOICE_DEVICE.
            Intent intent = new Intent(this, ChoiceDeviceListActivity.class);
            intent.putExtra("key_title", "选择设施");
            startActivityForResult(intent, REQCODE_CHOICE_DEVICE);
        } else if (id == R.id.tvSolveDay) {
            // The picker opens on the date currently shown, which is today or the last accepted
            // choice.
            mDatePicker.show(tvSolveDay.getText().toString());
        } else if (id == R.id.btnSubmit) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, leaves any earlier device in place.
        if (requestCode == REQCODE_CHOICE_DEVICE && resultCode == Activity.RESULT_OK && data != null) {
            deviceVo = (FireFightingDeviceVO) data.getSerializableExtra("extra_data");
            showDevice();
        }
    }

    private void showDevice() {
        if (deviceVo != null) {
            // Shows deviceName, or falls back to name when deviceName is blank.
            tvDevice.setText(StringUtils.isBlank(deviceVo.getDeviceName()) ? deviceVo.getName() : deviceVo.getDeviceName());
        }
    }

    /**
     * The checks run in order: device, then text, then date. Each one stops at the first failure
     * with a toast. The date label starts at today, so the last check only catches an empty label.
     */
    private void submit() {
        if (deviceVo == null) {
            showSnackToast("请选择报修设备");
            return;
        }
        String content = etSuggest.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showSnackToast("请输入报修内容");
            return;
        }
        if (TextUtils.isEmpty(tvSolveDay.getText().toString().trim())) {
            showSnackToast("要求完成时间不能为空");
            return;
        }
        // The task is built on the first submit and reused by later submits with the same
        // callback.
        if (submitTask == null) {
            submitTask = new CommPostRespTask(this, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // Only code 201 counts as saved. Any other code keeps the screen open so the
                    // user can send again.
                    if (resData.getCode() != 201) {
                        showSnackToast("保存失败！");
                    } else {
                        showSnackToast("成功保存！");
                        // RESULT_OK tells the opening screen that the report was stored.
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onFinish() {
                    // Closes the progress dialog opened just before execute, whatever the outcome.
                    closeProgressDialog();
                }
            });
        }
        updateProgressDialog("正在提交···", false);
        ConentUrlsDeviceIdParams params = new ConentUrlsDeviceIdParams();
        params.setDeviceId(deviceVo.getId());
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The org id is optional. With no stored user, or a user without an org, the request is
        // sent without it.
        if (userVO != null && userVO.getOrgId() != null) {
            params.setOrgId(userVO.getOrgId().toString());
        }
        params.setPlanRepairTime(planRepairTime);
        params.setReportContent(content);
        // The request body is the string form of the params object.
        submitTask.execute("http://feedback.example/api/repair_records/public_repairs", params.toString());
    }
}
