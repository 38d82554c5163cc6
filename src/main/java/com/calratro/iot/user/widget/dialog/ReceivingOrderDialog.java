/*
 * Centred confirm-or-cancel dialog: either button closes it, and only the confirm button is
 * reported to the listener set through setOnDialogClickListener.
 */
package com.calratro.iot.user.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calratro.iot.ddy.R;

public class ReceivingOrderDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvCancel;
    private TextView tvSure;

    private View.OnClickListener onDialogClickListener;

    public ReceivingOrderDialog(Context context) {
        super(context);
    }

    public void setOnDialogClickListener(View.OnClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    @Override
    protected View createCustomView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_receiving_order, null);
        tvSure = view.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(this);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so the listener runs with the dialog already closed; the cancel
        // button never reaches the listener.
        dismiss();
        if (v.getId() == R.id.tvSure && onDialogClickListener != null) {
            onDialogClickListener.onClick(v);
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

}
