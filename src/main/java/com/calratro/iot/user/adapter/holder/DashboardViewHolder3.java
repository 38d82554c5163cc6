/*
 * Shows one pressure-style measurement point as a round gauge with its name, building, online
 * state, current value and alarm limits. The constructor fixes the gauge's geometry and three
 * colored stripe bands. bindModel first picks an MPa or pC scale from the point type, then fills
 * the text and state icon. It then parses the reading and sets the needle. Last, it colors the arc
 * by how far the reading sits along the chosen scale.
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
import com.calratro.iot.user.vo.MeasurePointRecList;
import com.calratro.iot.user.widget.dashboard.DashboardView;
import com.calratro.iot.user.widget.dashboard.HighlightCR;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DashboardViewHolder3 extends TypeAbstractViewHolder<MeasurePointRecList> {
    TextView tvPosition;
    TextView tvName;
    ImageView ivState;
    private TextView tvLowAlarmValue;
    private TextView tvValue;
    private TextView tvHighAlarmValue;

    final NumberFormat numberFormat = NumberFormat.getInstance();
    DashboardView dashboardView;

    public DashboardViewHolder3(View itemView) {
        super(itemView);
        numberFormat.setMaximumFractionDigits(2);

        tvPosition = itemView.findViewById(R.id.tvPosition);
        tvName = itemView.findViewById(R.id.tvName);
        ivState = itemView.findViewById(R.id.ivState);
        tvLowAlarmValue = itemView.findViewById(R.id.tvLowAlarmValue);
        tvValue = itemView.findViewById(R.id.tvValue);
        tvHighAlarmValue = itemView.findViewById(R.id.tvHighAlarmValue);

        dashboardView = itemView.findViewById(R.id.dashboardView);
        dashboardView.setRadius(110);
        dashboardView.setArcColor(Color.parseColor("#6EACE4"));
        dashboardView.setTextColor(Color.parseColor("#212121"));
        dashboardView.setTvColor(Color.parseColor("#efab17"));
        dashboardView.setBgColor(Color.parseColor("#ffffff"));
        // The arc starts at 150 degrees and sweeps 240, so it ends at 390, which is 30 degrees.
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
        // The three bands run 150 to 211, 211 to 301 and 301 to 390, each starting where the last
        // ends, so together they cover the whole 240-degree sweep.
        highlightCRS.add(new HighlightCR(150, 61, Color.parseColor("#228B22")));
        highlightCRS.add(new HighlightCR(211, 90, Color.parseColor("#6EACE4")));
        highlightCRS.add(new HighlightCR(301, 89, Color.parseColor("#FF4400")));

        dashboardView.setStripeHighlightColorAndRange(highlightCRS);
    }

    @Override
    public void bindModel(MeasurePointRecList measurePointRec, Context context) {
        String unit;
        // On the MPa scale this stays 1, so the level used for arc color equals the reading
        // itself.
        float scale = 1f;
        // Only this exact point type switches to the pC scale. Every other type, null included,
        // takes the MPa branch. The header and max are set on every bind because a reused holder
        // may have been given the other scale before.
        if("11210".equals(measurePointRec.getPointType())){
            dashboardView.setHeaderTitle("pC");
            dashboardView.setMaxValue(15000);
            unit = "pC";
            // 15000 / 1.6 = 9375, so dividing a pC reading by this puts it on the 0..1.6 range;
            // for example, 3750 pC gives 0.4.
            scale = 15000 / 1.6f;
        }else{
            dashboardView.setHeaderTitle("MPa");
            dashboardView.setMaxValue(1.6f);
            unit = "MPa";
        }

        tvName.setText(measurePointRec.getPartName());
        tvPosition.setText(measurePointRec.getBuildingName());
        // Only this exact state name selects the ic_camera_state_lixian icon. A null, empty or
        // different name selects the other icon.
        if(!TextUtils.isEmpty(measurePointRec.getStateName())
                &&measurePointRec.getStateName().equals("离线")){
            ivState.setImageResource(R.drawable.ic_camera_state_lixian);
        }else{
            ivState.setImageResource(R.drawable.ic_fire_state_zaixian);
        }

        // Stays 0 when the reading is blank or can't be parsed even after the retry, so the needle
        // rests at zero.
        float value = 0;
        if (StringUtils.isNotBlank(measurePointRec.getValue())) {
            try{
                float parsed = Float.parseFloat(measurePointRec.getValue());
                // The float is expanded to an exact BigDecimal and rounded to two decimals, so
                // "1.234" becomes 1.23.
                BigDecimal bg = new BigDecimal(parsed);
                value = bg.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
            }catch(NumberFormatException e){
                e.printStackTrace();
                try{
                    // The retry strips every percent sign first, so "12.5%" parses to 12.5.
                    float parsed = Float.parseFloat(measurePointRec.getValue().replace("%", ""));
                    BigDecimal bg = new BigDecimal(parsed);
                    value = bg.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                }catch(NumberFormatException ex){
                    ex.printStackTrace();
                }
            }
            // The rounded float is printed through its own toString followed by the unit, for
            // example 1.23 and MPa give "1.23MPa".
            tvValue.setText(value + unit);
        }else{
            // A blank reading shows "~" with the unit, while the gauge still receives 0.
            tvValue.setText("~" + unit);
        }

        // Alarm limits are shown exactly as the record gives them, with no parsing or rounding.
        if (measurePointRec.getLowAlarmValue() != null) {
            tvLowAlarmValue.setText(measurePointRec.getLowAlarmValue() + unit);
        }else{
            tvLowAlarmValue.setText("~" + unit);
        }

        if (measurePointRec.getHighAlarmValue() != null) {
            tvHighAlarmValue.setText(measurePointRec.getHighAlarmValue() + unit);
        }else{
            tvHighAlarmValue.setText("~" + unit);
        }

        dashboardView.setRealTimeValue(value);
        // Arc color by reading: up to 0.4 is green, up to 1.0 is blue, and above that is red. On
        // the pC scale the reading is first mapped onto the same 1.6 range.
        float level = value / scale;
        if(level <= 0.4f){
            dashboardView.setArcColor(Color.parseColor("#228B22"));
        }else if(level > 0.4f && level <= 1.0f){
            dashboardView.setArcColor(Color.parseColor("#6EACE4"));
        }else{
            // Reached for a level above 1.0, which is above 1.0 MPa or above 9375 pC.
            dashboardView.setArcColor(Color.parseColor("#FF4400"));
        }
    }
}
