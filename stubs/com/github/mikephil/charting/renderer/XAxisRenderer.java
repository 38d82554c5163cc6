// Stand-in for MPAndroidChart 3.x XAxisRenderer: draws the x axis line, grid lines and labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    private float[] entryPixels() {
        float[] pts = new float[mXAxis.mEntries.length * 2];
        for (int i = 0; i < mXAxis.mEntries.length; i++) {
            pts[i * 2] = mXAxis.mEntries[i];
        }
        mTrans.pointValuesToPixel(pts);
        return pts;
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        // Grid lines are always 1dp wide here. MPAndroidChart takes the width from the axis's grid
        // line width setting.
        mGridPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        float[] pts = entryPixels();
        for (int i = 0; i < pts.length; i += 2) {
            if (pts[i] >= mViewPortHandler.contentLeft() && pts[i] <= mViewPortHandler.contentRight()) {
                c.drawLine(pts[i], mViewPortHandler.contentTop(), pts[i], mViewPortHandler.contentBottom(), mGridPaint);
            }
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        // Always drawn along the bottom edge, in the grid colour, 1dp wide. MPAndroidChart uses
        // the axis line colour and width and places the line according to the axis position (top,
        // bottom or both).
        mAxisLinePaint.setColor(mXAxis.getGridColor());
        mAxisLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(),
                mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        // Labels always sit 5dp below the content. MPAndroidChart takes the gap from the axis y
        // offset and also places labels above for a top axis.
        float y = mViewPortHandler.contentBottom() + Utils.convertDpToPixel(5f);
        MPPointF anchor = new MPPointF(0.5f, 0f);
        float[] pts = entryPixels();
        float slack = Utils.convertDpToPixel(2f);
        for (int i = 0; i < pts.length; i += 2) {
            float x = pts[i];
            if (x >= mViewPortHandler.contentLeft() - slack && x <= mViewPortHandler.contentRight() + slack) {
                drawLabel(c, mXAxis.getFormattedLabel(i / 2), x, y, anchor, mXAxis.getLabelRotationAngle());
            }
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
