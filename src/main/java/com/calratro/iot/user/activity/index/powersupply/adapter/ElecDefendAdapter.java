/*
 * Binds door-open records: device name, operator, content and the open time, which
 * DateUtil.date2time formats from the record's ctime.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.DoorRecordVO;

/**
 * 功能描述：门禁开门记录列表适配器
 */
public class ElecDefendAdapter extends BasePageQuickAdapter<DoorRecordVO, BaseViewHolder> {

    public ElecDefendAdapter(int status) {
        super(R.layout.recycle_item_door_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, DoorRecordVO item) {
        holder.setText(R.id.tvName, item.getDeviceName());
        holder.setText(R.id.tvOperator, item.getOperator());
        holder.setText(R.id.tvContent, item.getContent());
        // A missing or zero time leaves the time blank.
        if (item.getCtime() != null && item.getCtime() != 0) {
            // The null check comes first, since comparing a null ctime with 0 would unbox it.
            holder.setText(R.id.tvTime, DateUtil.date2time(item.getCtime()));
        } else {
            // Setting empty text rather than skipping clears a time left in a reused holder.
            holder.setText(R.id.tvTime, "");
        }
    }
}
