/*
 * Backs a searchable list of fire-fighting devices in which each row shows only the device name.
 * The adapter's own data, read by getView through getItem, is the currently visible subset.
 * mOriginalValues holds the full set once filtering has started, and both clear methods keep it in
 * step with new data. The Filter copies the full set under mLock, builds the matching subset, and
 * hands it back through publishResults, which replaces the visible data and notifies the list
 * once.
 */
package com.calratro.iot.user.activity.index.maintain.adapter;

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
import com.calratro.iot.user.vo.FireFightingDeviceVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChoiceDeviceListAdapter extends BasePagingListAdapter<FireFightingDeviceVO> implements Filterable {

    /**
     * Full unfiltered list. It stays null until the first filter pass copies getDatas() into it,
     * so data set before then lives only in the base class.
     */
    private List<FireFightingDeviceVO> mOriginalValues;

    /**
     * Guards every read and write of mOriginalValues, because Filter runs performFiltering on a
     * worker thread while the clear methods run on the caller's thread.
     */
    private final Object mLock = new Object();

    private MyFilter mFilter;

    public ChoiceDeviceListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder tagged on a recycled row, so findViewById runs only when a row is
        // first inflated.
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_single_title, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        }
        FireFightingDeviceVO entity = getItem(position);
        holder.tvTitle.setText(entity.getName());
        return convertView;
    }

    @Override
    public void clearDatas() {
        // Empties the master list too; otherwise a later empty search would restore the old
        // devices.
        if(mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
            }
        }
        super.clearDatas();
    }

    @Override
    public void clearAndAppendData(List<FireFightingDeviceVO> list) {
        // Keeps future searches working on the new data. The shown rows are set to the whole new
        // list and are not re-filtered against any current query.
        if(mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
                mOriginalValues.addAll(list);
            }
        }
        super.clearAndAppendData(list);
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created lazily and reused for every query.
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<FireFightingDeviceVO>(getDatas());
                }
            }

            // A null or empty query publishes a fresh copy of the whole master list, so the
            // visible data never aliases mOriginalValues.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<FireFightingDeviceVO> list = new ArrayList<FireFightingDeviceVO>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Matching is a case-insensitive substring test, not a prefix test, against
                // department name, pinyin and short pinyin; the device name shown in the row is
                // not searched. For example, query "FS" becomes "fs" and keeps a device whose
                // short pinyin is "xfs".
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);
                final List<FireFightingDeviceVO> values;
                synchronized (mLock) {
                    // Copies under the lock and then scans the copy outside it, so the clear
                    // methods are not blocked for the whole loop.
                    values = new ArrayList<FireFightingDeviceVO>(mOriginalValues);
                }
                final int count = values.size();
                final List<FireFightingDeviceVO> newValues = new ArrayList<FireFightingDeviceVO>(count);
                for (int i = 0; i < count; i++) {
                    final FireFightingDeviceVO entity = values.get(i);
                    final String depName = entity.getDepName();
                    final String pinyin = entity.getPinyin();
                    final String shortPinyin = entity.getShortPinyin();
                    // The else-if chain adds each device at most once even when several fields
                    // match, and blank fields are skipped.
                    if (StringUtils.isNotBlank(depName) && depName.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(entity);
                    } else if (StringUtils.isNotBlank(pinyin) && pinyin.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(entity);
                    } else if (StringUtils.isNotBlank(shortPinyin) && shortPinyin.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(entity);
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
            // Swaps the visible data through the base class and then notifies once: a non-empty
            // result redraws the list, and an empty one invalidates it.
            ArrayList<FireFightingDeviceVO> list = (ArrayList<FireFightingDeviceVO>) results.values;
            clearAndAppendDataNotNotify(list);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    class ViewHolder {
        TextView tvTitle;
    }

}
