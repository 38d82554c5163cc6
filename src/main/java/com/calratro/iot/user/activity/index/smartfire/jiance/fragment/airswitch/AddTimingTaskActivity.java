/*
 * Edits one timed switch task for a breaker point, made of an execution time, the repeat days and
 * the on/off action, then saves it. initData fills the form from the passed task or from a new
 * one, and save copies the form back into that same object before sending it. The time comes from
 * a 24-hour TimePickerDialog; the days are seven checkboxes whose positions give the day values 1
 * to 7. A single save task is reused, and a save is ignored while the previous one is still
 * running.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.AirTimingTasksVO;
import com.calratro.iot.user.vo.ResData;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 新建/编辑空开的定时任务（control/time_switch）：执行时间、重复的星期（1 周日 … 7 周六，
 * 不选为 0 无重复）和动作（"1" 合闸，"0" 分闸）。
 * 参数 "extra_deviceid" 为空开测点 id；带 "timetask" 时编辑该任务，保存后以 RESULT_OK 返回。
 */
public class AddTimingTaskActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Index i holds the checkbox for day value i + 1, so this order must match the weeks encoding
     * used in initData and save.
     */
    private static final int[] WEEK_IDS = {R.id.cbWeek1, R.id.cbWeek2, R.id.cbWeek3, R.id.cbWeek4,
            R.id.cbWeek5, R.id.cbWeek6, R.id.cbWeek7};

    private TextView tvTime;
    private RadioButton rbOn;
    private RadioButton rbOff;
    private final CheckBox[] cbWeeks = new CheckBox[7];

    /**
     * Both the form's source and the object sent on save; a new task starts with state "1" and
     * switch status "1".
     */
    private AirTimingTasksVO tasksVO;
    /** 编辑已有任务 */
    private boolean isEdit;
    private DelegateRespTask<ResData> saveTask;

    /**
     * 界面跳转的方法
     * @param context 上下文（须为页面）
     * @param cls 要跳转的界面
     * @param bundle 要传输的对象
     * @param requestCode 请求code
     */
    public static void actionStart(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        // The context is cast to BaseCompatActivity for startActivityForResult, so any other
        // context fails with ClassCastException; a null bundle adds no extras.
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((BaseCompatActivity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_timing_task);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        tvTime = findViewById(R.id.tvTime);
        tvTime.setOnClickListener(this);
        rbOn = findViewById(R.id.rbOn);
        rbOff = findViewById(R.id.rbOff);
        for (int i = 0; i < WEEK_IDS.length; i++) {
            cbWeeks[i] = findViewById(WEEK_IDS[i]);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("timetask")) {
            tasksVO = (AirTimingTasksVO) intent.getSerializableExtra("timetask");
        }
        isEdit = tasksVO != null;
        if (!isEdit) {
            tasksVO = new AirTimingTasksVO();
            tasksVO.setState("1");
            tasksVO.setSwitchStatus("1");
        }
        // The point id from the extra replaces the task's own, in edit mode too.
        if (intent.hasExtra("extra_deviceid")) {
            tasksVO.setPointId(intent.getStringExtra("extra_deviceid"));
        }
        setTitle(isEdit ? "编辑定时任务" : "新建定时任务");
        tvTime.setText(tasksVO.getTime());
        if ("1".equals(tasksVO.getSwitchStatus())) {
            rbOn.setChecked(true);
        } else {
            rbOff.setChecked(true);
        }
        // Example: weeks "1,3" checks the first and third boxes; "0" matches no box and clears all
        // seven; blank weeks leaves the boxes untouched.
        if (StringUtils.isNotBlank(tasksVO.getWeeks())) {
            List<String> days = Arrays.asList(tasksVO.getWeeks().split(","));
            for (int i = 0; i < cbWeeks.length; i++) {
                cbWeeks[i].setChecked(days.contains(String.valueOf(i + 1)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvTime) {
            int hour = 8;
            int minute = 0;
            String time = tvTime.getText().toString();
            // The picker opens at 08:00 unless the text starts like H:M; for "08:30:00" the split
            // gives hour 8 and minute 30, taking at most two characters after the first colon.
            if (StringUtils.isNotBlank(time) && time.matches("\\d{1,2}:\\d{1,2}.*")) {
                String[] hm = time.split(":");
                hour = Integer.parseInt(hm[0]);
                minute = Integer.parseInt(hm[1].substring(0, Math.min(2, hm[1].length())));
            }
            // The chosen time is written zero-padded, so 7 and 5 become "07:05".
            new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                    tvTime.setText(String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minuteOfHour));
                }
            }, hour, minute, true).show();
        }
    }

    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_save;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Time and point id are checked before the busy check, so a blank one is reported even while a
     * save runs.
     */
    private void save() {
        String time = tvTime.getText().toString();
        if (StringUtils.isBlank(time)) {
            showSnackToast("请选择执行时间");
            return;
        }
        if (StringUtils.isBlank(tasksVO.getPointId())) {
            showSnackToast("缺少选中的设备");
            return;
        }
        if (saveTask != null && !saveTask.isFinished()) {
            return;
        }
        // Example: boxes 1, 3 and 7 checked give "1,3,7"; none checked gives "0", the no-repeat
        // value.
        StringBuilder weeks = new StringBuilder();
        for (int i = 0; i < cbWeeks.length; i++) {
            if (cbWeeks[i].isChecked()) {
                if (weeks.length() > 0) weeks.append(',');
                weeks.append(i + 1);
            }
        }
        tasksVO.setTime(time);
        tasksVO.setWeeks(weeks.length() == 0 ? "0" : weeks.toString());
        tasksVO.setSwitchStatus(rbOn.isChecked() ? "1" : "0");
        // Created on the first save and reused; its body reads tasksVO and isEdit each time it
        // runs.
        if (saveTask == null) {
            saveTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    // 新建用 POST，编辑用 PUT，任务都放在 commitData 中
                    return OkHttpUtil.PutResDataCommon(mContext, "http://odaw.example/odaw/control/time_switch", tasksVO.toString(), !isEdit);
                }

                // Only code 201 counts as saved; then RESULT_OK is returned and the screen closes,
                // otherwise the message is shown and the form stays open.
                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                        return;
                    }
                    showSnackToast("保存成功！");
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }
        // The progress dialog opened here is closed by the task's onFinish.
        updateProgressDialog("正在提交···");
        saveTask.execute();
    }

    /**
     * Cancels any save still running when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (saveTask != null) {
            saveTask.cancelTasks();
        }
        super.onDestroy();
    }
}
