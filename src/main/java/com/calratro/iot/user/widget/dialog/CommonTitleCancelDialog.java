/*
 * Builds a centered message dialog on BaseDialog with a title, a message, a cancel button and an
 * optional confirm button. createDialog picks the constructor and the cancel behaviour.
 * createCustomView inflates the layout and keeps the views, and the chained setters then write
 * into those views. The confirm button starts hidden and appears once setConfirmButtonText runs,
 * so by default the dialog shows a single cancel button. Clicks go through onClick, which calls
 * the matching listener and then dismisses.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratro.iot.ddy.R;

public class CommonTitleCancelDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvDialogTitle;
    private TextView tvDialogMessage;
    private Button btnConfirm, btnCancel;
    /**
     * Confirm and cancel callbacks. Either may stay null, and onClick handles a null one
     * differently for each button.
     */
    private View.OnClickListener onDialogClickListener, onCanelDialogClickListener;

    /**
     * Holds the dialog last built by createDialog. Every setter returns its own instance, not
     * this field.
     */
    private static CommonTitleCancelDialog customDialog;

    public CommonTitleCancelDialog(Context context) {
        super(context);
    }

    public CommonTitleCancelDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnDialogClickListener(View.OnClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public void setOnCanelDialogClickListner(View.OnClickListener onCanelDialogClickListner) {
        this.onCanelDialogClickListener = onCanelDialogClickListner;
    }

    /**
     * 创建
     *
     * @param context
     * @param themeResId
     * @param listener
     * @return
     */
    public static CommonTitleCancelDialog createDialog(Context context, int themeResId, DialogInterface.OnCancelListener listener) {
        // A themeResId of 0 selects the one-argument constructor, so 0 means no explicit theme
        // rather than a resource id.
        if (themeResId != 0) {
            customDialog = new CommonTitleCancelDialog(context, themeResId);
        } else {
            customDialog = new CommonTitleCancelDialog(context);
        }
        // With no cancel listener the dialog can be closed neither by Back nor by touching
        // outside, only through its buttons. With a listener, the Dialog defaults stay and
        // cancelling reports to that listener.
        if (listener == null) {
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
        } else {
            customDialog.setOnCancelListener(listener);
        }
        return customDialog;
    }

    /**
     * 创建视图
     *
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected View createCustomView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_title_cancel,  null);
        tvDialogTitle = (TextView) view.findViewById(R.id.tvDialogTitle);
        tvDialogMessage = (TextView) view.findViewById(R.id.tvDialogMessage);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        // Stays hidden until setConfirmButtonText is called, which also makes it visible, so that
        // call switches the dialog to two buttons.
        btnConfirm.setVisibility(View.GONE);
        btnConfirm.setOnClickListener(this);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        // The cast expects the cancel button's layout params to be LinearLayout params. The
        // margins the layout gave the button are then cleared to zero on every side.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)btnCancel.getLayoutParams();
        param.setMargins(0, 0, 0, 0);
        btnCancel.setOnClickListener(this);
        return view;
    }

    /**
     * Setters do nothing until createCustomView has built the views. They return this dialog.
     */
    public CommonTitleCancelDialog setDialogTitle(String title) {
        if (tvDialogTitle != null) {
            tvDialogTitle.setText(title);
        }
        return this;
    }

    public CommonTitleCancelDialog setCancelButtonText(String text) {
        if (btnCancel != null) {
            btnCancel.setText(text);
        }
        return this;
    }

    /**
     * Hides the cancel button. Together with setConfirmButtonText this leaves only confirm;
     * without that call no button is visible.
     */
    public CommonTitleCancelDialog setSingleBtn() {
        if (btnCancel != null) {
            btnCancel.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonTitleCancelDialog setConfirmButtonText(String text) {
        if (btnConfirm != null) {
            btnConfirm.setText(text);
            btnConfirm.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CommonTitleCancelDialog setDialogMessage(String message) {
        if (tvDialogMessage != null) {
            tvDialogMessage.setText(message);
        }
        return this;
    }

    public CommonTitleCancelDialog setDialogMessageTextColor(int color) {
        if (tvDialogMessage != null) {
            tvDialogMessage.setTextColor(color);
        }
        return this;
    }


    @Override
    public void onClick(View v) {
        // Cancel always dismisses, calling its listener first when one is set.
        if (v.getId() == R.id.btnCancel) {
            if (onCanelDialogClickListener == null) {
                dismiss();
            } else {
                onCanelDialogClickListener.onClick(v);
                dismiss();
            }
        } else if (v.getId() == R.id.btnConfirm) {
            // Confirm with no listener does nothing, not even dismiss, so the dialog stays open.
            if (onDialogClickListener != null) {
                onDialogClickListener.onClick(v);
                dismiss();
            }
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
