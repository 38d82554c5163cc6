/*
 * Centred dialog that shows a device name and position, with a repair button and a close button.
 * createDialog builds it with an optional theme and decides whether it can be cancelled from
 * whether a cancel listener is given. The setters fill text views that exist only after
 * createCustomView has inflated the layout, and they do nothing before that. Clicks on either
 * button go to the listener set through setOnDialogClickListener, so the caller tells the buttons
 * apart by view id.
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

public class ImportantPartRepairDialog extends BaseDialog implements View.OnClickListener {

    private static ImportantPartRepairDialog customDialog;

    private TextView tvDialogTitle;

    private TextView tvDeviceName;
    private TextView tvDevicePosition;
    private Button btnRepair;

    private View.OnClickListener onDialogClickListener;

    public ImportantPartRepairDialog(Context context) {
        super(context);
    }

    public ImportantPartRepairDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setOnDialogClickListener(View.OnClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * A theme of 0 picks the constructor without a theme. With a null listener, neither back nor
     * an outside touch can close the dialog, which leaves only its buttons. With a listener,
     * cancelability keeps its default and a cancel is reported to that listener.
     */
    public static ImportantPartRepairDialog createDialog(Context context, int theme, DialogInterface.OnCancelListener listener) {
        if (theme != 0) {
            customDialog = new ImportantPartRepairDialog(context, theme);
        } else {
            customDialog = new ImportantPartRepairDialog(context);
        }
        if (listener == null) {
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
        } else {
            customDialog.setOnCancelListener(listener);
        }
        return customDialog;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected View createCustomView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_important_part_repair, null);
        tvDialogTitle = view.findViewById(R.id.tvDialogTitle);
        tvDeviceName = view.findViewById(R.id.tvDeviceName);
        tvDevicePosition = view.findViewById(R.id.tvDevicePosition);
        btnRepair = view.findViewById(R.id.btnRepair);
        btnRepair.setOnClickListener(this);
        view.findViewById(R.id.ibtnDialogDismiss).setOnClickListener(this);
        return view;
    }

    public ImportantPartRepairDialog setDialogTitle(String title) {
        if (tvDialogTitle != null) {
            tvDialogTitle.setText(title);
        }
        return customDialog;
    }

    public ImportantPartRepairDialog setNormalButtonText(String text) {
        if (btnRepair != null) {
            btnRepair.setText(text);
        }
        return customDialog;
    }

    public ImportantPartRepairDialog setDeviceName(String message) {
        if (tvDeviceName != null) {
            tvDeviceName.setText(message);
        }
        return customDialog;
    }

    public ImportantPartRepairDialog setDevicePosition(String message) {
        if (tvDevicePosition != null) {
            tvDevicePosition.setText(message);
        }
        return customDialog;
    }

    @Override
    public void onClick(View v) {
        // The close button dismisses and then still reaches the listener below. The repair button
        // only reaches the listener, so the caller must dismiss the dialog if it wants it gone.
        if (v.getId() == R.id.ibtnDialogDismiss) {
            dismiss();
        }
        if (onDialogClickListener != null) {
            onDialogClickListener.onClick(v);
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

}
