/*
 * Fills the processing-alarm card with the processing, today and history counts, and shows today's
 * share of today plus history on a circular progress view configured once in the constructor.
 */
package com.calratro.iot.user.activity.index.smartfire.zonghe.adapter.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.holder.TypeAbstractViewHolder;
import com.calratro.iot.user.widget.circleprogress.CircleProgressView;

public class ProcessingViewHolder extends TypeAbstractViewHolder<JSONObject> {

  TextView tvProcessingNum;
  TextView tvTodayProcessingNum;
  TextView tvHistoryProcessingNum;
  CircleProgressView cpGeneralInfoRate;

  public ProcessingViewHolder(View itemView) {
    super(itemView);
    tvProcessingNum = itemView.findViewById(R.id.tvProcessingNum);
    tvTodayProcessingNum = itemView.findViewById(R.id.tvTodayProcessingNum);
    tvHistoryProcessingNum = itemView.findViewById(R.id.tvHistoryProcessingNum);
    cpGeneralInfoRate = itemView.findViewById(R.id.cpGeneralInfoRate);
    // These settings do not depend on the item, so they are applied once per holder rather than on
    // each bind.
    cpGeneralInfoRate.setTextEnabled(false);
    cpGeneralInfoRate.setInterpolator(new AccelerateDecelerateInterpolator());
    cpGeneralInfoRate.setStartAngle(180f);
  }

  @Override
  public void bindModel(JSONObject model, Context context) {
    tvProcessingNum.setText(String.valueOf(model.getIntValue("processing")));
    int history = model.getIntValue("historyProcessing");
    int todayProcessing = model.getIntValue("todayProcessing");
    tvTodayProcessingNum.setText(String.valueOf(todayProcessing));
    tvHistoryProcessingNum.setText(String.valueOf(history));
    float value = 0;
    // The value is today's percentage of today plus history, so history 30 and today 10 give
    // 10/40*100 = 25.0. When today is 0 the share stays 0 and the division is skipped, which also
    // avoids 0/0 when both counts are 0.
    if (todayProcessing != 0) {
      int count = history + todayProcessing;
      value = (float) todayProcessing / count * 100;
    }
    Log.d("GeneralInfoViewHolder", "Processing-" + value);
    cpGeneralInfoRate.setProgress(value);
  }
}
