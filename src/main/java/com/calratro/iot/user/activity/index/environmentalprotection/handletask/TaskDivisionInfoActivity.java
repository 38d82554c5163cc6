/*
 * Shows one task division record received as the serializable extra "extra_data" and lets the user
 * choose a new state in a TaskStateDialog. The chosen state is sent to the server with a PUT
 * request. initView must run before initData, because initData fills the text views and passes the
 * current state to the dialog. When the update succeeds, the screen sets result code 1 and
 * finishes; the list screen reloads when request code 1 returns. If the extra is missing, the
 * screen closes at once.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.handletask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.message.dialog.TaskStateDialog;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.TaskDivisionVO;

import java.text.MessageFormat;

/**
 * 环保-督办详情
 */
public class TaskDivisionInfoActivity extends BaseCompatActivity implements View.OnClickListener {
    private TextView tvName, tvCompany, tvTime,tvTerm,tvState,tvContent,tvTaskState;
    private LinearLayout llFeedback;
    private TaskStateDialog taskStateDialog;
    /**
     * Created on the first update and reused; the task's isFinished check blocks a second update
     * while one is running.
     */
    private UpdateDataDataCallback updateDataCallback;
    private DelegateRespTask updateTask;
    /**
     * Taken from the intent in initData. It is also kept in saved instance state, and
     * doInBackground reads its id.
     */
    private TaskDivisionVO mTaskVo;

    @Override
    protected void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        if (mTaskVo != null) {
            saveInstanceState.putSerializable("extra_data", mTaskVo);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so the restored record replaces the one read from the
        // intent. The text views are not filled again here.
        if (savedInstanceState.containsKey("extra_data")) {
            mTaskVo = (TaskDivisionVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_task_division_info);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean init) {
        super.initView(init);
        tvName = (TextView) findViewById(R.id.tvName);
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTerm = (TextView) findViewById(R.id.tvTerm);
        tvState = (TextView) findViewById(R.id.tvState);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvTaskState = (TextView) findViewById(R.id.tvTaskState);
        llFeedback = (LinearLayout) findViewById(R.id.llFeedback);
        llFeedback.setOnClickListener(this);
        taskStateDialog = new TaskStateDialog(this);
        taskStateDialog.setOnDialogClickListener(new TaskStateDialog.TaskStateListener() {
            @Override
            public void taskState(String state) {
                // The state picked in the dialog goes straight to the server update; nothing is
                // shown until the result comes back.
                updateData(state);
            }
        });
    }

    private void initData() {
        setTitle("督办详情");
        // A missing intent or missing extra closes the screen instead of showing empty fields.
        if (getIntent() != null && getIntent().hasExtra("extra_data")){
            mTaskVo = (TaskDivisionVO) getIntent().getSerializableExtra("extra_data");
            tvName.setText(mTaskVo.getTaskDivisionTypeName());
            tvCompany.setText(mTaskVo.getOrgName());
            tvTime.setText(DateUtil.getStrTimeTwo(mTaskVo.getCreateTime().longValue()));
            // The deadline is followed by the day suffix, so a deadline of 3 is shown as "3天".
            tvTerm.setText(MessageFormat.format("{0}天",mTaskVo.getDeadline()));
            tvContent.setText(mTaskVo.getContent());
            llFeedback.setVisibility(View.VISIBLE);
            // tvState is always hidden; the state name is shown in tvTaskState instead.
            tvState.setVisibility(View.GONE);
            tvTaskState.setText(mTaskVo.getTaskDivisionStateName());
            // For state "5" or "4" the feedback row is disabled, so the dialog cannot be opened.
            // Every other state enables it.
            if ("5".equals(mTaskVo.getTaskDivisionState()) || "4".equals(mTaskVo.getTaskDivisionState())){
                llFeedback.setEnabled(false);
            }else{
                llFeedback.setEnabled(true);
            }
            if (taskStateDialog!=null){
                taskStateDialog.setTaskDivisionState(mTaskVo.getTaskDivisionState());
            }
        }else {
            finish();
        }

    }

    private void updateData(String taskDivisionState) {
        if (updateDataCallback == null) {
            updateDataCallback = new UpdateDataDataCallback();
        } else if (updateTask != null && !updateTask.isFinished()) {
            return;
        }
        updateDataCallback.setTaskDivisionState(taskDivisionState);
        if (updateTask == null) {
            updateTask = new DelegateRespTask(updateDataCallback);
        }
        updateTask.execute();
    }

    /*
     * 更新任务状态回调类
     */
    class UpdateDataDataCallback implements DelegateRespCallback<ResData> {

        public String taskDivisionState;

        public void setTaskDivisionState(String taskDivisionState) {
            this.taskDivisionState = taskDivisionState;
        }

        @Override
        public ResData doInBackground() {
            // A new object carries only the record id and the new state, not the other fields of
            // mTaskVo.
            TaskDivisionVO taskDivisionVO = new TaskDivisionVO();
            taskDivisionVO.setId(mTaskVo.getId());
            taskDivisionVO.setTaskDivisionState(taskDivisionState);
            String url = "http://service.example/odaw/task_divisions";
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.PutResDataCommon(TaskDivisionInfoActivity.this, url, taskDivisionVO.toString(),false);
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Failure leaves the screen open so the user can try again. Success sets result code 1
            // and closes the screen, which makes the list reload.
            if (resData.getCode() != 201) {
                showSnackToast("更新失败");
            }else{
                showSnackToast("更新成功");
                setResult(1,new Intent());
                finish();
            }

        }

        @Override
        public void onFinish() {
        }
    }

    @Override
    public void onClick(View v) {
        // Only the feedback row is registered with this listener, and a disabled row sends no
        // clicks, so finished states never open the dialog.
        switch (v.getId()) {
            case R.id.llFeedback:
                taskStateDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels an update still running before the activity is torn down.
        if (updateTask != null)
            updateTask.cancelTasks();
        super.onDestroy();
    }
}
