package com.calratro.iot.user.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame whose content can be pulled like a sheet once the scrolling child inside it can scroll
 * no further: pulled down at its top, pulled up at its bottom, or both, as set by
 * {@link #setSheetDirection(int)}. The content follows the finger (translationY); on release the
 * callback hears the velocity and direction, and {@link #recover(int, Runnable)} brings the
 * content back.
 */
public class NestedTouchScrollingLayout extends FrameLayout {

    /** Content may be pulled down and up. */
    public static final int SHEET_DIRECTION_ALL = 0;
    /** Content may be pulled down only (at the top of its scroll). */
    public static final int SHEET_DIRECTION_TOP = 1;
    /** Content may be pulled up only (at the bottom of its scroll). */
    public static final int SHEET_DIRECTION_BOTTOM = 2;

    /** Release directions passed to onNestChildScrollRelease. */
    public static final int DIRECTION_DOWN = 1;
    public static final int DIRECTION_UP = -1;

    /** States passed to onNestScrollingState. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    public interface INestChildScrollChange {
        /** The content moved by the finger; dy is its current offset. */
        void onNestChildScrollChange(float dx, float dy);

        /** A mostly sideways move, left to the child. */
        void onNestChildHorizationScroll(MotionEvent e, float dx, float dy);

        /** The finger let go of a pulled sheet, at yv px/s. */
        void onNestChildScrollRelease(float yv, int direction);

        /** The finger went up; yPercent is the offset as a share of the height. */
        void onFingerUp(float yPercent);

        void onNestScrollingState(int status);
    }

    private final int touchSlop;
    private int sheetDirection = SHEET_DIRECTION_ALL;
    private INestChildScrollChange callback;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private ValueAnimator recoverAnimator;

    public NestedTouchScrollingLayout(Context context) {
        this(context, null);
    }

    public NestedTouchScrollingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSheetDirection(int sheetDirection) {
        this.sheetDirection = sheetDirection;
    }

    public void registerNestScrollChildCallback(INestChildScrollChange callback) {
        this.callback = callback;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canPull(float dy) {
        View content = content();
        if (content == null) {
            return false;
        }
        if (dy > 0) {
            return sheetDirection != SHEET_DIRECTION_BOTTOM && !canChildScroll(content, -1);
        }
        return dy < 0 && sheetDirection != SHEET_DIRECTION_TOP && !canChildScroll(content, 1);
    }

    /** Whether view or a scrolling descendant can still scroll in the direction (-1 up, 1 down). */
    private static boolean canChildScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canChildScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                if (recoverAnimator != null) {
                    recoverAnimator.end();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    if (callback != null) {
                        callback.onNestChildHorizationScroll(ev, dx, dy);
                    }
                } else if (Math.abs(dy) > touchSlop && canPull(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                    if (callback != null) {
                        callback.onNestScrollingState(STATE_DRAGGING);
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float step = ev.getY() - lastY;
                lastY = ev.getY();
                float offset = content.getTranslationY() + step / 2f;
                if (sheetDirection == SHEET_DIRECTION_TOP) {
                    offset = Math.max(0, offset);
                } else if (sheetDirection == SHEET_DIRECTION_BOTTOM) {
                    offset = Math.min(0, offset);
                }
                content.setTranslationY(offset);
                if (callback != null) {
                    callback.onNestChildScrollChange(0, offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float yv = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                float translation = content.getTranslationY();
                if (callback != null) {
                    callback.onFingerUp(getHeight() == 0 ? 0 : translation / getHeight());
                    callback.onNestChildScrollRelease(yv, translation >= 0 ? DIRECTION_DOWN : DIRECTION_UP);
                } else {
                    recover(0, null);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the content back to the given offset (0 = home) and then runs the runnable.
     */
    public void recover(int target, final Runnable runnable) {
        final View content = content();
        if (content == null) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        if (recoverAnimator != null) {
            recoverAnimator.cancel();
        }
        if (callback != null) {
            callback.onNestScrollingState(STATE_SETTLING);
        }
        recoverAnimator = ValueAnimator.ofFloat(content.getTranslationY(), target);
        recoverAnimator.setDuration(250);
        recoverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                content.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        recoverAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onNestScrollingState(STATE_IDLE);
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        recoverAnimator.start();
    }
}
