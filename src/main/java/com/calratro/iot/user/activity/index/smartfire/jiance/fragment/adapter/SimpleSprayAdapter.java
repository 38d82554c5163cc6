/*
 * Renders a paged list of sprinkler devices, one row per item, with recycled row views holding
 * their text views in a tag. The state text is red for code "1" and green for every other code,
 * including a missing one.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.SprayStatisticVo;

/**
 * 简单喷淋：每行一个喷淋设备的名称、所属建筑、安装位置和在线状态（"0" 上线，"1" 离线）
 */
public class SimpleSprayAdapter extends BasePagingListAdapter<SprayStatisticVo> {

    public SimpleSprayAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder as tag, so the four view lookups run only
        // when a new row is inflated.
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_simple_spray, null);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvBuildingName = convertView.findViewById(R.id.tvBuildingName);
            holder.tvPosition = convertView.findViewById(R.id.tvPosition);
            holder.tvState = convertView.findViewById(R.id.tvState);
            convertView.setTag(holder);
        }
        SprayStatisticVo vo = getItem(position);
        holder.tvName.setText(vo.getName());
        holder.tvBuildingName.setText(vo.getBuildingName());
        holder.tvPosition.setText(vo.getPosition());
        // The server's state name wins when present and the built-in label is only a fallback, so
        // a row with code "1" and a null name reads 离线 in red.
        if ("1".equals(vo.getPartStateCode())) {
            holder.tvState.setText(vo.getPartStateName() == null ? "离线" : vo.getPartStateName());
            holder.tvState.setTextColor(Color.parseColor("#FF0000"));
        } else {
            holder.tvState.setText(vo.getPartStateName() == null ? "上线" : vo.getPartStateName());
            holder.tvState.setTextColor(Color.parseColor("#009900"));
        }
        return convertView;
    }

    /**
     * Cached views of one row, stored as the row's tag.
     */
    static class ViewHolder {
        TextView tvName;
        TextView tvBuildingName;
        TextView tvPosition;
        TextView tvState;
    }
}
