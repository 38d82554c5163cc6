/*
 * Binds one transformer measure item to a single text view that shows its name.
 */
package com.calratro.iot.user.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.TransformerMeasureVo;

public class TransformerMeasureListHolder extends TypeAbstractViewHolder<TransformerMeasureVo> {
    TextView tvItemName;

    public TransformerMeasureListHolder(View itemView) {
        super(itemView);
        tvItemName=itemView.findViewById(R.id.tvItemName);
    }

    @Override
    public void bindModel(TransformerMeasureVo item, Context context) {
        // The name is set as given on every bind, replacing any text left from a previous item.
        tvItemName.setText(item.name);
    }
}
