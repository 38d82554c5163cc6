// Stand-in for the in-house com.android.third library: a list-backed BaseAdapter.
package com.android.third.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items. Subclasses build their rows in getView; the default row is a
 * one-line text of the item's toString(). The data methods notify the attached views unless
 * their name says NotNotify.
 */
public class BaseListAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mDatas = new ArrayList<>();

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    /**
     * The item at {@code position}, or null outside the list.
     */
    @Override
    public T getItem(int position) {
        if (position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        T item = getItem(position);
        view.setText(item == null ? "" : item.toString());
        return view;
    }

    /**
     * The adapter's own list (changes to it show after notifyDataSetChanged).
     */
    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Adds one item at the end.
     */
    public void appendData(T item) {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    /**
     * Adds {@code datas} at the end (null adds nothing).
     */
    public void appendDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the item at {@code position}; nothing happens outside the list.
     */
    public void removeData(int position) {
        if (position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
            notifyDataSetChanged();
        }
    }

    public void clearDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces all items by {@code datas} (null leaves the list empty).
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
}
