/*
 * Shows a list of plain strings, one per row, in the single-title layout. Recycled rows are reused
 * through a ViewHolder stored as the view's tag.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.ddy.R;

public class StringListAdapter extends BaseListAdapter<String> {
    public StringListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder as its tag, so only the text has to be bound
        // again.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated without a parent, so the inflater does not apply the layout parameters of
            // the item's root element from the XML.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_single_title, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(viewHolder);
        }

        String item = getItem(position);
        viewHolder.tvTitle.setText(item);
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
