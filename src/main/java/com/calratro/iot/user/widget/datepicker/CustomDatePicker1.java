package com.calratro.iot.user.widget.datepicker;

import android.content.Context;

/**
 * The date picker with a time-only mode: {@link #setCanShowPreciseTime1(boolean)} hides the date
 * wheels and leaves hour and minute, the day staying the one the picker was opened on.
 */
public class CustomDatePicker1 extends CustomDatePicker {

    public interface Callback extends CustomDatePicker.Callback {
    }

    public CustomDatePicker1(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        super(context, callback, beginTimestamp, endTimestamp);
    }

    /** true shows only the hour and minute wheels. */
    public void setCanShowPreciseTime1(boolean canShowPreciseTime1) {
        setWheelsShown(!canShowPreciseTime1, true);
    }
}
