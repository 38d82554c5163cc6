// Stand-in for MPAndroidChart 3.x BarChart: draws each entry as a bar of the data's bar width.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean mFitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Widens the x range by half a bar on each side so the outer bars are not cut. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    @Override
    protected void calcXRange(float dataMin, float dataMax) {
        float half = mFitBars ? mData.getBarWidth() / 2f : 0f;
        super.calcXRange(dataMin - half, dataMax + half);
    }

    private RectF barRect(BarEntry e) {
        float half = mData.getBarWidth() / 2f;
        float[] pts = {e.getX() - half, Math.max(e.getY(), 0f), e.getX() + half, Math.min(e.getY(), 0f)};
        // Every bar is mapped with the left axis transformer, whatever axis a data set is bound
        // to, unlike MPAndroidChart, which uses the set's own axis dependency.
        mLeftAxisTransformer.pointValuesToPixel(pts);
        return new RectF(pts[0], pts[1], pts[2], pts[3]);
    }

    @Override
    protected void drawData(Canvas c) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        // Each entry is one plain filled rectangle, with no stacked values, bar shadows or
        // borders, all of which MPAndroidChart's bar renderer can draw.
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                mRenderPaint.setColor(set.getColor(i));
                c.drawRect(barRect(set.getEntryForIndex(i)), mRenderPaint);
            }
        }
    }

    @Override
    protected void drawValues(Canvas c) {
        if (mData.getEntryCount() > 100 * mViewPortHandler.getScaleX()) {
            return;
        }
        prepareValuePaint();
        IValueFormatter formatter = valueFormatter();
        float gap = Utils.convertDpToPixel(4.5f);
        Paint.FontMetrics fm = mValuePaint.getFontMetrics();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                String text = formatter.getFormattedValue(e.getY(), e, s, mViewPortHandler);
                if (text == null || text.length() == 0) {
                    continue;
                }
                RectF r = barRect(e);
                float y = e.getY() >= 0 ? r.top - gap : r.bottom + gap - fm.ascent;
                c.drawText(text, r.centerX(), y, mValuePaint);
            }
        }
    }

    @Override
    protected void drawHighlighted(Canvas c, Highlight[] highlights) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        // The highlight is always black at alpha 120, which are BarDataSet's defaults, but a set's
        // own highlight color and alpha are ignored here, whereas MPAndroidChart uses them.
        mRenderPaint.setColor(Color.BLACK);
        mRenderPaint.setAlpha(120);
        for (Highlight h : highlights) {
            BarEntry e = (BarEntry) getEntryForHighlight(h);
            if (e != null) {
                c.drawRect(barRect(e), mRenderPaint);
            }
        }
    }
}
