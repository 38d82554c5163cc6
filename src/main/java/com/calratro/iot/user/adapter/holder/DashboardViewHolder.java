/*
 * List item holder that shows one measuring point as a pressure gauge in MPa. The constructor
 * looks up the views once and configures the dashboard for a 0–1.6 range with an "MPa" header and
 * three stripe segments. bindModel then fills the part name, building and online icon, and parses
 * the reading to two decimals. It shows that reading with the alarm limits in a fixed " Mpa" unit,
 * and uses it to set the needle and the arc colour. The stripe segments and the arc-colour
 * thresholds share the same 0.4 and 1.0 boundaries.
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
import com.calratro.iot.user.widget.dashboard.DashboardView;
import com.calratro.iot.user.widget.dashboard.HighlightCR;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DashboardViewHolder extends TypeAbstractViewHolder<MeasurePointRec> {

    final NumberFormat numberFormat = NumberFormat.getInstance();
    TextView tvName;
    TextView tvPosition;
    ImageView ivState;//是否在线
    DashboardView dashboardView;
    private TextView tvValue;
    private TextView tvHighAlarmValue;
    private TextView tvLowAlarmValue;

    public DashboardViewHolder(View itemView) {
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
        dashboardView.setStartAngle(150); //仪表盘起始角度
        dashboardView.setPointerRadius(80);
        dashboardView.setCircleRadius(8);
        dashboardView.setSweepAngle(240);
        dashboardView.setBigSliceCount(8);
        dashboardView.setMaxValue(1.6f);//仪表盘数值显示的最大值
        dashboardView.setMeasureTextSize(14);
        //仪表盘中间的指示器显示
        dashboardView.setHeaderRadius(50);
        dashboardView.setHeaderTitle("MPa");
        dashboardView.setHeaderTextSize(16);

        //仪表盘最外层的条形距离宽度
        dashboardView.setStripeWidth(20);
        List<HighlightCR> highlightCRS = new ArrayList<>();

        // The segment angles match the thresholds in bindModel. A 240° sweep over a 0–1.6 range is
        // 150° per MPa, so 0.4 falls at 150+60=210° and 1.0 at 150+150=300°, beside the segment
        // starts 211 and 301.
        highlightCRS.add(new HighlightCR(150, 61, Color.parseColor("#228B22")));
        highlightCRS.add(new HighlightCR(211, 90, Color.parseColor("#6EACE4")));
        highlightCRS.add(new HighlightCR(301, 89, Color.parseColor("#FF4400")));

        dashboardView.setStripeHighlightColorAndRange(highlightCRS);

    }

    @Override
    public void bindModel(MeasurePointRec data, Context context) {
        // The title comes from the part name, not the point name.
        tvName.setText(data.getPartName());
        tvPosition.setText(data.getBuildingName());
        // Only a state name equal to "离线" shows the offline icon. An empty or null name counts as
        // online.
        if (!TextUtils.isEmpty(data.getStateName()) && data.getStateName().equals("离线")) {
            ivState.setImageResource(R.drawable.ic_camera_state_lixian);
        } else {
            ivState.setImageResource(R.drawable.ic_fire_state_zaixian);
        }
        // The value stays 0 when the reading is blank or cannot be parsed, which leaves the needle
        // at 0 and the arc green.
        float value = 0;
        if (StringUtils.isNotBlank(data.getValue())) {
            try {
                float v = Float.parseFloat(data.getValue());
                // The float is rounded to two places. For example, "0.456" becomes 0.46.
                BigDecimal bigDecimal = new BigDecimal(v);
                // 保留两位小数
                value = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                try {
                    // This fallback strips "%" signs before parsing, so "0.5%" still gives 0.5.
                    float v = Float.parseFloat(data.getValue().replace("%", ""));
                    BigDecimal bigDecimal = new BigDecimal(v);
                    // 保留两位小数
                    value = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }

            // A non-blank value that fails both parses still shows "0.0 Mpa", not "~".
            tvValue.setText(value + " Mpa");
        } else {
            tvValue.setText("~ Mpa");
        }
        // The limits are shown exactly as supplied, with no rounding. A null limit shows "~ Mpa".
        if (data.getLowAlarmValue() != null) {
            tvLowAlarmValue.setText(data.getLowAlarmValue() + " Mpa");
        } else {
            tvLowAlarmValue.setText("~ Mpa");
        }
        if (data.getHighAlarmValue() != null) {
            tvHighAlarmValue.setText(data.getHighAlarmValue() + " Mpa");
        } else {
            tvHighAlarmValue.setText("~ Mpa");
        }

        // The needle gets the rounded value. For example, exactly 0.4 falls in the green band and
        // 1.2 in the red band.
        dashboardView.setRealTimeValue(value);

        // 颜色分段与外圈条形高亮范围一致：0~0.4、0.4~1.0、1.0以上
        if (value <= 0.4f) {
            dashboardView.setArcColor(Color.parseColor("#228B22"));
        } else if (value > 0.4f && value <= 1.0f) {
            dashboardView.setArcColor(Color.parseColor("#6EACE4"));
        } else {
            dashboardView.setArcColor(Color.parseColor("#FF4400"));
        }


    }
}
