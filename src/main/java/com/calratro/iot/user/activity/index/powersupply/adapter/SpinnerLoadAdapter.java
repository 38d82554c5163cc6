/*
 * Fills a plain list or spinner with device names, reusing each inflated row through a ViewHolder
 * stored in the view's tag. The item source and the context come from BasePagingListAdapter.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.DeviceVO;

public class SpinnerLoadAdapter extends BasePagingListAdapter<DeviceVO> {

    public SpinnerLoadAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view already carries its ViewHolder in its tag, so only new rows pay for
        // inflation and findViewById.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.route_inputs, null);
            holder = new ViewHolder();
            holder.online_user_list_item_textview = (TextView) convertView
                    .findViewById(R.id.online_user_list_item_textview);
            convertView.setTag(holder);
        }
        final DeviceVO obj = getItem(position);
        // The text is only set for a non-null item, so a null item leaves the row's previous text
        // in place.
        if (obj != null) {
            holder.online_user_list_item_textview.setText(obj.getName());
        }
        return convertView;
    }

    class ViewHolder {
        TextView online_user_list_item_textview;
    }
}
