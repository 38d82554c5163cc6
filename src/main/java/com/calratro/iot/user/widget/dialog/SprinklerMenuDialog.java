/*
 * Centred menu of nine fire-system buttons. createDialog applies an optional theme, the click
 * listener and an optional cancel listener. A tap on any button is forwarded unchanged to that
 * listener, which tells the buttons apart by view id. The dialog does not close itself on a button
 * tap, so the listener must dismiss it, while a tap on the background, a touch outside or back
 * cancels it.
 */
package com.calratro.iot.user.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.calratro.iot.ddy.R;

public class SprinklerMenuDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Unused; createDialog holds each new dialog in a local variable only.
     */
    private static SprinklerMenuDialog customDialog;

    private View.OnClickListener onClickListener;

    public SprinklerMenuDialog(Context context) {
        super(context);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public SprinklerMenuDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * A theme of 0 selects the constructor without a theme. Touching outside or pressing back
     * cancels the dialog, and a null cancelListener only means no cancel callback is registered.
     */
    public static SprinklerMenuDialog createDialog(Context context, int theme, View.OnClickListener onClickListener,
                                                   DialogInterface.OnCancelListener cancelListener) {
        SprinklerMenuDialog customDialog;
        if (theme != 0) {
            customDialog = new SprinklerMenuDialog(context, theme);
        } else {
            customDialog = new SprinklerMenuDialog(context);
        }
        customDialog.setOnClickListener(onClickListener);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        if (cancelListener != null) {
            customDialog.setOnCancelListener(cancelListener);
        }
        return customDialog;
    }

    @Override
    protected View createCustomView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_index_menu_all_sprinkler, null);
        // A tap on the root layout that no button consumes calls cancel rather than dismiss, so
        // the OnCancelListener passed to createDialog is notified.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        view.findViewById(R.id.btnFireElectricalFire).setOnClickListener(this);
        view.findViewById(R.id.btnFirePower).setOnClickListener(this);
        view.findViewById(R.id.btnFireAlarm).setOnClickListener(this);

        view.findViewById(R.id.btnSprayExtinguishing).setOnClickListener(this);
        view.findViewById(R.id.btnFoamFireFighting).setOnClickListener(this);
        view.findViewById(R.id.btnFireProofDoor).setOnClickListener(this);

        view.findViewById(R.id.btnSmokeControl).setOnClickListener(this);
        view.findViewById(R.id.btnFireArchives).setOnClickListener(this);
        view.findViewById(R.id.btnFirePump).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, button taps do nothing and the menu stays open.
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

}
