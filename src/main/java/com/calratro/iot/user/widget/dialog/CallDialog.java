/*
 * Shows a titled message with call and cancel buttons in a centred dialog. Text and colour setters
 * each return the dialog so they can be chained after createDialog. Cancel closes the dialog by
 * itself. Every button click, cancel included, is then passed to the listener set by
 * setOnDialogClickListener.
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
 * @Description : 唤醒对话框
 */
public class CallDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Refers to this dialog; every setter returns this reference.
     */
    private CallDialog customDialog = this;

    private TextView tvDialogTitle;
    private TextView tvDialogMessage;
    private Button btnCancel;
    private Button btnCall;

    private View.OnClickListener onDialogClickListener;

    public CallDialog(Context context) {
        super(context);
    }

    public CallDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setOnDialogClickListener(View.OnClickListener onDialogClickListener){
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * themeResId 0 selects the default theme. When cancelListener is null, Back and outside
     * touches are ignored.
     */
    public static CallDialog createDialog(Context context, int themeResId, DialogInterface.OnCancelListener cancelListener) {
        CallDialog customDialog;
        if(themeResId != 0){
            customDialog = new CallDialog(context, themeResId);
        }else {
            customDialog = new CallDialog(context);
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
        // Called from the base constructor before this class's field initializers run.
        // customDialog is therefore still null here, and the view fields must stay without
        // initializers.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_call, null);
        tvDialogTitle = (TextView)layout.findViewById(R.id.tvDialogTitle);
        tvDialogMessage = (TextView)layout.findViewById(R.id.tvDialogMessage);
        // Both buttons route to onClick, which tells them apart by view id.
        btnCall = (Button) layout.findViewById(R.id.btnCall);
        btnCall.setOnClickListener(this);
        btnCancel = (Button) layout.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        return layout;
    }

    public CallDialog setDialogTitle(String title){
        if(tvDialogTitle != null){
            tvDialogTitle.setText(title);
        }
        return customDialog;
    }

    public CallDialog setCancelButtonText(String text){
        if(btnCancel != null){
            btnCancel.setText(text);
        }
        return customDialog;
    }

    public CallDialog setConfirmButtonText(String text){
        if(btnCall != null){
            btnCall.setText(text);
        }
        return customDialog;
    }

    public CallDialog setDialogMessage(String message){
        if(tvDialogMessage != null){
            tvDialogMessage.setText(message);
        }
        return customDialog;
    }

    /**
     * color is a packed ARGB value, not a colour resource id.
     */
    public CallDialog setDialogMessageTextColor(int color) {
        if(tvDialogMessage != null){
            tvDialogMessage.setTextColor(color);
        }
        return customDialog;
    }

    @Override
    public void onClick(View v) {
        // Only cancel dismisses. A call click leaves the dialog open unless the listener closes
        // it, and the listener runs after dismiss for cancel as well.
        if (v.getId() == R.id.btnCancel) {
            dismiss();
        }
        if(onDialogClickListener != null){
            onDialogClickListener.onClick(v);
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
