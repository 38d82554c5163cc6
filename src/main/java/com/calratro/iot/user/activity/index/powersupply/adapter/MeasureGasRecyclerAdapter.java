/*
 * Paged RecyclerView adapter for gas monitoring points. Every row is inflated from one gas layout
 * into a GasDashboardViewHolder. Binding hands the MeasurePointRec at that position, with the
 * context, to the holder's bindModel.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingRecyclerAdapter;
import com.calratro.iot.user.adapter.holder.GasDashboardViewHolder;
import com.calratro.iot.user.adapter.holder.TypeAbstractViewHolder;
import com.calratro.iot.user.vo.MeasurePointRec;

/**
 * 燃气监测点
 */

public class MeasureGasRecyclerAdapter extends BasePagingRecyclerAdapter<MeasurePointRec> {

    public MeasureGasRecyclerAdapter(Context context) {
        super(context);
    }

    /**
     * viewType is ignored, so every row uses the same layout. Inflating with attachToRoot false
     * takes layout params from the parent and leaves RecyclerView to attach the view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.recycler_item_elec_monitor_gas, parent, false);
        return new GasDashboardViewHolder(view);
    }

    /**
     * The cast requires every holder to be the GasDashboardViewHolder made above and that type to
     * be a TypeAbstractViewHolder; otherwise binding throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TypeAbstractViewHolder) holder).bindModel(getItem(position), getContext());
    }

}
