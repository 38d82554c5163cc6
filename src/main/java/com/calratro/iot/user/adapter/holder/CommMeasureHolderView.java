/*
 * Renders one measuring point as a gauge page in a banner. createView inflates the layout, keeps
 * its views in fields, and sets up the dashboard once: geometry, colours, a 0–1000 value range and
 * three coloured outer-stripe segments. UpdateUI chooses the unit from the point name and fills
 * the name, building and online icon. It also parses the reading to two decimals, shows it with
 * the alarm limits, and uses it to drive the needle and the arc colour. subZeroAndDot is a static
 * string helper that trims trailing zeros.
 */
package com.calratro.iot.user.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.android.third.widget.convenientbanner.holder.Holder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.MeasurePointRec;
import com.calratro.iot.user.widget.dashboard.DashboardView;
import com.calratro.iot.user.widget.dashboard.HighlightCR;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CommMeasureHolderView implements Holder<MeasurePointRec> {
    DashboardView dashboardView;
    NumberFormat numberFormat;//浮点数格式化显示
    TextView tvName;
    TextView tvPosition;
    ImageView ivState;
    private TextView tvHighAlarmValue;
    private TextView tvLowAlarmValue;
    private TextView tvValue;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.listitem_measurepoint_dashboardview, null);
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);

        tvPosition = view.findViewById(R.id.tvPosition);
        tvName = view.findViewById(R.id.tvName);
        ivState = view.findViewById(R.id.ivState);
        tvLowAlarmValue = view.findViewById(R.id.tvLowAlarmValue);
        tvValue = view.findViewById(R.id.tvValue);
        tvHighAlarmValue = view.findViewById(R.id.tvHighAlarmValue);
        dashboardView = view.findViewById(R.id.dashboardView);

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
        dashboardView.setMaxValue(1000);//仪表盘数值显示的最大值
        dashboardView.setMeasureTextSize(14);
        //仪表盘中间的指示器显示
        dashboardView.setHeaderRadius(50);
        dashboardView.setHeaderTextSize(16);
        //仪表盘最外层的条形距离宽度
        dashboardView.setStripeWidth(20);
        List<HighlightCR> highlightCRS = new ArrayList<>();

        // The segments follow one another, each ending where the next starts: 150+61=211,
        // 211+90=301, 301+89=390. The last end, 390, equals the 150° start angle plus the 240°
        // sweep, so the three together span the whole arc.
        highlightCRS.add(new HighlightCR(150, 61, Color.parseColor("#228B22")));
        highlightCRS.add(new HighlightCR(211, 90, Color.parseColor("#6EACE4")));
        highlightCRS.add(new HighlightCR(301, 89, Color.parseColor("#FF4400")));

        dashboardView.setStripeHighlightColorAndRange(highlightCRS);
        return view;
    }


    @Override
    public void UpdateUI(final Context context, final int position, MeasurePointRec point) {
        // The unit defaults to " Mpa". Only the exact names "氧气浓度" and "SF6浓度" change it and set
        // the header title. "ppm" has no leading space, so a reading shows as "12.5ppm". For other
        // names the header title is not touched here.
        String danwei = " Mpa";
        if ("氧气浓度".equals(point.getPointName())) {
            dashboardView.setHeaderTitle("%");
            danwei = " %";
        } else if ("SF6浓度".equals(point.getPointName())) {
            dashboardView.setHeaderTitle("ppm");
            danwei = "ppm";
        }
        tvName.setText(point.getPointName());
        tvPosition.setText(point.getBuildingName());
        // Only a state name equal to "离线" shows the offline icon. An empty or null name shows the
        // online icon.
        if (!TextUtils.isEmpty(point.getStateName()) && point.getStateName().equals("离线")) {
            ivState.setImageResource(R.drawable.ic_camera_state_lixian);
        } else {
            ivState.setImageResource(R.drawable.ic_fire_state_zaixian);
        }
        // The value stays 0 when the reading is blank or when both parse attempts fail. The needle
        // then sits at 0 and the arc is green.
        float value = 0;
        if (StringUtils.isNotBlank(point.getValue())) {
            try {
                float v = Float.parseFloat(point.getValue());
                // new BigDecimal(float) takes the exact binary value of the float, which is then
                // rounded to two places. For example, "0.456" becomes 0.46.
                BigDecimal bigDecimal = new BigDecimal(v);
                // 保留两位小数
                value = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                try {
                    // The second attempt removes "%" signs, so "21.5%" parses to 21.5.
                    float v = Float.parseFloat(point.getValue().replace("%", ""));
                    BigDecimal bigDecimal = new BigDecimal(v);
                    // 保留两位小数
                    value = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }

            // The text uses the float's default string form. For example, 21.5 with " %" shows
            // "21.5 %", and a non-blank value that fails both parses shows "0.0 Mpa".
            tvValue.setText(value + danwei);
        } else {
            tvValue.setText("~" + danwei);
        }
        // The alarm limits are appended as they come, with no rounding. A null limit shows "~"
        // followed by the unit.
        if (point.getLowAlarmValue() != null) {
            tvLowAlarmValue.setText(point.getLowAlarmValue() + danwei);
        } else {
            tvLowAlarmValue.setText("~" + danwei);
        }
        if (point.getHighAlarmValue() != null) {
            tvHighAlarmValue.setText(point.getHighAlarmValue() + danwei);
        } else {
            tvHighAlarmValue.setText("~" + danwei);
        }
        dashboardView.setRealTimeValue(value);

        // The arc turns green at 0.4 or below (negatives included), blue above 0.4 up to 1.0, and
        // red above 1.0. For example, a reading of 21.5 gives red.
        if (value <= 0.4F) {
            dashboardView.setArcColor(Color.parseColor("#228B22"));
        } else if (value > 0.4F && value <= 1.0F) {
            dashboardView.setArcColor(Color.parseColor("#6EACE4"));
        } else {
            dashboardView.setArcColor(Color.parseColor("#FF4400"));
        }
    }

    /**
     * The trimming applies only when a dot appears after the first character. First it strips
     * trailing zeros, then a dot left at the end. For example, "12.500" becomes "12.5" and "3.00"
     * becomes "3.", then "3". "100" and ".50" are returned unchanged.
     */
    public static String subZeroAndDot( String string) {
        if (string.indexOf(".") > 0) {
            string = string.replaceAll("0+?$", "");//去掉多余的0
            string = string.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return string;
    }
}
