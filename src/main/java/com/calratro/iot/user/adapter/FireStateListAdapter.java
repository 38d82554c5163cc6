/*
 * Shows each NotifiesVO as its device name with a status icon chosen by the state code, reusing
 * rows through a holder kept in the view tag.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.NotifiesVO;

/**
 * 消防状态
 */
public class FireStateListAdapter extends BasePagingListAdapter<NotifiesVO> {
    public FireStateListAdapter(Context context) {
        super(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            // Inflated without a parent, so the row root's XML layout parameters are not resolved
            // against the list.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_title_ricon, null);
            vh = new ViewHolder();
            vh.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            vh.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            convertView.setTag(vh);
        }
        NotifiesVO vo = getItem(position);
        // Rows are titled by the device name, not by the notice title.
        vh.tvTitle.setText(vo.getDeviceName());
        // 5: 离线, 6: 在线, 4: 屏蔽
        if ("5".equals(vo.getState())) {
            vh.ivIcon.setImageResource(R.drawable.ic_fire_state_lixian);
        } else if ("6".equals(vo.getState())) {
            vh.ivIcon.setImageResource(R.drawable.ic_fire_state_zaixian);
        } else if ("4".equals(vo.getState())) {
            vh.ivIcon.setImageResource(R.drawable.ic_fire_state_pingbi);
        } else {
            // Resource id 0 clears the image, so a state other than 4, 5 or 6, including null,
            // shows no icon, and a recycled row drops its earlier icon.
            vh.ivIcon.setImageResource(0);
        }
        return convertView;
    }

    class ViewHolder {
        //标题
        TextView tvTitle;
        //图标
        ImageView ivIcon;
    }
}
