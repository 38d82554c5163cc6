/*
 * Keeps the items of a RecyclerView list in one ArrayList, created with the adapter, and gives
 * subclasses ways to read, add, remove and replace them, each either with a change notification or
 * without. The NotNotify variants let a caller change the list and then send a single
 * notification, as the filter adapters do. clearAndAppendData clears and then goes through
 * appendDatas, so a subclass that overrides appendDatas sees every replacement load too.
 */
package com.calratro.iot.user.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter 基类
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Created with the adapter and never reassigned in the shown code; getDatas hands out this
     * list itself, not a copy.
     */
    private List<T> mDatas = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 获取所有数据源
     */
    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when there is no list, although the shown code never sets mDatas to null.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    public T getItem(int position) {
        // A position at or past the end returns null instead of throwing; a negative position
        // still throws.
        if (mDatas.size() <= position)
            return null;
        return mDatas.get(position);
    }

    /**
     * 清空旧数据，添加新数据
     */
    public void clearAndAppendData(List<T> list) {
        // Refills through appendDatas, which sends the single notification, so overrides of
        // appendDatas also run here.
        mDatas.clear();
        appendDatas(list);
    }

    /**
     * 移除指定数据
     */
    public void removeData(T data) {
        // Removes the first element equal to data, if any, and redraws the whole list; when T is
        // Integer, an int argument picks the index overload below.
        mDatas.remove(data);
        notifyDataSetChanged();
    }

    /**
     * 移除指定索引数据
     */
    public void removeData(int position) {
        // Only the removed row is animated; positions past it shift down by one.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 添加指定数据
     */
    public void appendData(T data) {
        mDatas.add(data);
        notifyDataSetChanged();
    }

    /**
     * 添加指定数据集合
     */
    public void appendDatas(List<T> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 添加指定数据集合，不通知刷新
     */
    public void appendDatasNotNotify(List<T> list) {
        // The caller must notify the adapter itself, or the RecyclerView shows stale rows.
        mDatas.addAll(list);
    }

    /**
     * 清空旧数据，添加新数据，不通知刷新
     */
    @SuppressWarnings("unchecked")
    public void clearAndAppendDataNotNotify(List<T> list) {
        // Used by filters to swap in results and then send one notification of their own.
        mDatas.clear();
        appendDatasNotNotify(list);
    }

    /**
     * 添加指定数据，不通知刷新
     */
    public void appendDataNotNotify(T data) {
        mDatas.add(data);
    }

    /**
     * 清空数据，不通知刷新
     */
    public void clearDatasNotNotify() {
        mDatas.clear();
    }

    /**
     * 清空数据，并通知刷新
     */
    public void clearDatas() {
        // Clears, then sends one full refresh.
        clearDatasNotNotify();
        notifyDataSetChanged();
    }

    /**
     * 添加数据并通知刷新
     */
    public void appendToPosition(T data, int position) {
        // Position must be from 0 to the current size; the new row is inserted with an animation.
        mDatas.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * 移除指定索引数据
     */
    public void removeFromPosition(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 设置Item的点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Only stores the listener; it has no effect until a holder or subclass calls it.
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * item 点击
         */
        void onItemClick(View view, int position);
    }
}
