/*
 * Grid adapter for the dynamic grid widget that shows each TabVo's id as the cell title, with the
 * column count passed to the base adapter. Cells are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.TabVo;
import com.calratro.iot.user.widget.dynamicgrid.BaseDynamicGridAdapter;

/**
 * 可以增删量的gridview adapter
 */

public class DynamicGridAdapter extends BaseDynamicGridAdapter {
    public DynamicGridAdapter(Context context, int columnCount) {
        super(context, columnCount);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView != null){
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_dynamic, null, false);
            holder = new ViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.tvMenuTitle);
            convertView.setTag(holder);
        }

        // The base adapter returns items untyped, so every item must be a TabVo or this cast
        // fails.
        TabVo item = (TabVo) getItem(position);
        holder.tvTitle.setText(item.getId());
        return convertView;
    }

    class ViewHolder{
        TextView tvTitle;
    }
}
