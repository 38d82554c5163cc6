/*
 * Collects an anomaly report and posts it as JSON. The event name comes either from the notice
 * passed in at start-up or from the event picked in EventActivity, and the reason and explanation
 * come from two text fields. setEvent keeps the eventName field and the label in step, and submit
 * reads only that field, so the event shown on screen is the one that is sent. One lazily built
 * post task is reused for every submit and cancelled in onDestroy.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.abnormalreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.CommPostRespTask;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.EventVO;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;

/**
 * 异常上报：the event (picked in EventActivity, or the violation notice this screen was opened
 * with), the anomaly reason and an explanation, posted to anomaly_report. The toolbar's 历史
 * opens the reports sent before.
 */
public class AbnormalReportActivity extends BaseCompatActivity implements View.OnClickListener {
    /** EventActivity answers with this result code. */
    private static final int RESULT_EVENT = 118;
    /**
     * Request code for EventActivity. onActivityResult accepts a pick only when both this code and
     * RESULT_EVENT match, so a plain RESULT_OK from that screen is ignored.
     */
    private static final int REQ_EVENT = 1;

    private TextView tvEvent;
    private EditText edtReason;
    private EditText edtExplain;
    /**
     * Name of the chosen event. It is set only through setEvent and is checked for blank before
     * submitting.
     */
    private String eventName;
    private CommPostRespTask submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_report);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean backEnable) {
        super.initView(backEnable);
        tvEvent = (TextView) findViewById(R.id.tvEvent);
        edtReason = (EditText) findViewById(R.id.edtReason);
        edtExplain = (EditText) findViewById(R.id.edtExplain);
        tvEvent.setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void initData() {
        setTitle(R.string.title_menu_environmental_protection_baobei);
        // From a violation notice, the notice is the event being reported.
        NotifiesVO notifiesVO = (NotifiesVO) getIntent().getSerializableExtra("extra_data");
        if (notifiesVO != null) {
            // The notice's content is preferred, and its title is used when the content is blank.
            // The user can still replace it by tapping the event label.
            setEvent(StringUtils.isNotBlank(notifiesVO.getContent()) ? notifiesVO.getContent() : notifiesVO.getTitle());
        }
    }

    private void setEvent(String name) {
        eventName = name;
        tvEvent.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvEvent:
                startActivityForResult(new Intent(this, EventActivity.class), REQ_EVENT);
                break;
            case R.id.btnSubmit:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_EVENT && resultCode == RESULT_EVENT && data != null) {
            EventVO eventVO = (EventVO) data.getSerializableExtra("extra_data");
            if (eventVO != null) {
                // A picked event replaces whatever was set before, including a name taken from the
                // notice.
                setEvent(eventVO.getContent());
            }
        }
    }

    private void submit() {
        String reason = edtReason.getText().toString().trim();
        // The event is checked before the reason, so with both empty only 请选择事件 is shown.
        if (StringUtils.isBlank(eventName)) {
            showSnackToast("请选择事件");
            return;
        }
        if (StringUtils.isBlank(reason)) {
            showSnackToast("请输入异常原因");
            return;
        }
        // The task is built once. A tap while it is still running returns here, so repeated taps
        // do not post twice.
        if (submitTask == null) {
            submitTask = new CommPostRespTask(this, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // 201 is the only code taken as success, and the screen then finishes. Any
                    // other code shows the server's message and leaves the form filled for another
                    // try.
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                    } else {
                        showSnackToast("上报成功！");
                        finish();
                    }
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        } else if (!submitTask.isFinished()) {
            return;
        }
        JSONObject report = new JSONObject();
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // orgId is sent as a string. It is left out when no user is stored or the user has no org
        // id.
        if (userVO != null && userVO.getOrgId() != null) {
            report.put("orgId", userVO.getOrgId().toString());
        }
        report.put("eventName", eventName);
        report.put("anomalyReason", reason);
        // The explanation is optional and is sent trimmed, possibly as an empty string.
        report.put("conditions", edtExplain.getText().toString().trim());
        // The dialog opened here is closed by the callback's onFinish.
        updateProgressDialog("正在提交···");
        submitTask.execute("http://api.example/service/anomaly_report", report.toJSONString());
    }

    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_abnormal_report;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_report_history) {
            startActivity(new Intent(this, AbnormalReportHistoryActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (submitTask != null) {
            // Cancels the submit task, if one was ever created, before the activity is torn down.
            submitTask.cancelTasks();
        }
        super.onDestroy();
    }
}
