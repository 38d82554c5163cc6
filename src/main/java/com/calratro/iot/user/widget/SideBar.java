/*
 * Draws a column of index letters and maps touches on it to one letter. rowHeight and the same top
 * offset are computed in both onDraw and onTouchEvent, so the touched row matches the drawn one.
 * choose records the highlighted index, updates the optional text view and tells the listener only
 * when the index changes. A down event calls actionDown before the first letter is reported. An up
 * or cancel event clears the highlight, hides the text view and calls actionUp.
 */
package com.calratro.iot.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index of letters (A-Z and # until {@link #resetDatas(String[])} sets others). Touching
 * or dragging along it reports the letter under the finger and shows it in the given TextView
 * while the finger is down.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);

        /** The finger left the bar. */
        void actionUp();

        /** A finger went down on the bar. */
        void actionDown();
    }

    private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * This array is never empty, because resetDatas falls back to the defaults. That keeps the
     * index clamped in onTouchEvent within range.
     */
    private String[] letters = DEFAULT_LETTERS;
    /**
     * Index of the highlighted letter, or -1 while no finger is on the bar.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** Replaces the letters shown; null or empty brings back A-Z and #. */
    public void resetDatas(String[] datas) {
        letters = datas == null || datas.length == 0 ? DEFAULT_LETTERS : datas;
        choose = -1;
        invalidate();
    }

    /** The view that shows the touched letter; it is made visible only while touching. */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    /**
     * Example: 12 sp at density 3 is 36 px, which caps rows at 72 px. A 1500 px bar with 27
     * letters gets rows of 1500 / 27 ≈ 55.6 px, while a 3000 px bar gets 72 px rows.
     */
    private float rowHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Rows are at most twice the text height, so a few letters stay together at the top.
        return Math.min(height / (float) letters.length, paint.getTextSize() * 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        // The letter block is centred vertically: 27 rows of 72 px on a 3000 px bar leave 1056 px
        // spare, so the block starts 528 px below the top padding.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - row * letters.length) / 2f;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // This baseline centres the glyphs in the row. Ascent is negative, so subtracting half
            // of ascent plus descent moves the text down from the row's middle.
            float y = top + row * i + row / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float row = rowHeight();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - row * letters.length) / 2f;
        // The cast truncates toward zero and the clamp pins the rest. With top at 528 and rows of
        // 72, y = 700 gives row 2 (C), and a touch above or below the block picks the first or
        // last letter.
        int index = row <= 0 ? -1 : (int) ((event.getY() - top) / row);
        index = Math.max(0, Math.min(letters.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onTouchingLetterChangedListener != null) {
                    onTouchingLetterChangedListener.actionDown();
                }
                choose(index);
                // Returning true on the down event is what makes the view receive the move and up
                // events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                choose(index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                if (onTouchingLetterChangedListener != null) {
                    onTouchingLetterChangedListener.actionUp();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void choose(int index) {
        // Moving within one row does nothing, so the listener hears each letter once per visit.
        if (index == choose) {
            return;
        }
        choose = index;
        if (textDialog != null) {
            textDialog.setText(letters[index]);
            textDialog.setVisibility(View.VISIBLE);
        }
        invalidate();
        if (onTouchingLetterChangedListener != null) {
            onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
        }
    }
}
