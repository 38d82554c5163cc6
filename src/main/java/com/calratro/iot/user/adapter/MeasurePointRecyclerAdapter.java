/*
 * Chooses a row layout per measure point in a RecyclerView and lets the chosen holder bind the
 * record. getItemViewType turns the record's point type into an integer, onCreateViewHolder maps
 * that integer through PointRecType to a wave or dashboard holder, and onBindViewHolder passes the
 * item and context to that holder.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingRecyclerAdapter;
import com.calratro.iot.user.adapter.holder.DashboardViewHolder;
import com.calratro.iot.user.adapter.holder.TypeAbstractViewHolder;
import com.calratro.iot.user.adapter.holder.WaveViewHolder;
import com.calratro.iot.user.vo.MeasurePointRec;
import com.calratro.iot.user.vo.enums.PointRecType;

/**
 * 采集器监测点实时记录值列表适配器。
 */
public class MeasurePointRecyclerAdapter extends BasePagingRecyclerAdapter<MeasurePointRec> {

    public MeasurePointRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Every type other than WATER_LEVEL, including 0 for a blank point type, gets the
        // dashboard row.
        if (PointRecType.getPointRecType(viewType) == PointRecType.WATER_LEVEL) {
            // Passing the parent with false takes layout params from the RecyclerView without
            // attaching the view, since the RecyclerView attaches it itself.
            View view = inflater.inflate(R.layout.listitem_measurepoint_waveview, parent, false);
            return new WaveViewHolder(getContext(), view);
        } else {
            View view = inflater.inflate(R.layout.listitem_measurepoint_dashboardview, parent, false);
            return new DashboardViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Depends on both holders created above being TypeAbstractViewHolder subclasses, so each
        // row binds itself through bindModel.
        TypeAbstractViewHolder viewHolder = (TypeAbstractViewHolder) holder;
        viewHolder.bindModel(getItem(position), getContext());
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike the list adapter, this reads getPointType rather than getData_type to pick the
        // layout.
        MeasurePointRec item = getItem(position);
        if (StringUtils.isNotBlank(item.getPointType())) {
            return Integer.valueOf(item.getPointType());
        }
        return 0;
    }
}
