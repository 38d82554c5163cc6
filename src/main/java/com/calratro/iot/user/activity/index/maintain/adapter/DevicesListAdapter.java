/*
 * Backs an alphabetically grouped, searchable list of fire-fighting devices, where each row shows
 * the device name and, on the first row of its letter group, a letter header. Groups come from
 * SectionIndexer: a section is the character code of the upper-cased first letter of a device's
 * sort key. getView compares a row's position with the first position of its section to decide
 * whether to show the header. Search filters a master copy held in mOriginalValues, and each
 * published result is also passed to an optional OnFireFightingDevicesFilterListener so the host
 * screen can react to the matched list.
 */
package com.calratro.iot.user.activity.index.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.adapter.listener.OnFireFightingDevicesFilterListener;
import com.calratro.iot.user.vo.FireFightingDeviceVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * FireFightingDeviceVO ListAdapter
 */
public class DevicesListAdapter extends BasePagingListAdapter<FireFightingDeviceVO> implements SectionIndexer, Filterable {

    /**
     * Null until the first filter pass snapshots getDatas(). After that it is the full unfiltered
     * list that empty searches restore.
     */
    private List<FireFightingDeviceVO> mOriginalValues;

    /**
     * Held around every access to mOriginalValues, because filtering copies it on a worker thread
     * while data may be replaced from the caller's thread.
     */
    private final Object mLock = new Object();

    private MyFilter mFilter;

    /**
     * Optional. It is told about each filter result after the adapter has already notified its
     * observers.
     */
    private OnFireFightingDevicesFilterListener onFilterListener;

    public DevicesListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_catalog_title, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvCatalog = (TextView) convertView.findViewById(R.id.tvCatalog);
            convertView.setTag(holder);
        }
        FireFightingDeviceVO entity = getItem(position);
        // Headers group correctly only if the data is sorted by sort key, because
        // getPositionForSection returns the first matching row. Example: keys "an", "bo", "ba"
        // give sections 65, 66, 66, so rows 0 and 1 show A and B, and row 2 shows none.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            // The header letter is the sort key's first character upper-cased; for example, sort
            // key "mhq" shows "M".
            holder.tvCatalog.setText(entity.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA));
        } else {
            holder.tvCatalog.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(entity.getName());
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns -1 for an empty adapter and 0 for a null item or a blank sort key. Otherwise it
        // returns the character code, so sort key "mhq" gives 'M', which is 77.
        if (getCount() == 0) {
            return -1;
        }
        FireFightingDeviceVO entity = getItem(position);
        if (entity != null && !StringUtils.isBlank(entity.getSortKey())) {
            return (int) entity.getSortKey().toUpperCase().charAt(0);
        }
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans linearly from the top and returns the index of the first item whose sort key
        // starts with the section's character. It returns -1 when nothing matches or the adapter
        // is empty.
        int count = getCount();
        if (count == 0) {
            return -1;
        }
        for (int i = 0; i < count; i++) {
            FireFightingDeviceVO entity = getItem(i);
            if (entity == null) {
                continue;
            }
            if (StringUtils.isNotBlank(entity.getSortKey()) && entity.getSortKey().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied, so callers of getSections get null and must rely on the
        // two position/section mapping methods.
        return null;
    }

    @Override
    public void clearDatas() {
        // Also empties the master list, so a later empty search cannot bring cleared devices back.
        if(mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
            }
        }
        super.clearDatas();
    }

    @Override
    public void clearAndAppendData(List<FireFightingDeviceVO> list) {
        // Keeps the search source in line with the new data. The visible rows are set to the whole
        // new list and are not re-filtered.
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
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    public void setOnFilterListener(OnFireFightingDevicesFilterListener listener) {
        onFilterListener = listener;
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

            // An empty query republishes a copy of the whole master list.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<FireFightingDeviceVO> list = new ArrayList<FireFightingDeviceVO>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Lower-cases the query, then keeps devices whose department name, pinyin or short
                // pinyin contains it anywhere. For example, query "FS" keeps short pinyin "xfs".
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);
                final List<FireFightingDeviceVO> values;
                synchronized (mLock) {
                    values = new ArrayList<FireFightingDeviceVO>(mOriginalValues);
                }
                final int count = values.size();
                final List<FireFightingDeviceVO> newValues = new ArrayList<FireFightingDeviceVO>(count);
                for (int i = 0; i < count; i++) {
                    final FireFightingDeviceVO entity = values.get(i);
                    final String depName = entity.getDepName();
                    final String pinyin = entity.getPinyin();
                    final String shortPinyin = entity.getShortPinyin();
                    // Each device is added at most once even when several of its fields match, and
                    // blank fields are skipped.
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
            ArrayList<FireFightingDeviceVO> list = (ArrayList<FireFightingDeviceVO>) results.values;
            // Replaces the visible rows through the base class, then notifies once: changed when
            // there are matches, invalidated when there are none.
            clearAndAppendDataNotNotify(list);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
            // The listener receives the same filtered list given to clearAndAppendDataNotNotify.
            // That list may be empty, but performFiltering always sets one.
            if (onFilterListener != null) {
                onFilterListener.publishResults(list);
            }
        }
    }

    class ViewHolder {
        TextView tvCatalog;
        TextView tvTitle;
    }

}
