/*
 * GridView that measures itself at its full content height instead of scrolling.
 */
package com.calratro.iot.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, for use inside a ScrollView.
 */
public class WholeGridView extends GridView {

    public WholeGridView(Context context) {
        super(context);
    }

    public WholeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WholeGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is the largest that fits in a measure spec's 30 size bits. Passing it with
        // AT_MOST lets GridView add up every row's height instead of fitting the parent's limit.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
