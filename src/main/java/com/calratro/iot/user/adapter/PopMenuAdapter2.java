/*
 * Binds time-option entries whose name text is tinted with the skin colour when selected and black
 * otherwise, and which report clicks on that text.
 */
package com.calratro.iot.user.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.TimeFenVO;

public class PopMenuAdapter2 extends BaseQuickAdapter<TimeFenVO, BaseViewHolder> {

    public PopMenuAdapter2(int gridCount) {
        super(R.layout.menu_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeFenVO item) {
        helper.setText(R.id.tv_menu_item, item.getName());
        // Registers the text as a child view, so taps reach the adapter's item-child click
        // listener.
        helper.addOnClickListener(R.id.tv_menu_item);
        if (item.isSelect()) {
            helper.setTextColor(R.id.tv_menu_item, ContextCompat.getColor(mContext, R.color.defaultSkinColor));
        } else {
            helper.setTextColor(R.id.tv_menu_item, ContextCompat.getColor(mContext, R.color.text_black));
        }
    }
}
