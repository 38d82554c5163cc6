/*
 * Binds FireConVO choices into a selectable strip. Each row shows the item's name. When
 * getSelect() is true it also shows a green underline with green text; otherwise the line is
 * hidden and the text takes the overlay colour.
 */
package com.calratro.iot.user.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.FireConVO;

/**
 * 消防水位轮询选择数据
 */
public class RunFireConAdapter extends BaseQuickAdapter<FireConVO, BaseViewHolder> {
    public RunFireConAdapter() {
        super(R.layout.recycle_item_fire_con);
    }

    @Override
    protected void convert(BaseViewHolder helper, FireConVO item) {
        // Registered on every bind, so recycled rows keep reporting clicks on R.id.item through
        // the adapter's child-click callback.
        helper.addOnClickListener(R.id.item);
        final TextView tvText = helper.getView(R.id.tvText);
        tvText.setText(item.getName());
        final View line = helper.getView(R.id.line);
        if (item.getSelect()) {
            line.setVisibility(View.VISIBLE);
            line.setBackgroundResource(R.color.text_green);
            tvText.setTextColor(mContext.getResources().getColor(R.color.text_green));
        } else {
            line.setVisibility(View.GONE);
            line.setBackgroundResource(R.color.black_overlay);
            tvText.setTextColor(mContext.getResources().getColor(R.color.black_overlay));
        }
    }
}
