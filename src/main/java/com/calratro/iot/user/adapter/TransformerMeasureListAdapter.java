/*
 * Shows TransformerMeasureVo items in a RecyclerView with a single row layout, and narrows them to
 * those whose name contains a query, ignoring case. The first filter run copies the displayed list
 * into mOriginalValues. From then on the load methods keep that copy in step, while the filter
 * rewrites only the displayed list, so every later query is matched against the full set.
 * Filtering works on a copy taken under mLock, and publishResults swaps the result in and redraws
 * the whole list.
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
import com.calratro.iot.user.adapter.holder.TransformerMeasureListHolder;
import com.calratro.iot.user.vo.TransformerMeasureVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TransformerMeasureListAdapter extends BasePagingRecyclerAdapter<TransformerMeasureVo> implements Filterable {

    public TransformerMeasureListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attach set to false gives the row the parent's layout
        // params, while leaving the RecyclerView to add the view itself.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.transformer_measure_list_item, parent, false);
        return new TransformerMeasureListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransformerMeasureVo model = getItem(position);
        // The cast holds because onCreateViewHolder only ever creates
        // TransformerMeasureListHolder.
        TransformerMeasureListHolder itemHolder = (TransformerMeasureListHolder) holder;
        itemHolder.bindModel(model, getContext());
    }

    @Override
    public int getItemViewType(int position) {
        // One view type, so every row reuses holders from the same pool.
        return 0;
    }

    //This object was used for synchronizing access to mOriginalValues.
    private final Object mLock = new Object();

    /**
     * Created on the first getFilter call and then reused, so repeated filter requests all go
     * through one Filter.
     */
    private MyFilter mFilter;

    /**
     * Full, unfiltered list, copied from the shown data the first time a filter runs, and kept in
     * step with the loads after it. Every later filter works from this copy, so an empty query
     * brings all items back.
     */
    private List<TransformerMeasureVo> mOriginalValues;

    /**
     * Once a filter has run, the full list is emptied as well; appendDatas refills it.
     */
    @Override
    public void clearAndAppendData(List<TransformerMeasureVo> list) {
        clearOriginalValues();
        super.clearAndAppendData(list);
    }

    @Override
    public void clearDatas() {
        clearOriginalValues();
        super.clearDatas();
    }

    /**
     * Before any filter has run there is no copy, so this does nothing and only the displayed data
     * is cleared.
     */
    private void clearOriginalValues() {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
            }
        }
    }

    @Override
    public void appendDatas(List<TransformerMeasureVo> list) {
        // The full copy is extended before the displayed list, so after a filter it still holds
        // every loaded item; while mOriginalValues is null this step is skipped, and the first
        // filter run takes its copy from the displayed list instead.
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.addAll(list);
            }
        }
        super.appendDatas(list);
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // First run only: this snapshot becomes the source for every filter after it, so it
            // has to be taken before publishResults overwrites the displayed data.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(getDatas());
                }
            }

            // A null or empty query returns a copy of the full list, which restores every item.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<TransformerMeasureVo> list;
                synchronized (mLock) {
                    list = new ArrayList<>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Both sides are lowered with the same locale, so the match is a case-insensitive
                // substring test: the query "Tr" becomes "tr" and matches a name "Main
                // TRANSFORMER".
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);

                List<TransformerMeasureVo> values;
                synchronized (mLock) {
                    values = new ArrayList<>(mOriginalValues);
                }
                final int count = values.size();
                final ArrayList<TransformerMeasureVo> newValues = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    final TransformerMeasureVo value = values.get(i);
                    final String valueText = value.name;
                    //匹配项
                    if (StringUtils.isNotBlank(valueText)) {
                        if (valueText.toLowerCase(Locale.CHINA).contains(prefixString)) {
                            newValues.add(value);
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<TransformerMeasureVo> filtered = (ArrayList<TransformerMeasureVo>) results.values;
            // clearAndAppendDataNotNotify is not overridden here, so it replaces only the
            // displayed list and leaves mOriginalValues whole for the next query.
            clearAndAppendDataNotNotify(filtered);
            notifyDataSetChanged();
        }
    }
}
