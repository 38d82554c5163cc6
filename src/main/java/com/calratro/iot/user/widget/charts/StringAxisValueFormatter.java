/*
 * Maps numeric axis values to labels from a list by their integer index, and returns an empty
 * string for any index past the end or any failing lookup.
 */
package com.calratro.iot.user.widget.charts;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class StringAxisValueFormatter implements IAxisValueFormatter {

    private List<String> mStrs;

    public StringAxisValueFormatter(List<String> strs) {
        this.mStrs = strs;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        try {
            // The cast truncates toward zero, so 2.9 reads label 2.
            int index = (int)value;
            if (mStrs.size() <= index){
                return "";
            }
            return mStrs.get(index);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
}
