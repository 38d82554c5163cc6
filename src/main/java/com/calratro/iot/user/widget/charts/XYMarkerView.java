/*
 * Shows a callout marker for an MPAndroidChart entry. refreshContent sets the text to the label
 * from stepListModels at the entry's X, followed by its Y. getOffsetForDrawingAtPoint places the
 * box below the point when there is no room above it, and otherwise above it; horizontally it is
 * right-aligned near the chart's right edge, centred once the point is past half the box width,
 * and otherwise starts at the point. draw repeats the same tests to build a filled, stroked box
 * with an arrow on the matching edge, then draws the inflated layout inside it.
 */
package com.calratro.iot.user.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class XYMarkerView extends MarkerView {

    /**
     * The height and base width of the arrow in pixels, and the vertical gap between the point and
     * the box.
     */
    public static final int ARROW_SIZE = 40;
    private TextView tvContent;
    private final List<String> stepListModels;
    /**
     * Pulls the arrow tip back toward the box: when the box is below, the tip sits at 40 - 40 +
     * 10, which is 10 px below the point.
     */
    private static final float CIRCLE_OFFSET = 10.0f;

    /**
     * Also added to the gap above the point, so a box above ends 45 px up and its arrow tip
     * reaches 15 px above the point.
     */
    private static final float STOKE_WIDTH = 5.0f;

    public XYMarkerView(Context context, List<String> stepListModels) {
        super(context, R.layout.custom_marker_view);
        tvContent = (TextView) findViewById(R.id.tvContent);
        this.stepListModels = stepListModels;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String date = "";
        // The entry's X is truncated to an index; when it is out of range, date stays empty and
        // only Y is shown.
        if(stepListModels != null){
            try{
            date = stepListModels.get((int)e.getX()) + "  ";
            }catch (Exception ae){
            }
        }
        tvContent.setText(date + e.getY());
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF mOffset = getOffset();
        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        // Below the point if the space above is under height + 40: with a height of 60, a posY of
        // 80 gives 80 <= 100, so the box goes below with a y offset of 40.
        if (posY <= height + ARROW_SIZE) {
            mOffset.y = ARROW_SIZE;
        } else {
            // 上面的位置
            mOffset.y = -height - ARROW_SIZE - STOKE_WIDTH;
        }

        // 左右拐角时
        if (posX > chart.getWidth() - width) {
            // Near the right edge the box's right side sits on the point: with a chart 1000 wide,
            // a box 200 wide and posX 850, 850 > 800 gives an x offset of -200.
            mOffset.x = -width;
        } else {
            // Close to the left edge the box starts at the point, and past half the box width it
            // is centred on the point.
            mOffset.x = 0.0f;
            // 水平居中位置
            if (posX > width / 2)
                mOffset.x = -(width / 2);
        }
        return mOffset;
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        Paint lineStroke = new Paint();
        lineStroke.setStrokeWidth(STOKE_WIDTH);
        lineStroke.setStyle(Paint.Style.STROKE);
        lineStroke.setStrokeJoin(Paint.Join.ROUND);
        lineStroke.setColor(Color.parseColor("#128BF5"));

        Paint fill = new Paint();
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(Color.parseColor("#128BF5"));

        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        // The path tests below must match the tests in getOffsetForDrawingAtPoint, or the arrow
        // drifts off the box that the offset placed.
        MPPointF pos = getOffsetForDrawingAtPoint(posX, posY);
        // Saved before the translate so that restoreToCount can undo it.
        int saveId = canvas.save();

        Path callout = new Path();
        // Box below the point: the outline starts at the box's top-left and puts an upward arrow
        // on the top edge, at the right corner, the centre or the left corner, to match the
        // horizontal placement.
        if (posY <= height + ARROW_SIZE) {
            callout = new Path();
            callout.moveTo(0, 0);

            if (posX > chart.getWidth() - width) {
                callout.lineTo(width - ARROW_SIZE, 0);
                callout.lineTo(width, -ARROW_SIZE + CIRCLE_OFFSET);
                callout.lineTo(width, 0);
            } else {
                if (posX > width / 2) {
                    callout.lineTo(width / 2 - (ARROW_SIZE / 2), 0);
                    callout.lineTo(width / 2, -ARROW_SIZE + CIRCLE_OFFSET);
                    callout.lineTo(width / 2 + (ARROW_SIZE / 2), 0);
                } else {
                    callout.lineTo(0, -ARROW_SIZE + CIRCLE_OFFSET);
                    callout.lineTo(ARROW_SIZE, 0);
                }
            }
            callout.lineTo(width + 0, 0);
            callout.lineTo(width + 0, height + 0);
            callout.lineTo(0, height + 0);
            callout.lineTo(0, 0);
            // Moves the path from box-local coordinates to its place on the canvas.
            callout.offset(pos.x + posX, pos.y + posY);
        } else {
            // Box above the point: the arrow points down from the bottom edge, and the path is
            // traced along the top, down the right side and back along the bottom.
            callout = new Path();
            callout.moveTo(0, 0);
            callout.lineTo(width + 0, 0);
            callout.lineTo(width + 0, height + 0);

            if (posX > chart.getWidth() - width) {
                callout.lineTo(width, height + ARROW_SIZE - CIRCLE_OFFSET);
                callout.lineTo(width - ARROW_SIZE, height + 0);
                callout.lineTo(0, height + 0);
            } else {
                if (posX > width / 2) {
                    callout.lineTo(width / 2 + (ARROW_SIZE / 2), height + 0);
                    callout.lineTo(width / 2, height + ARROW_SIZE - CIRCLE_OFFSET);
                    callout.lineTo(width / 2 - (ARROW_SIZE / 2), height + 0);
                    callout.lineTo(0, height + 0);
                } else {
                    callout.lineTo(ARROW_SIZE, height + 0);
                    callout.lineTo(0, height + ARROW_SIZE - CIRCLE_OFFSET);
                    callout.lineTo(0, height + 0);
                }
            }

            callout.lineTo(0, 0);
            callout.offset(pos.x + posX, pos.y + posY);
        }

        // The same path is filled and then stroked in the same colour, which widens the outline by
        // the 5 px stroke with rounded joins.
        canvas.drawPath(callout, fill);
        canvas.drawPath(callout, lineStroke);

        // The view's own draw paints the inflated layout, with tvContent, at the translated box
        // origin.
        canvas.translate(posX + pos.x, posY + pos.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
