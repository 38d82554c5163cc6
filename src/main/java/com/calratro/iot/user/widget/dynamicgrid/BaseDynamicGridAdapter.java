package com.calratro.iot.user.widget.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for a {@link DynamicGridView}: holds the items in a list the grid can reorder. Item ids
 * follow the objects, not the positions, so a moved cell keeps its id.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final Context context;
    private final int columnCount;
    private final List<Object> items = new ArrayList<>();

    protected BaseDynamicGridAdapter(Context context, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
    }

    public Context getContext() {
        return context;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /** The adapter's own list; change it through the adapter's methods to refresh the grid. */
    public List<Object> getItems() {
        return items;
    }

    /** Replaces the items. */
    public void set(List<?> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Moves the item at from to position to, shifting those in between. */
    public void reorderItems(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return;
        }
        Object moved = items.remove(from);
        items.add(to, moved);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(items.get(position));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
