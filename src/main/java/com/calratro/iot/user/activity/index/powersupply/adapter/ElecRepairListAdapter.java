/*
 * Lists device repair records. Each row shows the device, report content, report time, reporter,
 * executing organisation, assignee and, unless the record is still waiting, the repair time.
 * Paging goes through clearAndAppendData and appendDatas, and a search matches report content or
 * device name. The first filter run copies the current data into mOriginalValues; after that every
 * load, append and clear is mirrored into that copy under mLock, and a filter result replaces the
 * shown rows.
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
import com.calratro.iot.user.vo.DeviceRepairVO;
import com.calratro.iot.user.vo.enums.RepairType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 功能描述：设备维修列表适配器
 */
public class ElecRepairListAdapter extends BasePagingListAdapter<DeviceRepairVO>implements Filterable {

    /**
     * Caches the row's views in the convertView tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        private TextView tvNameTitle;
        private TextView tvRepairContent;
        private TextView tvTime;
        private TextView tvMobile;
        private TextView tvCompany;
        private TextView tvLeader;
        private TextView tvRepairTime;
        private LinearLayout llRepairTime;
    }

    private MyFilter mFilter;
    /**
     * Null until the first filter run; after that it holds the unfiltered records, while the base
     * adapter holds only the ones currently shown.
     */
    private List<DeviceRepairVO> mOriginalValues;
    /**
     * Guards mOriginalValues between the filter's worker thread and the list methods.
     */
    private final Object mLock = new Object();
    private int screenWidth;

    public ElecRepairListAdapter(Context context, int screenWidth) {
        super(context);
        this.screenWidth = screenWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_elec_repair, null);

            holder = new ViewHolder();
            holder.tvNameTitle = (TextView) convertView.findViewById(R.id.tvNameTitle);
            holder.tvRepairContent = (TextView) convertView.findViewById(R.id.tvRepairContent);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tvMobile);
            holder.tvCompany = (TextView) convertView.findViewById(R.id.tvCompany);
            holder.tvLeader = (TextView) convertView.findViewById(R.id.tvLeader);
            holder.tvRepairTime = (TextView) convertView.findViewById(R.id.tvRepairTime);
            holder.llRepairTime = (LinearLayout) convertView.findViewById(R.id.llRepairTime);

            convertView.setTag(holder);
        }

        DeviceRepairVO repair = getItem(position);
        holder.tvNameTitle.setText(repair.getDeviceName());
        // A null report time shows empty text; a formatting failure is logged and also leaves the
        // text empty, since time stays null.
        if (repair.getReportTime() != null) {
            String time = null;
            try {
                time = DateUtil.sdf_MIN.format(repair.getReportTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvTime.setText(time);
        } else {
            holder.tvTime.setText("");
        }

        holder.tvRepairContent.setText(repair.getReportContent());
        holder.tvMobile.setText(repair.getReportUser());
        holder.tvCompany.setText(repair.getExecuteOrgName());
        holder.tvLeader.setText(repair.getAssignorName());

        // Records still waiting hide the repair-time row; every other state shows it, with empty
        // text when no repair time is set.
        if (repair.getDataState() == RepairType.WAITING.getType()) { // 待执行
            holder.llRepairTime.setVisibility(View.GONE);
        } else {
            holder.llRepairTime.setVisibility(View.VISIBLE);
            if (repair.getRepairTime() != null) {
                String repairTime = null;
                try {
                    repairTime = DateUtil.sdf_MIN.format(repair.getRepairTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvRepairTime.setText(repairTime);
            } else {
                holder.tvRepairTime.setText("");
            }
        }

        return convertView;
    }

    /**
     * Once a filter has run, the full list follows every load, so the next filter searches the new
     * data.
     */
    @Override
    public void clearAndAppendData(List<DeviceRepairVO> datas) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
                mOriginalValues.addAll(datas);
            }
        }
        super.clearAndAppendData(datas);
    }

    @Override
    public void appendDatas(List<DeviceRepairVO> datas) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.addAll(datas);
            }
        }
        super.appendDatas(datas);
    }

    @Override
    public void clearDatas() {
        // Empties the snapshot so that a later filter cannot restore cleared records.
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
        @SuppressWarnings("unchecked")
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The first run freezes the base data as the full list; later runs search that copy,
            // not the filtered display.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(getDatas());
                }
            }

            // A null or empty query returns a copy of the full list, which undoes the filter.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    List<DeviceRepairVO> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // The match is a case-insensitive substring match on lowercased text, not a prefix
                // match.
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);

                final List<DeviceRepairVO> values;
                synchronized (mLock) {
                    values = new ArrayList<>(mOriginalValues);
                }
                final int count = values.size();

                final List<DeviceRepairVO> newValues = new ArrayList<DeviceRepairVO>(count);

                for (int i = 0; i < count; i++) {
                    final DeviceRepairVO repair = values.get(i);
                    final String deviceName = repair.getDeviceName();
                    final String reportContent = repair.getReportContent();
                    // Report content is tested first, and the else-if adds a record only once even
                    // when both fields match; blank fields never match.
                    if (StringUtils.isNotBlank(reportContent) && reportContent.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        //报修内容是否包含关键字
                        newValues.add(repair);
                    }else if (StringUtils.isNotBlank(deviceName) && deviceName.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        // 设备名称是否包含关键字
                        newValues.add(repair);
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
            //noinspection unchecked
            List<DeviceRepairVO> datas = (ArrayList<DeviceRepairVO>) results.values;
            // A zero count invalidates the list rather than refreshing it, and no listener is told
            // of the result.
            clearAndAppendDataNotNotify(datas);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
