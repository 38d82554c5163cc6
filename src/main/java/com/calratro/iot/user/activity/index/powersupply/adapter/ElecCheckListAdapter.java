/*
 * Lists electric check work orders in recycled rows and filters them locally by text. The first
 * filter run copies the shown list into mOriginalValues; after that, the three data-change
 * overrides keep that copy in step with each load under mLock, while published filter results
 * replace only the shown rows. performFiltering runs on the Filter's worker thread and reads a
 * copy of the snapshot; publishResults runs on the main thread.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.MaintainAndCheckVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 功能描述：电力检测工单列表适配器（本地按内容、设备名称过滤）
 */
public class ElecCheckListAdapter extends BasePagingListAdapter<MaintainAndCheckVO> implements Filterable {

    /**
     * Holds a row's views, found once per inflated row and kept in the row's tag so a recycled row
     * skips findViewById.
     */
    static class ViewHolder {
        private TextView tvNameTitle;
        private TextView tvContent;
        private TextView tvTime;
        private TextView tvCompany;
        private TextView tvLeader;
        private TextView tvFinishTime;
        private LinearLayout llFinishTime;
    }

    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private MyFilter mFilter;
    /**
     * Null until the first filter run; while it is null, the data-change overrides leave it alone.
     */
    private List<MaintainAndCheckVO> mOriginalValues;
    /**
     * Guards mOriginalValues between the filter's worker thread and loads on the main thread.
     */
    private final Object mLock = new Object();
    private int screenWidth;

    public ElecCheckListAdapter(Context context, int screenWidth) {
        super(context);
        this.screenWidth = screenWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_elec_maintain_check, null);

            holder = new ViewHolder();
            holder.tvNameTitle = (TextView) convertView.findViewById(R.id.tvNameTitle);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvCompany = (TextView) convertView.findViewById(R.id.tvCompany);
            holder.tvLeader = (TextView) convertView.findViewById(R.id.tvLeader);
            holder.tvFinishTime = (TextView) convertView.findViewById(R.id.tvFinishTime);
            holder.llFinishTime = (LinearLayout) convertView.findViewById(R.id.llFinishTime);
            convertView.setTag(holder);
        }

        MaintainAndCheckVO item = getItem(position);
        holder.tvNameTitle.setText(item.getDeviceName());
        holder.tvContent.setText(item.getContent());
        // A null plan time sets empty text, so a recycled row does not keep the previous order's
        // time.
        holder.tvTime.setText(item.getPlanTime() != null ? DateUtil.getStrTimeTwo(item.getPlanTime()) : "");
        holder.tvCompany.setText(item.getExecuteOrgName());
        holder.tvLeader.setText(item.getAssignorName());
        // The finish row shows only for a finished order (one that has a finish time).
        if (item.getFinishTime() != null) {
            holder.llFinishTime.setVisibility(View.VISIBLE);
            holder.tvFinishTime.setText(DateUtil.getStrTimeTwo(item.getFinishTime()));
        } else {
            // Hiding the row is needed on reuse, otherwise a row recycled from a finished order
            // would still show its finish time.
            holder.llFinishTime.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Once a filter has run, the full list follows every load, so the next filter searches the new
     * data.
     */
    @Override
    public void clearAndAppendData(List<MaintainAndCheckVO> datas) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
                mOriginalValues.addAll(datas);
            }
        }
        super.clearAndAppendData(datas);
    }

    @Override
    public void appendDatas(List<MaintainAndCheckVO> datas) {
        // Appended pages are also added to the snapshot, so a later filter searches them too.
        synchronized (mLock) {
            if (mOriginalValues != null) {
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

    /**
     * Same scheme as the repair list filter: content is tested before the device name, each order
     * is added at most once, and the snapshot of the first run is what later runs filter from.
     */
    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The first run snapshots whatever rows are shown at that moment.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(getDatas());
                }
            }
            // A null or empty prefix returns a copy of the whole snapshot, which restores the full
            // list.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    List<MaintainAndCheckVO> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Lowercasing both sides with the same locale makes the match case-insensitive;
                // contains matches anywhere in the text, not only at the start.
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);
                final List<MaintainAndCheckVO> values;
                synchronized (mLock) {
                    // Copied under the lock so the loop below runs without holding it while loads
                    // change the snapshot.
                    values = new ArrayList<>(mOriginalValues);
                }
                final List<MaintainAndCheckVO> newValues = new ArrayList<>(values.size());
                for (MaintainAndCheckVO item : values) {
                    String content = item.getContent();
                    String deviceName = item.getDeviceName();
                    // For the text "pump", an order with content "Check PUMP A" matches on
                    // content; an order with blank content and device name "Pump-2" matches on
                    // name; each is added once.
                    if (StringUtils.isNotBlank(content) && content.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(item);
                    } else if (StringUtils.isNotBlank(deviceName) && deviceName.toLowerCase(Locale.CHINA).contains(prefixString)) {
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
            List<MaintainAndCheckVO> datas = (ArrayList<MaintainAndCheckVO>) results.values;
            // The not-notify variant is used, which this class does not override, so the snapshot
            // keeps the full list.
            clearAndAppendDataNotNotify(datas);
            // Zero matches invalidates the list; any other count notifies a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
