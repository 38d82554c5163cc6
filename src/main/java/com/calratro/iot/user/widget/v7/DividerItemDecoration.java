/*
 * Reserves a strip after each item through item offsets and paints it in onDraw, so both passes
 * must agree on which children get a divider; hasDivider is that one shared rule. The space goes
 * below the item in a vertical list and to its right in a horizontal one. The painted band starts
 * at the child's far edge plus its margin and translation, so it moves with the item while it is
 * translated.
 */
package com.calratro.iot.user.widget.v7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider for a linear RecyclerView: a band of the given size and colour between rows (VERTICAL)
 * or columns (HORIZONTAL). A transparent colour makes it plain spacing.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Equal to the LinearLayoutManager constants, so a caller can pass the layout manager's own
     * orientation.
     */
    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    private final int orientation;
    private final int dividerSize;
    private final boolean showLastDivider;
    /**
     * Anti-aliased fill paint; the alpha of its colour decides whether onDraw paints at all.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param orientation     VERTICAL (1) for a list of rows, HORIZONTAL (0) for columns
     * @param dividerSize     thickness in px
     * @param dividerColor    colour int
     * @param showLastDivider true to put a divider after the last item as well
     */
    public DividerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor,
                                 boolean showLastDivider) {
        // Any other value fails here, so later code can treat every non-VERTICAL orientation as
        // HORIZONTAL.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation: " + orientation);
        }
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        this.showLastDivider = showLastDivider;
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * An item gets a divider unless it has no adapter position, or it is the last item and
     * showLastDivider is false. With 5 items, positions 0 to 3 pass position < 4, and position 4
     * passes only when showLastDivider is set.
     */
    private boolean hasDivider(View child, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        return showLastDivider || position < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent, state)) {
            // The explicit zero keeps the result independent of whatever outRect held on entry.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL) {
            // Space only below the item, so the first item gets nothing above it.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A zero or negative size, or a fully transparent colour, leaves only the spacing from
        // getItemOffsets, so drawing is skipped.
        if (dividerSize <= 0 || paint.getAlpha() == 0) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) {
                continue;
            }
            // The cast relies on children of a RecyclerView carrying its LayoutParams.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                // The band spans the list's width inside its padding and starts at the child's
                // bottom edge plus its bottom margin, which is the gap getItemOffsets opened.
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + dividerSize, paint);
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                // The vertical case turned sideways: the band starts at the child's right edge
                // plus its margin and fills the padded height.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, top, left + dividerSize, bottom, paint);
            }
        }
    }
}
