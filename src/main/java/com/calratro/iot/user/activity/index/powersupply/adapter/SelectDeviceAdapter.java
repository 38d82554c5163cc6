/*
 * Binds a selectable device row, where each item's isSelect flag drives a check mark and the
 * name's color. The row container is registered as a click target, so the owning screen can toggle
 * the selection and refresh the list.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.TimeFenVO;

public class SelectDeviceAdapter extends BasePageQuickAdapter<TimeFenVO.deviceListData, BaseViewHolder> {
    public SelectDeviceAdapter(int layoutResId) {
        super(R.layout.recycle_item_select_device);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeFenVO.deviceListData item) {
        helper.addOnClickListener(R.id.llItem);
        TextView name = helper.getView(R.id.tvName);
        ImageView iv = helper.getView(R.id.iv_image);
        name.setText(item.getPointName());
        // Both branches set the check mark's visibility and the text color, so a recycled row
        // always matches its current item. A selected row shows the mark with blue text, and an
        // unselected row hides it with dark grey text.
        if (item.isSelect()){
            iv.setVisibility(View.VISIBLE);
            name.setTextColor(Color.parseColor("#128BF5"));
        }else {
            iv.setVisibility(View.GONE);
            name.setTextColor(Color.parseColor("#333333"));
        }
    }
}
