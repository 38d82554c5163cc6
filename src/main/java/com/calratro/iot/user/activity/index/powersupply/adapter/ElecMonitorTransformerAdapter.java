/*
 * Renders transformer rows with the name, the voltage ratio, the rated capacity with a KVA suffix,
 * and an icon chosen from the device type name; viewItem is registered for child clicks.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.ElecTransformerVO;

public class ElecMonitorTransformerAdapter extends BasePageQuickAdapter<ElecTransformerVO, BaseViewHolder> {


    public ElecMonitorTransformerAdapter(int status) {
        super(R.layout.recycler_item_elec_monitor_transfomer);
    }


    @Override
    protected void convert(BaseViewHolder holder, ElecTransformerVO item) {
        holder.addOnClickListener(R.id.viewItem);
        holder.setText(R.id.tvName, item.getName());
        // String concatenation turns a null ratio into the text "null" after the label, and the
        // capacity line behaves the same way.
        holder.setText(R.id.tvTransformationRatio, "电压变比：" + item.getVoltageVariation());
        holder.setText(R.id.tvRatedCapacity, "额定容量：" + item.getRatedCapacity() + "KVA");
        // Calling equals on the literal means a null type name does not throw; a null name and
        // every other name fall through to the oil icon.
        if("干式变压器".equals(item.getDeviceTypeName())){
            holder.setImageResource(R.id.ivTransformer,R.drawable.ic_smart_elec_transformer_dry);
        }else {
            holder.setImageResource(R.id.ivTransformer,R.drawable.ic_smart_elec_transformer_oil);
        }
    }
}
