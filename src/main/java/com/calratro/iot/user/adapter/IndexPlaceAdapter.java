/*
 * Shows IndexPlaceVo items in a RecyclerView with a single row type and filters them by a
 * case-insensitive substring match on deviceName. The first filter run copies the current data
 * into mOriginalValues. After that, clearDatas and clearAndAppendData empty the copy and
 * appendDatas adds each new page to it, alongside the base class's own list. performFiltering
 * works from snapshots of that copy taken under mLock, and publishResults swaps the shown rows
 * through clearAndAppendDataNotNotify, which is not overridden here, so the copy keeps every
 * loaded item while the screen shows only matches.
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
import com.calratro.iot.user.adapter.holder.IndexPlaceViewHolder;
import com.calratro.iot.user.vo.IndexPlaceVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IndexPlaceAdapter extends BasePagingRecyclerAdapter<IndexPlaceVo> implements Filterable {

    /**
     * Snapshot of the full list, taken on the first filter run and kept in step with the loads
     * after it; later queries search this copy, not the rows currently shown.
     */
    private List<IndexPlaceVo> mOriginalValues;
    /**
     * Created on the first getFilter call and reused, so repeated queries go through one Filter.
     */
    private MyFilter mFilter;
    /**
     * Guards mOriginalValues between the filter's worker thread and the load methods called on the
     * adapter's thread.
     */
    private final Object mLock = new Object();

    public IndexPlaceAdapter(Context context) {
        super(context);
    }

    /**
     * Once a filter has run, the full list is emptied as well; appendDatas refills it.
     */
    @Override
    public void clearAndAppendData(List<IndexPlaceVo> list) {
        clearOriginalValues();
        super.clearAndAppendData(list);
    }

    @Override
    public void clearDatas() {
        clearOriginalValues();
        super.clearDatas();
    }

    /**
     * While no filter has run the copy is null and the base list alone holds the data, so there is
     * nothing to clear.
     */
    private void clearOriginalValues() {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
            }
        }
    }

    @Override
    public void appendDatas(List<IndexPlaceVo> list) {
        // The page goes into the full copy before the shown list, so the next query can match it.
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.addAll(list);
            }
        }
        super.appendDatas(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because the
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.index_place_item, parent, false);
        return new IndexPlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((IndexPlaceViewHolder) holder).bindModel(getItem(position), getContext());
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
        // Every row uses the same layout and holder.
        return 0;
    }

    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Lazy snapshot: if 20 places are loaded when the user first types, the copy starts
            // with those 20, and a later appendDatas of 10 makes it 30 for the next query.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<IndexPlaceVo>(getDatas());
                }
            }
            // A null or empty query returns a fresh copy of the whole list, which restores every
            // loaded row.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<IndexPlaceVo> original = new ArrayList<IndexPlaceVo>(mOriginalValues);
                    results.values = original;
                    results.count = original.size();
                }
            } else {
                // Query and names are lowercased with the same locale so case does not matter;
                // despite the parameter name the test is contains, so "pump" matches "Water PUMP
                // 2".
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);
                final List<IndexPlaceVo> values;
                synchronized (mLock) {
                    // The copy is taken under the lock and the loop then runs without it, so loads
                    // are not blocked during the scan.
                    values = new ArrayList<IndexPlaceVo>(mOriginalValues);
                }
                final int count = values.size();
                final ArrayList<IndexPlaceVo> newValues = new ArrayList<IndexPlaceVo>(count);

                for (int i = 0; i < count; i++) {
                    final IndexPlaceVo value = values.get(i);
                    final String valueText = value.deviceName;

                    // Items whose deviceName is null or blank never match a non-empty query.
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
            ArrayList<IndexPlaceVo> newdata = (ArrayList<IndexPlaceVo>) results.values;
            // The list is swapped without a notify and then one full refresh follows, since the
            // whole row set may have changed.
            clearAndAppendDataNotNotify(newdata);
            notifyDataSetChanged();
        }

    }
}
