/*
 * Binds one MeasurePointRecList measurement to a row that shows a level value, water ratio,
 * capacity, alarm limits and an animated WaveView. The constructor looks up every view once.
 * bindModel fills the texts, then parses and rounds the value. It compares that value with the
 * high and low alarm limits to pick orange, blue or red wave colours and a clamped wave height,
 * then starts the animation. Missing values show a "~" placeholder and count as 0 in the
 * comparison.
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
import com.github.onlynight.waveview.WaveView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class WaveViewHolder extends TypeAbstractViewHolder<MeasurePointRecList> {
    private DecimalFormat fnum = new DecimalFormat("##0.00 ");
    final NumberFormat numberFormat = NumberFormat.getInstance();
    TextView tvPosition;
    TextView tvName;
    TextView tvWaveViewValue;
    ImageView ivState;
    private TextView tvHighAlarmValue;
    private TextView tvLowAlarmValue;
    private WaveView waveView;
    private View vHight;
    private TextView tvCapacity;
    private TextView tvValue;
    private TextView tvWaterRatio;
    /**
     * Resolves all views once per holder, so each later bindModel call only updates them.
     */
    public WaveViewHolder(Context context, View itemView) {
        super(itemView);
        numberFormat.setMaximumFractionDigits(2);
        tvPosition = (TextView) itemView.findViewById(R.id.tvPosition);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvWaveViewValue = (TextView) itemView.findViewById(R.id.tvWaveViewValue);
        ivState = itemView.findViewById(R.id.ivState);
        tvHighAlarmValue = itemView.findViewById(R.id.tvHighAlarmValue);
        tvLowAlarmValue = itemView.findViewById(R.id.tvLowAlarmValue);
        waveView = itemView.findViewById(R.id.waveView);
        vHight = itemView.findViewById(R.id.vHight);
        tvCapacity = itemView.findViewById(R.id.tvCapacity);
        tvValue = itemView.findViewById(R.id.tvValue);
        tvWaterRatio = itemView.findViewById(R.id.tvWaterRatio);
    }
    @Override
    public void bindModel(MeasurePointRecList item, Context context) {
         tvName.setText(item.getPartName());
        tvPosition.setText(item.getBuildingName());
        // Only the exact state name 正常 gets the online icon; an empty, null or any other name
        // shows the offline icon.
        if(!TextUtils.isEmpty(item.getStateName()) && item.getStateName().equals("正常")){
            ivState.setImageResource(R.drawable.ic_fire_state_zaixian);
        }else{
            ivState.setImageResource(R.drawable.ic_camera_state_lixian);
        }
        // value stays 0 when the text is blank or still cannot be parsed after stripping %, and
        // that 0 still takes part in the alarm comparison below.
        float value = 0;
        if (StringUtils.isNotBlank(item.getValue())) {
            try {

                 // Rounds half up to two decimals, e.g. "3.456" becomes 3.46.
                 value = Float.parseFloat(item.getValue());
                BigDecimal b2 = new BigDecimal(value);
                //保留两位小数
                value = b2.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

            } catch (NumberFormatException e) {
                e.printStackTrace();
                try {
                    // Retry for percentage text, e.g. "45%" parses as 45.0 once the % sign is
                    // removed.
                    value = Float.parseFloat(item.getValue().replace("%", ""));
                    BigDecimal b2 = new BigDecimal(value);
                    //保留两位小数
                    value = b2.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
            }

            tvValue.setText(value + " m");
            tvWaveViewValue.setText(value + "m");

        } else {
            tvValue.setText("~ m");
            tvWaveViewValue.setText("~ m");
        }
        // A null water ratio or capacity shows a placeholder instead of the text null.
        if (item.getWaterRatio() != null) {
            tvWaterRatio.setText(item.getWaterRatio() + " %");

        } else {

            tvWaterRatio.setText("~ %");
        }

        if (item.getCapacity() != null) {
            tvCapacity.setText(item.getCapacity() + " m³");
        } else {
            tvCapacity.setText("~ m³");
        }
            // A null limit shows a placeholder and counts as 0; a high limit of 0 turns off the
            // orange branch below.
            float highAlarmValue = 0.0f;
            if (item.getHighAlarmValue() == null) {
                tvHighAlarmValue.setText("~ m");
            } else {
                highAlarmValue = item.getHighAlarmValue();
                  tvHighAlarmValue.setText(item.getHighAlarmValue() + " m");
            }
            float lowAlarmValue = 0.0f;
            if (item.getLowAlarmValue() == null) {
                tvLowAlarmValue.setText("~ m");
            } else {
                lowAlarmValue = item.getLowAlarmValue();
                  tvLowAlarmValue.setText(item.getLowAlarmValue() + "m");
            }

        waveView.setWaveSpeed(5);//设置波浪速度
        waveView.setWaveRange(15);//设置波峰宽度

        // High alarm: limit is 4/3 of the high value, so a value equal to the limit draws 75%;
        // e.g. high 3 and value 3 give limit 4 and v 75, while value 6 gives 150, capped at 90.
        if (value >= highAlarmValue && highAlarmValue != 0) {
            //橙色
            float limit = (highAlarmValue / 3 * 4);
            long v = (long) (value / limit * 100);
            if (v > 90) {
                v = 90;
            }
            // Only the orange branch switches the high-alarm text to white; the other branches set
            // it back to orange because RecyclerView reuses holders.
            tvHighAlarmValue.setTextColor(Color.parseColor("#FFFFFF"));
            vHight.setBackgroundResource(R.drawable.xu3);
             waveView.setWaveHeightPercent(v / 100f);//设置浪高占矩形高度的百分比
            waveView.setWave1Color(Color.parseColor("#F99100"));
            // The second wave uses the same colour with 0x55 alpha.
            waveView.setWave2Color(Color.parseColor("#55F99100"));


        } else if (value < highAlarmValue && value > lowAlarmValue) {
            //蓝色
            float limit = (highAlarmValue / 3 * 4);
            // Between the limits the height is clamped to 25..75; e.g. high 3 and value 2 give
            // limit 4 and v 50, while value 0.5 gives 12, raised to 25.
            long v = (long) (value / limit * 100);
             if (v > 75) {
                 v = 75;
             } else if (v < 25) {
                 v = 25;
             }
            tvHighAlarmValue.setTextColor(Color.parseColor("#F99100"));
            vHight.setBackgroundResource(R.drawable.xu);
             waveView.setWaveHeightPercent(v / 100f);//设置浪高占矩形高度的百分比
            waveView.setWave1Color(Color.parseColor("#1B88F3"));
            waveView.setWave2Color(Color.parseColor("#551B88F3"));
        } else {
            //红色
            float limit = (lowAlarmValue / 1 * 4);
            // Every case the first two branches miss lands here: limit is four times the low value
            // and v is clamped to 10..25, e.g. low 1 and value 0.5 give 12. With a low limit of 0
            // the division yields NaN or infinity, which the cast turns into 0 or Long.MAX_VALUE,
            // so v ends at 10 or 25.
            long v = (long) (value / limit * 100);
            if (v > 25) {
                v = 25;
            } else if (v < 10) {
                v = 10;
            }
            tvHighAlarmValue.setTextColor(Color.parseColor("#F99100"));
            vHight.setBackgroundResource(R.drawable.xu);
             waveView.setWaveHeightPercent(v/100f);//设置浪高占矩形高度的百分比
            waveView.setWave1Color(Color.parseColor("#FF001A"));
            waveView.setWave2Color(Color.parseColor("#55FF001A"));
        }
        // Started on every bind, after colours and height are set.
        waveView.start();
    }
}
