/*
 * Asks the user to confirm a false alarm and, optionally, to shield it for a chosen number of
 * days. A checkbox switches the shielding choice. When it is on, the radio buttons become usable,
 * the title changes to a confirmation prompt and dayNum follows the checked radio (1, 7, 15 or
 * 30). When it is off, the radios are disabled, the title returns to the one given through
 * setDialogTitle and dayNum is -1. After the views exist, the caller sets the title and shielding
 * availability; on OK it reads isShildChecked and getSelectDay, since OK does not close the dialog
 * itself.
 */
package com.calratro.iot.user.activity.message.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.widget.dialog.BaseDialog;

/**
 * 误报对话框
 */
public class FalseAlarmDialog extends BaseDialog implements View.OnClickListener {
    private static FalseAlarmDialog customDialog;

    private LinearLayout llShilding;
    private TextView tvTitle;
    private CheckBox ckbSelectDay;
    private RadioButton rbOneDay;
    private RadioButton rbSevenDay;
    private RadioButton rbFifteenDay;
    private RadioButton rbThirtyDay;
    private RadioGroup rgDay;
    private Button btnCanel;
    private Button btnOk;

    private String defaultTitle;
    /**
     * Selected shielding length in days, or -1 when the checkbox is off or no radio is checked.
     */
    private int dayNum = -1;

    private View.OnClickListener onDialogClickListener;

    public FalseAlarmDialog(Context context) {
        super(context);
    }

    public FalseAlarmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnDialogClickListener(View.OnClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * A null cancel listener makes the dialog non-cancelable, so it closes through Cancel or a
     * dismiss call from the caller.
     */
    public static FalseAlarmDialog creatDialog(Context context, int themeResId, DialogInterface.OnCancelListener onCancelListener) {
        if (themeResId != 0) {
            customDialog = new FalseAlarmDialog(context, themeResId);
        } else {
            customDialog = new FalseAlarmDialog(context);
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
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_false_alarm, null);
        llShilding = (LinearLayout) view.findViewById(R.id.llShilding);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ckbSelectDay = (CheckBox) view.findViewById(R.id.ckbSelectDay);
        rbOneDay = (RadioButton) view.findViewById(R.id.rbOneDay);
        rbSevenDay = (RadioButton) view.findViewById(R.id.rbSevenDay);
        rbFifteenDay = (RadioButton) view.findViewById(R.id.rbFifteenDay);
        rbThirtyDay = (RadioButton) view.findViewById(R.id.rbThirtyDay);
        rgDay = (RadioGroup) view.findViewById(R.id.rgDay);
        // Disabling the group does not change its children; the per-child loops in initRadio are
        // what enable or disable the radios.
        rgDay.setEnabled(false);
        btnCanel = (Button) view.findViewById(R.id.btnCanel);
        btnCanel.setOnClickListener(this);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        // Keeps dayNum in step with the user's radio choice. An id outside the four radios leaves
        // dayNum unchanged.
        rgDay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbFifteenDay:
                        dayNum = 15;
                        break;
                    case R.id.rbOneDay:
                        dayNum = 1;
                        break;
                    case R.id.rbSevenDay:
                        dayNum = 7;
                        break;
                    case R.id.rbThirtyDay:
                        dayNum = 30;
                        break;
                }
            }
        });
        // Runs once with the checkbox's initial state so the radios, title and dayNum match it
        // before the user touches anything.
        initRadio(ckbSelectDay.isChecked());
        ckbSelectDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                initRadio(isChecked);
            }
        });
        return view;
    }

    private void initRadio(boolean isChecked) {
        if (isChecked) {
            tvTitle.setText("确认您选择的是否为误报");
            for (int i = 0; i < rgDay.getChildCount(); i++) {
                rgDay.getChildAt(i).setEnabled(true);
            }
            // Read here because the change listener fires only on later changes. Example: if seven
            // days was already checked before the box was ticked, ticking it sets dayNum to 7
            // instead of leaving -1.
            int checkedRadioButtonId = rgDay.getCheckedRadioButtonId();
            switch (checkedRadioButtonId) {
                case R.id.rbFifteenDay:
                    dayNum = 15;
                    break;
                case R.id.rbOneDay:
                    dayNum = 1;
                    break;
                case R.id.rbSevenDay:
                    dayNum = 7;
                    break;
                case R.id.rbThirtyDay:
                    dayNum = 30;
                    break;
                default:
                    dayNum = -1;
                    break;
            }
        } else {
            // Restores the title saved by setDialogTitle.
            tvTitle.setText(defaultTitle);
            dayNum = -1;
            for (int i = 0; i < rgDay.getChildCount(); i++) {

                rgDay.getChildAt(i).setEnabled(false);
            }
        }
    }

    /**
     * Ignored before the views exist. Otherwise the title is also saved as defaultTitle, so
     * unticking the checkbox restores it.
     */
    public void setDialogTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
            defaultTitle = title;
        }
    }

    /**
     * State "9" hides the whole shielding area and disables the checkbox. For other states the
     * area is shown, and the checkbox is usable only when size is not 1. This method has no view
     * check, so it needs createCustomView to have run.
     */
    public void setShildEnable(int size, String state) {
        if ("9".equals(state)) {
            ckbSelectDay.setEnabled(false);
            llShilding.setVisibility(View.GONE);
            return;
        }
        llShilding.setVisibility(View.VISIBLE);
        if (size == 1) {
            ckbSelectDay.setEnabled(false);
        } else {
            ckbSelectDay.setEnabled(true);
        }
    }

    /**
     * Meaningful only together with isShildChecked; -1 means no shielding length.
     */
    public int getSelectDay() {
        return dayNum;
    }

    public boolean isShildChecked() {
        if (ckbSelectDay != null) {
            return ckbSelectDay.isChecked();
        }
        return false;
    }

    /**
     * Cancel dismisses. OK only notifies the listener and leaves the dialog open, so the listener
     * decides when to dismiss.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCanel) {
            dismiss();
        } else if (view.getId() == R.id.btnOk) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onClick(view);
            }
        }
    }
}
