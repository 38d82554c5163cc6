// Stand-in for MPAndroidChart 3.x AxisBase: an axis' range, label positions, formatter and drawing flags.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter mValueFormatter;
    private int mGridColor = Color.GRAY;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled;
    private boolean mCenterAxisLabels;
    private boolean mCustomMin;
    private boolean mCustomMax;
    /** Current axis bounds and the positions of its labels, set by the chart before drawing. */
    public float mAxisMinimum;
    public float mAxisMaximum;
    public float mAxisRange;
    public float[] mEntries = new float[0];

    public void setValueFormatter(IAxisValueFormatter f) {
        // The formatter is kept on the ChartData only here; MPAndroidChart passes a non-null
        // formatter on to every data set and ignores null.
        mValueFormatter = f;
    }

    public IAxisValueFormatter getValueFormatter() {
        if (mValueFormatter == null) {
            final DecimalFormat format = new DecimalFormat("###,###,##0.##");
            mValueFormatter = new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return format.format(value);
                }
            };
        }
        return mValueFormatter;
    }

    public String getFormattedLabel(int index) {
        return index < 0 || index >= mEntries.length ? "" : getValueFormatter().getFormattedValue(mEntries[index], this);
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** force: exactly count labels spread evenly from minimum to maximum; otherwise count is a target. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return mCenterAxisLabels;
    }

    public void setAxisMinimum(float min) {
        mCustomMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    public void setAxisMaximum(float max) {
        mCustomMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    /**
     * Sets the bounds from the data (unless fixed by setAxisMinimum/Maximum), widening them by the given
     * fractions of the data range, then works out the label positions.
     */
    public void calculate(float dataMin, float dataMax, float spaceBottom, float spaceTop) {
        if (dataMin > dataMax) {
            dataMin = 0f;
            dataMax = 0f;
        }
        float range = dataMax - dataMin;
        float min = mCustomMin ? mAxisMinimum : dataMin - range * spaceBottom;
        float max = mCustomMax ? mAxisMaximum : dataMax + range * spaceTop;
        if (max - min == 0f) {
            if (!mCustomMax) {
                max += 1f;
            }
            if (!mCustomMin) {
                min -= 1f;
            }
            if (max - min == 0f) {
                max = min + 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
        computeEntries();
    }

    private void computeEntries() {
        float min = mAxisMinimum;
        float max = mAxisMaximum;
        float range = max - min;
        if (range <= 0f || Float.isInfinite(range) || Float.isNaN(range)) {
            mEntries = new float[0];
            return;
        }
        if (mForceLabels) {
            int n = mLabelCount;
            float step = range / (n - 1);
            mEntries = new float[n];
            for (int i = 0; i < n; i++) {
                mEntries[i] = min + step * i + (mCenterAxisLabels ? step / 2f : 0f);
            }
            return;
        }
        double step = niceStep(range / mLabelCount);
        if (mGranularityEnabled && step < mGranularity) {
            step = mGranularity;
        }
        double first = Math.ceil(min / step) * step;
        if (mCenterAxisLabels) {
            first -= step;
        }
        double last = Math.floor(max / step) * step;
        int n = 0;
        for (double v = first; v <= last + step * 1e-6 && n < 1000; v += step) {
            n++;
        }
        mEntries = new float[n];
        for (int i = 0; i < n; i++) {
            double v = first + i * step;
            mEntries[i] = (float) (mCenterAxisLabels ? v + step / 2 : (Math.abs(v) < step * 1e-6 ? 0 : v));
        }
    }

    /** Rounds a raw step to 1, 2, 5 or 10 times a power of ten. */
    private static double niceStep(double raw) {
        if (raw <= 0 || Double.isInfinite(raw) || Double.isNaN(raw)) {
            return 1;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / magnitude;
        double nice = f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10;
        return nice * magnitude;
    }
}
