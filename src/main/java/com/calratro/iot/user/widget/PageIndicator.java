package com.calratro.iot.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centred in the view; the current page's dot is filled and slides
 * toward the next page as the pager scrolls.
 */
public class PageIndicator extends View {

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int dotSize = 20;
    private int position;
    private float offset;

    public PageIndicator(Context context) {
        super(context);
        init();
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        normalPaint.setColor(Color.parseColor("#CFD8DC"));
        currentPaint.setColor(Color.parseColor("#1E88E5"));
    }

    /**
     * @param count   number of pages
     * @param dotSize dot diameter in px; the gap between dots is the same
     */
    public void setCount(int count, int dotSize) {
        this.count = Math.max(0, count);
        this.dotSize = Math.max(1, dotSize);
        if (position >= this.count) {
            position = Math.max(0, this.count - 1);
            offset = 0;
        }
        requestLayout();
        invalidate();
    }

    /**
     * @param position the page shown (the left one while scrolling)
     * @param offset   0..1, how far the pager has moved toward the next page
     */
    public void setCurrent(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + Math.max(0, count * 2 - 1) * dotSize;
        int height = getPaddingTop() + getPaddingBottom() + dotSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float radius = dotSize / 2f;
        float rowWidth = (count * 2 - 1) * dotSize;
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * 2 * dotSize, cy, radius, normalPaint);
        }
        float current = Math.min(count - 1, position + offset);
        canvas.drawCircle(startX + current * 2 * dotSize, cy, radius, currentPaint);
    }
}
