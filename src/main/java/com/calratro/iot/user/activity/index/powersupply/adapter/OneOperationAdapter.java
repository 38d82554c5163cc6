/*
 * Binds a switchable point row showing its name and one of two images chosen by pointValue. Both
 * images are registered as click targets so the owning screen can react to either one.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.support.annotation.NonNull;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.ListOperationVo;

public class OneOperationAdapter extends BaseQuickAdapter<ListOperationVo, BaseViewHolder> {
    public OneOperationAdapter() {
        super(R.layout.one_operation_item);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ListOperationVo item) {
        helper.setText(R.id.tvGateway,item.getName());
        // A pointValue of "1" shows img_he and hides img_fen, and any other non-blank value does
        // the reverse. A blank value changes neither image.
        if (StringUtils.isNotBlank(item.getPointValue())){
            if (item.getPointValue().equals("1")){
                helper.setGone(R.id.img_he,true);
                helper.setGone(R.id.img_fen,false);
            }else {

                helper.setGone(R.id.img_he,false);
                helper.setGone(R.id.img_fen,true);
            }
        }

        helper.addOnClickListener(R.id.img_fen);
        helper.addOnClickListener(R.id.img_he);
    }
}
