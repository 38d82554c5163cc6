/*
 * Shows an alarm notice in a centred dialog with three text fields and one confirm button.
 * BaseDialog's constructor inflates the layout. createDialog then records the new instance in a
 * static field, and initDialog fills the texts and hands back that static reference. Confirm
 * clicks go only to the listener set with setOnDialogClickListener, so closing the dialog is left
 * to that listener.
 */
package com.calratro.iot.user.widget.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calratro.iot.ddy.R;

/**
 * @Description : 报警提醒对话框
 */
public class AlarmDialog extends BaseDialog implements View.OnClickListener{
    /**
     * Shared by every instance. It holds the dialog most recently built by createDialog and stays
     * null if only the constructors are called.
     */
    private static AlarmDialog customDialog;

    private String dialogId;
    private TextView tvPosition;
    private TextView tvTime;
    private TextView tvContent;

    private Button btnConfirm;

    private View.OnClickListener onDialogClickListener;

    public AlarmDialog(Context context) {
        super(context);
    }

    public AlarmDialog(Context context, int theme) {
        super(context, theme);
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setOnDialogClickListener(View.OnClickListener onDialogClickListener){
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * A themeResId of 0 falls back to the base Dialog theme. With a null cancelListener, Back and
     * outside touches cannot close the dialog, so only code can dismiss it.
     */
    public static AlarmDialog createDialog(Context context, int themeResId, DialogInterface.OnCancelListener cancelListener) {
        if(themeResId != 0){
            customDialog = new AlarmDialog(context, themeResId);
        }else {
            customDialog = new AlarmDialog(context);
        }
        if(cancelListener == null){
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
        }else {
            customDialog.setOnCancelListener(cancelListener);
        }
        return customDialog;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected View createCustomView(Context context) {
        // Runs from the BaseDialog constructor, before this class's field initializers. The view
        // fields set here must therefore keep no initializers, or those would reset them
        // afterwards.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_alarm, null);
        tvPosition = (TextView) layout.findViewById(R.id.tvPosition);
        tvTime = (TextView) layout.findViewById(R.id.tvTime);
        tvContent = (TextView) layout.findViewById(R.id.tvContent);
        btnConfirm = (Button) layout.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        return layout;
    }

    /**
     * Each text is set only when its view exists. The returned value is the static createDialog
     * reference, not necessarily this instance, so chained calls act on the dialog created last.
     */
    public AlarmDialog initDialog(String position, String time, String content){
        if(tvPosition != null){
            tvPosition.setText(position);
        }
        if(tvTime != null){
            tvTime.setText(time);
        }
        if(tvContent != null){
            tvContent.setText(content);
        }
        return customDialog;
    }

    @Override
    public void onClick(View v) {
        if(onDialogClickListener != null){
            onDialogClickListener.onClick(v);
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
