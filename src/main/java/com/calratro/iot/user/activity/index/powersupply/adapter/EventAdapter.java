/*
 * Binds each event record to one list row, showing its type name, its content and, when a usable
 * creation time exists, that time formatted with DateUtil.sdf_Time. The base quick adapter calls
 * convert once per visible row. The constructor's type argument is not used, and the context is
 * only stored.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.EcentVO;

import java.util.Date;

public class EventAdapter extends BasePageQuickAdapter<EcentVO, BaseViewHolder> {
    private Context context;
    public EventAdapter(int type,Context context) {
        super(R.layout.recycler_item_event);
        this.context = context;
    }

    protected void convert(BaseViewHolder helper, EcentVO vo) {
        helper.setText(R.id.tvState, vo.getTypeName());
        helper.setText(R.id.tvContent, vo.getContent());
        Long ctime = vo.getCtime();
        // Clearing tvTime first matters because row views are reused, so a row without a valid
        // time would otherwise keep the previous item's time.
        helper.setText(R.id.tvTime, "");
        // Only a positive timestamp is formatted; a null or non-positive ctime leaves tvTime
        // empty for this row.
        if (ctime != null && ctime > 0) {
            try {
                String date = DateUtil.sdf_Time.format(new Date(ctime));
                helper.setText(R.id.tvTime, date);
            } catch (Exception e) {
                // A formatting failure is only logged, so the row keeps the empty time text set
                // above.
                e.printStackTrace();
            }
        }
    }

}
