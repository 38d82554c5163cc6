/*
 * Renders each mode entry as its name followed by a full-width colon and a state label, and
 * colours the row background by that state.
 */
package com.calratro.iot.user.adapter;

import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.SwitchSratisVO;

public class BoxVpLayoutAdapter extends BaseQuickAdapter<SwitchSratisVO.ModelBean.ModeListBean, BaseViewHolder> {

    public BoxVpLayoutAdapter() {
        super(R.layout.box_vp_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SwitchSratisVO.ModelBean.ModeListBean item) {
        helper.setText(R.id.tv_vp_item, item.getName() + "：");
            RelativeLayout itemLayout = helper.getView(R.id.fl_vp_layout_item);
        // State "1" shows the offline label (离线) on a yellow background; any other value,
        // including null, shows normal (正常) on blue.
        if ("1".equals(item.getState())) {
            helper.setText(R.id.tvState,"离线");
            itemLayout.setBackgroundResource(R.drawable.bg_yellow);
        } else {
            helper.setText(R.id.tvState,"正常");
            itemLayout.setBackgroundResource(R.drawable.bg_blue);
        }
    }

}
