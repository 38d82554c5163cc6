/*
 * Shows a device's repair history, one row per report, with report time, completion time, reporter
 * and phone; every field falls back to an empty string so recycled rows are fully overwritten.
 */
package com.calratro.iot.user.activity.index.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.DeviceRepairVO;

/**
 * 报修历史记录
 **/
public class RepairHistoryAdapter extends BasePagingListAdapter<DeviceRepairVO> {
	
	public RepairHistoryAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_repair_history, null);
			holder = new ViewHolder();
			holder.tvReportTime = (TextView) convertView.findViewById(R.id.tvReportTime);
			holder.tvCompleteTime = (TextView) convertView.findViewById(R.id.tvCompleteTime);
			holder.reportUser = (TextView) convertView.findViewById(R.id.reportUser);
			holder.tvReportUserPhone = (TextView) convertView.findViewById(R.id.tvReportUserPhone);
			convertView.setTag(holder);
		}
		DeviceRepairVO item = getItem(position);
		
		// Starts empty and keeps that value when the time is null or formatting throws, since the
		// exception is swallowed.
		String reportTimeStr = "";
		if (item.getReportTime() != null) {
			try {
				reportTimeStr = DateUtil.sdf_Time.format(item.getReportTime());
			} catch (Exception e) {
				
			}
		}
		holder.tvReportTime.setText(reportTimeStr);
		
		// The completion time shown is the record's update time, formatted with the same pattern
		// as the report time.
		String completeTimeStr = "";
		if (item.getUpdateTime() != null) {
			try {
				completeTimeStr = DateUtil.sdf_Time.format(item.getUpdateTime());
			} catch (Exception e) {
				
			}
		}
		holder.tvCompleteTime.setText(completeTimeStr);
		
		// Null names and phones are bound as empty strings, so a recycled row cannot keep the
		// previous reporter.
		holder.reportUser.setText(item.getReportUser() != null ? item.getReportUser() : "");
		holder.tvReportUserPhone.setText(item.getReportUserPhone() != null ? item.getReportUserPhone() : "");
		
		return convertView;
	}
	
	class ViewHolder {
		TextView tvReportTime;
		TextView tvCompleteTime;
		TextView reportUser;
		TextView tvReportUserPhone;
	}
	
}
