/*
 * Drives a two-level expandable list of electrical devices. Each group row shows a device's name,
 * value, unit and online state, and each child row shows one of its measurement points. Rows are
 * recycled through view holders stored in each view's tag, so every bind resets visibilities,
 * icons and listeners. Name filtering runs through the inner Filter: the first pass snapshots the
 * current data into mOriginalValues, later data replacements keep that snapshot in step, and
 * results are copied back into the displayed list. An optional switch icon on each child forwards
 * clicks, with the bound point, to a caller-supplied listener.
 */
package com.calratro.iot.user.activity.index.power.electric.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.adapter.BaseExpandableAdapter;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.listener.OnDeviceEnergyFilterListener;
import com.calratro.iot.user.vo.DeviceEnergyVO;
import com.calratro.iot.user.vo.MeasurePointVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class Note: 电气状态-》电气测量点可展开适配器
 */
public class ExpListAdapter_Power_State extends BaseExpandableAdapter<DeviceEnergyVO> implements Filterable {

    /**
     * Receives each filtered list after it has been applied to the adapter, if set.
     */
    private OnDeviceEnergyFilterListener onFilterListener;
    private MyFilter mFilter;
    /**
     * Full unfiltered data that every filter pass searches. It stays null until the first
     * filtering pass, and each read or write of it is guarded by mLock because performFiltering
     * runs off the main thread.
     */
    private List<DeviceEnergyVO> mOriginalValues;
    private final Object mLock = new Object();
    /**
     * Read at each child bind, so changing it only affects rows bound after the change.
     */
    private boolean switchControlledEnable = false;
    private OnSwitcClickListener onSwitcClickListener;

    public ExpListAdapter_Power_State(Context context) {
        super(context);
    }

    public void setSwitchControlledEnable(boolean switchControlledEnable) {
        this.switchControlledEnable = switchControlledEnable;
    }

    @Override
    public MeasurePointVO getChild(int i, int i1) {
        // Returns null instead of throwing when the child index is past the end of the group's
        // points, when the point list is null, or when the group lookup throws.
        try {
            DeviceEnergyVO energyVO = getGroup(i);
            List<MeasurePointVO> measurePointVOList = energyVO.getMeasurePoints();
            if (null != measurePointVOList && measurePointVOList.size() > i1) {
                return measurePointVOList.get(i1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View getChildView(final int i, final int i1, boolean b, View convertView, ViewGroup viewGroup) {
        ViewHolderItem holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_realtimemonitor_child, viewGroup, false);
            holder = new ViewHolderItem();
            holder.tvPointName = convertView.findViewById(R.id.tvPointName);
            holder.tvPointValue = convertView.findViewById(R.id.tvPointValue);
            holder.tvPointUnit = convertView.findViewById(R.id.tvPointUnit);
            holder.ivGraphLine = convertView.findViewById(R.id.ivGraphLine);
            holder.ivPointState = convertView.findViewById(R.id.ivPointState);
            holder.ivSwitchControlled = convertView.findViewById(R.id.ivSwitchControlled);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderItem) convertView.getTag();
        }
        // The getters below assume getChild found a point for these indices.
        MeasurePointVO vo = this.getChild(i, i1);
        holder.tvPointName.setText(vo.getName());
        holder.tvPointValue.setText(vo.getPointValue());
        // getDisplayIcon is boxed, so the null check comes first to avoid an unboxing
        // NullPointerException. Only the value 1 shows the graph icon.
        if (vo.getDisplayIcon() != null && vo.getDisplayIcon() == 1) {
            holder.ivGraphLine.setVisibility(View.VISIBLE);
        } else {
            holder.ivGraphLine.setVisibility(View.GONE);
        }
        // Only the exact string "1" counts as online; null or any other state shows the offline
        // icon.
        if ("1".equals(vo.getState())) {
            holder.ivPointState.setImageResource(R.drawable.icon_point_state_online);
        } else {
            holder.ivPointState.setImageResource(R.drawable.icon_point_state_offline);
        }
        if (StringUtils.isBlank(vo.getUnit())) {
            // 单位为空时设置占位文本并隐藏
            holder.tvPointUnit.setText("A");
            // INVISIBLE, unlike GONE, keeps the unit view's space in the row.
            holder.tvPointUnit.setVisibility(View.INVISIBLE);
        } else {
            holder.tvPointUnit.setText(vo.getUnit());
            holder.tvPointUnit.setVisibility(View.VISIBLE);
        }
        holder.tvPointValue.setVisibility(View.VISIBLE);
        if (switchControlledEnable) {
            holder.ivSwitchControlled.setVisibility(View.VISIBLE);
            // A new listener captures this row's point, so a recycled view never reports the point
            // it showed earlier.
            holder.ivSwitchControlled.setOnClickListener(new SwitcClickListener(vo));
        } else {
            holder.ivSwitchControlled.setVisibility(View.GONE);
            // Clearing the listener matters for recycled views that were last bound while the
            // switch was enabled.
            holder.ivSwitchControlled.setOnClickListener(null);
        }
        return convertView;
    }

    public void setOnSwitcClickListener(OnSwitcClickListener onSwitcClickListener) {
        this.onSwitcClickListener = onSwitcClickListener;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public int getChildrenCount(int i) {
        // A null group and a null point list both count as zero children.
        DeviceEnergyVO energyVO = this.getGroup(i);
        if (null == energyVO) {
            return 0;
        } else {
            List<MeasurePointVO> measurePointVOList = energyVO.getMeasurePoints();
            if (null != measurePointVOList) {
                return measurePointVOList.size();
            } else {
                return 0;
            }
        }
    }

    @Override
    public View getGroupView(final int i, final boolean isExpanded, View convertView, ViewGroup viewGroup) {
        ViewHolderGroup holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.exlist_power_state_group, viewGroup, false);
            holder = new ViewHolderGroup();
            holder.tv_terminal_name = convertView.findViewById(R.id.tv_terminal_name);
            holder.tv_terminal_value = convertView.findViewById(R.id.tv_terminal_value);
            holder.tv_terminal_unit = convertView.findViewById(R.id.tv_terminal_unit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        try {
            DeviceEnergyVO energyVO = getGroup(i);
            holder.tv_terminal_name.setText(energyVO.getName());
            String value = "";
            // Only the literal text "null" is replaced by "0". Any other value, a blank one
            // included, is shown as given.
            if (!"null".equals(energyVO.getValue())) {
                value = energyVO.getValue();
                holder.tv_terminal_value.setText(value);
            } else {
                value = "0";
                holder.tv_terminal_value.setText(value);
            }
            holder.tv_terminal_unit.setText(energyVO.getUnit());
            // Same online rule as child rows: only the string "1" shows the online icon beside the
            // unit.
            if ("1".equals(energyVO.getState())) {
                holder.tv_terminal_unit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_point_state_online, 0);
            } else {
                holder.tv_terminal_unit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_point_state_offline, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void clearDatas() {
        // Before the first filter pass no snapshot exists, so only the displayed list is cleared.
        // Once a snapshot exists it is cleared too, so a later empty query cannot bring back old
        // groups.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
            }
        }
        super.clearDatas();
    }

    @Override
    public void clearAndAppendData(List<DeviceEnergyVO> data) {
        // Keeps the filter snapshot equal to the new data. Clearing the search then restores this
        // list rather than the one captured when filtering began.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
                mOriginalValues.addAll(data);
            }
        }
        super.clearAndAppendData(data);
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused, so every caller gets the same Filter instance.
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    /**
     * Callback for taps on a child's switch icon, receiving the tapped view and the point bound to
     * that row.
     */
    public interface OnSwitcClickListener {
        void onClick(View view, MeasurePointVO vo);
    }

    private static class ViewHolderGroup {
        private TextView tv_terminal_name;
        private TextView tv_terminal_value;
        private TextView tv_terminal_unit;
    }

    private static class ViewHolderItem {
        private TextView tvPointName;
        private TextView tvPointValue;
        private TextView tvPointUnit;
        private ImageView ivGraphLine;
        private ImageView ivPointState;
        private ImageView ivSwitchControlled;
    }

    public void setOnFilterListener(OnDeviceEnergyFilterListener filterListener) {
        this.onFilterListener = filterListener;
    }

    private class MyFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence prefix) {
            // Initiate our results object
            FilterResults results = new FilterResults();

