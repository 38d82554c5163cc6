// Stand-in for the in-house com.android.third library: a list-backed BaseExpandableListAdapter.
package com.android.third.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable adapter whose groups are a list of items; subclasses supply the children and the
 * views. The data methods notify the attached views unless their name says NotNotify.
 */
public abstract class BaseExpandableAdapter<T> extends BaseExpandableListAdapter {

    private final Context mContext;
    private final List<T> mDatas = new ArrayList<>();

    public BaseExpandableAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getGroupCount() {
        return mDatas.size();
    }

    /**
     * The group item at {@code groupPosition}, or null outside the list.
     */
    @Override
    public T getGroup(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= mDatas.size()) {
            return null;
        }
        return mDatas.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The adapter's own group list (changes to it show after notifyDataSetChanged).
     */
    public List<T> getDatas() {
        return mDatas;
    }

    public void clearDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces all groups by {@code datas} (null leaves the list empty).
     */
    public void clearAndAppendData(List<T> datas) {
        clearAndAppendDataNotNotify(datas);
        notifyDataSetChanged();
    }

    /**
     * As {@link #clearAndAppendData(List)}, without telling the views.
     */
    public void clearAndAppendDataNotNotify(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    /**
     * Adds {@code datas} after the current groups (null adds nothing).
     */
    public void appendDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }
}
