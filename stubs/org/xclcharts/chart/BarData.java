// Stand-in for XCL-Charts BarData: one bar series (key, values, series colour, optional per-bar colours).
package org.xclcharts.chart;

import java.util.List;

public class BarData {

    private final String mKey;
    private final List<Double> mDataSet;
    private final List<Integer> mDataColor;
    private final int mColor;

    public BarData(String key, List<Double> dataSeries, int color) {
        this(key, dataSeries, null, color);
    }

    public BarData(String key, List<Double> dataSeries, List<Integer> dataColor, int color) {
        mKey = key;
        mDataSet = dataSeries;
        mDataColor = dataColor;
        mColor = color;
    }

    public String getKey() {
        return mKey;
    }

    public List<Double> getDataSet() {
        return mDataSet;
    }

    /** Per-bar colours, or null when the series has one colour. */
    public List<Integer> getDataColor() {
        return mDataColor;
    }

    public int getColor() {
        return mColor;
    }
}
