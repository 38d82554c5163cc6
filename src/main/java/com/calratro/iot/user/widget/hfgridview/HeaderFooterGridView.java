/*
 * setAdapter wraps the given adapter in FooterAdapter, which adds cells after the items. Empty
 * cells first complete the last item row. Then each footer gets one row: its first cell holds the
 * footer inside a FullWidthLayout, and the other cells are invisible placeholders. FullWidthLayout
 * takes the grid's inner width, so the footer spans the row over those placeholders. The wrapper
 * passes on the wrapped adapter's change notices, and addFooterView notifies it too, so the cell
 * count is recomputed from the shared footerViews list.
 */
package com.calratro.iot.user.widget.hfgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with footer views under the items, each as wide as the grid. Footer rows cannot be
 * clicked; positions of the items are those of the wrapped adapter. Add footers before
 * setAdapter.
 */
public class HeaderFooterGridView extends GridView {

    /**
     * The footer at index k fills the k-th row after the item rows.
     */
    private final List<View> footerViews = new ArrayList<>();
    private FooterAdapter footerAdapter;

    public HeaderFooterGridView(Context context) {
        super(context);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        if (footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter passes through as null; each call builds a new wrapper, which registers
        // its own observer on the given adapter.
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    private int columns() {
        // A column count of zero or less is treated as one column, so the slot arithmetic never
        // divides by zero.
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    /** Holds a footer and measures it to the grid's inner width from the first column. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A grid 1080 px wide with 16 px padding on each side gives 1048.
            int width = HeaderFooterGridView.this.getMeasuredWidth()
                    - HeaderFooterGridView.this.getPaddingLeft() - HeaderFooterGridView.this.getPaddingRight();
            // Before the grid has been measured the width is 0 or less, and the spec passed in is
            // kept.
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The wrapped adapter's items, the last row filled up with empty cells, then one full row per
     * footer: the footer in the first column and empty cells of its height after it.
     */
    private class FooterAdapter extends BaseAdapter {

        private static final int TYPE_FOOTER = 0;
        private static final int TYPE_EMPTY = 1;
        private final ListAdapter wrapped;

        FooterAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            wrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int itemSlots() {
            int count = wrapped.getCount();
            int columns = columns();
            // Rounds the item count up to whole rows: 7 items in 3 columns give (7+2)/3*3 = 9
            // slots, two of them empty; 0 items give 0.
            return (count + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // 7 items in 3 columns with 2 footers give 9 + 6 = 15 cells.
            return itemSlots() + footerViews.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            // Padding and footer cells have a null item and an id of -1.
            return position < wrapped.getCount() ? wrapped.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Padding and footer cells are disabled, and returning false makes the grid ask
            // isEnabled for each position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < wrapped.getCount() && wrapped.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // Two extra types, footer and empty; the wrapped adapter's types are shifted up by 2
            // so they do not collide (its type 0 becomes 2).
            return wrapped.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < wrapped.getCount()) {
                int type = wrapped.getItemViewType(position);
                // Negative types pass through unchanged, so views the wrapped adapter marks as not
                // recyclable stay that way.
                return type < 0 ? type : type + 2;
            }
            // With 9 slots and 3 columns, positions 9 and 12 are footers and 10, 11, 13 and 14 are
            // empty; positions 7 and 8 are empty too, with footerPos -2 and -1.
            int footerPos = position - itemSlots();
            return footerPos >= 0 && footerPos % columns() == 0 ? TYPE_FOOTER : TYPE_EMPTY;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < wrapped.getCount()) {
                return wrapped.getView(position, convertView, parent);
            }
            int footerPos = position - itemSlots();
            if (footerPos >= 0 && footerPos % columns() == 0) {
                // Position 12 gives footerPos 3 and footer index 1.
                View footer = footerViews.get(footerPos / columns());
                // A recycled holder that still contains this same footer is returned as it is.
                if (convertView instanceof FullWidthLayout && footer.getParent() == convertView) {
                    return convertView;
                }
                // A view can have only one parent, so the footer is taken out of its old holder
                // before it goes into a new one; otherwise addView would throw.
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                FullWidthLayout holder = new FullWidthLayout(parent.getContext());
                holder.addView(footer);
                return holder;
            }
            // a placeholder as tall as the footer of its row (or the previous item), never shown
            View empty = convertView != null ? convertView : new View(parent.getContext());
            // INVISIBLE still takes up space, which the placeholder needs to fill out its row.
            empty.setVisibility(View.INVISIBLE);
            int height = 0;
            if (footerPos >= 0) {
                View footer = footerViews.get(footerPos / columns());
                // getMeasuredHeight is 0 until the footer has been measured, so a placeholder can
                // start shorter than its footer.
                height = footer.getMeasuredHeight();
            } else if (parent.getChildCount() > 0) {
                // Takes the height of the grid's last attached child at the time of the call; with
                // no children the height stays 0.
                height = parent.getChildAt(parent.getChildCount() - 1).getHeight();
            }
            empty.setMinimumHeight(height);
            return empty;
        }
    }
}
