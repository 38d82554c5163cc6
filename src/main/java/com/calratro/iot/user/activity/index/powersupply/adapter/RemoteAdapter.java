/*
 * Chooses a remote-command icon for each control entry. The choice depends on the entry's key and
 * on three adapter-wide values set through the setters. Those setters should be called before the
 * list is bound or refreshed, since convert reads them at bind time. Only the row body is
 * registered as a click target.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.GatewayListVO;

public class RemoteAdapter extends BaseQuickAdapter<GatewayListVO.ControlBean, BaseViewHolder> {

    /**
     * Read only for key "20300", where "0" or "0.0" selects the open-switch icon.
     */
    private String airState;
    private String partTypeCode;
    private String deviceType;

    public void setAirState(String airState) {
        this.airState = airState;
    }

    public void setPartTypeCode(String partTypeCode) {
        this.partTypeCode = partTypeCode;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public RemoteAdapter() {
        super(R.layout.recycle_item_fire_remote);
    }

    @Override
    protected void convert(BaseViewHolder helper, GatewayListVO.ControlBean obj) {
        helper.addOnClickListener(R.id.ll);
        ImageView iv = helper.getView(R.id.iv);

        // A null or any non-"1" deviceType takes the else branch, because equals is called on the
        // literal.
        if ("1".equals(deviceType)){
            // With part type "88" and deviceType "1", any key not listed falls through to the
            // closed-switch icon. For example, key "99" shows icon_remote_new_hezha.
            if ("88".equals(partTypeCode)){
                if ("110".equals(obj.getKey())){
                    iv.setImageResource(R.drawable.icon_remote_new_dingshi);
                }else if ("120".equals(obj.getKey())){
                    iv.setImageResource(R.drawable.icon_remote_new_peizhi);
                }else if ("88888".equals(obj.getKey())){
                    iv.setImageResource(R.drawable.icon_remote_new_fenzha);
                }else if ("40006".equals(obj.getKey())){
                    iv.setImageResource(R.drawable.icon_remote_new_chongqi);
                }else {
                    iv.setImageResource(R.drawable.icon_remote_new_hezha);
                }
            }else {
                // In this branch an unlisted key sets no image, so the ImageView keeps whatever it
                // showed before.
                if ("40003".equals(obj.getKey())){
                    iv.setImageResource(R.drawable.icon_remote_new_xiaoyin);
                }else if ("40004".equals(obj.getKey())){
                    iv.setImageResource(R.drawable.icon_remote_new_fuwei);
                }else if ("40005".equals(obj.getKey())){
                    iv.setImageResource(R.drawable.icon_remote_new_zijian);
                }else if ("40006".equals(obj.getKey())){
                    iv.setImageResource(R.drawable.icon_remote_new_chongqi);
                }
            }
        }else {
            if ("88".equals(partTypeCode)){
                if ("110".equals(obj.getKey())){
                    iv.setImageResource(R.drawable.icon_remote_new_dingshi);
                }else if ("120".equals(obj.getKey())){
                    iv.setImageResource(R.drawable.icon_remote_new_peizhi);
                }else if ("20300".equals(obj.getKey())){
                    // The switch state arrives as text, so both "0" and "0.0" count as open. For
                    // example, deviceType "2", part "88", key "20300" and airState "0.0" give
                    // icon_remote_new_fenzha.
                    if ("0".equals(airState) || "0.0".equals(airState)){
                        iv.setImageResource(R.drawable.icon_remote_new_fenzha);
                    }else {
                        iv.setImageResource(R.drawable.icon_remote_new_hezha);
                    }
                }
            }else {
                // This mirrors the non-"88" branch above; unlisted keys again leave the image
                // unchanged.
                if ("40003".equals(obj.getKey())){
                    iv.setImageResource(R.drawable.icon_remote_new_xiaoyin);
                }else if ("40004".equals(obj.getKey())){
                    iv.setImageResource(R.drawable.icon_remote_new_fuwei);
                }else if ("40005".equals(obj.getKey())){
                    iv.setImageResource(R.drawable.icon_remote_new_zijian);
                }else if ("40006".equals(obj.getKey())){
                    iv.setImageResource(R.drawable.icon_remote_new_chongqi);
                }
            }
        }
    }
}
