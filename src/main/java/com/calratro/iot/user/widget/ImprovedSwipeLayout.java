package com.calratro.iot.user.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A SwipeRefreshLayout that can start a refresh from code: {@link #autoRefresh()} shows the
 * spinner and calls the refresh listener, as a pull-down would. A refresh asked for before the
 * first measure shows its spinner once the layout has been measured.
 */
public class ImprovedSwipeLayout extends SwipeRefreshLayout {

    /** The listener last set; SwipeRefreshLayout keeps its own copy private. */
    private OnRefreshListener refreshListener;
    private boolean measured;
    private boolean refreshingBeforeMeasure;

    public ImprovedSwipeLayout(Context context) {
        super(context);
    }

    public ImprovedSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        this.refreshListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!measured) {
            measured = true;
            if (refreshingBeforeMeasure) {
                super.setRefreshing(true);
            }
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (measured) {
            super.setRefreshing(refreshing);
        } else {
            // Before the first measure the spinner has no size yet; the state is applied after it.
            refreshingBeforeMeasure = refreshing;
        }
    }

    @Override
    public boolean isRefreshing() {
        return measured ? super.isRefreshing() : refreshingBeforeMeasure;
    }

    /**
     * Shows the refresh spinner and calls the refresh listener after the caller's own code (posted),
     * as a pull-down would. It works while pulling is disabled too, so a screen without pull-down
     * can still load through its listener.
     */
    public void autoRefresh() {
        // A refresh listener that calls autoRefresh itself (MessageRemindActivity) gets no second,
        // endless round.
        if (autoRefreshing) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                autoRefreshing = true;
                try {
                    setRefreshing(true);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } finally {
                    autoRefreshing = false;
                }
            }
        });
    }

    private boolean autoRefreshing;
}
