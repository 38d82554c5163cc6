package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.widget.ImageView;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.SystemDeviceVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one row of an electrical-system summary, showing its name, total count, normal count and
 * abnormal count. The row body and the icon are registered as click targets for the owning screen.
 * The icon is chosen by the item's deviceTypeSid.
 */
public class SysTemAdapter extends BaseQuickAdapter<SystemDeviceVO, BaseViewHolder> {
    private List<String> ids=new ArrayList<>();
    public SysTemAdapter() {
        super(R.layout.recycle_item_elec_system);
    }
    @Override
    protected void convert(BaseViewHolder helper, SystemDeviceVO obj) {
        helper.addOnClickListener(R.id.ll)
                .addOnClickListener(R.id.iv);
        helper.setText(R.id.tvText,obj.getName());
        helper.setText(R.id.tvCount,obj.getSum());
        helper.setText(R.id.tvEventProcessed, obj.getNormal());
        helper.setText(R.id.tvEventRed,obj.getAbnormal());

        ImageView iv = helper.getView(R.id.iv);

        // Three word codes and four numeric codes each map to their own icon, and any other
        // non-blank sid falls back to icon_sys_xiao. A blank sid sets no image, so a recycled row
        // keeps its previous icon.
        if (StringUtils.isNotBlank(obj.getDeviceTypeSid())){
            if (obj.getDeviceTypeSid().equals("high")){
                iv.setImageResource(R.drawable.icon_sys_high);
            }else if (obj.getDeviceTypeSid().equals("low")){
                iv.setImageResource(R.drawable.icon_sys_low);
            }else if (obj.getDeviceTypeSid().equals("tran")){
                iv.setImageResource(R.drawable.icon_sys_tran);
            }else if (obj.getDeviceTypeSid().equals("36543206")){
                iv.setImageResource(R.drawable.icon_sys_pei);
            }else if (obj.getDeviceTypeSid().equals("36543213")){
                iv.setImageResource(R.drawable.icon_sys_huan);
            }else if (obj.getDeviceTypeSid().equals("36543214")){
                iv.setImageResource(R.drawable.icon_sys_an);
            }else if (obj.getDeviceTypeSid().equals("36543215")){
                iv.setImageResource(R.drawable.icon_sys_fu);
            }else {
                iv.setImageResource(R.drawable.icon_sys_xiao);
            }
        }
    }
}
