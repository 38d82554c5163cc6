package com.calratro.iot.user.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calratro.iot.user.vo.DeviceStatusVO;

import java.text.DecimalFormat;

/**
 * Base of the bar chart views: draws through {@link #render(Canvas)} and offers the default plot
 * padding. On its own it shows the device work status of {@link #setData(DeviceStatusVO)}: for
 * repair, detection, maintenance and patrol a bar of the pending count and one of the done
 * count, over a value axis from 0.
 */
public class BarChartView extends View {

    private static final String[] CATEGORIES = {"维修", "检测", "保养", "巡检"};
    private static final int COLOR_PENDING = Color.parseColor("#FFA940");
    private static final int COLOR_DONE = Color.parseColor("#4A90E2");
    private static final int COLOR_AXIS = Color.parseColor("#9FACBC");
    private static final int STEPS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat format = new DecimalFormat("#.#");
    /** Pending and done count per category, in the order of CATEGORIES; null until setData. */
    private double[][] values;

    public BarChartView(Context context) {
        super(context);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Room around the plot for the axes and their labels, in px: left, top, right, bottom.
     */
    protected int[] getBarLnDefaultSpadding() {
        return new int[]{(int) dp(40), (int) dp(30), (int) dp(15), (int) dp(30)};
    }

    private static double number(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Shows the pending and done counts of the device status. */
    public void setData(DeviceStatusVO vo) {
        values = new double[][]{
                {number(vo.getUnRepair()), number(vo.getRepaired())},
                {number(vo.getUnDetection()), number(vo.getDetectioned())},
                {number(vo.getUnMaintenance()), number(vo.getMaintenanced())},
                {number(vo.getUnPatrol()), number(vo.getPatroled())}};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas);
    }

    /** Draws the chart; subclasses draw their own. */
    public void render(Canvas canvas) {
        if (values == null) {
            return;
        }
        int[] pad = getBarLnDefaultSpadding();
        float left = pad[0];
        float top = pad[1];
        float right = getWidth() - pad[2];
        float bottom = getHeight() - pad[3];
        if (right <= left || bottom <= top) {
            return;
        }
        double max = 0;
        for (double[] pair : values) {
            max = Math.max(max, Math.max(pair[0], pair[1]));
        }
        // the axis top: a multiple of STEPS at or above the largest count, at least STEPS
        double axisMax = Math.max(STEPS, Math.ceil(max / STEPS) * STEPS);

        paint.setTextSize(dp(11));
        Paint.FontMetrics fm = paint.getFontMetrics();
        paint.setStrokeWidth(1);
        for (int i = 0; i <= STEPS; i++) {
            float y = bottom - (bottom - top) * i / STEPS;
            paint.setColor(i == 0 ? COLOR_AXIS : Color.parseColor("#E4E7ED"));
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(COLOR_AXIS);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format.format(axisMax * i / STEPS), left - dp(4), y - (fm.ascent + fm.descent) / 2f, paint);
        }

        float slot = (right - left) / CATEGORIES.length;
        float barWidth = slot / 4f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int c = 0; c < CATEGORIES.length; c++) {
            float centre = left + slot * c + slot / 2f;
            for (int b = 0; b < 2; b++) {
                double value = values[c][b];
                float barLeft = b == 0 ? centre - barWidth - dp(1) : centre + dp(1);
                float barTop = bottom - (float) ((bottom - top) * value / axisMax);
                paint.setColor(b == 0 ? COLOR_PENDING : COLOR_DONE);
                canvas.drawRect(barLeft, barTop, barLeft + barWidth, bottom, paint);
                canvas.drawText(format.format(value), barLeft + barWidth / 2f, barTop - dp(3), paint);
            }
            paint.setColor(COLOR_AXIS);
            canvas.drawText(CATEGORIES[c], centre, bottom + dp(4) - fm.ascent, paint);
        }

        // legend, top right
        float legendY = top / 2f;
        float box = dp(8);
        paint.setTextAlign(Paint.Align.LEFT);
        String[] names = {"待处理", "已完成"};
        int[] colors = {COLOR_PENDING, COLOR_DONE};
        float x = right - (paint.measureText(names[0]) + paint.measureText(names[1]) + box * 2 + dp(20));
        for (int i = 0; i < 2; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(x, legendY - box / 2f, x + box, legendY + box / 2f, paint);
            paint.setColor(COLOR_AXIS);
            canvas.drawText(names[i], x + box + dp(4), legendY - (fm.ascent + fm.descent) / 2f, paint);
            x += box + dp(4) + paint.measureText(names[i]) + dp(12);
        }
    }
}
