/*
 * Shows one picture full screen on black, loaded with Glide from a local file or a URL taken from
 * a ThumbVo, and lets the user zoom, pan and close it. The ThumbVo comes from saved state when
 * present, else from the intent, and is saved again so a recreated screen shows the same picture.
 * MultiTouchImageView draws with a fit-centre base matrix combined with a user matrix that
 * gestures change. Every change goes through applyMatrix, which keeps the picture on screen.
 */
package com.calratro.iot.user.activity.comm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.ThumbVo;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.widget.toast.ToastUtil;

import java.io.File;

/**
 * 大图浏览：extra_data 带一个 ThumbVo，双指缩放、单指拖动、双击放大/还原、单击关闭
 */
public class PicMultiTouchActivity extends BaseCompatActivity {

    private ThumbVo thumbVo;
    private MultiTouchImageView imageView;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when not null; both onRestoreInstanceState and onCreate check for the key
        // before reading it.
        if (thumbVo != null) {
            outState.putSerializable("extra_data", thumbVo);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_data")) {
            thumbVo = (ThumbVo) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        imageView = new MultiTouchImageView(this);
        root.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        Intent intent = getIntent();
        // Saved state wins over the intent so the same picture returns after recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_data")) {
            thumbVo = (ThumbVo) savedInstanceState.getSerializable("extra_data");
        } else if (intent.hasExtra("extra_data")) {
            thumbVo = (ThumbVo) intent.getSerializableExtra("extra_data");
        }
        initData();
    }

    private void initData() {
        Object source = null;
        if (thumbVo != null) {
            // The file is used only when the item is marked local and has a path. Otherwise the
            // URL is tried. A null ThumbVo, or one with neither usable value, shows a toast and
            // closes the screen.
            if (thumbVo.isLocalResource() && StringUtils.isNotBlank(thumbVo.getLocalUrl())) {
                source = new File(thumbVo.getLocalUrl());
            } else if (StringUtils.isNotBlank(thumbVo.getUrl())) {
                source = thumbVo.getUrl();
            }
        }
        if (source == null) {
            ToastUtil.showToast(this, "缺少图片地址");
            finish();
            return;
        }
        // Glide hands the placeholder, error and loaded images to the view through
        // setImageDrawable, and each call resets the zoom through the override below.
        Glide.with(this)
                .load(source)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_data_null)
                        .error(R.drawable.ic_data_null)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    /**
     * ImageView shown whole (fit centre) whose picture can be zoomed between 1x and MAX_SCALE
     * with two fingers or a double tap, dragged while zoomed, and closes the screen on a single tap.
     */
    private class MultiTouchImageView extends AppCompatImageView {
        /**
         * Zoom is relative to the fitted size, and 1x is the floor, so the picture can never
         * shrink below its fitted size.
         */
        private static final float MAX_SCALE = 4f;
        private static final float DOUBLE_TAP_SCALE = 2f;

        /**
         * baseMatrix fits the picture into the view, suppMatrix holds the user's zoom and pan, and
         * drawMatrix is base followed by supp, the one set on the view.
         */
        private final Matrix baseMatrix = new Matrix();
        private final Matrix suppMatrix = new Matrix();
        private final Matrix drawMatrix = new Matrix();
        private final RectF rect = new RectF();
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;

        MultiTouchImageView(Context context) {
            super(context);
            // MATRIX scale type is needed for setImageMatrix to take effect.
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Pans are ignored during a pinch, so two-finger moves only zoom.
                    if (scaleDetector.isInProgress()) {
                        return false;
                    }
                    // distanceX and distanceY are the previous position minus the current one, so
                    // they are negated to move the picture with the finger.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap on a zoomed picture returns it to the fitted view. Otherwise it
                    // zooms to 2x about the tap point.
                    if (getScale() > 1f) {
                        suppMatrix.reset();
                        applyMatrix();
                    } else {
                        zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Confirmed single taps arrive only after the double-tap timeout, so a double
                    // tap never closes the screen.
                    finish();
                    return true;
                }
            });
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            suppMatrix.reset();
            updateBaseMatrix();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The view has zero size until laid out, so the fit is recomputed once the real size
            // is known.
            super.onSizeChanged(w, h, oldw, oldh);
            updateBaseMatrix();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors see every event, and returning true keeps the rest of each gesture
            // coming to this view.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            return true;
        }

        /**
         * Only the X scale is read. zoomBy scales both axes equally and translations leave scale
         * alone, so X stands for both.
         */
        private float getScale() {
            float[] values = new float[9];
            suppMatrix.getValues(values);
            return values[Matrix.MSCALE_X];
        }

        private void zoomBy(float factor, float focusX, float focusY) {
            float scale = getScale();
            // Example: at scale 3.5 with factor 1.5 the target 5.25 clamps to 4, so the post-scale
            // is 4/3.5 ≈ 1.14. At scale 1 with factor 0.8 the target clamps to 1, so the ratio is
            // 1 and nothing changes.
            float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
            suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
            applyMatrix();
        }

        /** Fits the picture whole into the view, centred. */
        private void updateBaseMatrix() {
            Drawable d = getDrawable();
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            baseMatrix.reset();
            // With no picture or no size yet, baseMatrix stays identity. setImageDrawable or
            // onSizeChanged redoes the fit once both are known.
            if (d == null || viewWidth == 0 || viewHeight == 0
                    || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
                applyMatrix();
                return;
            }
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // Example: a 1000×500 picture in a 500×800 view scales by 0.5 to 500×250 and is placed
            // with its top at 275.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            applyMatrix();
        }

        /** Keeps the zoomed picture on screen (centred where smaller than the view) and draws it. */
        private void applyMatrix() {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            Drawable d = getDrawable();
            if (d != null) {
                rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                drawMatrix.mapRect(rect);
                // Per axis, a picture that fits is centred, and a larger one has any gap at an
                // edge pulled back. Example, view 500 wide: a picture 1000 wide with left at 40
                // gets dx = -40; one 400 wide at left 30 gets dx = (500-400)/2 - 30 = 20.
                float dx = 0;
                float dy = 0;
                if (rect.width() <= getWidth()) {
                    dx = (getWidth() - rect.width()) / 2 - rect.left;
                } else if (rect.left > 0) {
                    dx = -rect.left;
                } else if (rect.right < getWidth()) {
                    dx = getWidth() - rect.right;
                }
                if (rect.height() <= getHeight()) {
                    dy = (getHeight() - rect.height()) / 2 - rect.top;
                } else if (rect.top > 0) {
                    dy = -rect.top;
                } else if (rect.bottom < getHeight()) {
                    dy = getHeight() - rect.bottom;
                }
                if (dx != 0 || dy != 0) {
                    // The correction also goes into suppMatrix, so the next gesture starts from
                    // the clamped position.
                    suppMatrix.postTranslate(dx, dy);
                    drawMatrix.postTranslate(dx, dy);
                }
            }
            setImageMatrix(drawMatrix);
        }
    }
}
