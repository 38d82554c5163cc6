package com.calratro.iot.user.widget.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The gas gauge: a DashboardView whose stripe works as a level bar. The bands are drawn faded,
 * and the part of the stripe from the start angle up to the current value in full colour.
 */
public class GasDashboardView extends DashboardView {

    private static final int FADED_ALPHA = 70;
    private final RectF stripeOval = new RectF();

    public GasDashboardView(Context context) {
        super(context);
    }

    public GasDashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawStripe(Canvas canvas, float cx, float cy, float stripeRadius, float stripeWidthPx) {
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeWidth(stripeWidthPx);
        stripeOval.set(cx - stripeRadius, cy - stripeRadius, cx + stripeRadius, cy + stripeRadius);
        float valueAngle = angleOf(getRealTimeValue());
        for (HighlightCR band : getStripeHighlight()) {
            int color = band.getColor();
            paint.setColor(Color.argb(FADED_ALPHA, Color.red(color), Color.green(color), Color.blue(color)));
            canvas.drawArc(stripeOval, band.getStartAngle(), band.getSweepAngle(), false, paint);
            // the lit part of this band, up to the value
            float litSweep = Math.min(band.getSweepAngle(), valueAngle - band.getStartAngle());
            if (litSweep > 0) {
                paint.setColor(color);
                canvas.drawArc(stripeOval, band.getStartAngle(), litSweep, false, paint);
            }
        }
    }
}
