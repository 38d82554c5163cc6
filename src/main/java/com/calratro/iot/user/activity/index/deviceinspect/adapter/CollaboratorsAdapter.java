/*
 * Lists collaborators with a radio icon showing whether each one's id is in the selected list, and
 * narrows the list by name through an Android Filter. The first filtering pass snapshots the data
 * currently shown into mList, and every later query filters that snapshot. publishResults then
 * refills the displayed data and notifies the list. Selection is a list of string ids that the
 * caller replaces through setSelectedUserIds, which redraws the rows.
 */
package com.calratro.iot.user.activity.index.deviceinspect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.CollaboratorsVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CollaboratorsAdapter extends BasePagingListAdapter<CollaboratorsVo> implements Filterable {

    // 选中的协作人
    private List<String> selectedUserIds = new ArrayList<>();

    /**
     * Returns the live list rather than a copy, so changes made through it appear the next time
     * rows are drawn.
     */
    public List<String> getSelectedUserIds(){
        return selectedUserIds;
    }

    /**
     * Replaces the whole list by reference and redraws so every visible radio icon reflects the
     * new selection.
     */
    public void setSelectedUserIds(List<String> newSelectedUserIds) {
        this.selectedUserIds = newSelectedUserIds;
        notifyDataSetChanged();
    }

    private MyFilter mFilter;
    /**
     * The unfiltered source, taken on the first filtering pass and kept for later queries, so each
     * query filters the full list instead of an already filtered one.
     */
    private List<CollaboratorsVo> mList;
    /**
     * Guards the snapshot because Filter runs performFiltering on a worker thread while the
     * adapter's data is read on the UI thread.
     */
    private final Object mLock = new Object();

    public CollaboratorsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view!=null){
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_collaborators, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) view.findViewById(R.id.image);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
            view.setTag(viewHolder);
        }
        CollaboratorsVo item = getDatas().get(i);
        // Both branches set an icon because a recycled row may still show the previous row's
        // state.
        if(selectedUserIds.contains(item.getId()+"")){
            viewHolder.image.setImageResource(R.drawable.ic_radio_checked);
        } else {
            viewHolder.image.setImageResource(R.drawable.ic_radio_normal);
        }
        viewHolder.tvName.setText(item.getName());
        return view;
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
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // 原始数据为空时，使用当前数据填充
            if (mList == null) {
                synchronized (mLock) {
                    mList = new ArrayList<>(getDatas());
                }
            }
            //当[筛选框]为空时，恢复原始数据
            if (charSequence == null || charSequence.length() == 0) {
                synchronized (mLock) {
                    // An empty query returns a copy of the snapshot, so the list that gets
                    // displayed and the snapshot are separate objects.
                    ArrayList<CollaboratorsVo> list = new ArrayList<>(mList);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // The query and the names are lowercased with the same locale, so matching is a
                // case-insensitive substring test: query "ab" keeps "Abc" and "xAB", and blank
                // names never match.
                String filterString = charSequence.toString().toLowerCase(Locale.CHINA);
                final List<CollaboratorsVo> values = mList;
                int count = values.size();
                final List<CollaboratorsVo> newValues = new ArrayList<>(count);
                String filterableString;

                for (int i = 0; i< count; i++) {
                    CollaboratorsVo item = values.get(i);
                    filterableString = item.getName();
                    if(StringUtils.isNotBlank(filterableString)){
                        if (filterableString.toLowerCase(Locale.CHINA).contains(filterString)) {
                            newValues.add(item);
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            //noinspection all
            ArrayList<CollaboratorsVo> vos = (ArrayList<CollaboratorsVo>) results.values;
            clearAndAppendDataNotNotify(vos);
            // An empty result invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    class ViewHolder{
        ImageView image;
        TextView tvName;
    }
}
