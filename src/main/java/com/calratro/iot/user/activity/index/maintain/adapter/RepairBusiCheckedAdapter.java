/*
 * Shows repair reports as rows with content, reporter, report time and a check box that mirrors
 * each item's checked flag; rows are recycled through a tagged ViewHolder.
 */
package com.calratro.iot.user.activity.index.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.DeviceRepairVO;

/**
 * 报修业务
 **/
public class RepairBusiCheckedAdapter extends BasePagingListAdapter<DeviceRepairVO> {
	public RepairBusiCheckedAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_maintain_repair_busi_checked, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvContacts = (TextView) convertView.findViewById(R.id.tvContacts);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.ckbChecked = (CheckBox) convertView.findViewById(R.id.ckbChecked);
			convertView.setTag(holder);
		}
		DeviceRepairVO item = getItem(position);
		holder.tvContent.setText(item.getReportContent());
		// Both a missing time and a formatting failure clear the field, so a recycled row never
		// keeps another report's time.
		if (item.getReportTime() != null) {
			try {
				String time = DateUtil.sdf_MIN.format(item.getReportTime());
				holder.tvTime.setText(time);
			} catch (Exception e) {
				e.printStackTrace();
				holder.tvTime.setText("");
			}
		} else {
			holder.tvTime.setText("");
		}
		holder.tvContacts.setText(item.getReportUser());
		// The box is set from the item on every bind, so it reflects the data rather than the
		// recycled view; the flag is only read here, so a change appears only after the row is
		// rebound.
		holder.ckbChecked.setChecked(item.isChecked());
		return convertView;
	}
	
	class ViewHolder {
		TextView tvContent;
		TextView tvTime;
		TextView tvContacts;
		CheckBox ckbChecked;
	}
	
}
