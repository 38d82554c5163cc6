/*
 * Paging RecyclerView adapter for transformer measurement records. Each row inflates the
 * measurement item layout, and TransformerMeasureHolder binds the record at that position together
 * with the context.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingRecyclerAdapter;
import com.calratro.iot.user.adapter.holder.TransformerMeasureHolder;
import com.calratro.iot.user.vo.TransformerMeasureListVo;

/**
 * 变压器测量Adapter
 *
 */
public class TransformerMeasureAdapter extends BasePagingRecyclerAdapter<TransformerMeasureListVo> {

    //构造
    public TransformerMeasureAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.trans_former_measure_item, parent, false);
        return new TransformerMeasureHolder(itemView);
    }

    /**
     * The cast holds because onCreateViewHolder creates only TransformerMeasureHolder. All binding
     * logic lives in its bindModel.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TransformerMeasureHolder) holder).bindModel(getItem(position), getContext());
    }

    /**
     * Every position has the same row type, so any recycled holder can bind any record.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
