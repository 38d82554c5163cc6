/*
 * Plain list adapter that shows each string item as the title of an arrow row, reusing rows
 * through a view holder stored in the tag.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.ddy.R;

public class DeviceArchivesAdapter extends BaseListAdapter<String> {

    public DeviceArchivesAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String archives = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the row root's XML layout parameters are not
            // resolved against the list.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_single_title_arrow, null);
            holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The string item is set on every call, so a recycled row never keeps an earlier title.
        holder.tvTitle.setText(archives);
        return convertView;
    }

    final static class ViewHolder {
        TextView tvTitle;
    }

}
