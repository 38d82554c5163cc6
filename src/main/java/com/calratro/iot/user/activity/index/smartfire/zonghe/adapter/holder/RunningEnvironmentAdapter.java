/*
 * Shows ImportantPartsVO rows by name and filters them by the text passed to its Filter. The
 * filter keeps a full copy of the rows in mOriginalValues, made on its first run. The three load
 * overrides update that copy under mLock before handing data to the base adapter, and
 * publishResults swaps only the shown rows for the matches. Android runs performFiltering on a
 * worker thread and publishResults on the main thread, so the copy is read and written under the
 * lock.
 */
package com.calratro.iot.user.activity.index.smartfire.zonghe.adapter.holder;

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
import com.calratro.iot.user.vo.ImportantPartsVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RunningEnvironmentAdapter extends BasePagingListAdapter<ImportantPartsVO>
        implements Filterable {

    /**
     * Lock object for mOriginalValues only.
     */
    private final Object mLock = new Object();

    /**
     * Null until the first filter run, so loads made before then update only the base list and the
     * copy is taken from that list later.
     */
    private List<ImportantPartsVO> mOriginalValues;
    private MyFilter mFilter;

    public RunningEnvironmentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row brings its holder in the tag, so inflating and view lookups happen only
        // for new rows.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.route_inputs, null);
            viewHolder = new ViewHolder();
            viewHolder.online_user_list_item_textview = convertView.findViewById(R.id.online_user_list_item_textview);
            convertView.setTag(viewHolder);
        }
        ImportantPartsVO model = getItem(position);
        if (model != null) {
            viewHolder.online_user_list_item_textview.setText(model.getName());
        }
        return convertView;
    }

    /**
     * Once a filter has run, the full list follows every load, so the next filter searches the new
     * data.
     */
    @Override
    public void clearAndAppendData(List<ImportantPartsVO> datas) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
                if (datas != null) {
                    mOriginalValues.addAll(datas);
                }
            }
        }
        super.clearAndAppendData(datas);
    }

    /**
     * Appending while a filter is active also adds to the full copy, so the new rows are searched
     * by the next query.
     */
    @Override
    public void appendDatas(List<ImportantPartsVO> datas) {
        synchronized (mLock) {
            if (mOriginalValues != null && datas != null) {
                mOriginalValues.addAll(datas);
            }
        }
        super.appendDatas(datas);
    }

    @Override
    public void clearDatas() {
        // Emptying the copy as well means that a later empty query restores no rows until data is
        // loaded again.
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
            }
        }
        super.clearDatas();
    }

    @Override
    public Filter getFilter() {
        // One Filter is created on the first request and reused for every query.
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The full list is copied on the first filter call and kept in step with later loads.
            // Later filters search this copy, not the rows currently shown, which after
            // publishResults hold only the matches.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(getDatas());
                }
            }

            // A null or empty query returns a fresh copy of the full list, which restores every
            // row once published.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<ImportantPartsVO> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Matching is a case-insensitive substring search over name and then position, not
                // a prefix search, so "pump" matches a name "Water Pump Room" or a position
                // containing it. The else-if adds a row only once even when both fields match, and
                // blank fields are skipped.
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);

                List<ImportantPartsVO> values;
                synchronized (mLock) {
                    values = new ArrayList<>(mOriginalValues);
                }
                List<ImportantPartsVO> newValues = new ArrayList<>(values.size());

                for (int i = 0; i < values.size(); i++) {
                    ImportantPartsVO value = values.get(i);
                    String fullName = value.getName();
                    String fullPosition = value.getPosition();
                    if (StringUtils.isNotBlank(fullName) && fullName.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(value);
                    } else if (StringUtils.isNotBlank(fullPosition) && fullPosition.toLowerCase(Locale.CHINA).contains(prefixString)) {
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
            // The cast holds because performFiltering always stores an ArrayList in values. The
            // matches replace the shown rows only, not the full list.
            ArrayList<ImportantPartsVO> values = (ArrayList<ImportantPartsVO>) results.values;
            clearAndAppendDataNotNotify(values);
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        TextView online_user_list_item_textview;
    }
}
