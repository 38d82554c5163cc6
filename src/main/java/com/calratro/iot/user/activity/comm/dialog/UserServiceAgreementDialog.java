package com.calratro.iot.user.activity.comm.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.widget.dialog.BaseDialog;

/**
 * The user service agreement and privacy terms, with agree (btnOk) and refuse (btnCanel). The
 * caller decides what each button does through setOnDialogClickListener; the dialog cannot be
 * dismissed any other way.
 */
public class UserServiceAgreementDialog extends BaseDialog implements View.OnClickListener {
    private View.OnClickListener onDialogClickListener;

    public UserServiceAgreementDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View createCustomView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_service_agreement, null);
        view.findViewById(R.id.btnOk).setOnClickListener(this);
        view.findViewById(R.id.btnCanel).setOnClickListener(this);
        return view;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    public void setOnDialogClickListener(View.OnClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onDialogClickListener != null) {
            onDialogClickListener.onClick(v);
        }
    }
}
