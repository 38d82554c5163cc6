/*
 * Fills a grid of tiles from IconTitleVo items: each tile takes its background colour, icon
 * resource and title from the item. The title colour falls back to white when the item gives none.
 * Views are found once per new tile and reused through the tag.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.IconTitleVo;

public class DeviceArchivesGridAdapter extends BaseListAdapter<IconTitleVo> {

    public DeviceArchivesGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_device_archives, null);
            vh.ivIcon = (ImageView)convertView.findViewById(R.id.ivIcon);
            vh.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }
        IconTitleVo itvo = getItem(position);
        // Color.parseColor throws on a null or unparseable string, so each item's background
        // colour must be a valid colour string such as "#ff8800".
        convertView.setBackgroundColor(Color.parseColor(itvo.getBackgroundColor()));
        vh.ivIcon.setImageResource(itvo.getIconResId());
        vh.tvTitle.setText(itvo.getTitle());
        // A blank or null title colour becomes "#ffffff", so only a present value reaches
        // parseColor.
        String titleColor = (StringUtils.isNotBlank(itvo.getTitleColor())) ? itvo.getTitleColor() : "#ffffff";
        vh.tvTitle.setTextColor(Color.parseColor(titleColor));
        return convertView;
    }

    final static class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
    }
}
