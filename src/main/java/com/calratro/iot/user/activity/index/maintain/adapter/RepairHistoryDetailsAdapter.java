/*
 * Shows the steps of one repair's history as rows of step name, user and time, and treats the
 * lastView marker of the final row differently from all other rows.
 */
package com.calratro.iot.user.activity.index.maintain.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.HistoryVo;

/**
 * 报修历史详情记录
 **/
public class RepairHistoryDetailsAdapter extends BaseQuickAdapter<HistoryVo, BaseViewHolder> {

    public RepairHistoryDetailsAdapter() {
        super(R.layout.listitem_repair_history_details);
    }

    @Override
    protected void convert(BaseViewHolder holder, HistoryVo item) {
        // The final row keeps lastView's space but hides it, while every other row removes it from
        // the layout; both branches set it, so recycled rows are always reset.
        if (holder.getAdapterPosition() == getData().size() - 1) {
            holder.getView(R.id.lastView).setVisibility(View.INVISIBLE);
        } else {
            holder.setGone(R.id.lastView, true);
        }
        holder.setText(R.id.tvName, item.getName())
                .setText(R.id.tvUserName, item.getUserName());
        String timeStr = "";
        // A null or unformattable time leaves the field empty.
        try {
            timeStr = DateUtil.sdf_Time.format(item.getTime());
        } catch (Exception e) {
        }
        holder.setText(R.id.tvTime, timeStr);
    }

}
