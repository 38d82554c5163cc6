/*
 * Shows FireFightingDeviceVO groups in an expandable list, with each group reporting one child
 * row. The group row shows the fixed text "1楼母排", and the child row inflates a remote-control
 * layout whose holder binds no data.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.shishijiance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.adapter.BaseExpandableAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.FireFightingDeviceVO;
import com.calratro.iot.user.vo.MeasurePointVO;

import java.util.List;

public class RemoteControlAdapter extends BaseExpandableAdapter<FireFightingDeviceVO> {
    public RemoteControlAdapter(Context context) {
        super(context);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is 1 for every group, whether or not it has measure points.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the index is past the measure point list, the list is null or any
        // exception is caught.
        try {
            List<MeasurePointVO> points = getGroup(groupPosition).getMeasurePoints();
            if (points != null && points.size() > childPosition)
                return points.get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup viewHolderGroup;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_realtimemonitor_group, parent, false);
            viewHolderGroup = new ViewHolderGroup();
            viewHolderGroup.tvDeviceName = convertView.findViewById(R.id.tvDeviceName);
            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }
        // If getGroup throws, the text is not set and a recycled row keeps its earlier text.
        try {
            FireFightingDeviceVO groupDevice = getGroup(groupPosition);
            viewHolderGroup.tvDeviceName.setText("1楼母排");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderItem holderItem;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_shipinjiance_remotecontrol, parent, false);
            holderItem = new ViewHolderItem();
            convertView.setTag(holderItem);
        } else {
            holderItem = (ViewHolderItem) convertView.getTag();
        }

        return convertView;
    }



    static private class ViewHolderItem {
    }

    private static class ViewHolderGroup {
        TextView tvDeviceName;
    }

}
