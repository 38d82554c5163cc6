/*
 * Shows a centered message dialog with a confirm button and a close icon. createDialog builds it
 * and stores it in a static field, and initDialog puts text into the content view. Confirming
 * forwards the click to the listener given through setOnDialogClickListener and then closes the
 * dialog; the close icon only closes it.
 */
package com.calratro.iot.user.activity.message.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.widget.dialog.BaseDialog;

public class DingshiDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Replaced by each createDialog call and returned by initDialog, so it refers to the last
     * dialog built by createDialog.
     */
    private static DingshiDialog customDialog;

    private ImageView ivCancle;
    private TextView tvContent;
    private Button btnConfirm;

    private View.OnClickListener onDialogClickListener;
    private String dialogId;

    public DingshiDialog(Context context) {
        super(context);
    }

    public DingshiDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnDialogClickListener(View.OnClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * A null cancel listener makes the dialog non-cancelable by back press or outside touch, which
     * leaves the two buttons as the only way out.
     */
    public static DingshiDialog createDialog(Context context, int themeResId, DialogInterface.OnCancelListener onCancelListener) {

        if (themeResId != 0) {
            customDialog = new DingshiDialog(context, themeResId);
        } else {
            customDialog = new DingshiDialog(context);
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

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected View createCustomView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ding_shi, null);
        ivCancle = (ImageView) view.findViewById(R.id.ivCancle);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);

        btnConfirm.setOnClickListener(this);
        // setOnClickListener keeps only the last listener, so this one runs on confirm. It
        // forwards to onClick first and dismisses afterwards, so the outside listener runs while
        // the dialog is still showing.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DingshiDialog.this.onClick(view);
                dismiss();
            }
        });
        ivCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }


    /**
     * Leaves the text unchanged when the views have not been created yet. The content replaces any
     * earlier text rather than being appended.
     */
    public DingshiDialog initDialog(String content) {
        if (tvContent != null) {
            tvContent.setText(content);
        }
        return customDialog;
    }

    @Override
    public void onClick(final View view) {
        if (onDialogClickListener != null) {
            onDialogClickListener.onClick(view);
        }
    }



}
