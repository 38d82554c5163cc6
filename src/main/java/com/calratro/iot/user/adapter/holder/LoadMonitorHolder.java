/*
 * Binds one load-monitor device to a row showing its name and value. A check mark on the row is
 * shown only when the item is selected.
 */
package com.calratro.iot.user.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.LoadMonitorDeviceVo;

public class LoadMonitorHolder extends TypeAbstractViewHolder<LoadMonitorDeviceVo> {
    TextView tvLoadItemDeviceName;
    TextView tvLoadItemValue;
    ImageView iv;


    public LoadMonitorHolder(View itemView) {
        super(itemView);
        tvLoadItemDeviceName = itemView.findViewById(R.id.tvLoadItemDeviceName);
        tvLoadItemValue = itemView.findViewById(R.id.tvLoadItemValue);
        iv=itemView.findViewById(R.id.iv_check_status);
    }

    @Override
    public void bindModel(LoadMonitorDeviceVo item, Context context) {
        // The name is set as given; only the value gets the empty-text fallback below.
        tvLoadItemDeviceName.setText(item.deviceName);
        // An empty or null value clears the text view.
        if (!TextUtils.isEmpty(item.value)){
            tvLoadItemValue.setText(item.value);
        } else {
            tvLoadItemValue.setText("");
        }

        // Hidden with GONE rather than INVISIBLE, so an unselected row frees the check mark's
        // space.
        iv.setVisibility(item.isSelect?View.VISIBLE:View.GONE);
    }
}
