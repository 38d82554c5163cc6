/*
 * Shows LoadMonitorDeviceVo items in a RecyclerView with a single row type and filters them by a
 * case-insensitive substring match on deviceName. The first filter run copies the current data
 * into mOriginalValues, and later queries search that copy instead of the rows on screen. Of the
 * load methods, only clearAndAppendData and clearDatas are overridden here to keep the copy in
 * step: the first replaces its contents with the new list, the second empties it. mLock guards the
 * copy between the filter's worker thread and those calls, and publishResults replaces the shown
 * rows without touching the copy.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingRecyclerAdapter;
import com.calratro.iot.user.adapter.holder.LoadMonitorHolder;
import com.calratro.iot.user.vo.LoadMonitorDeviceVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoadMonitorAdapter extends BasePagingRecyclerAdapter<LoadMonitorDeviceVo> implements Filterable {

    /**
     * Full list copied on the first filter run and kept in step with the loads after it; every
     * later query searches this copy.
     */
    private List<LoadMonitorDeviceVo> mOriginalValues;
    /**
     * Created on the first getFilter call and reused for every later query.
     */
    private MyFilter mFilter;
    /**
     * Shared by the load methods and performFiltering so neither copies the list while the other
     * changes it.
     */
    private final Object mLock = new Object();

    public LoadMonitorAdapter(Context context) {
        super(context);
    }

    @Override
    public void clearAndAppendData(List<LoadMonitorDeviceVo> list) {
        // After a filter has run, the copy is replaced with exactly the new list under the lock,
        // so a query never reads a half-replaced list.
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
                mOriginalValues.addAll(list);
            }
        }
        super.clearAndAppendData(list);
    }

    @Override
    public void clearDatas() {
        // Before any filter run the copy is null and only the base list needs clearing.
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
            }
        }
        super.clearDatas();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but left unattached, since the RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.load_monitor_item, parent, false);
        return new LoadMonitorHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LoadMonitorHolder) holder).bindModel(getItem(position), getContext());
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout and holder type.
        return 0;
    }

    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The first query takes its snapshot from whatever getDatas holds at that moment, for
            // example the 15 devices loaded so far.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(getDatas());
                }
            }
            // A null or empty query hands back a fresh copy of the full list, restoring every
            // loaded device.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<LoadMonitorDeviceVo> original = new ArrayList<>(mOriginalValues);
                    results.values = original;
                    results.count = original.size();
                }
            } else {
                // Both sides are lowercased with the same locale and compared with contains, so
                // "load" matches "Main LOAD Panel".
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);
                final List<LoadMonitorDeviceVo> values;
                synchronized (mLock) {
                    // The snapshot is taken under the lock and the scan runs on it unlocked, so a
                    // load arriving mid-scan does not change what is searched.
                    values = new ArrayList<>(mOriginalValues);
                }
                final int count = values.size();
                final ArrayList<LoadMonitorDeviceVo> newValues = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    final LoadMonitorDeviceVo value = values.get(i);
                    final String valueText = value.deviceName;

                    // A device whose name is null or blank is left out of every non-empty query.
                    if (StringUtils.isNotBlank(valueText) && valueText.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // performFiltering always stores an ArrayList in values, so this cast holds.
            ArrayList<LoadMonitorDeviceVo> newdata = (ArrayList<LoadMonitorDeviceVo>) results.values;
            // Swaps the shown rows without a notify, then one full refresh redraws them, since
            // matches can change anywhere in the list.
            clearAndAppendDataNotNotify(newdata);
            notifyDataSetChanged();
        }

    }
}
