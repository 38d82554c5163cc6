/*
 * Binds devices and their measure points into an expandable list. A child row shows the point's
 * value, unit and online state. When switch control is enabled it can instead show a switch or an
 * action button, whose taps reach the OnSwitcClickListener together with an action type. For
 * filtering, mOriginalValues holds a snapshot of all devices; it is created on the first filter
 * run and kept in step by the data-changing overrides, while publishResults puts the matches on
 * screen.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.adapter.BaseExpandableAdapter;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.listener.OnFireFightingDevicesFilterListener;
import com.calratro.iot.user.vo.FireFightingDeviceVO;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.vo.enums.RealTimeMonitorType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 实时监测：devices as groups, their measure points as children. A device's points come in pages
 * of 50; the last child of a full page shows a load-more row and tells the bottom listener. The
 * filter keeps the devices whose name or important part contains the keyword.
 */
public class RealTimeMonitorExpListAdapter extends BaseExpandableAdapter<FireFightingDeviceVO> implements Filterable {

    /**
     * Called from getChildView each time the last child of a full page is bound, so it can fire
     * again whenever that row is redrawn.
     */
    private final ChildViewisBottomListener bottomListener;
    private final RealTimeMonitorType realTimeMonitorType;
    private OnSwitcClickListener onSwitcClickListener;
    private OnFireFightingDevicesFilterListener onFilterListener;
    /**
     * Off by default, so switch and action buttons stay hidden until the caller enables them.
     */
    private boolean switchControlledEnable = false;
    /**
     * One flag covers every group, so a single setNoData call hides the load-more row for all
     * devices.
     */
    private boolean isNoData = false;
    private final Handler handler;
    /**
     * Created lazily by getFilter and reused for every later filter request.
     */
    private MyFilter mFilter;
    /**
     * Null until the first filter run; while it is null, the data-changing overrides leave it
     * alone.
     */
    private List<FireFightingDeviceVO> mOriginalValues;
    /**
     * Guards mOriginalValues, which performFiltering reads on the filter's worker thread while the
     * data methods write it on the caller's thread.
     */
    private final Object mLock = new Object();

