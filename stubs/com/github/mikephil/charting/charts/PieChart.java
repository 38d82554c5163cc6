// Stand-in for MPAndroidChart 3.x PieChart: slices sized by value, optional hole, centre text and labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mTransparentCircleRadiusPercent = 55f;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private CharSequence mCenterText = "";
    private float mCenterTextSize = Utils.convertDpToPixel(12f);
    private boolean mDrawCenterText = true;
    private boolean mDrawEntryLabels = true;
    private final RectF mCircleBox = new RectF();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Values are handed to the formatter as percent of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    /** Angle in degrees (clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = ((angle % 360f) + 360f) % 360f;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    /** Centre text size in dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = Utils.convertDpToPixel(size);
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    /**
     * This body is empty in the stub, so slice angles are recomputed from the values on every draw
     * and touch; MPAndroidChart's PieChart works out and caches the slice angles in calcMinMax
     * instead.
     */
    @Override
    protected void calcMinMax() {
    }

    @Override
    protected void calculateOffsets() {
        float min = Utils.convertDpToPixel(5f);
        mViewPortHandler.restrainViewPort(min + mExtraLeftOffset, min + mExtraTopOffset, min + mExtraRightOffset,
                min + mExtraBottomOffset + legendHeight());
        float shift = Utils.convertDpToPixel(8f);
        float radius = Math.max(0f, Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f - shift);
        float cx = mViewPortHandler.getContentRect().centerX();
        float cy = mViewPortHandler.getContentRect().centerY();
        mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void collectLegendEntries(List<String> labels, List<Integer> colors) {
        IPieDataSet set = mData.getDataSet();
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            if (label != null && label.length() > 0) {
                labels.add(label);
                colors.add(set.getColor(i));
            }
        }
    }

    private float sweep(IPieDataSet set, int i, float total) {
        return total == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
    }

    @Override
    protected void drawChart(Canvas c) {
        IPieDataSet set = mData.getDataSet();
        float total = mData.getYValueSum();
        float radius = mCircleBox.width() / 2f;
        float cx = mCircleBox.centerX();
        float cy = mCircleBox.centerY();
        float shift = Utils.convertDpToPixel(8f);
        int highlighted = mIndicesToHighlight == null ? -1 : (int) mIndicesToHighlight[0].getX();
        mRenderPaint.setStyle(Paint.Style.FILL);
        float angle = mRotationAngle;
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            float sweep = sweep(set, i, total);
            mRenderPaint.setColor(set.getColor(i));
            RectF box = i == highlighted ? new RectF(cx - radius - shift, cy - radius - shift, cx + radius + shift,
                    cy + radius + shift) : mCircleBox;
            c.drawArc(box, angle, sweep, true, mRenderPaint);
            angle += sweep;
        }
        float holeRadius = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
        if (mDrawHole) {
            float transparent = radius * mTransparentCircleRadiusPercent / 100f;
            if (transparent > holeRadius) {
                mRenderPaint.setColor(mTransparentCircleColor);
                mRenderPaint.setAlpha(mTransparentCircleAlpha);
                c.drawCircle(cx, cy, transparent, mRenderPaint);
            }
            mRenderPaint.setColor(mHoleColor);
            c.drawCircle(cx, cy, holeRadius, mRenderPaint);
        }
        drawSliceTexts(c, set, total, radius, holeRadius);
        if (mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(mCenterTextSize);
            mTextPaint.setColor(Color.BLACK);
            String[] lines = mCenterText.toString().split("\n");
            float lineHeight = Utils.calcTextHeight(mTextPaint);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float y = cy - lineHeight * lines.length / 2f - fm.ascent;
            for (String line : lines) {
                c.drawText(line, cx, y, mTextPaint);
                y += lineHeight;
            }
        }
    }

    private void drawSliceTexts(Canvas c, IPieDataSet set, float total, float radius, float holeRadius) {
        if (set == null) {
            return;
        }
        prepareValuePaint();
        IValueFormatter formatter = valueFormatter();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(Utils.convertDpToPixel(10f));
        mTextPaint.setColor(Color.WHITE);
        float textRadius = mDrawHole ? (radius + holeRadius) / 2f : radius * 0.6f;
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = sweep(set, i, total);
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = mCircleBox.centerX() + (float) (textRadius * Math.cos(mid));
            float y = mCircleBox.centerY() + (float) (textRadius * Math.sin(mid));
            float value = mUsePercentValues && total != 0f ? e.getValue() / total * 100f : e.getValue();
            String text = formatter.getFormattedValue(value, e, 0, mViewPortHandler);
            if (text != null && text.length() > 0) {
                c.drawText(text, x, y, mValuePaint);
                y += Utils.calcTextHeight(mValuePaint);
            }
            if (mDrawEntryLabels && e.getLabel() != null && e.getLabel().length() > 0) {
                c.drawText(e.getLabel(), x, y, mTextPaint);
            }
            angle += sweep;
        }
    }

    /** Angle of a point seen from the pie centre, in the pie's own terms (0 = where the first slice starts). */
    private float angleOf(float x, float y) {
        double deg = Math.toDegrees(Math.atan2(y - mCircleBox.centerY(), x - mCircleBox.centerX()));
        return (float) (((deg - mRotationAngle) % 360 + 720) % 360);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        IPieDataSet set = mData.getDataSet();
        float dist = (float) Math.hypot(x - mCircleBox.centerX(), y - mCircleBox.centerY());
        if (set == null || dist > mCircleBox.width() / 2f) {
            return null;
        }
        float total = mData.getYValueSum();
        float angle = angleOf(x, y);
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += sweep(set, i, total);
            if (angle < end) {
                return new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        IPieDataSet set = mData == null ? null : mData.getDataSet();
        int i = (int) h.getX();
        return set == null || i < 0 || i >= set.getEntryCount() ? null : set.getEntryForIndex(i);
    }

    @Override
    protected float[] getMarkerPosition(Highlight high) {
        IPieDataSet set = mData.getDataSet();
        float total = mData.getYValueSum();
        float angle = mRotationAngle;
        for (int i = 0; i < (int) high.getX(); i++) {
            angle += sweep(set, i, total);
        }
        double mid = Math.toRadians(angle + sweep(set, (int) high.getX(), total) / 2f);
        float r = mCircleBox.width() / 2f * 2f / 3f;
        return new float[]{mCircleBox.centerX() + (float) (r * Math.cos(mid)),
                mCircleBox.centerY() + (float) (r * Math.sin(mid))};
    }

    @Override
    protected void onDrag(float x, float y, float distanceX, float distanceY) {
        if (!mRotationEnabled) {
            return;
        }
        double before = Math.atan2(y + distanceY - mCircleBox.centerY(), x + distanceX - mCircleBox.centerX());
        double after = Math.atan2(y - mCircleBox.centerY(), x - mCircleBox.centerX());
        setRotationAngle(mRotationAngle + (float) Math.toDegrees(after - before));
        invalidate();
    }
}
