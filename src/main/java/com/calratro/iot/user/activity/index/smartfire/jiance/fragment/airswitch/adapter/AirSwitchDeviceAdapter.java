/*
 * Binds a list of fire-fighting devices into rows that show each device's name and, when it has
 * tasks, a task-count badge, with the selected device drawn in the skin colour and white text.
 * getView inflates a row only when no recycled view is supplied, and it caches the row's child
 * views in a ViewHolder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.FireFightingDeviceVO;

/**
 * 描述：    空开管理提供者
 */

public class AirSwitchDeviceAdapter extends BaseListAdapter<FireFightingDeviceVO> {

    public AirSwitchDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Recycled views carry the ViewHolder attached when they were inflated, so the view
        // lookups happen once per row view, not once per bind.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_timing_task_left, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FireFightingDeviceVO vo = getItem(position);
        // A null item leaves the row unbound and returns it as it was inflated or recycled.
        if(vo == null){
            return convertView;
        }
        holder.tvContent.setText(vo.getDeviceName());
        // Both branches set the same four properties: row background, name colour, badge text
        // colour and badge background. A recycled row therefore never keeps the selection look of
        // the item it showed before.
        if (vo.isSelect()) {
            holder.viewDevice.setBackgroundResource(R.color.defaultSkinColor);
            holder.tvContent.setTextColor(Color.WHITE);
            holder.tvNum.setTextColor(getContext().getResources().getColor(R.color.defaultSkinColor));
            holder.tvNum.setBackgroundResource(R.drawable.bg_tag_white);
        } else {
            holder.viewDevice.setBackgroundResource(R.color.transparent);
            holder.tvContent.setTextColor(Color.DKGRAY);
            holder.tvNum.setTextColor(Color.WHITE);
            holder.tvNum.setBackgroundResource(R.drawable.bg_tag_blue);
        }
        // A count of zero or less hides the badge with GONE, so it takes no space. A count of 3,
        // for example, shows "3".
        if(vo.getTaskCount() > 0){
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText(""+vo.getTaskCount());
        }else{
            holder.tvNum.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        public View rootView;
        public TextView tvContent;
        public TextView tvNum;
        public RelativeLayout viewDevice;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tvContent = rootView.findViewById(R.id.tvContent);
            this.tvNum = rootView.findViewById(R.id.tvNum);
            this.viewDevice = rootView.findViewById(R.id.viewDevice);
        }

    }
}
