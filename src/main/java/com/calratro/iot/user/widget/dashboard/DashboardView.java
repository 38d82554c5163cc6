package com.calratro.iot.user.widget.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Gauge with a needle. From the outside in: a stripe of coloured bands, the scale arc with
 * bigSliceCount major ticks (five minor ticks each) labelled from 0 to maxValue, the header title
 * above the centre, the needle pointing at realTimeValue on a hub, and the value below the centre.
 * Lengths are in dp and text sizes in sp; when the view is smaller than 2 x radius, everything is
 * scaled down to fit.
 */
public class DashboardView extends View {

    private static final int SMALL_PER_BIG = 5;

    private int radius = 110;
    private int startAngle = 150;
    private int sweepAngle = 240;
    private int bigSliceCount = 8;
    private float maxValue = 100f;
    private float realTimeValue;
    private int arcColor = Color.parseColor("#6EACE4");
    private int textColor = Color.parseColor("#212121");
    private int tvColor = Color.parseColor("#efab17");
    private int bgColor = Color.WHITE;
    private int measureTextSize = 14;
    private int headerRadius = 50;
    private String headerTitle = "";
    private int headerTextSize = 16;
    private int stripeWidth = 20;
    private int pointerRadius = 80;
    private int circleRadius = 8;
    private final List<HighlightCR> stripeHighlight = new ArrayList<>();

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF oval = new RectF();
    private final NumberFormat numberFormat = NumberFormat.getInstance();

    public DashboardView(Context context) {
        super(context);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(false);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(false);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(dp(radius) * 2);
        int width = resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /** Angle of the needle for a value, the value clamped to 0..maxValue. */
    protected float angleOf(float value) {
        float fraction = maxValue <= 0 ? 0 : Math.max(0f, Math.min(1f, value / maxValue));
        return startAngle + sweepAngle * fraction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float availW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availH = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = dp(radius);
        float scale = Math.min(1f, Math.min(availW, availH) / (2 * r));
        float cx = getPaddingLeft() + availW / 2f;
        float cy = getPaddingTop() + availH / 2f;
        r *= scale;
        float stripe = dp(stripeWidth) * scale;

        // dial background
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawCircle(cx, cy, r, paint);

        // outer stripe bands
        drawStripe(canvas, cx, cy, r - stripe / 2f, stripe);

        // scale arc and ticks
        float arcR = r - stripe - dp(4) * scale;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(2) * scale);
        paint.setColor(arcColor);
        oval.set(cx - arcR, cy - arcR, cx + arcR, cy + arcR);
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
        int slices = Math.max(1, bigSliceCount);
        int smallCount = slices * SMALL_PER_BIG;
        float bigTick = dp(10) * scale;
        float smallTick = dp(5) * scale;
        for (int i = 0; i <= smallCount; i++) {
            double a = Math.toRadians(startAngle + sweepAngle * i / (float) smallCount);
            boolean big = i % SMALL_PER_BIG == 0;
            float len = big ? bigTick : smallTick;
            paint.setStrokeWidth((big ? dp(2) : dp(1)) * scale);
            canvas.drawLine(cx + (float) Math.cos(a) * arcR, cy + (float) Math.sin(a) * arcR,
                    cx + (float) Math.cos(a) * (arcR - len), cy + (float) Math.sin(a) * (arcR - len), paint);
        }

        // scale labels
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(sp(measureTextSize) * scale);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float labelR = arcR - bigTick - paint.getTextSize();
        for (int i = 0; i <= slices; i++) {
            double a = Math.toRadians(startAngle + sweepAngle * i / (float) slices);
            String label = numberFormat.format(maxValue * i / slices);
            float x = cx + (float) Math.cos(a) * labelR;
            float y = cy + (float) Math.sin(a) * labelR - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(label, x, y, paint);
        }

        // header title
        if (headerTitle != null && headerTitle.length() > 0) {
            paint.setTextSize(sp(headerTextSize) * scale);
            paint.setColor(textColor);
            canvas.drawText(headerTitle, cx, cy - dp(headerRadius) * scale / 2f, paint);
        }

        // needle and hub
        double a = Math.toRadians(angleOf(realTimeValue));
        float pointer = dp(pointerRadius) * scale;
        float hub = dp(circleRadius) * scale;
        double side = a + Math.PI / 2;
        path.reset();
        path.moveTo(cx + (float) Math.cos(a) * pointer, cy + (float) Math.sin(a) * pointer);
        path.lineTo(cx + (float) Math.cos(side) * hub / 2f, cy + (float) Math.sin(side) * hub / 2f);
        path.lineTo(cx - (float) Math.cos(a) * hub * 1.5f, cy - (float) Math.sin(a) * hub * 1.5f);
        path.lineTo(cx - (float) Math.cos(side) * hub / 2f, cy - (float) Math.sin(side) * hub / 2f);
        path.close();
        paint.setColor(arcColor);
        canvas.drawPath(path, paint);
        canvas.drawCircle(cx, cy, hub, paint);
        paint.setColor(bgColor);
        canvas.drawCircle(cx, cy, hub / 2f, paint);

        // value
        paint.setColor(tvColor);
        paint.setTextSize(sp(headerTextSize) * scale);
        canvas.drawText(numberFormat.format(realTimeValue), cx, cy + dp(headerRadius) * scale, paint);
    }

    /** Draws the stripe bands on a circle of the given radius, the stroke as wide as the stripe. */
    protected void drawStripe(Canvas canvas, float cx, float cy, float stripeRadius, float stripeWidthPx) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stripeWidthPx);
        oval.set(cx - stripeRadius, cy - stripeRadius, cx + stripeRadius, cy + stripeRadius);
        for (HighlightCR band : stripeHighlight) {
            paint.setColor(band.getColor());
            canvas.drawArc(oval, band.getStartAngle(), band.getSweepAngle(), false, paint);
        }
    }

    protected List<HighlightCR> getStripeHighlight() {
        return stripeHighlight;
    }

    protected float getRealTimeValue() {
        return realTimeValue;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    public void setBigSliceCount(int bigSliceCount) {
        this.bigSliceCount = bigSliceCount;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setRealTimeValue(float realTimeValue) {
        this.realTimeValue = realTimeValue;
        invalidate();
    }

    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
        invalidate();
    }

    /** Colour of the scale labels and header title. */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    /** Colour of the value written below the centre. */
    public void setTvColor(int tvColor) {
        this.tvColor = tvColor;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setMeasureTextSize(int measureTextSize) {
        this.measureTextSize = measureTextSize;
        invalidate();
    }

    /** Distance between the centre and the header title (above) or the value (below), in dp. */
    public void setHeaderRadius(int headerRadius) {
        this.headerRadius = headerRadius;
        invalidate();
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
        invalidate();
    }

    public void setHeaderTextSize(int headerTextSize) {
        this.headerTextSize = headerTextSize;
        invalidate();
    }

    public void setStripeWidth(int stripeWidth) {
        this.stripeWidth = stripeWidth;
        invalidate();
    }

    /** Needle length in dp. */
    public void setPointerRadius(int pointerRadius) {
        this.pointerRadius = pointerRadius;
        invalidate();
    }

    /** Hub radius in dp. */
    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        invalidate();
    }

    public void setStripeHighlightColorAndRange(List<HighlightCR> highlights) {
        stripeHighlight.clear();
        if (highlights != null) {
            stripeHighlight.addAll(highlights);
        }
        invalidate();
    }
}
