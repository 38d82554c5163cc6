/*
 * Shows devices in a paging list with a letter header above the first device of each initial, and
 * filters them by free text. Sections are the upper-cased first character of each device's sort
 * key. getView compares getSectionForPosition with getPositionForSection to decide whether a row
 * opens its group, so headers group properly only when rows sharing an initial are adjacent. The
 * first filter run copies the full list into mOriginalValues; clearDatas and clearAndAppendData
 * then keep that copy in step. Filter results replace the shown list while the copy stays whole.
 */
package com.calratro.iot.user.adapter;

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
import com.calratro.iot.user.adapter.listener.OnDeviceFilterListener;
import com.calratro.iot.user.vo.DeviceVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设备列表适配器
 *
 *
 */
public class SortGroupMemberAdapter extends BasePagingListAdapter<DeviceVO> implements SectionIndexer, Filterable {

    /**
     * Guards mOriginalValues, which the filter reads on its worker thread while data calls change
     * it on the caller's thread.
     */
    private final Object mLock = new Object();
    /**
     * The full unfiltered list. It stays null until the first filter run, and until then the shown
     * data is the only copy.
     */
    private List<DeviceVO> mOriginalValues;
    // 匹配过滤器
    private MyFilter mFilter;
    //过滤监听
    private OnDeviceFilterListener onFilterListener;

    public SortGroupMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_device_list_info, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        DeviceVO device = getItem(position);

        // 根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // A row with a blank sort key gets section 0, for which getPositionForSection finds no
            // match, so that row never shows a header.
            holder.tvLetter.setVisibility(View.VISIBLE);
            // The header shows the upper-cased first character of the sort key, e.g. "beijing"
            // shows "B".
            String sortStr=device.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
            holder.tvLetter.setText(sortStr);
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }

        holder.tvTitle.setText(device.getName());
        return convertView;
    }

    /* 根据ListView的当前位置获取分类的首字母的Char ascii值 */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the upper-cased first sort-key character, e.g. "abc" gives
        // 'A', which is 65. A missing item or a blank key gives 0.
        DeviceVO item = getItem(position);
        if(item==null){
            return 0;
        }
        String sortKey = item.getSortKey();
        if(StringUtils.isBlank(sortKey)){
            return 0;
        }
        return sortKey.toUpperCase().charAt(0);
    }

    /* 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置 */
    @Override
    public int getPositionForSection(int section) {
        // Scans linearly from the top, so the first index whose key starts with that character
        // wins. This is one full pass per call, and getView makes a call for every row.
        for (int i = 0; i < getCount(); i++) {
            DeviceVO item = getItem(i);
            if(item==null){
                continue;
            }
            String sortKey = item.getSortKey();
            if(StringUtils.isBlank(sortKey)){
                continue;
            }
            char firstChar = sortKey.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // Returns -1 when no device has that initial, and section 0 always ends here.
        return -1;
    }

    /* 提取英文的首字母，非英文字母用#代替 */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase(Locale.CHINA);
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public void clearDatas() {
        // Touched only once a filter has created the copy. The lock keeps the worker thread from
        // copying a list in the middle of a change.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
            }
        }
        super.clearDatas();
    }

    @Override
    public void clearAndAppendData(List<DeviceVO> datas) {
        // Refreshes the full copy with the new data, so the next filter runs over the new set and
        // not over the old one.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
                mOriginalValues.addAll(datas);
            }
        }
        super.clearAndAppendData(datas);
    }

    @Override
    public Filter getFilter() {
        // Created once and reused for every filter request.
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    public void setOnFilterListener(OnDeviceFilterListener onFilterListener) {
        this.onFilterListener = onFilterListener;
    }

    /**
     * performFiltering runs on the Filter's worker thread and publishResults on the UI thread.
     * Only the shared copy is locked.
     */
    private class MyFilter extends Filter {
        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            //初始化
            FilterResults results = new FilterResults();
            //如果原有数据项目为空，表示还未初始化，
            if (mOriginalValues == null) {
                // Takes a one-time snapshot of whatever is shown at the first filter. Later
                // filters work from this copy, not from the narrowed list.
                synchronized (mLock) {
                    //将当前需要展示的值存储到mOriginalValues中
                    mOriginalValues = new ArrayList<>(getDatas());
                }
            }
            // A null or empty query returns a full copy of the original list.
            if (prefix == null || prefix.length() == 0) {
                //传入值为空时，将原有数据存放进result
                synchronized (mLock) {
                    ArrayList<DeviceVO> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);
                List<DeviceVO> values;
                // Copies under the lock, then matches outside it, so data updates are not held up
                // by the loop.
                synchronized (mLock) {
                    values = new ArrayList<>(mOriginalValues);
                }
                //存储当前需要被筛选的值
                int count = values.size();
                //存储被拿去匹配的值
                List<DeviceVO> newValues = new ArrayList<DeviceVO>(count);
                // 迭代数据项,将符合传入值的元素放入newValues
                for (int i = 0; i < count; i++) {
                    DeviceVO item = values.get(i);
                    String name = item.getName();
                    String pinyin = item.getPinyin();
                    String shortPinyin = item.getShortPinyin();
                    String position = item.getPosition();
                    // Tries a case-insensitive substring match on name, position, pinyin and short
                    // pinyin in turn. The else-if chain adds an item once even when several fields
                    // match, e.g. the query "bj" keeps a device whose short pinyin contains "bj".
                    if(StringUtils.isNotBlank(name) && name.toLowerCase(Locale.CHINA).contains(prefixString)){
                        newValues.add(item);
                    }else if (StringUtils.isNotBlank(position) && position.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(item);
                    }else if(StringUtils.isNotBlank(pinyin) && pinyin.toLowerCase(Locale.CHINA).contains(prefixString)){
                        newValues.add(item);
                    }else if(StringUtils.isNotBlank(shortPinyin) && shortPinyin.toLowerCase(Locale.CHINA).contains(prefixString)){
                        newValues.add(item);
                    }
                }
                //将新的数据返回
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        //刷新数据，即返回的newValues
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Uses clearAndAppendDataNotNotify rather than the overridden clearAndAppendData,
            // which would overwrite mOriginalValues with this filtered subset.
            ArrayList<DeviceVO> filterList = (ArrayList<DeviceVO>) results.values;
            clearAndAppendDataNotNotify(filterList);
            //刷新操作，设置列表项目改变
            if (results.count > 0) {
                // Sends a changed notice when anything matched and an invalidated notice when
                // nothing did.
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
            // The listener receives the same list the adapter now shows.
            if(onFilterListener!=null){
                onFilterListener.publishResults(filterList);
            }
        }
    }

    static final class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }
}
