/*
 * Sets up an AppCompatTextView for marquee scrolling. Each constructor calls init after the
 * superclass has applied any XML attributes, so these settings override those attributes.
 */
package com.calratro.iot.user.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * One-line text that scrolls sideways without end once selected (setSelected(true)) and its
 * ellipsize is MARQUEE.
 */
public class MarqueTextView extends AppCompatTextView {

    public MarqueTextView(Context context) {
        super(context);
        init();
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat without end instead of stopping after a set count.
        setMarqueeRepeatLimit(-1);
        // Lays the text out on one unbounded line, so long text overflows and can scroll instead
        // of being wrapped.
        setHorizontallyScrolling(true);
    }
}
