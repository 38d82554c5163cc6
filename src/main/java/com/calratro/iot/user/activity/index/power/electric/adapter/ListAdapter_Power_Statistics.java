/*
 * Shows one list row per measurement point, with its current reading, unit and online state plus
 * four statistics values, each followed by the unit. For online points, getdData and getmData are
 * coloured by comparing them numerically with getLdData and getLmData. Name filtering works
 * through the inner Filter: the first pass snapshots the current items into mOriginalValues, and
 * clearDatas and clearAndAppendData keep that snapshot in step under mLock. Filter results are
 * copied into the displayed list and the view is notified.
 */
package com.calratro.iot.user.activity.index.power.electric.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.third.util.DebugUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.MeasurePointStatisticVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class Note: 电气数据统计-》电气统计适配器
 */
public class ListAdapter_Power_Statistics extends BasePagingListAdapter<MeasurePointStatisticVO> implements Filterable {

    private String num = "0123456789";
    private int[] color = {Color.RED, Color.BLUE, Color.GRAY, Color.GRAY};
    private MyFilter mFilter;
    private List<MeasurePointStatisticVO> mOriginalValues;
    private final Object mLock = new Object();

    public ListAdapter_Power_Statistics(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_power_statistics_info, viewGroup, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.tv_power_info_name);
            holder.count = convertView.findViewById(R.id.tv_power_info_count);
            holder.unit = convertView.findViewById(R.id.tv_power_info_unit);
            holder.day_h = convertView.findViewById(R.id.tv_power_day_h);
            holder.day_t = convertView.findViewById(R.id.tv_power_day_t);
            holder.month_h = convertView.findViewById(R.id.tv_power_month_h);
            holder.month_t = convertView.findViewById(R.id.tv_power_month_t);

            holder.day_h_unit = convertView.findViewById(R.id.tv_power_day_h_unit);
            holder.day_t_unit = convertView.findViewById(R.id.tv_power_day_t_unit);
            holder.month_h_unit = convertView.findViewById(R.id.tv_power_month_h_unit);
            holder.month_t_unit = convertView.findViewById(R.id.tv_power_month_t_unit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled, so every text, colour and icon below is set on each bind.
        MeasurePointStatisticVO vo = getItem(i);
        holder.name.setText(vo.getName());
        holder.unit.setText(vo.getUnit());
        holder.count.setText(vo.getNow());
        holder.day_t.setText(vo.getdData());
        holder.day_h.setText(vo.getLdData());
        holder.month_t.setText(vo.getmData());
        holder.month_h.setText(vo.getLmData());
        // The same unit is repeated beside all four statistics values.
        holder.day_t_unit.setText(vo.getUnit());
        holder.day_h_unit.setText(vo.getUnit());
        holder.month_t_unit.setText(vo.getUnit());
        holder.month_h_unit.setText(vo.getUnit());

        // getState is a boxed Integer, so null is checked before unboxing. A null state is styled
        // exactly like any state other than 1.
        if (null != vo.getState()) {
            if (vo.getState() == 1) {//在线
                // For example, a getdData of "12.5" against a getLdData of "10" is larger, so
                // day_t turns red (#F44336). "8" against "10", or two equal values, turns it blue
                // (#2196F3).
                if (string2Double(vo.getdData()) <= string2Double(vo.getLdData())) {
                    holder.day_t.setTextColor(Color.parseColor("#2196F3"));
                } else {
                    holder.day_t.setTextColor(Color.parseColor("#F44336"));
                }
                // The monthly pair follows the same rule, colouring month_t.
                if (string2Double(vo.getmData()) <= string2Double(vo.getLmData())) {
                    holder.month_t.setTextColor(Color.parseColor("#2196F3"));
                } else {
                    holder.month_t.setTextColor(Color.parseColor("#F44336"));
                }
                holder.unit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_point_state_online, 0);
            } else {
                // Colours are reset in every branch because a recycled row would otherwise keep
                // the red or blue of the point it showed before.
                holder.day_t.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
                holder.month_t.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
                holder.unit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_point_state_offline, 0);
            }
        } else {
            holder.day_t.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
            holder.month_t.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
            holder.unit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_point_state_offline, 0);
        }
        return convertView;
    }

    /**
     * Parses a reading for the colour comparison. Null, empty or non-numeric text prints a stack
     * trace and yields 0, so "--" compares as 0 and is never larger than a non-negative reading.
     */
    private double string2Double(String str){
        double result = 0;
        try {
            result = Double.parseDouble(str);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    private static class ViewHolder {
        private TextView name;
        private TextView count;
        private TextView unit;
        private TextView day_h;
        private TextView day_t;
        private TextView month_h;
        private TextView month_t;
        private TextView day_h_unit;
        private TextView day_t_unit;
        private TextView month_h_unit;
        private TextView month_t_unit;
    }

    @Override
    public void clearDatas() {
        // With no snapshot yet only the displayed list is cleared. Otherwise the snapshot is
        // emptied as well, so an empty query cannot restore old rows.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
            }
        }
        super.clearDatas();
    }

    @Override
    public void clearAndAppendData(List<MeasurePointStatisticVO> data) {
        // Replaces the snapshot with the new data once filtering has started, so clearing the
        // search shows the new list.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
                mOriginalValues.addAll(data);
            }
        }
        super.clearAndAppendData(data);
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused for every later call.
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    private class MyFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence prefix) {
            // Initiate our results object
            FilterResults results = new FilterResults();

            // If no original copy exists yet, take it from the current items
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    // Captures the items shown at this moment. Every later pass filters this
                    // snapshot rather than the displayed list.
                    mOriginalValues = new ArrayList<>(ListAdapter_Power_Statistics.this.getDatas());
                }
            }

            // No prefix is sent to filter by so we're going to send back the original array
            if (prefix == null || prefix.length() == 0) {
                // A null or empty query yields a copy of the full snapshot.
                synchronized (mLock) {
                    List<MeasurePointStatisticVO> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // The query is matched anywhere in the name, ignoring case. For example, "kw"
                // matches "1#KW". Points with blank names are skipped.
                String prefixStr = prefix.toString().toLowerCase(Locale.CHINA);
                List<MeasurePointStatisticVO> values;
                synchronized (mLock) {
                    // The snapshot is copied under the lock and then scanned without holding it.
                    values = new ArrayList<>(mOriginalValues);
                }
                int count = values.size();
                final List<MeasurePointStatisticVO> newValues = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    final MeasurePointStatisticVO value = values.get(i);
                    final String desc = value.getName();
                    if (StringUtils.isNotBlank(desc) && desc.toLowerCase(Locale.CHINA).contains(prefixStr)) {
                        newValues.add(value);
                    }
                }
                // Set and return
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            DebugUtil.debug("publishResults", "count->" + results.count);
            // Both branches of performFiltering build an ArrayList, so this cast holds.
            ArrayList<MeasurePointStatisticVO> result = (ArrayList<MeasurePointStatisticVO>) results.values;
            clearAndAppendDataNotNotify(result);
            // An empty result invalidates the list instead of refreshing it.
            if (results.count > 0) {
                ListAdapter_Power_Statistics.this.notifyDataSetChanged();
            } else {
                ListAdapter_Power_Statistics.this.notifyDataSetInvalidated();
            }
        }
    }
}
