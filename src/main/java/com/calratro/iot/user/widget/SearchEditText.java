/*
 * Single-line search box that reports to one OnSearchClickListener, which may stay null.
 * updateIcons runs after every text change, so the clear icon on the right exists only while there
 * is text. onTouchEvent treats a finger lifted over that icon as a clear, and the editor action
 * listener turns the keyboard's search action or a released Enter key into a search. Both paths
 * hide the soft keyboard before notifying the listener.
 */
package com.calratro.iot.user.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * One-line search field: a search icon on the left, a clear icon on the right while there is
 * text. The keyboard's search key (or Enter) reports a search, the clear icon empties the field
 * and reports a clear.
 */
public class SearchEditText extends AppCompatEditText {

    public interface OnSearchClickListener {
        /** The user asked to search for the current text. */
        void onSearchClick(View view);

        /** The user emptied the field with the clear icon. */
        void onClearClick();
    }

    private OnSearchClickListener onSearchClickListener;
    private Drawable searchDrawable;
    private Drawable clearDrawable;

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Icons scale with the text: a 42 px text size gives 50 px icons (42 × 1.2 = 50.4,
        // rounded) and 17 px of padding (50 / 3, rounded). Bounds must be set here because
        // setCompoundDrawables, unlike its intrinsic-size variant, draws with the bounds as given.
        int iconSize = Math.round(getTextSize() * 1.2f);
        searchDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_search);
        if (searchDrawable != null) {
            searchDrawable.setBounds(0, 0, iconSize, iconSize);
        }
        clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        if (clearDrawable != null) {
            clearDrawable.setBounds(0, 0, iconSize, iconSize);
        }
        setCompoundDrawablePadding(Math.round(iconSize / 3f));
        // This runs after the superclass has applied any text from the layout, so a field that
        // starts with text shows the clear icon.
        updateIcons();

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcons();
            }
        });

        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    // A hardware Enter arrives as a down event and then an up event. The down is
                    // consumed without action, so one press reports one search, on release.
                    if (enter && event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    hideSoftInput();
                    if (onSearchClickListener != null) {
                        onSearchClickListener.onSearchClick(SearchEditText.this);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void updateIcons() {
        Editable text = getText();
        boolean hasText = text != null && text.length() > 0;
        setCompoundDrawables(searchDrawable, null, hasText ? clearDrawable : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (right != null && event.getAction() == MotionEvent.ACTION_UP) {
            // A touch at or to the right of the icon's left edge counts as the clear icon: a width
            // of 600, right padding of 20 and a 50 px icon give x ≥ 530. Only the up event is
            // checked, so the down event still reaches the superclass for focus and cursor
            // handling.
            int clearLeft = getWidth() - getPaddingRight() - right.getBounds().width();
            if (event.getX() >= clearLeft) {
                // Emptying the text fires afterTextChanged, which removes the clear icon again.
                setText("");
                hideSoftInput();
                if (onSearchClickListener != null) {
                    onSearchClickListener.onClearClick();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public void setOnSearchClickListener(OnSearchClickListener onSearchClickListener) {
        this.onSearchClickListener = onSearchClickListener;
    }
}
