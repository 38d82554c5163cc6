/*
 * Paging list adapter that shows one device part per row across nine text fields: name,
 * specification, type code, device name, manufacturer, price, used count, inventory and the
 * purchase-time field. Each value falls back to the placeholder 无 (none) when it is missing, and
 * all nine fields are set on every call. This means a recycled row never keeps an earlier part's
 * text. Views are looked up once per new row and reused through the holder in the tag.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.DevicePartVO;

/**
 * 设备主要部件列表Adapter
 */
public class DeviceMainPartsListAdapter extends BasePagingListAdapter<DevicePartVO> {

    public DeviceMainPartsListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching it keeps the row's XML layout
            // parameters and leaves attachment to the list.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_device_main_parts, parent, false);
            holder = new ViewHolder();
            holder.tvPartsName = (TextView)convertView.findViewById(R.id.tvPartsName);
            holder.tvSpecification = (TextView)convertView.findViewById(R.id.tvSpecification);
            holder.tvPartsType = (TextView)convertView.findViewById(R.id.tvPartsType);
            holder.tvDeviceName = (TextView)convertView.findViewById(R.id.tvDeviceName);
            holder.tvManufacturer = (TextView)convertView.findViewById(R.id.tvManufacturer);
            holder.tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
            holder.tvUsed = (TextView)convertView.findViewById(R.id.tvUsed);
            holder.tvInventory = (TextView)convertView.findViewById(R.id.tvInventory);
            holder.tvPurchaseTime = (TextView)convertView.findViewById(R.id.tvPurchaseTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // String fields use isBlank, so both null and whitespace-only text show the placeholder;
        // numeric fields are only null-checked. A price of 12.5 renders as "12.5元", with 元 as the
        // currency unit.
        DevicePartVO part = getItem(position);
        //部件名称
        holder.tvPartsName.setText(StringUtils.isBlank(part.getName()) ? "无" : part.getName());
        //规格
        holder.tvSpecification.setText(StringUtils.isBlank(part.getSpecification()) ? "无" : part.getSpecification());
        //部件类型
        holder.tvPartsType.setText(StringUtils.isBlank(part.getPartsTypeCode()) ? "无" : part.getPartsTypeCode());
        //设备名称
        holder.tvDeviceName.setText(StringUtils.isBlank(part.getDeviceName()) ? "无" : part.getDeviceName());
        //制造商名称
        holder.tvManufacturer.setText(StringUtils.isBlank(part.getManufacturer()) ? "无" : part.getManufacturer());
        //单价
        holder.tvPrice.setText(part.getPrice() == null ? "无" : (part.getPrice() + "元"));
        //已使用
        holder.tvUsed.setText(part.getUsed() == null ? "无" : part.getUsed().toString());
        //库存
        holder.tvInventory.setText(part.getInventory() == null ? "无" : part.getInventory().toString());
        //购买日期
        holder.tvPurchaseTime.setText(part.getChangeInterval() == null ? "无" : part.getChangeInterval());
        if (part.getBuyTime() != null) {
            try {
                DateUtil.sdf_DD.format(part.getBuyTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Holds the nine text views of one row. As a non-static inner class, each instance keeps a
     * reference to the adapter.
     */
    public class ViewHolder {
        TextView tvPartsName;
        TextView tvSpecification;
        TextView tvPartsType;
        TextView tvDeviceName;
        TextView tvManufacturer;
        TextView tvPrice;
        TextView tvUsed;
        TextView tvInventory;
        TextView tvPurchaseTime;
    }
}
