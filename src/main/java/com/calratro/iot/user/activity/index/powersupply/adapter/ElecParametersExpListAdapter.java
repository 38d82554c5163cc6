/*
 * Drives an expandable list where each group is a device and each child is one of its measure
 * points, shown with its value, unit, online state and optional graph icon and switch button.
 * Children arrive in pages: binding the last child of a group whose point count is a multiple of
 * 50 asks the bottom listener for more, unless setNoData has flagged the end. A search matches the
 * device name or key-part name. The first filter run snapshots the full list into mOriginalValues,
 * and clearDatas and clearAndAppendData then keep that copy in step under mLock.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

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
import com.calratro.iot.user.vo.enums.ElecMonitorType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 实时监测列表适配器
 */
public class ElecParametersExpListAdapter extends BaseExpandableAdapter<FireFightingDeviceVO> implements Filterable {


    /**
     * Created lazily by getFilter and then reused, so every filter request goes through one
     * instance.
     */
    private MyFilter mFilter;
    /**
     * Stays null until the first filter run; after that it holds every device, while the base
     * adapter's data holds only the current matches.
     */
    private List<FireFightingDeviceVO> mOriginalValues;
    private boolean switchControlledEnable = false; // 是否可以做开关量远控（此开关仅用于当前类，其控制此类中的开关按钮是否显示）
    private OnFireFightingDevicesFilterListener onFilterListener;
    /**
     * When true, the last child of a full page hides its load-more row and no further page is
     * requested.
     */
    private boolean isNoData = false;

    /**
     * Guards mOriginalValues, which performFiltering reads on the filter's worker thread while the
     * list methods change it on the caller's thread.
     */
    private final Object mLock = new Object();

    /**
     * Asked for the next page of points; when it is null, the load-more row's visibility is never
     * touched.
     */
    private ChildViewisBottomListener bottomListener;
    ElecMonitorType realTimeMonitorType;
    public ElecParametersExpListAdapter(Context context) {
        super(context);
    }

