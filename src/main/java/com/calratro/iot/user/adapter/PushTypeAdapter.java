/*
 * Binds one push event type per row, showing its name and two checkbox icons for the voice and
 * message switches, and reports taps on either icon.
 */
package com.calratro.iot.user.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.PushTypeVo;

public class PushTypeAdapter extends BaseQuickAdapter<PushTypeVo, BaseViewHolder> {
    public PushTypeAdapter() {
        super(R.layout.listitem_push_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, PushTypeVo item) {
        helper.setText(R.id.tvName, item.getEventName());
        // Only the value 1 shows a checked box; any other value shows an empty one, and the
        // message switch below follows the same rule.
        if (item.getVoiceOpen() == 1) {
            helper.setImageResource(R.id.ivVoice, R.drawable.ic_check_box_black_20dp);
        }else {
            helper.setImageResource(R.id.ivVoice, R.drawable.ic_check_box_outline_blank_black_20dp);
        }
        if (item.getMessageOpen() == 1) {
            helper.setImageResource(R.id.ivMessage, R.drawable.ic_check_box_black_20dp);
        }else {
            helper.setImageResource(R.id.ivMessage, R.drawable.ic_check_box_outline_blank_black_20dp);
        }
        // Both icons are registered as child views, so the item-child click listener can tell a
        // voice tap from a message tap by view id.
        helper.addOnClickListener(R.id.ivVoice).addOnClickListener(R.id.ivMessage);
    }
}
