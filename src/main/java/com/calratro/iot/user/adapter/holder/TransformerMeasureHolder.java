/*
 * Binds one transformer record to a row. The row shows the record's type as its heading and three
 * title-value pairs: rated capacity, load factor and inspecting power. A check mark appears only
 * when the item is selected.
 */
package com.calratro.iot.user.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.TransformerMeasureListVo;

public class TransformerMeasureHolder extends TypeAbstractViewHolder<TransformerMeasureListVo> {
    ImageView iv;
    TextView tvLoadItemDeviceName;
    TextView tvTransFormerItemTitle1;
    TextView tvTransFormerItemValue1;
    TextView tvTransFormerItemTitle2;
    TextView tvTransFormerItemValue2;
    TextView tvTransFormerItemTitle3;
    TextView tvTransFormerItemValue3;


    public TransformerMeasureHolder(View itemView) {
        super(itemView);
        iv=itemView.findViewById(R.id.iv_check_status);
        tvLoadItemDeviceName = itemView.findViewById(R.id.tvLoadItemDeviceName);
        tvTransFormerItemTitle1 = itemView.findViewById(R.id.tvTransFormerItemTitle1);
        tvTransFormerItemValue1 = itemView.findViewById(R.id.tvTransFormerItemValue1);
        tvTransFormerItemTitle2 = itemView.findViewById(R.id.tvTransFormerItemTitle2);
        tvTransFormerItemValue2 = itemView.findViewById(R.id.tvTransFormerItemValue2);
        tvTransFormerItemTitle3 = itemView.findViewById(R.id.tvTransFormerItemTitle3);
        tvTransFormerItemValue3 = itemView.findViewById(R.id.tvTransFormerItemValue3);
    }

    @Override
    public void bindModel(TransformerMeasureListVo item, Context context) {
        // The heading view shows the record's type, not a device name.
        tvLoadItemDeviceName.setText(item.type);

        // Titles come from each record rather than from fixed strings, so every row labels its own
        // three values. Each title sits beside its value below.
        tvTransFormerItemTitle1.setText(item.ratedCapacityTitle);
        tvTransFormerItemTitle2.setText(item.loadFactorTitle);
        tvTransFormerItemTitle3.setText(item.inspectingPowerTitle);
        tvTransFormerItemValue1.setText(item.ratedCapacity);
        tvTransFormerItemValue2.setText(item.loadFactor);
        tvTransFormerItemValue3.setText(item.inspectingPower);

        // GONE rather than INVISIBLE, so an unselected row frees the check mark's space.
        iv.setVisibility(item.isSelect?View.VISIBLE:View.GONE);
    }
}
