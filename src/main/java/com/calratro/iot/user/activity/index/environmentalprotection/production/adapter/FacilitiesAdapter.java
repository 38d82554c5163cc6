/*
 * Binds device rows for the paged list and filters them by name. getView fills each recycled row
 * and shows a video icon that opens the device's stream address when it has one. The first filter
 * run copies the loaded rows into mOriginalValues. From then on, the load overrides keep that copy
 * in step with every refresh, append and clear, and each filter pass searches the copy and
 * replaces only the displayed rows.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.production.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.environmentalprotection.shipin.PorotectionShiPinInfoActivity;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.DevicesVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FacilitiesAdapter extends BasePagingListAdapter<DevicesVO> implements Filterable {

	public FacilitiesAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are recycled: a reused view already carries its ViewHolder in its tag, so the child
		// lookups happen only when a new row is inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_facilities, null);
			holder = new ViewHolder();
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvRelation = (TextView) convertView.findViewById(R.id.tvRelation);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvPollutionSourceName = (TextView) convertView.findViewById(R.id.tvPollutionSourceName);
			convertView.setTag(holder);
		}
		final DevicesVO item = getItem(position);
		holder.tvNumber.setText(item.getNum());
		holder.tvName.setText(item.getName());
		holder.tvRelation.setText(item.getMainInfo());
		
		
		holder.tvPollutionSourceName.setText(item.getPollutionSourceName());

		// With no stream address the idle icon is shown and the listener cleared; clearing matters
		// because a recycled row may still hold the click listener of a device that had an
		// address.
		if (TextUtils.isEmpty(item.getHlsAddr())) {
			holder.ivIcon.setImageResource(R.drawable.shipin_off);
			holder.ivIcon.setOnClickListener(null);
		} else {
			holder.ivIcon.setImageResource(R.drawable.shipin_nor);
			holder.ivIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(getContext(), PorotectionShiPinInfoActivity.class);
					it.putExtra("extra_data", item.getHlsAddr());
					getContext().startActivity(it);
				}
			});
		}
		return convertView;
	}

	class ViewHolder{
		TextView tvNumber;
		TextView tvName;
		TextView tvRelation;
		ImageView ivIcon;
		TextView tvPollutionSourceName;
	}

	private MyFilter mFilter;
	/**
	 * Full, unfiltered row list, null until the first filter run; after that, the displayed data
	 * may be only a filtered subset of it.
	 */
	private List<DevicesVO> mOriginalValues;
	/**
	 * Guards mOriginalValues between the filter's worker thread and the load methods.
	 */
	private final Object mLock = new Object();

	/**
	 * Once a filter has run, the full list follows every load, so the next filter searches the new
	 * data.
	 */
	@Override
	public void clearAndAppendData(List<DevicesVO> datas) {
		synchronized (mLock) {
			if (mOriginalValues != null) {
				mOriginalValues.clear();
				mOriginalValues.addAll(datas);
			}
		}
		super.clearAndAppendData(datas);
	}

	@Override
	public void appendDatas(List<DevicesVO> datas) {
		// Appends to the full copy as well, so a later search sees rows from every loaded page.
		synchronized (mLock) {
			if (mOriginalValues != null) {
				mOriginalValues.addAll(datas);
			}
		}
		super.appendDatas(datas);
	}

	@Override
	public void clearDatas() {
		// Clears the full copy too, so a search after a failed or empty refresh cannot bring old
		// rows back.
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

	private class MyFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// Android's Filter calls this on a worker thread; the first run takes a snapshot of
			// the current rows as the full list.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<DevicesVO>(getDatas());
				}
			}
			// An empty keyword restores a copy of the full list.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					ArrayList<DevicesVO> list = new ArrayList<DevicesVO>(mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
				return results;
			}
			// Matching is a case-insensitive substring test on the name: the keyword "pump" keeps
			// "Water Pump 2", and a device with a blank name never matches a non-empty keyword.
			String prefixString = prefix.toString().toLowerCase(Locale.CHINA);
			final List<DevicesVO> unfilteredValues;
			// The loop scans a snapshot taken under the lock, so loads that change the full list
			// during the scan do not affect it.
			synchronized (mLock) {
				unfilteredValues = new ArrayList<DevicesVO>(mOriginalValues);
			}
			final int valueCount = unfilteredValues.size();
			final ArrayList<DevicesVO> newValues = new ArrayList<DevicesVO>(valueCount);
			for (int i = 0; i < valueCount; i++) {
				DevicesVO value = unfilteredValues.get(i);
				String name = value.getName();
				if (StringUtils.isNotBlank(name) && name.toLowerCase(Locale.CHINA).contains(prefixString)) {
					newValues.add(value);
				}
			}
			results.values = newValues;
			results.count = newValues.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			ArrayList<DevicesVO> _datas = (ArrayList<DevicesVO>) results.values;
			// Runs on the main thread: it replaces the displayed rows without notifying, then
			// notifies once, using invalidated when no row matched.
			clearAndAppendDataNotNotify(_datas);
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}

		}
	}
}
