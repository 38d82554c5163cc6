package com.calratro.iot.user.widget.charts;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Bar value labels with at most two decimals and no trailing zeros: 12.345 gives "12.35", 5.0
 * gives "5".
 */
public class MyValueFormatter implements IValueFormatter {

    private final DecimalFormat format = new DecimalFormat("#0.##");

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return format.format(value);
    }
}
