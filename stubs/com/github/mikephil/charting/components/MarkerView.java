// Stand-in for MPAndroidChart 3.x MarkerView: a layout drawn by the chart next to the selected value.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout implements IMarker {

    private final MPPointF mOffset = new MPPointF();
    private final MPPointF mOffsetDrawing = new MPPointF();
    /**
     * The chart is held as a plain reference in this stub, while MPAndroidChart's MarkerView keeps
     * it behind a WeakReference.
     */
    private Chart mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    private void measureAndLayout() {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setChartView(Chart chart) {
        mChart = chart;
    }

    public Chart getChartView() {
        return mChart;
    }

    @Override
    public MPPointF getOffset() {
        return mOffset;
    }

    /** The offset, moved so the marker stays inside the chart. */
    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        mOffsetDrawing.x = mOffset.x;
        mOffsetDrawing.y = mOffset.y;
        float width = getWidth();
        float height = getHeight();
        if (posX + mOffsetDrawing.x < 0) {
            mOffsetDrawing.x = -posX;
        } else if (mChart != null && posX + width + mOffsetDrawing.x > mChart.getWidth()) {
            mOffsetDrawing.x = mChart.getWidth() - posX - width;
        }
        if (posY + mOffsetDrawing.y < 0) {
            mOffsetDrawing.y = -posY;
        } else if (mChart != null && posY + height + mOffsetDrawing.y > mChart.getHeight()) {
            mOffsetDrawing.y = mChart.getHeight() - posY - height;
        }
        return mOffsetDrawing;
    }

    /** Called before drawing for the selected value; subclasses set their texts and call super to re-measure. */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        int saveId = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
