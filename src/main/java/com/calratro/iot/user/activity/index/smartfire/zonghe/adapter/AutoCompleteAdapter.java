/*
 * Renders each DeviceTreesVO of a paged list as one text row, reusing row views through a holder
 * kept in each view's tag.
 */
package com.calratro.iot.user.activity.index.smartfire.zonghe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.DeviceTreesVO;

import java.text.MessageFormat;

public class AutoCompleteAdapter extends BasePagingListAdapter<DeviceTreesVO> {

  public AutoCompleteAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // A recycled row already carries its holder from an earlier inflate, so only new rows pay for
    // inflating and the view lookup.
    if (convertView != null) {
      viewHolder = (ViewHolder) convertView.getTag();
    } else {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.route_inputs, null);
      viewHolder = new ViewHolder();
      viewHolder.online_user_list_item_textview = convertView.findViewById(R.id.online_user_list_item_textview);
      convertView.setTag(viewHolder);
    }
    DeviceTreesVO model = getItem(position);
    if (model != null) {
      // Joins device name and name with a hyphen, so "Pump" and "A1" give "Pump-A1"; a null part
      // prints as "null".
      viewHolder.online_user_list_item_textview.setText(MessageFormat.format("{0}-{1}", model.getDeviceName(), model.getName()));
    }
    return convertView;
  }

  class ViewHolder {
    TextView online_user_list_item_textview;
  }
}
