// Stand-in for the Baidu map SDK TextureMapView: no map tiles; draws a plain grid with the markers placed
// around the map centre (Web Mercator at a fixed street-level zoom).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class TextureMapView extends View {

    private static final int ZOOM = 16;
    private static String sCustomMapStylePath;

    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mZoomControls = true;
    private boolean mScaleControl = true;

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Stored only: there are no tiles to style. */
    public static void setCustomMapStylePath(String path) {
        sCustomMapStylePath = path;
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * Only redraws here, unlike the Baidu SDK, whose onResume resumes the map's rendering.
     */
    public void onResume() {
        invalidate();
    }

    /**
     * Only empties the overlay list here, unlike the Baidu SDK, whose onDestroy releases the map
     * view itself.
     */
    public void onDestroy() {
        mMap.clear();
    }

    /** Whether the +/- zoom buttons are drawn. */
    public void showZoomControls(boolean show) {
        mZoomControls = show;
        invalidate();
    }

    /** Whether the scale bar is drawn. */
    public void showScaleControl(boolean show) {
        mScaleControl = show;
        invalidate();
    }

    /** Web Mercator pixel coordinates of a point at ZOOM. */
    private double[] project(LatLng p) {
        double world = 256d * (1 << ZOOM) * getResources().getDisplayMetrics().density;
        double x = (p.longitude + 180d) / 360d * world;
        double sin = Math.sin(Math.toRadians(Math.max(-85d, Math.min(85d, p.latitude))));
        double y = (0.5d - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        return new double[]{x, y};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        canvas.drawColor(Color.rgb(236, 234, 228));
        mPaint.setColor(Color.rgb(220, 218, 210));
        mPaint.setStrokeWidth(density);
        float step = 48 * density;
        for (float x = 0; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }
        for (float y = 0; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }
        double[] center = project(mMap.getCenter());
        for (OverlayOptions o : mMap.getOverlays()) {
            if (!(o instanceof MarkerOptions) || ((MarkerOptions) o).getPosition() == null) {
                continue;
            }
            MarkerOptions m = (MarkerOptions) o;
            double[] p = project(m.getPosition());
            float x = (float) (p[0] - center[0]) + getWidth() / 2f;
            float y = (float) (p[1] - center[1]) + getHeight() / 2f;
            Drawable icon = m.getIcon() == null ? null : getContext().getResources().getDrawable(m.getIcon().getResourceId());
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (24 * density);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (24 * density);
                icon.setBounds((int) (x - w / 2f), (int) (y - h), (int) (x + w / 2f), (int) y);
                icon.draw(canvas);
            } else {
                mPaint.setColor(Color.RED);
                canvas.drawCircle(x, y, 6 * density, mPaint);
            }
        }
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(11 * density);
        LatLng c = mMap.getCenter();
        canvas.drawText(String.format(Locale.ROOT, "%.5f, %.5f", c.latitude, c.longitude), 6 * density,
                getHeight() - 6 * density, mPaint);
        if (mScaleControl) {
            canvas.drawLine(getWidth() - 70 * density, getHeight() - 8 * density, getWidth() - 10 * density,
                    getHeight() - 8 * density, mPaint);
        }
        if (mZoomControls) {
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(18 * density);
            canvas.drawText("+", getWidth() - 20 * density, getHeight() - 50 * density, mPaint);
            canvas.drawText("\u2212", getWidth() - 20 * density, getHeight() - 26 * density, mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
