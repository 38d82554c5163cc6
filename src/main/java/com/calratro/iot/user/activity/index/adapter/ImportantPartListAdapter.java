/*
 * Lists key sites with their name, fire-resistance rating, building and contact phone, using
 * paging from the base class and a text filter. The first filter run copies the full list into
 * mOriginalValues. From then on the shown list may be a filtered subset, while clearDatas and
 * clearAndAppendData keep the copy in step with new data. Android runs performFiltering on a
 * worker thread over a copy taken under mLock, then publishResults swaps the matches into the
 * displayed list.
 */
package com.calratro.iot.user.activity.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.RatingBarUtil;
import com.calratro.iot.user.vo.ImportantPartVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 重点部位列表适配器(分页&过滤)
 */
public class ImportantPartListAdapter extends BasePagingListAdapter<ImportantPartVO> implements Filterable {

    /**
     * Guards mOriginalValues, which the filter reads on its worker thread and the clear methods
     * change from the caller's thread.
     */
    private final Object mLock = new Object();
    // 用于过滤操作的变量
    private List<ImportantPartVO> mOriginalValues;
    private MyFilter mFilter;


    public ImportantPartListAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_important_parts, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.rbResistFireCode = (RatingBar) convertView.findViewById(R.id.tvResistFireCode);
            // Done only when a row is inflated, not on every bind.
            RatingBarUtil.setRatingBarHeight(getContext(),holder.rbResistFireCode, R.drawable.ic_ratingbar_indicator_yellow);
            holder.tvBuildingName = (TextView) convertView.findViewById(R.id.tvBuildingName);
            holder.tvChargePersonTel = (TextView) convertView.findViewById(R.id.tvChargePersonTel);
            convertView.setTag(holder);
        }
        ImportantPartVO item = getItem(position);
        holder.tvName.setText(item.getName());
        // When the fire-resistance code is null or not a number, the exception is printed and no
        // rating is set.
        try {
            holder.rbResistFireCode.setRating(Float.parseFloat(item.getBuildingResistFireCode()));
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        holder.tvBuildingName.setText(item.getBuildingName());
        holder.tvChargePersonTel.setText(item.getChargePersonTel());
        return convertView;
    }

    @Override
    public void clearDatas() {
        // Before any filter has run the copy is still null, and only the base list is cleared.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
            }
        }
        super.clearDatas();
    }

    @Override
    public void clearAndAppendData(List<ImportantPartVO> list) {
        // Once a filter has run, the copy is replaced as well, so the next filter searches the new
        // data. The query already applied is not run again here.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
                mOriginalValues.addAll(list);
            }
        }
        super.clearAndAppendData(list);
    }

    @Override
    public Filter getFilter() {
        // Created on the first request and reused for every later call.
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Taken only on the first run, because getDatas() still holds the unfiltered list
            // then; later it may hold a filtered subset.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(getDatas()); //保存原始数据
                }
            }

            // A null or empty query restores every original item.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<ImportantPartVO> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Lower-cased with the same locale as the fields below, so matching ignores case.
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);

                final List<ImportantPartVO> values;
                synchronized (mLock) {
                    // Copied under the lock so the loop itself runs without holding it.
                    values = new ArrayList<>(mOriginalValues);
                }
                final int count = values.size();

                final ArrayList<ImportantPartVO> newValues = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    final ImportantPartVO value = values.get(i);
                    final String name = value.getName(); // 重点部位名称
                    final String py = value.getPinyin(); // 拼音
                    final String spy = value.getShortPinyin(); // 简拼

                    // 忽略大小写
                    if (StringUtils.isNotBlank(name) && name.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        // The else-if chain adds an item at most once even when several fields
                        // match. Matching finds the text anywhere in a field, not only at its
                        // start: the query "DB" becomes "db" and matches the short pinyin "zdbw".
                        newValues.add(value);
                    } else if (StringUtils.isNotBlank(py) && py.toLowerCase(Locale.CHINA).contains(prefixString)) { // 拼音
                        newValues.add(value);
                    } else if (StringUtils.isNotBlank(spy) && spy.toLowerCase(Locale.CHINA).contains(prefixString)) { // 简拼
                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // Runs on the UI thread. The results replace the displayed data without a notify, then
            // one notify follows: changed when rows remain, invalidated when none matched.
            final ArrayList<ImportantPartVO> newValues = (ArrayList<ImportantPartVO>) results.values;
            clearAndAppendDataNotNotify(newValues);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }


    class ViewHolder {
        TextView tvName;
        RatingBar rbResistFireCode;
        TextView tvBuildingName;
        TextView tvChargePersonTel;
    }

}
