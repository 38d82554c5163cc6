/*
 * Lists devices for renewal in one of two modes fixed at construction. In selection mode
 * (renewalSubmit false) each row shows the name and the 到期时间 date plus a check mark driven by the
 * item's checked flag. setChecked sets every flag at once, and getCheckeds collects the items
 * whose flag is set. In submit mode each row shows the name, the price and the 有效期至 date instead.
 */
package com.calratro.iot.user.activity.mine.renewal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.RenewalDevicesVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceRenewalAdapter extends BasePagingListAdapter<RenewalDevicesVo> {

    public ServiceRenewalAdapter(Context context) {
        super(context);
    }

    public ServiceRenewalAdapter(Context context, boolean renewalSubmit) {
        super(context);
        this.renewalSubmit = renewalSubmit;
    }

    /**
     * Assigned only by the two-argument constructor, so one adapter instance stays in one mode.
     */
    private boolean renewalSubmit = false;
    private List<RenewalDevicesVo> checkeds;

    /**
     * The same list instance is cleared and refilled on every call, so a list kept from an earlier
     * call changes when this runs again.
     */
    public List<RenewalDevicesVo> getCheckeds() {
        if (checkeds == null) {
            checkeds = new ArrayList<RenewalDevicesVo>();
        } else {
            checkeds.clear();
        }
        RenewalDevicesVo renewalDevicesVo;
        for (int i = 0; i < getCount(); i++) {
            renewalDevicesVo = getItem(i);
            if (renewalDevicesVo.isChecked()) {
                checkeds.add(renewalDevicesVo);
            }
        }
        return checkeds;
    }

    /**
     * Selects or clears all items together, then refreshes so the check marks follow the flags.
     */
    public void setChecked(boolean isChecked) {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setChecked(isChecked);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.listitem_title_time_content_rimg, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.tvSubTitle = convertView.findViewById(R.id.tvSubTitle);
            holder.tvContent = convertView.findViewById(R.id.tvContent);
            holder.tvTime = convertView.findViewById(R.id.tvTime);
            holder.imageView = convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RenewalDevicesVo renewalDevicesVo = getItem(position);
        holder.tvTitle.setText(renewalDevicesVo.getDeviceName());
        //到期时间
        try {
            // The value is formatted directly without a positive check; 无 appears only when
            // formatting throws.
            holder.tvContent.setText("到期时间：" + DateUtil.sdf_Time.format(new Date(renewalDevicesVo.getOpenDate())));
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvContent.setText("到期时间：无");
        }
        //有效期至
        try {
            holder.tvTime.setText("有效期至：" + DateUtil.sdf_Time.format(new Date(renewalDevicesVo.getExpirationDate())));
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvTime.setText("有效期至：无");
        }
        // Each mode hides one text view and never shows it again, which works because the mode
        // cannot change for this adapter.
        if (renewalSubmit) {
            holder.tvSubTitle.setText("¥" + renewalDevicesVo.getPrice());
            holder.tvContent.setVisibility(View.GONE);
        } else {
            // Resource 0 clears the image, so unchecked rows show no mark even on a recycled view.
            holder.imageView.setImageResource(renewalDevicesVo.isChecked() ? R.drawable.dropdownmenu_drop_down_checked : 0);
            holder.tvTime.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;
        TextView tvSubTitle;
        TextView tvContent;
        TextView tvTime;
        ImageView imageView;
    }
}
