/*
 * Lists repair requests with device, creation date, organisation, work content, initiator and a
 * coloured status badge, and filters them by device name. The first filter run keeps a full copy
 * of the data in mOriginalValues. From then on, the overridden load methods keep that copy in
 * step, and each filter pass searches it and replaces only the displayed list. mLock guards the
 * copy because performFiltering runs off the main thread while loads happen on the caller's
 * thread.
 */
package com.calratro.iot.user.activity.index.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.DeviceRepairVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 报修业务
 **/
public class RepairBusiAdapter extends BasePagingListAdapter<DeviceRepairVO> implements Filterable {
	private int screenWidth;
	/**
	 * Created lazily by getFilter and reused for every filter call.
	 */
	private MyFilter mFilter;
	/**
	 * Guards every read and write of mOriginalValues between the filter's worker thread and the
	 * load methods.
	 */
	private final Object mLock = new Object();
	/**
	 * Null until the first filter; after that the full list every filter runs against, kept in
	 * step with later loads.
	 */
	private List<DeviceRepairVO> mOriginalValues;

	public RepairBusiAdapter(Context context, int screenWidth) {
		super(context);
		this.screenWidth = screenWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_waiting_repair, null);
			holder = new ViewHolder();
			holder.llItem = (LinearLayout) convertView.findViewById(R.id.llItem);
			holder.llDataState = (LinearLayout) convertView.findViewById(R.id.llDataState);
			holder.tvDeviceName = (TextView) convertView.findViewById(R.id.tvDeviceName);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvOrgName = (TextView) convertView.findViewById(R.id.tvOrgName);
			holder.tvReportContent = (TextView) convertView.findViewById(R.id.tvReportContent);
			holder.tvAssignorName = (TextView) convertView.findViewById(R.id.tvAssignorName);
			holder.tvAssignorPhone = (TextView) convertView.findViewById(R.id.tvAssignorPhone);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			holder.tvDataState = (TextView) convertView.findViewById(R.id.tvDataState);
			convertView.setTag(holder);
		}
		DeviceRepairVO item = getItem(position);
		holder.tvDeviceName.setText(item.getDeviceName());
		// A failed format also clears the date, so a recycled row never shows a previous request's
		// time.
		if (item.getCreateTime() != null) {
			try {
				String createTime = DateUtil.sdf_MIN.format(item.getCreateTime());
				holder.tvDate.setText(createTime);
			} catch (Exception e) {
				e.printStackTrace();
				holder.tvDate.setText("");
			}
		} else {
			holder.tvDate.setText("");
		}
		holder.tvOrgName.setText(item.getOrgName());
		holder.tvReportContent.setText(item.getWorkContent());
		holder.tvAssignorName.setText(item.getInitiatorName());
		holder.tvAssignorPhone.setText(item.getInitiatorPhone());
		// Always cleared; no address is bound.
		holder.tvAddress.setText("");
		// States 0, 1, 2, 3 and 100 show a badge with its own label and background, while 21 and
		// any other value hide it. Each visible branch sets both text and background, so a
		// recycled badge is fully repainted.
		if (item.getState() == 0) {
			holder.llDataState.setVisibility(View.VISIBLE);
			holder.tvDataState.setText("待派工");
			holder.llDataState.setBackgroundResource(R.drawable.bg_red_radius50);
		} else if (item.getState() == 1) {
			holder.llDataState.setVisibility(View.VISIBLE);
			holder.tvDataState.setText("待处理");
			holder.llDataState.setBackgroundResource(R.drawable.bg_yell_radius50);
		} else if (item.getState() == 2) {
			holder.llDataState.setVisibility(View.VISIBLE);
			holder.tvDataState.setText("处理中");
			holder.llDataState.setBackgroundResource(R.drawable.bg_yell2_radius50);
		} else if (item.getState() == 3) {
			holder.llDataState.setVisibility(View.VISIBLE);
			holder.tvDataState.setText("待审核");
			holder.llDataState.setBackgroundResource(R.drawable.bg_qing_radius50);
		} else if (item.getState() == 21) {
			holder.llDataState.setVisibility(View.GONE);

		} else if (item.getState() == 100) {
			holder.llDataState.setVisibility(View.VISIBLE);
			holder.tvDataState.setText("已完成");
			holder.llDataState.setBackgroundResource(R.drawable.bg_blue_radius50);
		} else {
			holder.llDataState.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Once a filter has run, the full list follows every load, so the next filter searches the new
	 * data.
	 */
	@Override
	public void clearAndAppendData(List<DeviceRepairVO> datas) {
		synchronized (mLock) {
			// Before the first filter there is no copy to maintain; the first filter later takes
			// its snapshot from getDatas() instead.
			if (mOriginalValues != null) {
				mOriginalValues.clear();
				if (datas != null) {
					mOriginalValues.addAll(datas);
				}
			}
		}
		super.clearAndAppendData(datas);
	}

	@Override
	public void appendDatas(List<DeviceRepairVO> datas) {
		synchronized (mLock) {
			// A null page is tolerated: the copy is left as it was, and the call still reaches the
			// base class.
			if (mOriginalValues != null && datas != null) {
				mOriginalValues.addAll(datas);
			}
		}
		super.appendDatas(datas);
	}

	@Override
	public void clearDatas() {
		synchronized (mLock) {
			if (mOriginalValues != null) {
				mOriginalValues.clear();
			}
		}
		super.clearDatas();
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new MyFilter();
		}
		return mFilter;
	}
	
	class ViewHolder {
		LinearLayout llItem, llDataState;
		TextView tvDeviceName;//设备名称
		TextView tvDate;//创建日期
		TextView tvOrgName;//机构名称
		TextView tvReportContent;//工作内容
		TextView tvAssignorName;//发起人名称
		TextView tvAssignorPhone;//发起人电话
		TextView tvAddress;//发起机构地址
		TextView tvDataState;//数据状态 如 待派工
	}
	
	private class MyFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// First pass only: the rows shown at that moment become the full list that this pass
			// and every later pass searches.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<>(getDatas());
				}
			}
			// An empty query returns a copy of the whole list, so the published list never shares
			// storage with mOriginalValues.
			if (constraint == null || constraint.length() == 0) {
				// 没有过滤的内容,则使用源数据
				synchronized (mLock) {
					ArrayList<DeviceRepairVO> list = new ArrayList<>(mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			} else {
				// The query and the names are both lower-cased with the same locale, giving a
				// case-insensitive substring match; for example "pump" keeps a device named "Water
				// Pump 2" and drops one with a blank name.
				String prefixString = constraint.toString().toLowerCase(Locale.CHINA);
				List<DeviceRepairVO> values;
				synchronized (mLock) {
					// Copying under the lock lets the loop run without holding it while loads
					// continue.
					values = new ArrayList<>(mOriginalValues);
				}
				int count = values.size();
				// 存放被过滤后数据
				ArrayList<DeviceRepairVO> filteredValues = new ArrayList<>(count);
				for (int i = 0; i < count; i++) {
					DeviceRepairVO value = values.get(i);
					String valueText = value.getDeviceName();
					// 被过滤的值
					if (StringUtils.isNotBlank(valueText) && valueText.toLowerCase(Locale.CHINA).contains(prefixString)) {
						filteredValues.add(value);
					}
				}
				// 过滤数据
				results.values = filteredValues;
				results.count = filteredValues.size();
			}
			return results;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			ArrayList<DeviceRepairVO> newValues = (ArrayList<DeviceRepairVO>) results.values;
			// Replaces the displayed rows without an immediate notification, so the list is
			// refreshed exactly once below.
			clearAndAppendDataNotNotify(newValues);
			// With no matches the list is invalidated rather than changed, which tells an
			// AdapterView that the data is no longer valid.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
