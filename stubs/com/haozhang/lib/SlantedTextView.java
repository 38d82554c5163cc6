// Stand-in for SlantedTextView (com.haozhang.lib): a coloured band across one corner of the view with text along it.
package com.haozhang.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SlantedTextView extends View {

    private static final int MODE_LEFT = 0;
    private static final int MODE_RIGHT = 1;
    private static final int MODE_LEFT_BOTTOM = 2;
    private static final int MODE_RIGHT_BOTTOM = 3;

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private String text = "";
    private int slantedLength = 40;
    private int mode = MODE_LEFT;

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes go only to View, so slanted text, colours, length and mode set in layout XML
     * are ignored. The library reads them from XML.
     */
    public SlantedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bandPaint.setStyle(Paint.Style.FILL);
        bandPaint.setColor(Color.TRANSPARENT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16);
    }

    public SlantedTextView setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
        return this;
    }

    public String getText() {
        return text;
    }

    public SlantedTextView setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
        return this;
    }

    /** Text size in pixels. */
    public SlantedTextView setTextSize(int size) {
        textPaint.setTextSize(size);
        invalidate();
        return this;
    }

    public SlantedTextView setSlantedBackgroundColor(int color) {
        bandPaint.setColor(color);
        invalidate();
        return this;
    }

    /** Width of the band, in pixels. */
    public SlantedTextView setSlantedLength(int length) {
        this.slantedLength = length;
        invalidate();
        return this;
    }

    /** Which corner the band crosses: MODE_LEFT, MODE_RIGHT, MODE_LEFT_BOTTOM or MODE_RIGHT_BOTTOM. */
    public SlantedTextView setMode(int mode) {
        this.mode = mode;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float inner = Math.min(w, h);
        float outer = Math.max(0, inner - slantedLength);
        float mid = (inner + outer) / 2;
        float cx;
        float cy;
        float angle;
        path.reset();
        switch (mode) {
            case MODE_RIGHT:
                path.moveTo(w - inner, 0);
                path.lineTo(w - outer, 0);
                path.lineTo(w, outer);
                path.lineTo(w, inner);
                cx = w - mid / 2;
                cy = mid / 2;
                angle = 45;
                break;
            case MODE_LEFT_BOTTOM:
                path.moveTo(0, h - inner);
                path.lineTo(0, h - outer);
                path.lineTo(outer, h);
                path.lineTo(inner, h);
                cx = mid / 2;
                cy = h - mid / 2;
                angle = 45;
                break;
            case MODE_RIGHT_BOTTOM:
                path.moveTo(w, h - inner);
                path.lineTo(w, h - outer);
                path.lineTo(w - outer, h);
                path.lineTo(w - inner, h);
                cx = w - mid / 2;
                cy = h - mid / 2;
                angle = -45;
                break;
            // Every mode value other than 1, 2 and 3 draws the top-left band. The library's
            // triangle modes get no shape of their own here.
            default:
                path.moveTo(inner, 0);
                path.lineTo(outer, 0);
                path.lineTo(0, outer);
                path.lineTo(0, inner);
                cx = mid / 2;
                cy = mid / 2;
                angle = -45;
                break;
        }
        path.close();
        canvas.drawPath(path, bandPaint);
        canvas.save();
        canvas.rotate(angle, cx, cy);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
        canvas.restore();
    }
}
