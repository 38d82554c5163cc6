/*
 * Renders renewal order records, each row showing the order state and time, the device count and
 * the total. Below that it previews up to two of the order's devices with price and two dates,
 * plus a hint when the order holds more than two. getView resolves the row's views through a
 * cached ViewHolder. Because rows are recycled, it sets text and visibility in every branch so
 * nothing from a previous record survives. Dates are epoch milliseconds formatted by the shared
 * DateUtil.sdf_Time formatter, with non-positive values shown blank or as 无.
 */
package com.calratro.iot.user.activity.mine.renewal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.RenewalDevicesVo;
import com.calratro.iot.user.vo.RenewalRecordsVo;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RenewalRecordsAdapter extends BasePagingListAdapter<RenewalRecordsVo> {

    public RenewalRecordsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.listitem_service_renewal_records, parent, false);
            holder = new ViewHolder();
            holder.tvRenewalDate = convertView.findViewById(R.id.tvRenewalDate);
            holder.tvRenewalState = convertView.findViewById(R.id.tvRenewalState);
            holder.tvDeviceCount = convertView.findViewById(R.id.tvDeviceCount);
            holder.tvRenewalSum = convertView.findViewById(R.id.tvRenewalSum);
            holder.subListItemFirst = convertView.findViewById(R.id.subListItemFirst);
            holder.subListItemSecond = convertView.findViewById(R.id.subListItemSecond);
            holder.tvDeviceName = convertView.findViewById(R.id.tvDeviceName);
            holder.tvPrice = convertView.findViewById(R.id.tvPrice);
            holder.tvOpenDate = convertView.findViewById(R.id.tvOpenDate);
            holder.tvExpirationDate = convertView.findViewById(R.id.tvExpirationDate);
            holder.tvDeviceNameSec = convertView.findViewById(R.id.tvDeviceNameSec);
            holder.tvPriceSec = convertView.findViewById(R.id.tvPriceSec);
            holder.tvOpenDateSec = convertView.findViewById(R.id.tvOpenDateSec);
            holder.tvExpirationDateSec = convertView.findViewById(R.id.tvExpirationDateSec);
            holder.tvShowMoreTip = convertView.findViewById(R.id.tvShowMoreTip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RenewalRecordsVo renewalRecordsVo = getItem(position);
        // Status 0 shows no date and 未续费, and 1 shows the order time and 续费成功. Any other value,
        // negatives included, falls to the failed branch.
        if (renewalRecordsVo.getOrderStatus() == 0) {
            holder.tvRenewalDate.setText("");
            holder.tvRenewalState.setText("未续费");
        } else if (renewalRecordsVo.getOrderStatus() == 1) {
            // An order time of 0 or less counts as absent, so the date is cleared instead of
            // formatting the epoch start.
            if (renewalRecordsVo.getOrderTime() > 0L) {
                holder.tvRenewalDate.setText(DateUtil.sdf_Time.format(new Date(renewalRecordsVo.getOrderTime())));
            } else {
                holder.tvRenewalDate.setText("");
            }
            holder.tvRenewalState.setText("续费成功");
        } else {
            if (renewalRecordsVo.getOrderTime() > 0L) {
                holder.tvRenewalDate.setText(DateUtil.sdf_Time.format(new Date(renewalRecordsVo.getOrderTime())));
            } else {
                holder.tvRenewalDate.setText("");
            }
            holder.tvRenewalState.setText("续费失败·");
        }
        // A fixed locale keeps the digit formatting independent of the device locale; for example,
        // getNum() of 3 gives 共3件设备.
        holder.tvDeviceCount.setText(String.format(Locale.CHINA, "共%d件设备", renewalRecordsVo.getNum()));
        holder.tvRenewalSum.setText(renewalRecordsVo.getTotalPrice());

        List<RenewalDevicesVo> renewalDevicesVos = renewalRecordsVo.getListPartRenewal();
        // A null list and an empty list are handled alike: both preview slots and the more-hint
        // are hidden.
        if (renewalDevicesVos == null || renewalDevicesVos.size() == 0) {
            holder.subListItemFirst.setVisibility(View.GONE);
            holder.subListItemSecond.setVisibility(View.GONE);
            holder.tvShowMoreTip.setVisibility(View.GONE);
        } else {
            holder.subListItemFirst.setVisibility(View.VISIBLE);
            // When the list is non-empty, the first device always fills slot one.
            RenewalDevicesVo renewalDevicesVo = renewalDevicesVos.get(0);
            holder.tvDeviceName.setText(renewalDevicesVo.getDeviceName());
            holder.tvPrice.setText("¥" + renewalDevicesVo.getPrice());
            try {
                // The open date is shown under the 到期时间 label. A value of 0 or less shows 无, and
                // any exception from formatting is caught and also shows 无, so binding continues
                // for the rest of the row.
                holder.tvOpenDate.setText("到期时间：" + (renewalDevicesVo.getOpenDate() > 0L ?
                        DateUtil.sdf_Time.format(new Date(renewalDevicesVo.getOpenDate())) : "无"));
            } catch (Exception e) {
                e.printStackTrace();
                holder.tvOpenDate.setText("到期时间：无");
            }
            try {
                // Same rule for the expiration date: non-positive or unformattable values show 无.
                holder.tvExpirationDate.setText("有效期至：" + (renewalDevicesVo.getExpirationDate() > 0L ?
                        DateUtil.sdf_Time.format(new Date(renewalDevicesVo.getExpirationDate())) : "无"));
            } catch (Exception e) {
                e.printStackTrace();
                holder.tvExpirationDate.setText("有效期至：无");
            }

            // Slot two is filled only when a second device exists; otherwise it is hidden
            // explicitly, since a recycled row may have shown it.
            if (renewalDevicesVos.size() > 1) {
                holder.subListItemSecond.setVisibility(View.VISIBLE);
                renewalDevicesVo = renewalDevicesVos.get(1);
                holder.tvDeviceNameSec.setText(renewalDevicesVo.getDeviceName());
                holder.tvPriceSec.setText("¥" + renewalDevicesVo.getPrice());
                try {
                    // Second-slot dates follow the same 0-or-less and exception fallbacks as slot
                    // one.
                    holder.tvOpenDateSec.setText("到期时间：" + (renewalDevicesVo.getOpenDate() > 0L ?
                            DateUtil.sdf_Time.format(new Date(renewalDevicesVo.getOpenDate())) : "无"));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.tvOpenDateSec.setText("到期时间：无");
                }
                try {
                    holder.tvExpirationDateSec.setText("有效期至：" + (renewalDevicesVo.getExpirationDate() > 0L ?
                            DateUtil.sdf_Time.format(new Date(renewalDevicesVo.getExpirationDate())) : "无"));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.tvExpirationDateSec.setText("有效期至：无");
                }
            } else {
                holder.subListItemSecond.setVisibility(View.GONE);
            }

            // For example, three devices show both slots plus the hint, two show both slots
            // without it, and one shows slot one only.
            if (renewalDevicesVos.size() > 2) {
                holder.tvShowMoreTip.setVisibility(View.VISIBLE);
            } else {
                holder.tvShowMoreTip.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Holds every view the row binds, looked up once when the row is inflated.
     */
    static class ViewHolder {
        TextView tvRenewalDate;
        TextView tvRenewalState;
        TextView tvDeviceCount;
        TextView tvRenewalSum;
        View subListItemFirst;
        View subListItemSecond;
        TextView tvDeviceName;
        TextView tvPrice;
        TextView tvOpenDate;
        TextView tvExpirationDate;
        TextView tvDeviceNameSec;
        TextView tvPriceSec;
        TextView tvOpenDateSec;
        TextView tvExpirationDateSec;
        TextView tvShowMoreTip;
    }
}
