/*
 * Fills the untreated-alarm card with the unprocessed, today and history counts, and sets a
 * ProgressBar to today's whole-number percentage of today plus history.
 */
package com.calratro.iot.user.activity.index.smartfire.zonghe.adapter.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.holder.TypeAbstractViewHolder;

public class UntreatedViewHolder extends TypeAbstractViewHolder<JSONObject> {

  TextView tvUntreatedNum;
  TextView tvTodayUntreatedNum;
  TextView tvHistoryUntreatedNum;
  ProgressBar pbGeneralInfoRate;

  public UntreatedViewHolder(View itemView) {
    super(itemView);
    tvUntreatedNum = itemView.findViewById(R.id.tvUntreatedNum);
    tvTodayUntreatedNum = itemView.findViewById(R.id.tvTodayUntreatedNum);
    tvHistoryUntreatedNum = itemView.findViewById(R.id.tvHistoryUntreatedNum);
    pbGeneralInfoRate = itemView.findViewById(R.id.pbGeneralInfoRate);
  }

  @Override
  public void bindModel(JSONObject model, Context context) {
    // BaojingAdapter does not test these keys, so this holder gets any object that is neither type
    // 2 nor 3. getIntValue gives 0 for any key that is missing.
    int history = model.getIntValue("historyUnprocessed");
    int todayUntreated = model.getIntValue("todayUnprocessed");
    int untreatedCount = model.getIntValue("unprocessed");
    tvUntreatedNum.setText(String.valueOf(untreatedCount));
    tvTodayUntreatedNum.setText(String.valueOf(todayUntreated));
    tvHistoryUntreatedNum.setText(String.valueOf(history));
    int value = 0;
    if (todayUntreated != 0) {
      int count = history + todayUntreated;
      // The division runs in float and is then truncated, so history 2 and today 1 give 1/3*100 =
      // 33.33, shown as 33. When today is 0 the division is skipped and the progress stays 0.
      value = (int) (((float) todayUntreated / count) * 100);
    }
    Log.d("GeneralInfoViewHolder", "Untreated-" + value);
    pbGeneralInfoRate.setProgress(value);
  }
}
