// Stand-in for MPAndroidChart 3.x BarLineChartBase: x/y axes, zoom/scroll by touch and the axis drawing of line and bar charts.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * A base view for line and bar charts that fits a left and a right y axis to the data, reserves
 * margins for axis labels and the legend, and draws grids, clipped data, values and axes in that
 * order. It turns pinches, drags and double taps into changes of the viewport's touch matrix.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    protected boolean mPinchZoomEnabled;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mHighlightPerDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float f = detector.getScaleFactor();
                zoom(mScaleXEnabled ? f : 1f, mScaleYEnabled ? f : 1f, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    /** Stored only: pinching scales the axes allowed by setScaleX/YEnabled. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    /** At most maxXRange x units are in view at once (the rest is reached by scrolling). */
    public void setVisibleXRangeMaximum(float maxXRange) {
        calcMinMax();
        mViewPortHandler.setMinimumScaleX(mXAxis.mAxisRange / maxXRange);
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        calcMinMax();
        mViewPortHandler.setMinimumScaleX(mXAxis.mAxisRange / maxXRange);
        mViewPortHandler.setMaximumScaleX(minXRange <= 0f ? Float.MAX_VALUE : mXAxis.mAxisRange / minXRange);
    }

    protected void calcXRange(float dataMin, float dataMax) {
        mXAxis.calculate(dataMin, dataMax, 0f, 0f);
    }

    @Override
    protected void calcMinMax() {
        if (mData == null) {
            return;
        }
        calcXRange(mData.getXMin(), mData.getXMax());
        // Both y axes are fitted to the min and max of all data sets with a fixed 10% space above
        // and below, unlike the library, which fits each axis to the sets that depend on it and
        // uses that axis's own space settings.
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax(), 0.1f, 0.1f);
        mAxisRight.calculate(mData.getYMin(), mData.getYMax(), 0.1f, 0.1f);
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange,
                mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange,
                mAxisRight.mAxisMinimum);
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        mAxisPaint.setTextSize(axis.getTextSize());
        float max = 0f;
        for (int i = 0; i < axis.mEntries.length; i++) {
            max = Math.max(max, mAxisPaint.measureText(axis.getFormattedLabel(i)));
        }
        return max + Utils.convertDpToPixel(10f);
    }

    @Override
    protected void calculateOffsets() {
        float bottom = 0f;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mAxisPaint.setTextSize(mXAxis.getTextSize());
            float w = 0f;
            for (int i = 0; i < mXAxis.mEntries.length; i++) {
                w = Math.max(w, mAxisPaint.measureText(mXAxis.getFormattedLabel(i)));
            }
            float h = Utils.calcTextHeight(mAxisPaint);
            double rad = Math.toRadians(mXAxis.getLabelRotationAngle());
            bottom = (float) (Math.abs(w * Math.sin(rad)) + Math.abs(h * Math.cos(rad))) + Utils.convertDpToPixel(5f);
        }
        float min = Utils.convertDpToPixel(15f);
        mViewPortHandler.restrainViewPort(
                Math.max(min, yLabelWidth(mAxisLeft) + mExtraLeftOffset),
                Math.max(min, mExtraTopOffset),
                Math.max(min, yLabelWidth(mAxisRight) + mExtraRightOffset),
                Math.max(min, bottom + legendHeight() + mExtraBottomOffset));
    }

    @Override
    protected void drawChart(Canvas c) {
        mXAxisRenderer.renderGridLines(c);
        drawYGrid(c, mAxisLeft, mLeftAxisTransformer);
        drawYGrid(c, mAxisRight, mRightAxisTransformer);
        int save = c.save();
        c.clipRect(mViewPortHandler.getContentRect());
        drawData(c);
        if (mIndicesToHighlight != null) {
            drawHighlighted(c, mIndicesToHighlight);
        }
        c.restoreToCount(save);
        save = c.save();
        c.clipRect(mViewPortHandler.contentLeft(), 0, mViewPortHandler.contentRight(), getHeight());
        drawValues(c);
        c.restoreToCount(save);
        mXAxisRenderer.renderAxisLine(c);
        mXAxisRenderer.renderAxisLabels(c);
        drawYAxis(c, mAxisLeft, mLeftAxisTransformer, true);
        drawYAxis(c, mAxisRight, mRightAxisTransformer, false);
    }

    protected abstract void drawData(Canvas c);

    protected abstract void drawValues(Canvas c);

    protected abstract void drawHighlighted(Canvas c, Highlight[] highlights);

    private void drawYGrid(Canvas c, YAxis axis, Transformer trans) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
            return;
        }
        mAxisPaint.setColor(axis.getGridColor());
        mAxisPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        float[] pts = new float[2];
        for (float v : axis.mEntries) {
            pts[0] = 0f;
            pts[1] = v;
            trans.pointValuesToPixel(pts);
            if (pts[1] >= mViewPortHandler.contentTop() && pts[1] <= mViewPortHandler.contentBottom()) {
                c.drawLine(mViewPortHandler.contentLeft(), pts[1], mViewPortHandler.contentRight(), pts[1], mAxisPaint);
            }
        }
    }

    private void drawYAxis(Canvas c, YAxis axis, Transformer trans, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float x = left ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        if (axis.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(axis.getGridColor());
            mAxisPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisPaint);
        }
        if (!axis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisPaint.setTextSize(axis.getTextSize());
        mAxisPaint.setColor(axis.getTextColor());
        mAxisPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float gap = Utils.convertDpToPixel(5f);
        Paint.FontMetrics fm = mAxisPaint.getFontMetrics();
        float[] pts = new float[2];
        for (int i = 0; i < axis.mEntries.length; i++) {
            pts[0] = 0f;
            pts[1] = axis.mEntries[i];
            trans.pointValuesToPixel(pts);
            if (pts[1] < mViewPortHandler.contentTop() - 1 || pts[1] > mViewPortHandler.contentBottom() + 1) {
                continue;
            }
            c.drawText(axis.getFormattedLabel(i), left ? x - gap : x + gap, pts[1] - (fm.ascent + fm.descent) / 2f,
                    mAxisPaint);
        }
        mAxisPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || !mViewPortHandler.getContentRect().contains(x, y)) {
            return null;
        }
        float[] val = {x, y};
        // The touch point and every data set go through the left-axis transformer, including sets
        // that depend on the right axis, whereas the library maps each set with the transformer of
        // its own axis.
        mLeftAxisTransformer.pixelsToValue(val);
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            Entry closest = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (closest == null || Math.abs(e.getX() - val[0]) < Math.abs(closest.getX() - val[0])) {
                    closest = e;
                }
            }
            if (closest == null) {
                continue;
            }
            float[] px = {closest.getX(), closest.getY()};
            mLeftAxisTransformer.pointValuesToPixel(px);
            float dist = Math.abs(px[0] - x) * 1000f + Math.abs(px[1] - y);
            if (dist < bestDist) {
                bestDist = dist;
                best = new Highlight(closest.getX(), closest.getY(), s);
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight high) {
        float[] pts = {high.getX(), high.getY()};
        mLeftAxisTransformer.pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchEnabled && (mScaleXEnabled || mScaleYEnabled)) {
            mScaleDetector.onTouchEvent(event);
            if (mScaleDetector.isInProgress()) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDrag(float x, float y, float distanceX, float distanceY) {
        if (mHighlightPerDragEnabled && mViewPortHandler.isFullyZoomedOut()) {
            performHighlight(getHighlightByTouchPoint(x, y), false);
            return;
        }
        Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
        m.postTranslate(-distanceX, -distanceY);
        mViewPortHandler.refresh(m, this, true);
    }

    @Override
    protected void onDoubleTapped(float x, float y) {
        if (mDoubleTapToZoomEnabled) {
            zoom(mScaleXEnabled ? 1.4f : 1f, mScaleYEnabled ? 1.4f : 1f, x, y);
        }
    }

    private void zoom(float scaleX, float scaleY, float x, float y) {
        Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
        m.postScale(scaleX, scaleY, x - mViewPortHandler.contentLeft(), y - mViewPortHandler.contentTop());
        mViewPortHandler.refresh(m, this, true);
    }
}
