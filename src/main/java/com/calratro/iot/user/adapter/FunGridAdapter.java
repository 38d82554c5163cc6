/*
 * Binds each IconTitleVo item to a grid cell showing its icon resource and title, and reuses
 * inflated cells through a ViewHolder kept in the view's tag.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.IconTitleVo;

/**
 * 功能键の适配器
 */
public class FunGridAdapter extends BaseListAdapter<IconTitleVo> {

    public FunGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled view, the cell layout is inflated and its two child views are looked up
        // once; the holder is then stored in the tag so later calls skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_fun, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IconTitleVo itemData = getItem(position);
        // Both views are set on every call because a recycled cell still shows the icon and title
        // of the item it held before.
        holder.ivIcon.setImageResource(itemData.getIconResId());
        holder.tvTitle.setText(itemData.getTitle());
        return convertView;
    }

    static final class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
    }
}
