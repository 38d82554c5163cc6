/*
 * Builds a number pad entirely in code. init lays out one horizontal row for each entry of KEYS;
 * each key is a TextView tagged with its label, and this view is its click listener. onClick reads
 * the tag and calls the registered listener, which either appends the digit or deletes. setEnabled
 * walks every row to switch each key, and onClick also drops input while the pad is disabled or no
 * listener is set.
 */
package com.calratro.iot.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Number pad of four rows: 1-3, 4-6, 7-9 and a blank key, 0 and delete. A digit key passes its
 * digit to the listener, delete asks it to remove the last one. Disabled, no key reacts.
 */
public class CustomNumberKeyboardView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives key presses. The pad keeps no text itself, so the listener owns the edited value
     * and decides what appending or removing means.
     */
    public interface OnKeyboardClickListener {
        void setEditTextValue(CharSequence value);

        void removeEditTextValue();
    }

    /**
     * Label of the delete key. It is also used to recognise that key in onClick and to give it a
     * smaller text size, so changing it affects all three.
     */
    private static final String DELETE = "删除";
    /**
     * Key labels row by row. An empty string makes a blank cell with no click handling, which
     * keeps the 0 key in the middle of the bottom row.
     */
    private static final String[][] KEYS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", DELETE}};

    private OnKeyboardClickListener onKeyboardClickListener;

    public CustomNumberKeyboardView(Context context) {
        super(context);
        init();
    }

    public CustomNumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomNumberKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every key gets a 1dp margin on each side, so neighbouring keys sit 2dp apart and the outer
     * keys sit 1dp from the edge. The grey view background shows through those gaps as grid lines.
     */
    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#E4E7ED"));
        int gap = dp(1);
        int keyHeight = dp(52);
        for (String[] rowKeys : KEYS) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (String key : rowKeys) {
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(key);
                tv.setTextColor(Color.parseColor("#333333"));
                // Delete shows a word rather than a digit, so it uses 16sp against 22sp for the
                // digits.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DELETE.equals(key) ? 16 : 22);
                // Only labelled keys get a tag, a pressed background and the click listener; the
                // blank cell stays inert, so onClick never sees a null tag.
                if (key.length() > 0) {
                    tv.setTag(key);
                    tv.setBackground(keyBackground(Color.WHITE, Color.parseColor("#D0D4DA")));
                    tv.setOnClickListener(this);
                } else {
                    tv.setBackgroundColor(Color.parseColor("#F5F7FA"));
                }
                // Zero width with weight 1 shares each row's width evenly among its three keys,
                // and every key has the same fixed 52dp height.
                LayoutParams lp = new LayoutParams(0, keyHeight, 1);
                lp.setMargins(gap, gap, gap, gap);
                row.addView(tv, lp);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Builds a flat background that switches to the pressed colour while the key is held.
     */
    private static StateListDrawable keyBackground(int normal, int pressed) {
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(normal);
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(pressed);
        StateListDrawable states = new StateListDrawable();
        // The pressed entry must come before the empty state set, because StateListDrawable uses
        // the first entry that matches and the empty set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        states.addState(new int[]{}, normalDrawable);
        return states;
    }

    /**
     * Converts dp to whole pixels for this display, rounding: 52dp is 52 px at density 1 and 156
     * px at density 3.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /**
     * Passes the state down to every key, so disabled keys also stop taking clicks. The cast
     * relies on every direct child being one of the rows that init added.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout row = (LinearLayout) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).setEnabled(enabled);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Checked here as well as on the keys, so a click that arrives while the pad is disabled
        // or before a listener is set is dropped.
        if (!isEnabled() || onKeyboardClickListener == null) {
            return;
        }
        // The tag is the key's label, set only on labelled keys in init, so it is either a digit
        // or DELETE.
        String key = (String) v.getTag();
        if (DELETE.equals(key)) {
            onKeyboardClickListener.removeEditTextValue();
        } else {
            onKeyboardClickListener.setEditTextValue(key);
        }
    }

    public void setOnKeyboardClickListener(OnKeyboardClickListener onKeyboardClickListener) {
        this.onKeyboardClickListener = onKeyboardClickListener;
    }
}
