/*
 * Shows devices as groups of an expandable list, each with its measure points as child rows. A
 * group row shows the device name and a "主" or "备" label taken from its main status. A child row
 * shows the point's name, value, unit and online state; for some point type codes a control icon
 * takes the place of the value. Taps on the switch or control icon go through SwitcClickListener
 * to the one registered OnSwitcClickListener, tagged with a type string. Binding the last row of a
 * full page of children shows a load-more row and asks bottomListener for the next page. refresh()
 * redraws the list through a Handler.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.shishijiance.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.adapter.BaseExpandableAdapter;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.DevicePartsVO;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.vo.enums.RealTimeMonitorType;

import java.util.List;

/***
 * 主备用电管理Adapter
 */
public class ElectricityMonitorAdapter extends BaseExpandableAdapter<DevicePartsVO> {

    /**
     * Receives every switch or control tap with its point and type; while null, taps do nothing.
     */
    private OnSwitcClickListener onSwitcClickListener;
    /**
     * Set by the caller when no further page exists; while true, the load-more row never shows and
     * the listener is not asked for more.
     */
    private boolean isNoData = false;
    RealTimeMonitorType realTimeMonitorType = RealTimeMonitorType.SUPPLYPOWER;
    /**
     * Lets refresh() be called from any thread while notifyDataSetChanged runs on the thread that
     * built the adapter.
     */
    private Handler handler;

    /**
     * When null, the load-more row's visibility is not touched at all in getChildView.
     */
    private ChildViewisBottomListener bottomListener;

    public void setNoData(boolean noData) {
        isNoData = noData;
    }

    public ElectricityMonitorAdapter(final Context context, ChildViewisBottomListener bottomListener) {
        super(context);
        this.bottomListener = bottomListener;
        // A Handler built with no Looper binds to the current thread's Looper, so the adapter must
        // be constructed on a thread with one, normally the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                notifyDataSetChanged();
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the group or its point list is null, so such a device shows no children.
        DevicePartsVO device = getGroup(groupPosition);
        if (device == null) return 0;
        List<MeasurePointVO> points = device.getList();
        if (points != null) return points.size();
        return 0;
    }

