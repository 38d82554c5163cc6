/*
 * Supplies the rows of a paging list of MeasurePointRecList items and picks a layout and holder
 * for each. getItemViewType turns each item's numeric point type into the view type.
 * onCreateViewHolder maps that number to the wave layout, the dashboard layout or the default
 * measure-point layout. onBindViewHolder passes the item and Context to the holder's bindModel.
 */
package com.calratro.iot.user.adapter.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingRecyclerAdapter;
import com.calratro.iot.user.adapter.holder.DashboardViewHolder2;
import com.calratro.iot.user.adapter.holder.DashboardViewHolder3;
import com.calratro.iot.user.adapter.holder.TypeAbstractViewHolder;
import com.calratro.iot.user.adapter.holder.WaveViewHolder;
import com.calratro.iot.user.vo.MeasurePointRecList;
import com.calratro.iot.user.vo.enums.PointRecType;

/**
 * 监测点数据列表适配器
 */
public class MeasurePointRecyclerAdapter2 extends BasePagingRecyclerAdapter<MeasurePointRecList> {

    public MeasurePointRecyclerAdapter2(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Used for the exact enum checks further down; the first two checks compare the decimal
        // string instead.
        PointRecType pointRecType = PointRecType.getPointRecType(viewType);
        String viewTypeString = String.valueOf(viewType);
        if (StringUtils.isNotBlank(viewTypeString)) {
            // Prefix match on the decimal digits, so any view type whose digits begin with the
            // WATER_LEVEL2 type string gets the wave row; these string checks run before the exact
            // enum comparison.
            if (viewTypeString.startsWith(PointRecType.WATER_LEVEL2.getTypeString())) {
                //液位(公共设施)
                View itemView = layoutInflater.inflate(R.layout.listitem_measurepoint_waveview, parent, false);
                return new WaveViewHolder(getContext(), itemView);
            }
            if (viewTypeString.startsWith(PointRecType.WATER_LEVEL3.getTypeString())) {
                //液位(液位计)
                View itemView = layoutInflater.inflate(R.layout.listitem_measurepoint_dashboardview, parent, false);
                return new DashboardViewHolder3(itemView);
            }
            if (pointRecType == PointRecType.WATER_PRESSURE || pointRecType == PointRecType.AIR_JUFANG) {
                //压力    消防气压
                View itemView = layoutInflater.inflate(R.layout.listitem_measurepoint_dashboardview, parent, false);
                return new DashboardViewHolder3(itemView);
            }
            // Every other type, including 0 for a blank point type, uses the default measure-point
            // row.
            View itemView = layoutInflater.inflate(R.layout.recycle_item_measure_point, parent, false);
            return new DashboardViewHolder2(itemView);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MeasurePointRecList item = getItem(position);
        // Raw cast: each holder returned above must extend TypeAbstractViewHolder, otherwise
        // binding throws ClassCastException.
        TypeAbstractViewHolder viewHolder = (TypeAbstractViewHolder) holder;
        viewHolder.bindModel(item, getContext());
    }

    @Override
    public int getItemViewType(int position) {
        MeasurePointRecList item = getItem(position);
        if (StringUtils.isNotBlank(item.getPointType())) {
            // Integer.valueOf throws NumberFormatException for a non-numeric point type; a blank
            // one falls through to 0.
            return Integer.valueOf(item.getPointType());
        }
        return 0;
    }
}
