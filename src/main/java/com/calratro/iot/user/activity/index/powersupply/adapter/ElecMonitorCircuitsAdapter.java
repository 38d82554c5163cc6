/*
 * Binds one row per circuit monitoring device: its name, plus a camera icon shown only when the
 * item has a video address.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.ElecTransformerVO;

/**
 * 功能描述：回路监测设备列表适配器。整行与摄像头图标作为子控件点击；有视频地址时才显示摄像头图标。
 */
public class ElecMonitorCircuitsAdapter extends BasePageQuickAdapter<ElecTransformerVO, BaseViewHolder> {

    public ElecMonitorCircuitsAdapter(int status) {
        super(R.layout.recycler_item_elec_monitor_circuits);
    }

    @Override
    protected void convert(BaseViewHolder holder, ElecTransformerVO item) {
        holder.addOnClickListener(R.id.viewItem);
        // Both the row and the camera icon report through the item-child click listener, so the
        // handler tells them apart by view id.
        holder.addOnClickListener(R.id.ivCamera);
        holder.setText(R.id.tvName, item.getName());
        holder.setGone(R.id.ivCamera, StringUtils.isNotBlank(item.getHlsAddr()));
    }
}
