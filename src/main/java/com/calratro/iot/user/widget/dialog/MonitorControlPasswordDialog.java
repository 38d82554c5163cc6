/*
 * Password entry dialog whose OK button is enabled only while the field holds text. createDialog
 * builds it so that back cancels it but an outside touch does not. OK hands the typed password to
 * the OnViewClickListener without closing the dialog, while the close button only dismisses.
 * Dismissing always empties the field, so a reopened dialog starts blank.
 */
package com.calratro.iot.user.widget.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calratro.iot.ddy.R;

public class MonitorControlPasswordDialog extends BaseDialog implements View.OnClickListener {

    public interface OnViewClickListener {
        void onClick(View v, String password);
    }

    private static MonitorControlPasswordDialog customDialog;
    private EditText etPassword;
    private Button btnOk;

    private OnViewClickListener onViewClickListener;

    public MonitorControlPasswordDialog(Context context) {
        super(context);
    }

    public MonitorControlPasswordDialog(Context context, int theme) {
        super(context, theme);
    }

    public static MonitorControlPasswordDialog createDialog(Context context) {
        return createDialog(context, 0);
    }

    /**
     * A theme of 0 selects the constructor without a theme.
     */
    public static MonitorControlPasswordDialog createDialog(Context context, int theme) {
        if (theme != 0) {
            customDialog = new MonitorControlPasswordDialog(context, theme);
        } else {
            customDialog = new MonitorControlPasswordDialog(context);
        }
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(true);
        return customDialog;
    }

    @Override
    protected View createCustomView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_monitor_control_password, null);
        etPassword = view.findViewById(R.id.etPassword);
        view.findViewById(R.id.ibtnDialogDismiss).setOnClickListener(this);
        btnOk = view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This check runs after every edit, including the setText("") in dismiss, so
                // clearing the field also disables OK. Any single character enables it, whatever
                // that character is.
                if (s != null && s.length() > 0) {
                    btnOk.setEnabled(true);
                } else {
                    btnOk.setEnabled(false);
                }
            }
        });
        return view;
    }

    /**
     * Returns an empty string before createCustomView has created the field.
     */
    public String getPassword() {
        if (etPassword != null) {
            return etPassword.getText().toString();
        }
        return "";
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The field is cleared after super.dismiss, so the typed text is gone once the dialog is
        // hidden.
        if (etPassword != null) {
            etPassword.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtnDialogDismiss) {
            dismiss();
        } else if (v.getId() == R.id.btnOk) {
            // OK does not dismiss; the listener decides whether the password is accepted and
            // closes the dialog itself.
            if (onViewClickListener != null) {
                onViewClickListener.onClick(v, getPassword());
            }
        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

}
