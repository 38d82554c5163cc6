/*
 * Keeps a year and month and writes them into its own text. Each tap builds a new dialog with a
 * year wheel spanning twenty years either side of the shown year and a looping month wheel, both
 * set to the shown value. Only the positive button copies the wheels back and rewrites the text,
 * so cancelling leaves it unchanged.
 */
package com.calratro.iot.user.widget.wheel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a month as "yyyy-MM" (the current one at first); tapping it opens year and month wheels
 * to pick another.
 */
public class WheelDateView extends AppCompatTextView {

    private int year;
    private int month;

    public WheelDateView(Context context) {
        super(context);
        init();
    }

    public WheelDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        // Calendar months count from 0, so one is added to store 1 to 12.
        month = now.get(Calendar.MONTH) + 1;
        showMonth();
    }

    private void showMonth() {
        // Zero-padded, so month 3 is written as 03.
        setText(String.format(Locale.CHINA, "%04d-%02d", year, month));
    }

    @Override
    public boolean performClick() {
        final WheelView npYear = new WheelView(getContext());
        // The range is rebuilt around the current year on every tap, so after picking year Y the
        // next dialog spans Y-20 to Y+20.
        npYear.setRange(year - 20, year + 20);
        npYear.setValue(year);
        final WheelView npMonth = new WheelView(getContext());
        npMonth.setRange(1, 12);
        npMonth.setValue(month);
        npMonth.setLoop(true);
        LinearLayout wheels = new LinearLayout(getContext());
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(npYear);
        wheels.addView(npMonth);
        new AlertDialog.Builder(getContext())
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        year = npYear.getValue();
                        month = npMonth.getValue();
                        showMonth();
                    }
                })
                .show();
        // The base method runs after the dialog is shown, so click listeners and accessibility
        // still see the click.
        return super.performClick();
    }
}