            // If no original copy exists yet, take it from the current items
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    // Copies the items displayed at this moment. From then on this snapshot, not
                    // the displayed list, is the source for every filter pass.
                    mOriginalValues = new ArrayList<>(ExpListAdapter_Power_State.this.getDatas());
                }
            }

            // No prefix is sent to filter by so we're going to send back the original array
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    // A null or empty query returns a copy of the whole snapshot, restoring the
                    // unfiltered list.
                    List<DeviceEnergyVO> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Matching is a case-insensitive substring test, not a prefix test. For example,
                // the query "IA" keeps a group named "1#ia". Groups with blank names never match.
                String prefixStr = prefix.toString().toLowerCase(Locale.CHINA);
                List<DeviceEnergyVO> values;
                synchronized (mLock) {
                    // The snapshot is copied under the lock and scanned outside it, so a
                    // concurrent data replacement cannot change the list during the loop.
                    values = new ArrayList<>(mOriginalValues);
                }
                int count = values.size();
                final List<DeviceEnergyVO> newValues = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    final DeviceEnergyVO value = values.get(i);
                    final String desc = value.getName();
                    if (StringUtils.isNotBlank(desc) && desc.toLowerCase(Locale.CHINA).contains(prefixStr)) {
                        newValues.add(value);
                    }
                }
                // Set and return
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // The cast holds because both branches of performFiltering store an ArrayList.
            ArrayList<DeviceEnergyVO> result = (ArrayList<DeviceEnergyVO>) results.values;
            clearAndAppendDataNotNotify(result);
            // A non-empty result refreshes the list, while an empty result invalidates it instead.
            if (results.count > 0) {
                ExpListAdapter_Power_State.this.notifyDataSetChanged();
            } else {
                ExpListAdapter_Power_State.this.notifyDataSetInvalidated();
            }
            if (onFilterListener != null) {
                // The listener receives the same list that was just placed into the adapter.
                onFilterListener.publishResults(result);
            }
        }
    }

    /**
     * Keeps the point bound when the row was drawn. It reads onSwitcClickListener at click time,
     * so a listener set later is still used, and with none set a tap does nothing.
     */
    class SwitcClickListener implements View.OnClickListener {
        MeasurePointVO point;

        public SwitcClickListener(MeasurePointVO point) {
            this.point = point;
        }

        @Override
        public void onClick(View v) {
            if (onSwitcClickListener != null) {
                onSwitcClickListener.onClick(v, point);
            }
        }
    }
}
