/*
 * Binds the message tab header list through BaseQuickAdapter. Each item shows an image, a name and
 * an unread-count badge. The row whose adapter position equals headTabType gets the highlighted
 * background, and every other row gets white. setHeadTabType only stores the position and does not
 * refresh the list, so callers must notify the adapter afterward for the new highlight to show.
 */
package com.calratro.iot.user.activity.message.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.MessTabHeadVo;

import java.util.List;

public class MessTabHeadAdapter extends BaseQuickAdapter<MessTabHeadVo, BaseViewHolder> {

    /**
     * Adapter position of the highlighted tab; the first row is highlighted until set.
     */
    int headTabType = 0;


    public MessTabHeadAdapter(@Nullable List<MessTabHeadVo> data) {
        super(R.layout.item_tab_head, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessTabHeadVo item) {
        if (headTabType == helper.getAdapterPosition()) {
            helper.setBackgroundRes(R.id.rlItem,R.drawable.bg_message_head);
        } else {
            helper.setBackgroundColor(R.id.rlItem,Color.parseColor("#ffffff"));
        }
        helper.setImageResource(R.id.ivHead, item.getClickImage());
        // Counts of 100 or more show as "99+", and a count of 0 hides the badge below.
        if (item.getMessageDisplay() >= 100) {
            helper.setText(R.id.tvNumber, "99+");
        }else {
            helper.setText(R.id.tvNumber, ""+item.getMessageDisplay());
        }
        if (item.getMessageDisplay() == 0) {
            helper.setVisible(R.id.tvNumber,false);
        }else {
            helper.setVisible(R.id.tvNumber,true);
        }
        helper.setText(R.id.tvName, item.getName());
        // A click on the whole row goes to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.rlItem);
    }

    public int getHeadTabType() {
        return headTabType;
    }

    public void setHeadTabType(int headTabType) {
        this.headTabType = headTabType;
    }
}
