/*
 * Binds one place item to three text views: its device name, its position and its part type name.
 * The fields are read directly from the item, and each bind overwrites all three views.
 */
package com.calratro.iot.user.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.IndexPlaceVo;

public class IndexPlaceViewHolder extends TypeAbstractViewHolder<IndexPlaceVo> {
    TextView tvPlaceItemName;
    TextView tvPlaceItemPos;
    TextView tvPlaceItemArea;

    public IndexPlaceViewHolder(View itemView) {
        super(itemView);
        tvPlaceItemName = itemView.findViewById(R.id.tvPlaceItemName);
        tvPlaceItemPos = itemView.findViewById(R.id.tvPlaceItemPos);
        tvPlaceItemArea = itemView.findViewById(R.id.tvPlaceItemArea);

    }

    @Override
    public void bindModel(IndexPlaceVo item, Context context) {
        // Text comes straight from public fields, so a null field sets null text on that view.
        tvPlaceItemName.setText(item.deviceName);
        tvPlaceItemPos.setText(item.position);
        tvPlaceItemArea.setText(item.importantPartTypeName);
    }

}
