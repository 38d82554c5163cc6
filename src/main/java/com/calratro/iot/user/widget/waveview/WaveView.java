/*
 * Draws a circular gauge: a ring, and inside it water whose surface height is set by progress over
 * max. onDraw clips to a circle inside the ring. drawWave then fills a sampled sine curve down to
 * the bottom of that circle twice: first a translucent copy shifted in phase, then the solid
 * colour. The setters only store values and invalidate, and setProgress also reports each change
 * to the listener synchronously.
 */
package com.calratro.iot.user.widget.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A round tank filled to progress / max with water whose surface is drawn as two sine waves, a
 * light one behind and the wave colour in front, inside a ring of the wave colour.
 */
public class WaveView extends View {

    public interface waveProgressListener {
        /**
         * Called on every progress change.
         *
         * @param isInflate true when the level rose (or stayed), false when it fell
         */
        void onPorgress(boolean isInflate, long progress, long max);
    }

    /**
     * Defaults to 100. A max of zero or less draws an empty tank, and setProgress then only keeps
     * the value non-negative.
     */
    private long max = 100;
    private long progress;
    private int waveColor = Color.parseColor("#6EACE4");
    private waveProgressListener progressListener;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The ring is 2 dp wide, and onDraw reads this width back to size both circles.
     */
    private void init() {
        wavePaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    /** The level, clamped to 0..max; the listener hears of it at once. */
    public void setProgress(long progress) {
        // With max 100, a progress of 150 becomes 100 and -5 becomes 0. When max is not positive,
        // only the lower bound applies.
        long clamped = Math.max(0, max > 0 ? Math.min(max, progress) : progress);
        // Compared with the old level before it is replaced, so an unchanged level counts as
        // rising.
        boolean rising = clamped >= this.progress;
        this.progress = clamped;
        invalidate();
        if (progressListener != null) {
            progressListener.onPorgress(rising, clamped, max);
        }
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        invalidate();
    }

    public void setProgressListener(waveProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is the content box inside the padding; the tank is the largest circle that fits its
        // shorter side.
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        float border = borderPaint.getStrokeWidth();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // r is the ring's centre line, one stroke width in from the edge, and the water circle
        // sits one more stroke width inside it. With a 200 px box and a 2 px stroke, r is 98 and
        // inner is 96.
        float r = size / 2f - border;
        float inner = r - border;
        float left = cx - inner;
        float top = cy - inner;
        float diameter = inner * 2;

        canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, inner, Path.Direction.CW);
        canvas.clipPath(clipPath);

        // The level is measured down from the top of the water circle. At half progress with a 192
        // px diameter, the surface lies 96 px below that top.
        float fraction = max <= 0 ? 0 : progress / (float) max;
        float level = top + diameter * (1f - fraction);
        // An empty or full tank gets a flat surface; otherwise the waves swing by 4% of the
        // diameter.
        float amplitude = fraction <= 0f || fraction >= 1f ? 0 : diameter * 0.04f;

        // The same hue at alpha 90 out of 255 is used for the back wave. It is drawn first, so the
        // solid front wave covers it where they overlap.
        wavePaint.setColor(Color.argb(90, Color.red(waveColor), Color.green(waveColor), Color.blue(waveColor)));
        // A quarter-turn phase offsets the back wave from the front one.
        drawWave(canvas, left, diameter, top + diameter, level, amplitude, (float) Math.PI / 2);
        wavePaint.setColor(waveColor);
        drawWave(canvas, left, diameter, top + diameter, level, amplitude, 0f);
        // Restored before the ring is drawn, so the circular clip does not cut the stroke.
        canvas.restore();

        borderPaint.setColor(waveColor);
        canvas.drawCircle(cx, cy, r, borderPaint);
    }

    /**
     * Builds a closed shape from the bottom-left corner up to the wave, across it, and down to the
     * bottom-right corner. The 41 samples (0 through 40) cover one and a half sine periods across
     * the width, each raised or lowered from level by amplitude times the sine.
     */
    private void drawWave(Canvas canvas, float left, float width, float bottom, float level, float amplitude, float phase) {
        wavePath.reset();
        wavePath.moveTo(left, bottom);
        int steps = 40;
        for (int i = 0; i <= steps; i++) {
            float x = left + width * i / steps;
            double angle = 2 * Math.PI * 1.5 * i / steps + phase;
            wavePath.lineTo(x, level + amplitude * (float) Math.sin(angle));
        }
        wavePath.lineTo(left + width, bottom);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
    }
}
