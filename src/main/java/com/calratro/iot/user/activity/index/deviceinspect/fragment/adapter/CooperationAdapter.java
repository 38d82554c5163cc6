/*
 * Lists collaborators by name and filters them by text typed by the user. The rows shown are the
 * base class's data list, and filtering replaces that list with a subset. So the first filter
 * copies the full list into mOriginalValues, and the overridden load methods keep that copy in
 * step afterwards. Android's Filter runs performFiltering on a worker thread and publishResults on
 * the main thread. That is why reads and writes of the copy go through mLock.
 */
package com.calratro.iot.user.activity.index.deviceinspect.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.CollaboratorsVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 协作人员列表，可按姓名过滤
 */
public class CooperationAdapter extends BasePagingListAdapter<CollaboratorsVo> implements Filterable {

    /**
     * Guards mOriginalValues, since performFiltering runs off the main thread.
     */
    private final Object mLock = new Object();
    /**
     * Null until the first filter; after that the full list every filter runs against, kept in
     * step with later loads.
     */
    private List<CollaboratorsVo> mOriginalValues;
    /**
     * Created on the first getFilter call and returned on every later call.
     */
    private MyFilter mFilter;

    public CooperationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_selected_collaborators, null);
            holder = new ViewHolder();
            // The name is shown in the layout's tvMenuTitle view.
            holder.tvName = (TextView) convertView.findViewById(R.id.tvMenuTitle);
            convertView.setTag(holder);
        }
        CollaboratorsVo item = getItem(position);
        // A null item shows as an empty row instead of failing.
        holder.tvName.setText(item == null ? "" : item.getName());
        return convertView;
    }

    /**
     * Once a filter has run, the full list follows every load, so the next filter searches the new
     * data.
     */
    @Override
    public void clearAndAppendData(List<CollaboratorsVo> datas) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
                if (datas != null) {
                    mOriginalValues.addAll(datas);
                }
            }
        }
        // The copy is updated before the visible list, so both hold the same data after a load.
        super.clearAndAppendData(datas);
    }

    @Override
    public void appendDatas(List<CollaboratorsVo> datas) {
        synchronized (mLock) {
            // Before the first filter there is no copy to update. A null batch leaves the copy
            // unchanged.
            if (mOriginalValues != null && datas != null) {
                mOriginalValues.addAll(datas);
            }
        }
        super.appendDatas(datas);
    }

    @Override
    public void clearDatas() {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
            }
        }
        super.clearDatas();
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
            // The full list is captured only once, from whatever is visible when the first filter
            // runs.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(getDatas());
                }
            }
            List<CollaboratorsVo> values;
            synchronized (mLock) {
                // Filtering works on a private copy, so a load that happens during the loop does
                // not change the list being iterated.
                values = new ArrayList<>(mOriginalValues);
            }
            // Null or empty text brings back the whole list.
            if (prefix == null || prefix.length() == 0) {
                results.values = values;
                results.count = values.size();
            } else {
                // Case-insensitive substring match on the name.
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);
                List<CollaboratorsVo> newValues = new ArrayList<>();
                for (CollaboratorsVo item : values) {
                    String name = item.getName();
                    if (StringUtils.isNotBlank(name) && name.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(item);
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
            // Replaces the visible rows without notifying, then notifies once. Results with rows
            // call notifyDataSetChanged; an empty result calls notifyDataSetInvalidated.
            clearAndAppendDataNotNotify((List<CollaboratorsVo>) results.values);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    static final class ViewHolder {
        TextView tvName;
    }
}
