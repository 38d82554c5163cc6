package com.calratro.iot.user.activity.index.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.UpkeepCheckRecordVO;
import com.calratro.iot.user.vo.enums.TodoType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 维保记录
 */
public class NewUpkeepCheckRecordAdapter extends BasePagingListAdapter<UpkeepCheckRecordVO> {
	private int source;//获取维保记录来源
	private TodoType todoType = TodoType.UPKEEP;
	private List<String> imageUrls = new ArrayList<>();
	private int screenWidth;
	
	public NewUpkeepCheckRecordAdapter(Context context, int screenWidth) {
		super(context);
		this.screenWidth = screenWidth;
	}
	
	public void setSource(int source) {
		this.source = source;
	}
	
	public void setTodoType(TodoType todoType) {
		this.todoType = todoType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_maintenance_repairs_new, null);
			holder = new ViewHolder();
			holder.tvRepairTime = (TextView) convertView.findViewById(R.id.tvRepairTime);
			holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
			holder.tvPeriod = (TextView) convertView.findViewById(R.id.tvPeriod);
			convertView.setTag(holder);
		}
		UpkeepCheckRecordVO item = getItem(position);
		
		// createTime is epoch milliseconds: null or non-positive values skip formatting, and a
		// formatting exception leaves time null, so the branches below fall back to getTime() and
		// then to an empty string. A non-blank reminder time is shown in place of all of these.
		String time = null;
		Long longTime = item.getCreateTime();
		if (longTime != null && longTime > 0) {
			try {
				Date date = new Date(longTime);
				time = DateUtil.sdf_MIN.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (StringUtils.isNotBlank(time)) {
			holder.tvRepairTime.setText(time);
		} else if (StringUtils.isBlank(item.getTime())) {
			holder.tvRepairTime.setText("");
		} else {
			holder.tvRepairTime.setText(item.getTime());
		}
		holder.tvRemark.setText(item.getRemindContent());
		if (StringUtils.isNotBlank(item.getReminderTime()))
			holder.tvRepairTime.setText(item.getReminderTime());

		// Repetition period codes "1" to "5" map to fixed labels; the constant-first equals
		// tolerates a null period. Any other value clears the label, so a recycled view does not
		// keep what it last showed.
		if("1".equals(item.getRepetitionPeriod()))
			holder.tvPeriod.setText("永不");
		else if("2".equals(item.getRepetitionPeriod()))
			holder.tvPeriod.setText("每天");
		else if("3".equals(item.getRepetitionPeriod()))
			holder.tvPeriod.setText("每周");
		else if("4".equals(item.getRepetitionPeriod()))
			holder.tvPeriod.setText("每月");
		else if("5".equals(item.getRepetitionPeriod()))
			holder.tvPeriod.setText("间隔");
		else
			holder.tvPeriod.setText("");
		return convertView;
	}
	
	class ViewHolder{
		TextView tvRepairTime;
		TextView tvRemark;//备注
		TextView tvPeriod;//重复周期
	}

}
