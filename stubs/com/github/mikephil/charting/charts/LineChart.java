// Stand-in for MPAndroidChart 3.x LineChart: draws each data set as a polyline, with optional fill and circles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * A line chart that draws every data set as straight segments through left-axis pixels, with
 * optional fill, circles and value labels.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float[] pixels(ILineDataSet set) {
        float[] pts = new float[set.getEntryCount() * 2];
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            pts[i * 2] = e.getX();
            pts[i * 2 + 1] = e.getY();
        }
        mLeftAxisTransformer.pointValuesToPixel(pts);
        return pts;
    }

    @Override
    protected void drawData(Canvas c) {
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            float[] pts = pixels(set);
            Path line = new Path();
            // Points are always joined by straight segments, whatever the data set's line mode, so
            // stepped and cubic modes look like linear ones here.
            line.moveTo(pts[0], pts[1]);
            for (int i = 2; i < pts.length; i += 2) {
                line.lineTo(pts[i], pts[i + 1]);
            }
            if (set.isDrawFilledEnabled()) {
                float[] base = {0f, Math.max(mAxisLeft.mAxisMinimum, Math.min(0f, mAxisLeft.mAxisMaximum))};
                mLeftAxisTransformer.pointValuesToPixel(base);
                Path fill = new Path(line);
                fill.lineTo(pts[pts.length - 2], base[1]);
                fill.lineTo(pts[0], base[1]);
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(85);
                c.drawPath(fill, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            // The line width and the circle radii below are fixed, not taken from the data set's
            // own settings as in the library.
            mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(1.5f));
            mRenderPaint.setColor(set.getColor());
            c.drawPath(line, mRenderPaint);
            if (set.isDrawCirclesEnabled()) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < pts.length; i += 2) {
                    mRenderPaint.setColor(set.getCircleColor());
                    c.drawCircle(pts[i], pts[i + 1], Utils.convertDpToPixel(4f), mRenderPaint);
                    mRenderPaint.setColor(set.getCircleHoleColor());
                    c.drawCircle(pts[i], pts[i + 1], Utils.convertDpToPixel(2f), mRenderPaint);
                }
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
        float lift = Utils.convertDpToPixel(5f);
        // Values are drawn for every data set, ignoring each set's switch for drawing values,
        // which the library checks.
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            float[] pts = pixels(set);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                String text = formatter.getFormattedValue(e.getY(), e, s, mViewPortHandler);
                if (text != null && text.length() > 0) {
                    c.drawText(text, pts[i * 2], pts[i * 2 + 1] - lift, mValuePaint);
                }
            }
        }
    }

    @Override
    protected void drawHighlighted(Canvas c, Highlight[] highlights) {
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
        mRenderPaint.setColor(Color.rgb(255, 187, 115));
        for (Highlight h : highlights) {
            float[] p = getMarkerPosition(h);
            c.drawLine(p[0], mViewPortHandler.contentTop(), p[0], mViewPortHandler.contentBottom(), mRenderPaint);
            c.drawLine(mViewPortHandler.contentLeft(), p[1], mViewPortHandler.contentRight(), p[1], mRenderPaint);
        }
    }
}
