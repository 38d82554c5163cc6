/*
 * Shows alarm summary JSON objects in a RecyclerView, one of three card layouts per item.
 * getItemViewType picks the type from the keys an object carries, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder hands the object to that holder's bindModel.
 * The key checks, the type numbers and the holder classes must therefore stay in step.
 */
package com.calratro.iot.user.activity.index.smartfire.zonghe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.smartfire.zonghe.adapter.holder.ProcessedViewHolder;
import com.calratro.iot.user.activity.index.smartfire.zonghe.adapter.holder.ProcessingViewHolder;
import com.calratro.iot.user.activity.index.smartfire.zonghe.adapter.holder.UntreatedViewHolder;
import com.calratro.iot.user.adapter.base.BasePagingRecyclerAdapter;
import com.calratro.iot.user.adapter.holder.TypeAbstractViewHolder;

public class BaojingAdapter extends BasePagingRecyclerAdapter<JSONObject> {

  public BaojingAdapter(Context context) {
    super(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    LayoutInflater inflater = LayoutInflater.from(getContext());
    View view;
    TypeAbstractViewHolder holder = null;

    // View types: 1 = untreated, 2 = processing, 3 = processed
    switch (viewType) {
      case 1:
        view = inflater.inflate(R.layout.listitem_general_info_untreated, parent, false);
        holder = new UntreatedViewHolder(view);
        break;
      case 2:
        view = inflater.inflate(R.layout.listitem_general_info_processing, parent, false);
        holder = new ProcessingViewHolder(view);
        break;
      case 3:
        view = inflater.inflate(R.layout.listitem_general_info_processed, parent, false);
        holder = new ProcessedViewHolder(view);
        break;
    }
    // Stays null for any type other than 1 to 3, but getItemViewType returns only those three.
    return holder;
  }

  @Override
  public int getItemViewType(int position) {
    JSONObject model = getItem(position);

    // The processing keys are tested first, so an object holding both key sets shows as type 2. An
    // object missing any key of a set, such as one with only "processed", falls through to type 1.
    if (model.containsKey("historyProcessing") && model.containsKey("todayProcessing") && model.containsKey("processing")) {
      return 2;
    } else if (model.containsKey("processed") && model.containsKey("repaired") && model.containsKey("resolved") && model.containsKey("misinfo")) {
      return 3;
    } else{
      return 1;
    }
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
    // Every holder made above extends TypeAbstractViewHolder, so the cast holds and each holder
    // binds from the same JSON object.
    TypeAbstractViewHolder typeAbstractViewHolder = (TypeAbstractViewHolder) viewHolder;
    typeAbstractViewHolder.bindModel(getItem(position), getContext());
  }


}
