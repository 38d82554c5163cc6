// Stand-in for onlynight WaveView: a box filled to a height percent with two sine waves (back and front colour) that move sideways once started.
package com.github.onlynight.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    private float waveHeightPercent = 0.5f;
    private int wave1Color = Color.parseColor("#1B88F3");
    private int wave2Color = Color.parseColor("#551B88F3");
    /** Pixels the waves move per frame. */
    private int waveSpeed = 5;
    /** Crest height of the waves in pixels. */
    private int waveRange = 15;
    private float offset;
    private boolean running;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            offset += waveSpeed;
            if (getWidth() > 0) {
                offset %= getWidth();
            }
            invalidate();
            postDelayed(this, 16);
        }
    };

    public WaveView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setWaveHeightPercent(float percent) {
        this.waveHeightPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void setWave1Color(int color) {
        this.wave1Color = color;
        invalidate();
    }

    public void setWave2Color(int color) {
        this.wave2Color = color;
        invalidate();
    }

    public void setWaveSpeed(int speed) {
        this.waveSpeed = speed;
    }

    public void setWaveRange(int range) {
        this.waveRange = range;
        invalidate();
    }

    public void start() {
        if (!running) {
            running = true;
            post(frame);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float level = h * (1f - waveHeightPercent);
        // back wave (wave2) half a wavelength ahead of the front wave (wave1)
        drawWave(canvas, w, h, level, offset + w / 2f, wave2Color);
        drawWave(canvas, w, h, level, offset, wave1Color);
    }

    private void drawWave(Canvas canvas, int w, int h, float level, float shift, int color) {
        path.reset();
        path.moveTo(0, h);
        double k = 2 * Math.PI / w;
        for (int x = 0; x < w; x += 4) {
            path.lineTo(x, (float) (level + waveRange * Math.sin(k * (x + shift))));
        }
        path.lineTo(w, (float) (level + waveRange * Math.sin(k * (w + shift))));
        path.lineTo(w, h);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
