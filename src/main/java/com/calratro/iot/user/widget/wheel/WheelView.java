/*
 * A vertical number picker drawn entirely on a Canvas. valueAt maps an offset from the current
 * value to a shown value, wrapping only when loop is set, and both drawing and dragging go through
 * it. onDraw paints the rows around the centre shifted by dragOffset, while onTouchEvent adds
 * finger movement to dragOffset and turns each half row of it into a step. step is the one path
 * that changes the value and notifies the listener; setRange and setValue change it silently.
 */
package com.calratro.iot.user.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * A number wheel drawn on a Canvas: five rows with the chosen value in the middle between two
 * lines. Dragging turns it one value per row height; it wraps from max to min only when loop is
 * on. Values below 100 are written with two digits ("05").
 */
public class WheelView extends View {

    public interface OnValueChangeListener {
        void onValueChange(WheelView wheel, int oldValue, int newValue);
    }

    /**
     * Also fixes the measured height: five row heights plus padding.
     */
    private static final int VISIBLE_ROWS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int min;
    private int max;
    private int value;
    private boolean loop;
    /**
     * Pixels the rows are shifted by the finger. It is kept within half a row either way once a
     * move is handled, and reset to 0 when the finger lifts.
     */
    private float dragOffset;
    private float lastY;
    private OnValueChangeListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.parseColor("#1E88E5"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    /** Sets the range; the value is moved into it without telling the listener. */
    public void setRange(int min, int max) {
        this.min = min;
        // A max below min is raised to min, so the range always holds at least one value, and the
        // current value is pulled into it.
        this.max = Math.max(min, max);
        value = Math.max(this.min, Math.min(this.max, value));
        requestLayout();
        invalidate();
    }

    /** Sets the value (clamped to the range) without telling the listener. */
    public void setValue(int value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        invalidate();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        // Row height follows the text size, so 17 sp text gives 37.4 sp rows.
        return textPaint.getTextSize() * 2.2f;
    }

    private String label(int v) {
        // Two digits only for 0 to 99; negative values and values of 100 or more are written as
        // they are.
        return v >= 0 && v < 100 ? String.format(Locale.CHINA, "%02d", v) : String.valueOf(v);
    }

    /** The value steps away from the current one, or null past an end when not looping. */
    private Integer valueAt(int steps) {
        int v = value + steps;
        // Worked wrap with min 1, max 12, value 12 and steps 2: v is 14, count is 12, and 1 + ((13
        // % 12 + 12) % 12) gives 2. Adding count keeps the result non-negative when v is below
        // min, because Java's % keeps the sign of its left operand.
        int count = max - min + 1;
        if (v < min || v > max) {
            if (!loop) {
                return null;
            }
            v = min + ((v - min) % count + count) % count;
        }
        return v;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fits the max label or four digits, whichever is wider, plus twice the text size.
        float textWidth = Math.max(textPaint.measureText(label(max)), textPaint.measureText("0000"));
        int width = (int) (textWidth + textPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (rowHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so the glyphs are centred vertically on y rather than sitting on it.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // Three rows on each side, one more than the two visible, so a row sliding in during a
        // drag is already drawn.
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            Integer v = valueAt(i);
            if (v == null) {
                continue;
            }
            float y = cy + i * row + dragOffset;
            // Rows fade with distance from the centre, down to 30% alpha at two and a half rows or
            // more. The row within half a row of the centre gets the dark colour instead.
            float distance = Math.min(1f, Math.abs(y - cy) / (row * (VISIBLE_ROWS / 2f)));
            boolean centre = Math.abs(y - cy) < row / 2f;
            textPaint.setColor(centre ? Color.parseColor("#333333") : Color.argb((int) (255 * (1f - 0.7f * distance)), 0x99, 0x99, 0x99));
            canvas.drawText(label(v), cx, y + baselineShift, textPaint);
        }
        float lineHalf = (getWidth() - getPaddingLeft() - getPaddingRight()) * 0.4f;
        // The two lines mark the top and bottom of the centre row and span 80% of the content
        // width.
        canvas.drawLine(cx - lineHalf, cy - row / 2f, cx + lineHalf, cy - row / 2f, linePaint);
        canvas.drawLine(cx - lineHalf, cy + row / 2f, cx + lineHalf, cy + row / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops scrolling parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // moving the finger down brings the smaller values into the middle
                while (dragOffset > row / 2f && step(-1)) {
                    dragOffset -= row;
                }
                while (dragOffset < -row / 2f && step(1)) {
                    dragOffset += row;
                }
                // At a non-looping end the leftover offset is capped at half a row, so the rows
                // overscroll no further than that.
                dragOffset = Math.max(-row / 2f, Math.min(row / 2f, dragOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger snaps back to the chosen value; the value itself was already
                // set during the move.
                dragOffset = 0;
                invalidate();
                // Lets click listeners and accessibility see the finished gesture as a click.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Returns false without changing anything past a non-looping end. The listener hears only real
     * changes, so a looping one-value range stays silent.
     */
    private boolean step(int steps) {
        Integer next = valueAt(steps);
        if (next == null) {
            return false;
        }
        int old = value;
        value = next;
        if (listener != null && old != value) {
            listener.onValueChange(this, old, value);
        }
        return true;
    }
}
