/*
 * Shows one gas measurement point as a round gauge with its name and online state. The constructor
 * fixes the gauge's geometry and one stripe color across the whole sweep. bindModel takes the
 * header unit from the record. It then parses the reading and sets the gauge maximum, either from
 * the record or from the reading. It finishes by setting the needle and the arc color.
 */
package com.calratro.iot.user.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.MeasurePointRec;
import com.calratro.iot.user.widget.dashboard.GasDashboardView;
import com.calratro.iot.user.widget.dashboard.HighlightCR;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class GasDashboardViewHolder extends TypeAbstractViewHolder<MeasurePointRec> {
    TextView tvName;
    ImageView ivState;

    final NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * Looked up once in the constructor and reused on every bind, so settings a bind skips keep
     * their earlier values.
     */
    GasDashboardView dashboardView;

    public GasDashboardViewHolder(View itemView) {
        super(itemView);
        numberFormat.setMaximumFractionDigits(2);
        tvName = itemView.findViewById(R.id.tvName);
        ivState = itemView.findViewById(R.id.ivState);
        dashboardView = itemView.findViewById(R.id.dashboardView);
        dashboardView.setRadius(110);
        dashboardView.setArcColor(Color.parseColor("#6EACE4"));
        dashboardView.setTextColor(Color.parseColor("#000000"));
        dashboardView.setTvColor(Color.parseColor("#6EACE4"));
        dashboardView.setBgColor(Color.parseColor("#ffffff"));
        dashboardView.setStartAngle(150);
        dashboardView.setPointerRadius(80);
        dashboardView.setCircleRadius(8);
        dashboardView.setSweepAngle(240);
        dashboardView.setBigSliceCount(8);
        dashboardView.setMaxValue(1.6f);
        dashboardView.setMeasureTextSize(14);
        dashboardView.setHeaderRadius(50);
        dashboardView.setHeaderTitle("MPa");
        dashboardView.setHeaderTextSize(16);
        dashboardView.setStripeWidth(20);

        List<HighlightCR> highlightCRS = new ArrayList<>();
        // All three bands share one color, so the stripe looks like a single band over 150 to 390
        // degrees.
        highlightCRS.add(new HighlightCR(150, 61, Color.parseColor("#6EACE4")));
        highlightCRS.add(new HighlightCR(211, 90, Color.parseColor("#6EACE4")));
        highlightCRS.add(new HighlightCR(301, 89, Color.parseColor("#6EACE4")));

        dashboardView.setStripeHighlightColorAndRange(highlightCRS);
    }

    @Override
    public void bindModel(MeasurePointRec measurePointRec, Context context) {

        tvName.setText(measurePointRec.getDeviceName());

        // A blank unit falls back to "%" as the header.
        if (StringUtils.isNotBlank(measurePointRec.getUnit())) {
            dashboardView.setHeaderTitle(measurePointRec.getUnit());
        }else{
            dashboardView.setHeaderTitle("%");
        }
        // Only a state of "0" selects ic_fire_state_zaixian. Null, empty or any other value
        // selects ic_camera_state_lixian.
        if(!TextUtils.isEmpty(measurePointRec.getState())
                &&measurePointRec.getState().equals("0")){
            ivState.setImageResource(R.drawable.ic_fire_state_zaixian);
        }else{
            ivState.setImageResource(R.drawable.ic_camera_state_lixian);
        }

        float value = 0;
        // The literal strings "null" and "~" count as missing, like a blank value, so the reading
        // stays 0.
        if (StringUtils.isNotBlank(measurePointRec.getValue())
                &&!"null".equals(measurePointRec.getValue())
                &&!"~".equals(measurePointRec.getValue())
                ) {
            try{
                value = Float.parseFloat(measurePointRec.getValue());
            }catch(NumberFormatException e){
                e.printStackTrace();
                try{
                    // The retry strips percent signs, so "35%" parses to 35. If both parses fail,
                    // the reading stays 0.
                    value = Float.parseFloat(measurePointRec.getValue().replace("%", ""));
                }catch(NumberFormatException e2){
                    e2.printStackTrace();
                }
            }
        }

        // A maximum given by the record wins over the one derived below.
        if (StringUtils.isNotBlank(measurePointRec.getMaxValue())) {
            dashboardView.setMaxValue(Float.valueOf(measurePointRec.getMaxValue()));
        }else{
            if (StringUtils.isNotBlank(measurePointRec.getValue())
                    &&!"null".equals(measurePointRec.getValue())
                    &&!"~".equals(measurePointRec.getValue())) {
                // With no maximum, the gauge is scaled to twice the reading, so the needle sits at
                // mid-scale; for example, 30 gives a maximum of 60. An unparseable reading gives 0
                // here. When the reading is also missing, the maximum left from the previous bind,
                // or 1.6 from the constructor, stays in place.
                dashboardView.setMaxValue(value*2);
            }

        }

        dashboardView.setRealTimeValue(value);

        // Reset on every bind so the arc keeps this one color on a reused holder.
        dashboardView.setArcColor(Color.parseColor("#6EACE4"));

    }
}
