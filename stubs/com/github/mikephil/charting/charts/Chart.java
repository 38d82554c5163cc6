// Stand-in for MPAndroidChart 3.x Chart: base chart view (data, legend, description, marker, tap selection).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A base chart view that holds the data, legend, description, marker and selection, turns taps
 * into highlights through the subclasses' hit test, and on each draw recomputes ranges and offsets
 * before drawing the chart, legend and markers.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    protected IMarker mMarker;
    protected OnChartValueSelectedListener mSelectionListener;
    protected Highlight[] mIndicesToHighlight;
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerTapEnabled = true;
    protected float mDragDecelerationFrictionCoef = 0.9f;
    protected float mExtraLeftOffset;
    protected float mExtraTopOffset;
    protected float mExtraRightOffset;
    protected float mExtraBottomOffset;
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    /**
     * This default always shows one decimal place, whereas the library picks the number of
     * decimals from the range of the data.
     */
    private final IValueFormatter mDefaultValueFormatter = new IValueFormatter() {
        private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return format.format(value);
        }
    };

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mHighlightPerTapEnabled && mData != null) {
                    performHighlight(getHighlightByTouchPoint(e.getX(), e.getY()), true);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleTapped(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                onDrag(e2.getX(), e2.getY(), distanceX, distanceY);
                return true;
            }
        });
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Recomputes ranges and offsets from the current data. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            calcMinMax();
            calculateOffsets();
        }
    }

    protected abstract void calcMinMax();

    protected abstract void calculateOffsets();

    /** The value under a touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Pixel position where the marker of a highlight is drawn. */
    protected abstract float[] getMarkerPosition(Highlight high);

    protected void onDrag(float x, float y, float distanceX, float distanceY) {
    }

    protected void onDoubleTapped(float x, float y) {
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /** Stored only: this chart does not fling. */
    public void setDragDecelerationFrictionCoef(float newValue) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, newValue));
    }

    /** Extra space around the chart in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = Utils.convertDpToPixel(left);
        mExtraTopOffset = Utils.convertDpToPixel(top);
        mExtraRightOffset = Utils.convertDpToPixel(right);
        mExtraBottomOffset = Utils.convertDpToPixel(bottom);
    }

    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = Utils.convertDpToPixel(offset);
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    /** No animation engine: the chart is simply redrawn. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    /** Selects the given values without calling the listener; null clears the selection. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /** Selects (or, when tapped again, clears) a value and tells the listener. */
    protected void performHighlight(Highlight h, boolean toggle) {
        Highlight current = mIndicesToHighlight == null ? null : mIndicesToHighlight[0];
        boolean same = h != null && current != null && current.getX() == h.getX()
                && current.getDataSetIndex() == h.getDataSetIndex();
        if (same && !toggle) {
            return;
        }
        Entry e = h == null || same ? null : getEntryForHighlight(h);
        if (e == null) {
            mIndicesToHighlight = null;
            // The listener hears onNothingSelected only when a selection existed before, unlike
            // the library, which reports it whenever a highlight ends with nothing selected.
            if (mSelectionListener != null && current != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mIndicesToHighlight = new Highlight[]{h};
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(e, h);
            }
        }
        invalidate();
    }

    /** The entry of a data set at the highlight's x value. */
    protected Entry getEntryForHighlight(Highlight h) {
        IDataSet<? extends Entry> set = mData == null ? null : mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        // Only an entry whose x equals the highlight's x exactly is found, the first one if
        // several share it, whereas the library looks up the entry closest to the highlight's x
        // and y.
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX()) {
                return e;
            }
        }
        return null;
    }

    protected IValueFormatter valueFormatter() {
        IValueFormatter f = mData.getValueFormatter();
        return f != null ? f : mDefaultValueFormatter;
    }

    protected void prepareValuePaint() {
        mValuePaint.setTextSize(Utils.convertDpToPixel(mData.getValueTextSize()));
        mValuePaint.setColor(mData.getValueTextColor());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            return false;
        }
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) Utils.convertDpToPixel(50f);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewPortHandler.setChartDimens(w, h);
        notifyDataSetChanged();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        if (mData == null) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.rgb(247, 189, 51));
            p.setTextSize(Utils.convertDpToPixel(12f));
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, p);
            return;
        }
        calcMinMax();
        calculateOffsets();
        drawChart(canvas);
        drawLegend(canvas);
        drawMarkers(canvas);
    }

    protected abstract void drawChart(Canvas canvas);

    private void drawMarkers(Canvas canvas) {
        if (mMarker == null || mIndicesToHighlight == null) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            Entry e = getEntryForHighlight(h);
            float[] pos = e == null ? null : getMarkerPosition(h);
            if (pos == null || pos[0] < mViewPortHandler.contentLeft() || pos[0] > mViewPortHandler.contentRight()) {
                continue;
            }
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, pos[0], pos[1]);
        }
    }

    /** Legend keys: label and colour of every labelled data set. */
    protected void collectLegendEntries(List<String> labels, List<Integer> colors) {
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null && set.getLabel().length() > 0) {
                labels.add(set.getLabel());
                colors.add(set.getColor());
            }
        }
    }

    /** Height the legend takes below the chart, 0 when it is drawn inside or not at all. */
    protected float legendHeight() {
        if (mData == null || !mLegend.isEnabled() || mLegend.isDrawInsideEnabled()) {
            return 0f;
        }
        List<String> labels = new ArrayList<>();
        collectLegendEntries(labels, new ArrayList<Integer>());
        if (labels.isEmpty()) {
            return 0f;
        }
        mLegendPaint.setTextSize(mLegend.getTextSize());
        return Math.max(mLegend.getFormSize(), Utils.calcTextHeight(mLegendPaint)) + Utils.convertDpToPixel(6f);
    }

    private void drawLegend(Canvas c) {
        if (!mLegend.isEnabled()) {
            return;
        }
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegendEntries(labels, colors);
        if (labels.isEmpty()) {
            return;
        }
        mLegendPaint.setTextSize(mLegend.getTextSize());
        mLegendPaint.setTextAlign(Paint.Align.LEFT);
        float formSize = mLegend.getFormSize();
        float formToText = Utils.convertDpToPixel(5f);
        float total = mLegend.getXEntrySpace() * (labels.size() - 1);
        for (String label : labels) {
            total += formSize + formToText + mLegendPaint.measureText(label);
        }
        float lineHeight = Math.max(formSize, Utils.calcTextHeight(mLegendPaint));
        float yCenter = mLegend.isDrawInsideEnabled()
                ? mViewPortHandler.contentBottom() - Utils.convertDpToPixel(3f) - lineHeight / 2f
                : getHeight() - Utils.convertDpToPixel(3f) - lineHeight / 2f;
        float x = (getWidth() - total) / 2f;
        Paint.FontMetrics fm = mLegendPaint.getFontMetrics();
        for (int i = 0; i < labels.size(); i++) {
            mRenderPaint.setColor(colors.get(i));
            // Every form other than LINE is drawn as a filled square, CIRCLE included, and the
            // legend is always one centred row, ignoring the library's alignment, orientation and
            // wrapping settings.
            if (mLegend.getForm() == Legend.LegendForm.LINE) {
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(3f));
                c.drawLine(x, yCenter, x + formSize, yCenter, mRenderPaint);
            } else {
                mRenderPaint.setStyle(Paint.Style.FILL);
                c.drawRect(x, yCenter - formSize / 2f, x + formSize, yCenter + formSize / 2f, mRenderPaint);
            }
            x += formSize + formToText;
            mLegendPaint.setColor(mLegend.getTextColor());
            c.drawText(labels.get(i), x, yCenter - (fm.ascent + fm.descent) / 2f, mLegendPaint);
            x += mLegendPaint.measureText(labels.get(i)) + mLegend.getXEntrySpace();
        }
    }
}