    public ElecParametersExpListAdapter(Context context, ChildViewisBottomListener childViewisBottomListener, ElecMonitorType realTimeMonitorType) {
        super(context);
        this.bottomListener = childViewisBottomListener;
        this.realTimeMonitorType=realTimeMonitorType;
        // A Handler built without a Looper argument binds to the constructing thread's looper, so
        // refresh makes notifyDataSetChanged run on that thread.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                notifyDataSetChanged();
                super.handleMessage(msg);
            }
        };
    }

    public ElecMonitorType getRealTimeMonitorType() {
        return realTimeMonitorType;
    }

    public void setRealTimeMonitorType(ElecMonitorType realTimeMonitorType) {
        this.realTimeMonitorType = realTimeMonitorType;
    }

    /**
     * Assigned in the three-argument constructor and used by refresh.
     */
    private Handler handler;

    public void setNoData(boolean noData) {
        isNoData = noData;
    }

    public void setSwitchControlledEnable(boolean switchControlledEnable) {
        this.switchControlledEnable = switchControlledEnable;
    }

    @Override
    public MeasurePointVO getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when the index is past the end or the device has no
        // point list.
        try {
            FireFightingDeviceVO vo = getGroup(groupPosition);
            List<MeasurePointVO> measurePoints = vo.getMeasurePoints();
            if (measurePoints != null && measurePoints.size() > childPosition) {
                return measurePoints.get(childPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolderItem viewHolderItem;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.listitem_realtimemonitor_child, parent, false
            );
            viewHolderItem = new ViewHolderItem();
            viewHolderItem.tvPointName = (TextView) convertView.findViewById(R.id.tvPointName);
            viewHolderItem.tvPointValue = (TextView) convertView.findViewById(R.id.tvPointValue);
            viewHolderItem.tvPointUnit = (TextView) convertView.findViewById(R.id.tvPointUnit);
            viewHolderItem.ivGraphLine = (ImageView) convertView.findViewById(R.id.ivGraphLine);
            viewHolderItem.ivPointState = (ImageView) convertView.findViewById(R.id.ivPointState);
            viewHolderItem.ivSwitchControlled = ((ImageView) convertView.findViewById(R.id.ivSwitchControlled));
            viewHolderItem.llLoadMore = convertView.findViewById(R.id.llLoadMore);
            viewHolderItem.ivControlled = convertView.findViewById(R.id.ivControlled);
            convertView.setTag(viewHolderItem);


        } else {
            viewHolderItem = (ViewHolderItem) convertView.getTag();
        }

        final MeasurePointVO point = getChild(groupPosition, childPosition);
        if(bottomListener!=null){
            // A group with 100 points shows the load-more row under child 99 and requests more,
            // while a group with 73 points never does, because 73 is not a multiple of 50.
            if(childPosition == getGroup(groupPosition).getMeasurePoints().size()-1&&getGroup(groupPosition).getMeasurePoints().size()%50==0){
                if(!isNoData){
                    viewHolderItem.llLoadMore.setVisibility(View.VISIBLE);
                    // This call runs each time this row is bound, so scrolling back to it may
                    // request the same group again.
                    bottomListener.childViewBottom(getGroup(groupPosition).getId());
                }else {
                    viewHolderItem.llLoadMore.setVisibility(View.GONE);
                }
            }else {
                viewHolderItem.llLoadMore.setVisibility(View.GONE);
            }
        }


        viewHolderItem.tvPointName.setText(point.getName());
        // displayIcon is checked for null before it is compared, so a missing flag hides the graph
        // icon.
        viewHolderItem.ivGraphLine.setVisibility(point.getDisplayIcon() != null && point.getDisplayIcon() == 1 ? View.VISIBLE : View.GONE);
        // 监测点状态：1正常，其余为断线
        if ("1".equals(point.getState())) {
            viewHolderItem.ivPointState.setImageResource(R.drawable.icon_point_state_online);
        } else {
            viewHolderItem.ivPointState.setImageResource(R.drawable.icon_point_state_offline);
        }
        // A blank unit gets a placeholder letter and is made INVISIBLE rather than GONE, so the
        // unit view still takes its space in the layout.
        if (StringUtils.isBlank(point.getUnit())) {
            viewHolderItem.tvPointUnit.setText("A");
            viewHolderItem.tvPointUnit.setVisibility(View.INVISIBLE);
        } else {
            viewHolderItem.tvPointUnit.setText(point.getUnit());
            viewHolderItem.tvPointUnit.setVisibility(View.VISIBLE);
        }

        viewHolderItem.tvPointValue.setVisibility(View.VISIBLE);
        viewHolderItem.tvPointValue.setText(point.getPointValue());

        // 开关量监测点则在右侧显示分合闸按钮
        if (switchControlledEnable) {

            // The button shows for points with displayButton 1 and is disabled while the value is
            // "1"; the branches that hide it also drop any click listener a recycled row carried.
            if (point.getDisplayButton() == 1) {
                if ("1".equals(point.getPointValue())) {
                    viewHolderItem.ivSwitchControlled.setEnabled(false);
                } else {
                    viewHolderItem.ivSwitchControlled.setEnabled(true);
                }
                viewHolderItem.ivSwitchControlled.setVisibility(View.VISIBLE);
            } else {
                viewHolderItem.ivSwitchControlled.setVisibility(View.GONE);
                viewHolderItem.ivSwitchControlled.setOnClickListener(null);
            }
        } else {
            viewHolderItem.ivSwitchControlled.setVisibility(View.GONE);
            viewHolderItem.ivSwitchControlled.setOnClickListener(null);
        }

        // When no unit is given, points with type code 10800 take their unit from the value: -3.5
        // shows as 3.5 with C, 0.0 shows with the unit hidden, and 12 shows with L; a blank value
        // hides the unit.
        if ("10800".equals(point.getPointTypeCode())) {
            viewHolderItem.ivControlled.setVisibility(View.GONE);
            viewHolderItem.ivPointState.setVisibility(View.VISIBLE);
            viewHolderItem.tvPointValue.setVisibility(View.VISIBLE);
            if (StringUtils.isNotBlank(point.getPointValue())) {
                if (StringUtils.isBlank(point.getUnit())) {
                    if (point.getPointValue().contains("-")) {
                        viewHolderItem.tvPointUnit.setText("C");
                        viewHolderItem.tvPointUnit.setVisibility(View.VISIBLE);
                        viewHolderItem.tvPointValue.setText(point.getPointValue().replace("-", ""));
                    } else {
                        if (point.getPointValue().equals("0.0")) {
                            viewHolderItem.tvPointUnit.setText("A");
                            viewHolderItem.tvPointUnit.setVisibility(View.INVISIBLE);
                            viewHolderItem.tvPointValue.setText(point.getPointValue());
                        } else {
                            viewHolderItem.tvPointUnit.setText("L");
                            viewHolderItem.tvPointUnit.setVisibility(View.VISIBLE);
                            viewHolderItem.tvPointValue.setText(point.getPointValue());
                        }
                    }
                } else {
                    viewHolderItem.tvPointUnit.setText(point.getUnit());
                    viewHolderItem.tvPointUnit.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolderItem.tvPointUnit.setText("A");
                viewHolderItem.tvPointUnit.setVisibility(View.INVISIBLE);
            }


        } else {
            // Other types keep the value and unit text set above, and their visibilities are
            // reapplied because a recycled row may come from the 10800 branch.
            viewHolderItem.ivControlled.setVisibility(View.GONE);
            viewHolderItem.ivPointState.setVisibility(View.VISIBLE);
            viewHolderItem.tvPointValue.setVisibility(View.VISIBLE);
            if (StringUtils.isBlank(point.getUnit())) {
                viewHolderItem.tvPointUnit.setVisibility(View.INVISIBLE);

            } else {
                viewHolderItem.tvPointUnit.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing group, or a device without a point list, counts as zero children.
        FireFightingDeviceVO vo = getGroup(groupPosition);
        if (vo == null) {
            return 0;
        }
        List<MeasurePointVO> measurePoints = vo.getMeasurePoints();
        if (measurePoints != null) {
            return measurePoints.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup viewHolderGroup;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.listitem_realtimemonitor_group, parent, false
            );
            viewHolderGroup = new ViewHolderGroup();
            viewHolderGroup.tvDeviceName = (TextView) convertView.findViewById(R.id.tvDeviceName);
            viewHolderGroup.tvDeviceLoc = (TextView) convertView.findViewById(R.id.tvDeviceLoc);
            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }

        // Failures here are only logged, which leaves whatever text the reused row already had.
        try {
            FireFightingDeviceVO device = getGroup(groupPosition);
            viewHolderGroup.tvDeviceName.setText(device.getName());
            viewHolderGroup.tvDeviceLoc.setText(device.getImpPartName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void clearDatas() {
        // Clears the snapshot too, so a later filter cannot bring back removed devices; the null
        // check skips this until a filter has run.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
            }
        }
        super.clearDatas();
    }

    @Override
    public void clearAndAppendData(List<FireFightingDeviceVO> datas) {
        // Replaces the snapshot's contents in place before the base adapter shows the new devices,
        // so the next filter searches the latest load.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
                mOriginalValues.addAll(datas);
            }
        }
        super.clearAndAppendData(datas);
    }

    private static class ViewHolderItem {
        private TextView tvPointName;
        private TextView tvPointValue;
        private TextView tvPointUnit;
        private ImageView ivControlled;
        private ImageView ivGraphLine;
        private ImageView ivPointState;
        private ImageView ivSwitchControlled;
        private LinearLayout llLoadMore;
    }


    private static class ViewHolderGroup {

        private TextView tvDeviceName;
        private TextView tvDeviceLoc;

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

    private class MyFilter extends Filter {
        @Override
        @SuppressWarnings("unchecked")
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The first run copies the base adapter's current data as the full list; every later
            // run searches that copy instead of the possibly filtered display data.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(getDatas());
                }
            }

            // A null or empty query returns a copy of the whole snapshot, which undoes any earlier
            // filter.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    List<FireFightingDeviceVO> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // The query and the fields are lowercased with the same locale, so Latin letters
                // match regardless of case; the test is a substring match, not a prefix match.
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);
                final List<FireFightingDeviceVO> values;
                synchronized (mLock) {
                    // Copying under the lock lets the loop run without holding it while the list
                    // methods change the snapshot.
                    values = new ArrayList<>(mOriginalValues);
                }
                final int count = values.size();
                final List<FireFightingDeviceVO> newValues = new ArrayList<FireFightingDeviceVO>(count);
                for (int i = 0; i < count; i++) {
                    final FireFightingDeviceVO device = values.get(i);
                    final String name = device.getName();
                    final String impPartName = device.getImpPartName();
                    // The else-if adds a device only once even when both fields match, and blank
                    // fields never match.
                    if (StringUtils.isNotBlank(name) && name.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        // 设备名称是否包含关键字
                        newValues.add(device);
                    } else if (StringUtils.isNotBlank(impPartName) && impPartName.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        // 重点部位是否包含关键字
                        newValues.add(device);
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
            //noinspection unchecked
            List<FireFightingDeviceVO> datas = (ArrayList<FireFightingDeviceVO>) results.values;
            // Replaces the shown devices without notifying at once; an empty result invalidates
            // the list instead of just refreshing it.
            clearAndAppendDataNotNotify(datas);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
            // The listener receives the same list that is now shown.
            if (onFilterListener != null) {
                onFilterListener.publishResults(datas);
            }
        }
    }


    public interface ChildViewisBottomListener {
        /**
         * Receives the id of the group whose last full page of points has just been bound.
         */
        void childViewBottom(String groupId);
    }

    public void refresh() {
        // Posts a message so that notifyDataSetChanged runs on the handler's thread rather than on
        // the caller's.
        handler.sendMessage(new Message());
    }
}