    @Override
    public MeasurePointVO getChild(int groupPosition, int childPosition) {
        // Any exception, such as a null group, is caught and yields null, as does a childPosition
        // at or past the list size.
        try {
            List<MeasurePointVO> points = getGroup(groupPosition).getList();
            if (points != null && points.size() > childPosition) return points.get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_electricitymonitor_group, parent, false);
            viewHolder = new ViewHolderGroup();
            viewHolder.tvDeviceName = convertView.findViewById(R.id.tvDeviceName);
            viewHolder.tvState = convertView.findViewById(R.id.tvState);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderGroup) convertView.getTag();
        }

        DevicePartsVO device = getGroup(groupPosition);
        String deviceName = device.getName();
        viewHolder.tvDeviceName.setText(deviceName);
        // Status 2 shows "备"; every other value, including 0, shows "主".
        if (device.getMainStatus() == 2) {
            viewHolder.tvState.setText("备");
        } else {
            viewHolder.tvState.setText("主");
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_realtimemonitor_child, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.tvPointName = convertView.findViewById(R.id.tvPointName);
            viewHolder.tvPointValue = convertView.findViewById(R.id.tvPointValue);
            viewHolder.tvPointUnit = convertView.findViewById(R.id.tvPointUnit);
            viewHolder.ivGraphLine = convertView.findViewById(R.id.ivGraphLine);
            viewHolder.ivPointState = convertView.findViewById(R.id.ivPointState);
            viewHolder.ivSwitchControlled = convertView.findViewById(R.id.ivSwitchControlled);
            viewHolder.llLoadMore = (LinearLayout) convertView.findViewById(R.id.llLoadMore);
            viewHolder.ivControlled = convertView.findViewById(R.id.ivControlled);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }


        // The holder's views are recycled, so each branch below must set every visibility it
        // relies on rather than assume the defaults.
        MeasurePointVO point = getChild(groupPosition, childPosition);
        if (bottomListener != null) {
            // Example: with 50 points, binding child 49 is the last row and 50 % 50 == 0, so the
            // row shows and the listener fires; with 37 points it does not. The call repeats each
            // time that row is bound again, for instance after scrolling back, so the listener
            // must tolerate repeats.
            if (childPosition == getGroup(groupPosition).getList().size() - 1 && getGroup(groupPosition).getList().size() % 50 == 0 && !isNoData) {
                //加载更多
                viewHolder.llLoadMore.setVisibility(View.VISIBLE);
                // The group id is turned into a String by appending it to an empty string.
                bottomListener.childViewBottom(getGroup(groupPosition).getId() + "");
            } else {
                viewHolder.llLoadMore.setVisibility(View.GONE);
            }
        }

        String name = point.getName();
        viewHolder.tvPointName.setText(name);
        String value = point.getPointValue();
        viewHolder.tvPointValue.setText(value);
        // The null check comes first because unboxing a null display icon in the comparison would
        // throw.
        viewHolder.ivGraphLine.setVisibility(point.getDisplayIcon() != null && point.getDisplayIcon() ==
                1 ? View.VISIBLE : View.GONE);
        // Only the string "1" counts as online; null or any other state shows the offline icon.
        if ("1".equals(point.getState())) {
            viewHolder.ivPointState.setImageResource(R.drawable.icon_point_state_online);
        } else {
            viewHolder.ivPointState.setImageResource(R.drawable.icon_point_state_offline);
        }
        // A blank unit keeps the unit view INVISIBLE rather than GONE, so it still holds its space
        // in the layout.
        if (StringUtils.isBlank(point.getUnit())) {
            viewHolder.tvPointUnit.setText("A");
            viewHolder.tvPointUnit.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tvPointUnit.setText(point.getUnit());
            viewHolder.tvPointUnit.setVisibility(View.VISIBLE);
        }
        // Reset here because the control branches below hide the value on recycled rows.
        viewHolder.tvPointValue.setVisibility(View.VISIBLE);

        // The switch is disabled while the point value is "1", and taps on it carry type "5".
        if (point.getDisplayButton() == 1) {
            if ("1".equals(point.getPointValue())) {
                viewHolder.ivSwitchControlled.setEnabled(false);
            } else {
                viewHolder.ivSwitchControlled.setEnabled(true);
            }
            viewHolder.ivSwitchControlled.setVisibility(View.VISIBLE);
            viewHolder.ivSwitchControlled.setOnClickListener(new SwitcClickListener(point, "5"));
        } else {
            viewHolder.ivSwitchControlled.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row from firing for the point it showed
            // before.
            viewHolder.ivSwitchControlled.setOnClickListener(null);
        }
        // For these three type codes, the control icon replaces the state, value and unit, and
        // each code has its own drawable and click type ("3", "4", "9").
        if ("40003".equals(point.getPointTypeCode())) {
            viewHolder.ivControlled.setVisibility(View.VISIBLE);
            viewHolder.ivControlled.setImageResource(R.drawable.icon_xiaoyin);
            viewHolder.ivPointState.setVisibility(View.GONE);
            viewHolder.tvPointValue.setVisibility(View.GONE);
            viewHolder.tvPointUnit.setVisibility(View.GONE);
            viewHolder.ivControlled.setOnClickListener(new SwitcClickListener(point, "3"));
        } else if ("40004".equals(point.getPointTypeCode())) {
            viewHolder.ivControlled.setVisibility(View.VISIBLE);
            viewHolder.ivControlled.setImageResource(R.drawable.icon_fuwei);
            viewHolder.ivPointState.setVisibility(View.GONE);
            viewHolder.tvPointValue.setVisibility(View.GONE);
            viewHolder.tvPointUnit.setVisibility(View.GONE);
            viewHolder.ivControlled.setOnClickListener(new SwitcClickListener(point, "4"));
        } else if ("40005".equals(point.getPointTypeCode())) {
            viewHolder.ivControlled.setVisibility(View.VISIBLE);
            viewHolder.ivControlled.setImageResource(R.drawable.icon_zijian);
            viewHolder.ivPointState.setVisibility(View.GONE);
            viewHolder.tvPointValue.setVisibility(View.GONE);
            viewHolder.tvPointUnit.setVisibility(View.GONE);
            viewHolder.ivControlled.setOnClickListener(new SwitcClickListener(point, "9"));
        }else if ("10800".equals(point.getPointTypeCode())) {
            viewHolder.ivControlled.setVisibility(View.GONE);
            viewHolder.ivPointState.setVisibility(View.VISIBLE);
            viewHolder.tvPointValue.setVisibility(View.VISIBLE);
            if (StringUtils.isNotBlank(point.getPointValue())){
                if (StringUtils.isBlank(point.getUnit())){
                    if (point.getPointValue().contains("-")){
                        viewHolder.tvPointUnit.setText("C");
                        viewHolder.tvPointUnit.setVisibility(View.VISIBLE);
                        String value1=point.getPointValue().replace("-","");
                        viewHolder.tvPointValue.setText(value1);
                    }else {
                        if (point.getPointValue().equals("0.0")){
                            viewHolder.tvPointUnit.setText("A");
                            viewHolder.tvPointUnit.setVisibility(View.INVISIBLE);
                            viewHolder.tvPointValue.setText(point.getPointValue());
                        }else {
                            viewHolder.tvPointUnit.setText("L");
                            viewHolder.tvPointUnit.setVisibility(View.VISIBLE);
                            viewHolder.tvPointValue.setText(point.getPointValue());
                        }
                    }
                }else {
                    // The value text keeps what was set from getPointValue above; only the unit is
                    // set here.
                    viewHolder.tvPointUnit.setText(point.getUnit());
                    viewHolder.tvPointUnit.setVisibility(View.VISIBLE);
                }
            }else {
                // A blank value hides the unit but keeps its space.
                viewHolder.tvPointUnit.setText("A");
                viewHolder.tvPointUnit.setVisibility(View.INVISIBLE);
            }

        }else {
            // Every branch of this chain sets ivControlled's visibility, which a recycled row
            // needs after showing a control icon.
            viewHolder.ivControlled.setVisibility(View.GONE);
            viewHolder.ivPointState.setVisibility(View.VISIBLE);
            viewHolder.tvPointValue.setVisibility(View.VISIBLE);
            if (StringUtils.isBlank(point.getUnit())) {
                viewHolder.tvPointUnit.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.tvPointUnit.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setOnSwitcClickListener(OnSwitcClickListener onSwitcClickListener) {
        this.onSwitcClickListener = onSwitcClickListener;
    }

    public interface OnSwitcClickListener {
        /**
         * type names the control that was tapped, using the strings passed to SwitcClickListener
         * in getChildView.
         */
        void onClick(View v, MeasurePointVO point, String type);
    }

    /**
     * Sends an empty message so that notifyDataSetChanged runs later on the handler's thread, not
     * inside this call.
     */
    public void refresh() {
        Message message = new Message();
        handler.sendMessage(message);
    }

    private static class ViewHolderGroup {
        TextView tvDeviceName;
        TextView tvState;
    }

    static private class ViewHolderItem {
        private TextView tvPointUnit;
        private TextView tvPointValue;
        private TextView tvPointName;
        private ImageView ivGraphLine;
        private ImageView ivPointState;
        private ImageView ivSwitchControlled;
        private LinearLayout llLoadMore;
        private ImageView ivControlled;
    }

    /**
     * An inner class, so it reads the adapter's current onSwitcClickListener at tap time; a
     * listener set after the rows were bound still gets the taps.
     */
    class SwitcClickListener implements View.OnClickListener {
        MeasurePointVO point;
        String type;

        public SwitcClickListener(MeasurePointVO point, String type) {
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

    /***
     * 滑动到底
     */
    public interface ChildViewisBottomListener {
        /**
         * pid is the group device's id as a decimal string.
         */
        void childViewBottom(String pid);
    }

}
