/*
 * Lists devices by name with a checkbox icon that is filled when the device's id is in targetIds
 * and empty otherwise. Clicks on a row's llItem layout go to the adapter's child-click listener,
 * where the caller can change the ids.
 */
package com.calratro.iot.user.activity.setting.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.DeviceVO;

import java.util.ArrayList;
import java.util.List;

public class PushSubscriptionAdapter extends BaseQuickAdapter<DeviceVO, BaseViewHolder> {
    
    List<String> targetIds = new ArrayList<>();
    
    public PushSubscriptionAdapter() {
        super(R.layout.listitem_push_subscription);
    }

    public List<String> getTargetIds() {
        return targetIds;
    }

    /**
     * The given list reference is kept as is, not copied, and every row is redrawn so the icons
     * match the new ids.
     */
    public void setTargetIds(List<String> targetIds) {
        this.targetIds = targetIds;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceVO item) {
        helper.setText(R.id.tvDeviceName, item.getName());
        if(targetIds.contains(item.getId())) {
            helper.setImageResource(com.lxj.xpopup.R.id.image, R.drawable.ic_check_box_black_20dp);
        } else {
            helper.setImageResource(com.lxj.xpopup.R.id.image, R.drawable.ic_check_box_outline_blank_black_20dp);
        }
        helper.addOnClickListener(R.id.llItem);
    }

}
