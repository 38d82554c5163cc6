/*
 * Lets the user choose between task states "3" and "4" and reports the choice. The current choice
 * is held only by which of two check icons is visible. setTaskDivisionState sets it from a state
 * string, and tapping a row moves it. OK dismisses and passes "3" or "4" to TaskStateListener;
 * Cancel only dismisses.
 */
package com.calratro.iot.user.activity.message.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.widget.dialog.BaseDialog;

public class TaskStateDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Not set by creatDialog, which keeps the dialog it builds in a local variable.
     */
    private static TaskStateDialog customDialog;

    private LinearLayout llState3;
    private LinearLayout llState4;
    private ImageView ivState3;
    private ImageView ivState4;

    private TaskStateListener taskStateListener;

    public TaskStateDialog(Context context) {
        super(context);
    }

    public TaskStateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnDialogClickListener(TaskStateListener taskStateListener) {
        this.taskStateListener = taskStateListener;
    }

    /**
     * A null cancel listener makes the dialog non-cancelable, so only Cancel and OK close it.
     */
    public static TaskStateDialog creatDialog(Context context, int themeResId, DialogInterface.OnCancelListener onCancelListener) {
        TaskStateDialog customDialog;
        if (themeResId != 0) {
            customDialog = new TaskStateDialog(context, themeResId);
        } else {
            customDialog = new TaskStateDialog(context);
        }
        if (onCancelListener == null) {
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
        } else {
            customDialog.setOnCancelListener(onCancelListener);
        }
        return customDialog;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected View createCustomView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_task_state, null);
        llState3 = (LinearLayout) view.findViewById(R.id.llState3);
        llState4 =  (LinearLayout) view.findViewById(R.id.llState4);
        ivState3 =  (ImageView) view.findViewById(R.id.ivState3);
        ivState4 =  (ImageView) view.findViewById(R.id.ivState4);

        llState3.setOnClickListener(this);
        llState4.setOnClickListener(this);
        // The buttons are not kept in fields, because onClick tells them apart by id alone.
        view.findViewById(R.id.btnCanel).setOnClickListener(this);
        view.findViewById(R.id.btnOk).setOnClickListener(this);
        return view;
    }

    /**
     * Blank input leaves the icons as they are. "3" shows the state-3 icon, and any other nonblank
     * value, such as "4" or "7", shows the state-4 icon. Needs the views from createCustomView.
     */
    public void setTaskDivisionState(String state) {
        if (StringUtils.isBlank(state)) {
            return;
        }
        if ("3".equals(state)) {
            ivState3.setVisibility(View.VISIBLE);
            ivState4.setVisibility(View.GONE);
        } else {
            ivState3.setVisibility(View.GONE);
            ivState4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCanel:
                dismiss();
                break;
            // The two rows act as a radio pair: showing one icon always hides the other.
            case R.id.llState3:
                ivState3.setVisibility(View.VISIBLE);
                ivState4.setVisibility(View.GONE);
                break;
            case R.id.llState4:
                ivState3.setVisibility(View.GONE);
                ivState4.setVisibility(View.VISIBLE);
                break;
            // The dialog is dismissed before the listener runs. Whenever the state-3 icon is not
            // visible, including when neither icon is shown, the result is "4".
            case R.id.btnOk:
                dismiss();
                if (taskStateListener != null) {
                    if (ivState3.getVisibility() == View.VISIBLE) {
                        taskStateListener.taskState("3");
                    } else {
                        taskStateListener.taskState("4");
                    }
                }
                break;
        }
    }

    /**
     * Receives "3" or "4" when OK is pressed.
     */
    public interface TaskStateListener {
        void taskState(String taskState);
    }

}
