/*
 * Shows an agreement dialog with a checkbox and OK and cancel buttons. Cancel closes it. OK only
 * forwards the click to the listener set through setOnDialogClickListener, which can read the
 * checkbox through isChecked and must dismiss the dialog itself.
 */
package com.calratro.iot.user.activity.message.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.widget.dialog.BaseDialog;

public class ShieldingAgreementDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Not assigned; creatDialog returns each dialog without keeping it.
     */
    private static ShieldingAgreementDialog customDialog;

    private Button btnOk;
    private Button btnCanel;
    private CheckBox ckbChecked;

    private View.OnClickListener onDialogClickListener;

    public ShieldingAgreementDialog(Context context) {
        super(context);
    }

    public ShieldingAgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnDialogClickListener(View.OnClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * With themeResId 0 the default-theme constructor is used. A null cancel listener makes the
     * dialog non-cancelable by back press or outside touch.
     */
    public static ShieldingAgreementDialog creatDialog(Context context, int themeResId, DialogInterface.OnCancelListener onCancelListener) {
        ShieldingAgreementDialog customDialog;
        if (themeResId != 0) {
            customDialog = new ShieldingAgreementDialog(context, themeResId);
        } else {
            customDialog = new ShieldingAgreementDialog(context);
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
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shieldinsg_agreement, null);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        // The cancel button's id is btnCan, and onClick matches that id.
        btnCanel = (Button) view.findViewById(R.id.btnCan);
        ckbChecked = (CheckBox) view.findViewById(R.id.ckbChecked);
        btnOk.setOnClickListener(this);
        btnCanel.setOnClickListener(this);
        return view;
    }

    /**
     * Returns false before createCustomView has run, so it cannot tell an unchecked box from views
     * that do not exist yet.
     */
    public boolean isChecked() {
        if (ckbChecked != null) {
            return ckbChecked.isChecked();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // A click on any other view has no effect.
        if (view.getId() == R.id.btnCan) {
            dismiss();
        } else if (view.getId() == R.id.btnOk) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onClick(view);
            }
        }
    }
}
