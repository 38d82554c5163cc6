package com.calratro.iot.user.widget.charts;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Value labels for grouped bars: like {@link MyValueFormatter}, but a zero bar gets no label, so
 * empty groups stay unlabelled.
 */
public class MyValueFormatter1 implements IValueFormatter {

    private final DecimalFormat format = new DecimalFormat("#0.##");

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return value == 0f ? "" : format.format(value);
    }
}
