// Stand-in for the in-house com.android.third library: a row of text tabs with a click callback.
package com.android.third.widget.tabLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Equal-width text tabs. Setting the tabs selects the first and tells the listener so; a tap
 * selects a tab and tells the listener its position. The look is made in code:
 * the theme's accent colour for the selected tab and the line under it.
 */
public class NormalTabLayout extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFF666666;

    public interface OnTabClickListener {
        void onTabClicked(int position);
    }

    private final Paint paint = new Paint();
    private final int selectedColor;
    private OnTabClickListener onTabClickListener;
    private int selected;

    public NormalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        selectedColor = a.getColor(0, 0xFF3F51B5);
        a.recycle();
        paint.setColor(selectedColor);
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * One tab per title, in order.
     */
    public void setTabDatas(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setSingleLine(true);
            int padding = Math.round(10 * getResources().getDisplayMetrics().density);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClicked(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        select(0);
        if (onTabClickListener != null && getChildCount() > 0) {
            onTabClickListener.onTabClicked(0);
        }
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            ((TextView) tab).setTextColor(i == position ? selectedColor : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(selected);
        if (tab != null) {
            float height = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), paint);
        }
    }
}
