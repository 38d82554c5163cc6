/*
 * Renders each ImportantPartsVO as a single text row showing its name, reusing row views through a
 * holder stored in the view's tag.
 */
package com.calratro.iot.user.activity.index.smartfire.zonghe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.ImportantPartsVO;

public class SpinnerRunAdapter extends BasePagingListAdapter<ImportantPartsVO> {

  public SpinnerRunAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // Reusing convertView skips inflating and findViewById for rows that Android recycles, and the
    // tag set below is what makes the cast valid.
    if (convertView != null) {
      viewHolder = (ViewHolder) convertView.getTag();
    } else {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.route_inputs, null);
      viewHolder = new ViewHolder();
      viewHolder.online_user_list_item_textview = convertView.findViewById(R.id.online_user_list_item_textview);
      convertView.setTag(viewHolder);
    }
    ImportantPartsVO model = getItem(position);
    // A null item leaves the recycled row's earlier text in place.
    if (model != null) {
      viewHolder.online_user_list_item_textview.setText(model.getName());
    }
    return convertView;
  }

  class ViewHolder {
    TextView online_user_list_item_textview;
  }
}