    public RealTimeMonitorExpListAdapter(Context context, ChildViewisBottomListener bottomListener,
                                         RealTimeMonitorType realTimeMonitorType) {
        super(context);
        this.bottomListener = bottomListener;
        this.realTimeMonitorType = realTimeMonitorType;
        // refresh() redraws on the thread that built the adapter, after the caller returns.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                notifyDataSetChanged();
                super.handleMessage(msg);
            }
        };
    }

    public void setSwitchControlledEnable(boolean switchControlledEnable) {
        this.switchControlledEnable = switchControlledEnable;
    }

    /**
     * True once the expanded device's last page came back empty: no more load-more rows.
     */
    public void setNoData(boolean noData) {
        isNoData = noData;
    }

    public void refresh() {
        // Posting instead of notifying directly defers the redraw to the handler's looper thread.
        // That thread must have had a looper when the adapter was built.
        handler.sendMessage(new Message());
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        FireFightingDeviceVO device = getGroup(groupPosition);
        // A device without a point list counts as having no children.
        if (device == null || device.getMeasurePoints() == null) {
            return 0;
        }
        return device.getMeasurePoints().size();
    }

    @Override
    public MeasurePointVO getChild(int groupPosition, int childPosition) {
        FireFightingDeviceVO device = getGroup(groupPosition);
        // Out-of-range positions return null instead of throwing.
        if (device != null && device.getMeasurePoints() != null && device.getMeasurePoints().size() > childPosition) {
            return device.getMeasurePoints().get(childPosition);
        }
        return null;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder;
        // Holder reuse: a recycled row carries its holder in the tag, so lookups happen only on
        // inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_realtimemonitor_group, parent, false);
            holder = new ViewHolderGroup();
            holder.tvDeviceName = convertView.findViewById(R.id.tvDeviceName);
            holder.tvDeviceLoc = convertView.findViewById(R.id.tvDeviceLoc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        FireFightingDeviceVO device = getGroup(groupPosition);
        holder.tvDeviceName.setText(device.getName());
        holder.tvDeviceLoc.setText(device.getImpPartName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderItem holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_realtimemonitor_child, parent, false);
            holder = new ViewHolderItem();
            holder.tvPointName = convertView.findViewById(R.id.tvPointName);
            holder.tvPointValue = convertView.findViewById(R.id.tvPointValue);
            holder.tvPointUnit = convertView.findViewById(R.id.tvPointUnit);
            holder.ivGraphLine = convertView.findViewById(R.id.ivGraphLine);
            holder.ivPointState = convertView.findViewById(R.id.ivPointState);
            holder.ivSwitchControlled = convertView.findViewById(R.id.ivSwitchControlled);
            holder.llLoadMore = convertView.findViewById(R.id.llLoadMore);
            holder.ivControlled = convertView.findViewById(R.id.ivControlled);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderItem) convertView.getTag();
        }
        FireFightingDeviceVO device = getGroup(groupPosition);
        MeasurePointVO point = getChild(groupPosition, childPosition);
        int size = getChildrenCount(groupPosition);
        // A full last page (a multiple of 50) may have more points behind it.
        if (childPosition == size - 1 && size % 50 == 0 && !isNoData) {
            holder.llLoadMore.setVisibility(View.VISIBLE);
            if (bottomListener != null) {
                // The device id tells the caller whose next page to load.
                bottomListener.childViewBottom(device.getId());
            }
        } else {
            // The row must be hidden explicitly, or a recycled view that once was a last child
            // would keep showing it.
            holder.llLoadMore.setVisibility(View.GONE);
        }

        holder.tvPointName.setText(point.getName());
        holder.tvPointValue.setText(point.getPointValue());
        // Value and state are made visible again on every bind, because an action row may have
        // hidden them on this recycled view.
        holder.tvPointValue.setVisibility(View.VISIBLE);
        holder.ivPointState.setVisibility(View.VISIBLE);
        // The graph icon appears only for a non-null, non-zero displayIcon.
        holder.ivGraphLine.setVisibility(point.getDisplayIcon() != null && point.getDisplayIcon() != 0 ? View.VISIBLE : View.GONE);
        // State "1" means online; any other value, null included, shows the offline icon.
        holder.ivPointState.setImageResource("1".equals(point.getState())
                ? R.drawable.icon_point_state_online : R.drawable.icon_point_state_offline);
        if (StringUtils.isBlank(point.getUnit())) {
            // INVISIBLE still takes layout space, so the placeholder "A" keeps the unit column's
            // width while showing nothing.
            holder.tvPointUnit.setText("A");
            holder.tvPointUnit.setVisibility(View.INVISIBLE);
        } else {
            holder.tvPointUnit.setText(point.getUnit());
            holder.tvPointUnit.setVisibility(View.VISIBLE);
        }

        // The switch needs the control password (type 5); a point whose value is "1" is already on.
        if (switchControlledEnable && point.getDisplayButton() == 1) {
            holder.ivSwitchControlled.setVisibility(View.VISIBLE);
            holder.ivSwitchControlled.setEnabled(!"1".equals(point.getPointValue()));
            // A new listener is bound on each bind because a recycled view may now hold a
            // different point.
            holder.ivSwitchControlled.setOnClickListener(new SwitcClickListener(point, "5"));
        } else {
            holder.ivSwitchControlled.setVisibility(View.GONE);
            // Clearing the listener stops a recycled view from acting on the point it showed
            // before.
            holder.ivSwitchControlled.setOnClickListener(null);
        }
        // 消音 (3), 复位 (4) and 自检 (9) points show their action instead of a value.
        int actionIcon = 0;
        String type = null;
        // For example, a point with type code 40004 gets the 复位 icon and sends "4" when tapped.
        // Any other code leaves actionIcon at 0.
        if ("40003".equals(point.getPointTypeCode())) {
            actionIcon = R.drawable.icon_xiaoyin;
            type = "3";
        } else if ("40004".equals(point.getPointTypeCode())) {
            actionIcon = R.drawable.icon_fuwei;
            type = "4";
        } else if ("40005".equals(point.getPointTypeCode())) {
            actionIcon = R.drawable.icon_zijian;
            type = "9";
        }
        // Without switch control, an action point falls back to a normal value row.
        if (switchControlledEnable && actionIcon != 0) {
            holder.ivControlled.setVisibility(View.VISIBLE);
            holder.ivControlled.setImageResource(actionIcon);
            holder.ivControlled.setOnClickListener(new SwitcClickListener(point, type));
            // An action row hides state, value and unit. The steps above show all three again on
            // the next bind of this view.
            holder.ivPointState.setVisibility(View.GONE);
            holder.tvPointValue.setVisibility(View.GONE);
            holder.tvPointUnit.setVisibility(View.GONE);
        } else {
            holder.ivControlled.setVisibility(View.GONE);
            holder.ivControlled.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Keeps the filter's snapshot equal to the new data.
     */
    @Override
    public void clearAndAppendData(List<FireFightingDeviceVO> datas) {
        // Before any filter run the snapshot is null and is skipped; the first run then copies
        // getDatas().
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

    @Override
    public void appendDatas(List<FireFightingDeviceVO> datas) {
        synchronized (mLock) {
            // Appended devices are added to the snapshot too, so later keywords also search them.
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

    public void setOnFilterListener(OnFireFightingDevicesFilterListener onFilterListener) {
        this.onFilterListener = onFilterListener;
    }

    public void setOnSwitcClickListener(OnSwitcClickListener onSwitcClickListener) {
        this.onSwitcClickListener = onSwitcClickListener;
    }

    public interface OnSwitcClickListener {
        /**
         * @param type 3 消音  4 复位  5 需输入密码的操作  9 自检
         */
        void onClick(View view, MeasurePointVO point, String type);
    }

    /***
     * 滑动到底
     */
    public interface ChildViewisBottomListener {
        void childViewBottom(String id);
    }

    private static class ViewHolderGroup {
        TextView tvDeviceName;
        TextView tvDeviceLoc;
    }

    private static class ViewHolderItem {
        TextView tvPointName;
        TextView tvPointValue;
        TextView tvPointUnit;
        ImageView ivGraphLine;
        ImageView ivPointState;
        ImageView ivSwitchControlled;
        LinearLayout llLoadMore;
        ImageView ivControlled;
    }

    /**
     * The point and type are fixed when the row is bound, but the outer listener is read at click
     * time. A listener set after binding therefore still receives the taps.
     */
    private class SwitcClickListener implements View.OnClickListener {
        private final MeasurePointVO point;
        private final String type;

        SwitcClickListener(MeasurePointVO point, String type) {
            this.point = point;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (onSwitcClickListener != null) {
                onSwitcClickListener.onClick(v, point, type);
            }
        }
    }

    /**
     * Case-insensitive substring match on the device name or its important part; an empty
     * keyword brings every device back.
     */
    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            synchronized (mLock) {
                if (mOriginalValues == null) {
                    // Only the first run copies the data shown at that moment. Later runs keep
                    // searching that snapshot, even after publishResults has narrowed the shown
                    // list.
                    mOriginalValues = new ArrayList<>(getDatas());
                }
                List<FireFightingDeviceVO> newValues = new ArrayList<>();
                // The keyword is lowercased once with the CHINA locale, the same locale contains
                // applies to each text. For example, "pump" matches a device named "Fire PUMP 2".
                String key = prefix == null ? "" : prefix.toString().toLowerCase(Locale.CHINA);
                for (FireFightingDeviceVO vo : mOriginalValues) {
                    // A device is kept when either field matches, and the results keep the
                    // snapshot's order.
                    if (key.length() == 0 || contains(vo.getName(), key) || contains(vo.getImpPartName(), key)) {
                        newValues.add(vo);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        private boolean contains(String text, String key) {
            // Blank or null text never matches.
            return StringUtils.isNotBlank(text) && text.toLowerCase(Locale.CHINA).contains(key);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<FireFightingDeviceVO> result = (List<FireFightingDeviceVO>) results.values;
            // Replaces the shown data without notifying, so the view is told exactly once below.
            clearAndAppendDataNotNotify(result);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
            // The listener receives the same list that is now shown.
            if (onFilterListener != null) {
                onFilterListener.publishResults(result);
            }
        }
    }
}
