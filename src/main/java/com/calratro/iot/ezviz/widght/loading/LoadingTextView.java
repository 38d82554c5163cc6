/*
 * All three constructors lead to the three-argument one, so the text is centred whether the view
 * is built in code or inflated from a layout.
 */
package com.calratro.iot.ezviz.widght.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 萤石播放时的加载进度文字（如“40%”），居中显示在画面上。
 */
public class LoadingTextView extends TextView {

    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }
}
