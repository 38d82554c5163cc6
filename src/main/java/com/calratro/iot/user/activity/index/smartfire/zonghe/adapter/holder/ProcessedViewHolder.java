/*
 * Fills the processed-alarm card with the processed total and the repaired, misinfo and resolved
 * counts as text, and draws the last three as pie slices. bindModel reads the counts and builds
 * the color and count list. generateChart turns that list into new PieChartData on every bind, so
 * a recycled holder never keeps an earlier item's slices.
 */
package com.calratro.iot.user.activity.index.smartfire.zonghe.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.holder.TypeAbstractViewHolder;
import com.calratro.iot.user.vo.NameValueVo;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class ProcessedViewHolder extends TypeAbstractViewHolder<JSONObject> {

  TextView tvProcessedNum;
  TextView tvCompletedNum;
  TextView tvFlseAlarmNum;
  TextView tvResolvedNum;
  PieChartView pcGeneralInfoRate;
  /**
   * Fixed display options read by generateChart. Slice labels are off both in general and for
   * selected slices, so the "个" labels are built but switched off.
   */
  private boolean hasLabels = false;
  private boolean hasLabelsOutside = false;
  private boolean hasCenterCircle = false;
  private boolean hasCenterText1 = true;
  private boolean hasCenterText2 = true;
  private boolean hasLabelForSelected = false;
  private PieChartData chartData;

  public ProcessedViewHolder(View itemView) {
    super(itemView);
    tvProcessedNum = itemView.findViewById(R.id.tvProcessedNum);
    tvCompletedNum = itemView.findViewById(R.id.tvCompletedNum);
    tvFlseAlarmNum = itemView.findViewById(R.id.tvFlseAlarmNum);
    tvResolvedNum = itemView.findViewById(R.id.tvResolvedNum);
    pcGeneralInfoRate = itemView.findViewById(R.id.pcGeneralInfoRate);
  }

  @Override
  public void bindModel(JSONObject model, Context context) {
    // getIntValue gives 0 for a missing key, so an absent count shows as "0" and yields an empty
    // slice.
    tvProcessedNum.setText(String.valueOf(model.getIntValue("processed")));
    int completed = model.getIntValue("repaired");
    int misinfoCount = model.getIntValue("misinfo");
    int resolvedCount = model.getIntValue("resolved");
    tvCompletedNum.setText(String.valueOf(completed));
    tvFlseAlarmNum.setText(String.valueOf(misinfoCount));
    tvResolvedNum.setText(String.valueOf(resolvedCount));
    List<NameValueVo> pvData = new ArrayList<>();
    // Each pair holds a color string in its name and a count in its value, and the slice order is
    // repaired, misinfo, resolved.
    pvData.add(new NameValueVo("#4a90e2", completed));
    pvData.add(new NameValueVo("#f5a623", misinfoCount));
    pvData.add(new NameValueVo("#68ccbb", resolvedCount));
    generateChart(pvData);
  }

  private void generateChart(List<NameValueVo> pvData) {
    List<SliceValue> values = new ArrayList<>();
    for (int i = 0; i < pvData.size(); i++) {
      NameValueVo vo = pvData.get(i);
      SliceValue sliceValue = new SliceValue(vo.getValue(), Color.parseColor(vo.getName()));
      // The float slice value is cast back to int for the label, so a count of 7 reads "7个".
      sliceValue.setLabel(((int) sliceValue.getValue()) + "个");
      values.add(sliceValue);
    }
    chartData = new PieChartData(values);
    chartData.setHasLabels(hasLabels);
    chartData.setHasLabelsOnlyForSelected(hasLabelForSelected);
    chartData.setHasLabelsOutside(hasLabelsOutside);
    chartData.setHasCenterCircle(hasCenterCircle);
    chartData.setSlicesSpacing(0);
    if (hasCenterText1) {
      chartData.setCenterText1("Hello!");
    }
    if (hasCenterText2) {
      chartData.setCenterText2("Charts (Roboto Italic)");
    }
    // The data is attached before the view options are set. Touch and selection are off, so the
    // chart only displays, and a fill ratio of 1.0 lets the pie fill the view.
    pcGeneralInfoRate.setPieChartData(chartData);
    pcGeneralInfoRate.setViewportCalculationEnabled(true);
    pcGeneralInfoRate.setValueSelectionEnabled(false);
    pcGeneralInfoRate.setValueTouchEnabled(false);
    pcGeneralInfoRate.setClickable(false);
    pcGeneralInfoRate.setCircleFillRatio(1.0f);

  }
}
