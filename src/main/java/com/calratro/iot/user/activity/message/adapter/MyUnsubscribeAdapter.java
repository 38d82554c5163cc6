/*
 * Lists device names with a check mark in a paged list, where each NotifiesVO carries its own
 * checked flag. getView reuses rows through a tagged ViewHolder and redraws the mark from
 * isChecked on every bind. Toggling a selection therefore means changing the item's flag and then
 * refreshing the adapter.
 */
package com.calratro.iot.user.activity.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.NotifiesVO;

public class MyUnsubscribeAdapter extends BasePagingListAdapter<NotifiesVO> {

    public MyUnsubscribeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_my_unsubscribe, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }


        NotifiesVO entity = getItem(position);
        // A null item returns the reused row unchanged.
        if (entity == null) {
            return convertView;
        }
        holder.tvTitle.setText(entity.getDeviceName());

        // Resource 0 clears the image, so an unchecked item never keeps a reused row's old check
        // mark.
        int res=entity.isChecked()?R.drawable.dropdownmenu_drop_down_checked:0;
        holder.imageView.setImageResource(res);

        return convertView;
    }


    class ViewHolder {
        public View rootView;
        public TextView tvTitle;
        public ImageView imageView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tvTitle = rootView.findViewById(R.id.tvTitle);
            this.imageView = rootView.findViewById(R.id.imageView);
        }
    }


}
