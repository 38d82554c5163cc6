/*
 * Backs a list of device parts with rows showing power figures, a main/auxiliary toggle and a link
 * to real-time data, and filters that list by name. Filtering runs through MyFilter on Filter's
 * worker thread, copies the loaded rows into mOriginalValues on first use, and publishes matches
 * back on the UI thread. The load overrides keep mOriginalValues in step with later loads under
 * mLock, so a new filter searches fresh data rather than a stale snapshot. Toggle clicks are
 * reported to the SwitchingListener given at construction.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.RealTimeDataActivity;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.DevicePartsVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设施设备列表适配器，支持按名称过滤
 */
public class FacilitiesDevicesAdapter extends BasePagingListAdapter<DevicePartsVO> implements Filterable
{
	/**
	 * Guards mOriginalValues, which the filter worker thread reads while loads on the caller's
	 * thread rewrite it.
	 */
	private final Object mLock = new Object();
	/**
	 * Null until the first filter; after that the full list every filter runs against, kept in
	 * step with later loads.
	 */
	private List<DevicePartsVO> mOriginalValues;
	private MyFilter mFilter;
	public SwitchingListener listener;
	
	/**
	 * The listener must be non-null before any toggle is clicked, since the click handler calls it
	 * without a check.
	 */
	public FacilitiesDevicesAdapter(Context context,SwitchingListener listener){
		super(context);
		this.listener=listener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(null!=convertView){
			holder=(ViewHolder) convertView.getTag();
		}else{
			convertView=LayoutInflater.from(getContext()).inflate(R.layout.listitem_facilities_devices, null);
			holder=new ViewHolder();
			holder.tvNumber=(TextView) convertView.findViewById(R.id.tvNumber);
			holder.tvName=(TextView) convertView.findViewById(R.id.tvName);
			holder.tvState=(TextView) convertView.findViewById(R.id.tvState);
			holder.tvEDing=(TextView) convertView.findViewById(R.id.tvEDing);
			holder.tvTingChangGong=(TextView) convertView.findViewById(R.id.tvTingChangGong);
			holder.tvTingChangDin=(TextView) convertView.findViewById(R.id.tvTingChangDin);
			holder.ivIcon=(ImageView) convertView.findViewById(R.id.ivIcon);
			holder.llDeviceState=(LinearLayout) convertView.findViewById(R.id.llDeviceState);
			holder.rgZhuFu=(RadioGroup) convertView.findViewById(R.id.rgZhuFu);
			convertView.setTag(holder);
		}
		final DevicePartsVO item=getItem(position);
		holder.tvNumber.setText(item.getNum());
		holder.tvName.setText(item.getName());
		holder.tvState.setText(item.getStateName());
		holder.tvEDing.setText(item.getRatedPower()+" KW");
		holder.tvTingChangGong.setText(item.getSuspendPower()+" KW");
		holder.tvTingChangDin.setText(item.getSuspendElectricity()+" KW");
		
		// A mainStatus of 2 checks the auxiliary button; any other value, including 0, checks the
		// main one.
		if(item.getMainStatus()==2){//辅
			holder.rgZhuFu.check(R.id.rbFu);
		}else{
			holder.rgZhuFu.check(R.id.rbZhu);
		}
		
		// A new handler is bound on every call so a recycled row acts on its current item: it
		// flips the checked button and reports 2 when moving to auxiliary, 1 when moving to main.
		holder.rgZhuFu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(holder.rgZhuFu.getCheckedRadioButtonId()==R.id.rbZhu){
					holder.rgZhuFu.check(R.id.rbFu);
					listener.switching(2,item);
				}else{
					holder.rgZhuFu.check(R.id.rbZhu);
					listener.switching(1,item);
				}
			}
		});
		holder.llDeviceState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getContext(), RealTimeDataActivity.class);
				i.putExtra("extra_data", item);
		        getContext().startActivity(i);
			}
		});
		return convertView;
	}
	
	/**
	 * Once a filter has run, the full list follows every load, so the next filter searches the new
	 * data.
	 */
	@Override
	public void clearAndAppendData(List<DevicePartsVO> datas) {
		synchronized (mLock) {
			if (mOriginalValues != null) {
				mOriginalValues.clear();
				if (datas != null) {
					mOriginalValues.addAll(datas);
				}
			}
		}
		super.clearAndAppendData(datas);
	}

	/**
	 * Only adds to mOriginalValues once a filter has created it; a null batch leaves it unchanged
	 * but is still passed to the base class.
	 */
	@Override
	public void appendDatas(List<DevicePartsVO> datas) {
		synchronized (mLock) {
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
			mFilter=new MyFilter();
		}
		return mFilter;
	}

	private class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results=new FilterResults();
			// The first filter snapshots the rows loaded so far; from then on the load overrides
			// keep this copy current.
			if(mOriginalValues==null){
				synchronized (mLock) {
					mOriginalValues=new ArrayList<DevicePartsVO>(getDatas());
				}
			}
			// Returns a copy rather than mOriginalValues itself, so the published list is never
			// the one the loads mutate.
			if(prefix==null || prefix.length()==0){//prefix为空时使用原始数据
				synchronized (mLock) {
					List<DevicePartsVO> list=new ArrayList<DevicePartsVO>(mOriginalValues);
					results.values=list;
					results.count=list.size();
				}
			}else{//不为空进行过滤操作
				// Matching is a case-insensitive substring test on the name, not a prefix test:
				// for "fan", a name "Exhaust FAN 2" lowercases to "exhaust fan 2" and is kept.
				// Items with blank names never match.
				String prefixString=prefix.toString().toLowerCase(Locale.CHINA);
				final List<DevicePartsVO> values;
				// Copies under the lock and then scans the copy, so a load landing mid-scan cannot
				// disturb the loop.
				synchronized (mLock) {
					values=new ArrayList<DevicePartsVO>(mOriginalValues);
				}
				final int count=values.size();
				final List<DevicePartsVO> newValues=new ArrayList<DevicePartsVO>(count);
				for(int i=0;i<count;i++){
					final DevicePartsVO item=values.get(i);
					String itemName=item.getName();
					if(StringUtils.isNotBlank(itemName) && itemName.toLowerCase(Locale.CHINA).contains(prefixString)){
						newValues.add(item);
					}
				}
				results.values=newValues;
				results.count=newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,FilterResults results) {
			final ArrayList<DevicePartsVO> list = (ArrayList<DevicePartsVO>) results.values;
			// Uses clearAndAppendDataNotNotify rather than clearAndAppendData, whose override here
			// would overwrite mOriginalValues with this filtered subset.
			clearAndAppendDataNotNotify(list);
            // An empty result, such as text that no name contains, invalidates the data set
            // instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
		}
	}
	
	
	class ViewHolder {
    	TextView tvNumber;
    	TextView tvName;
    	TextView tvState;
    	TextView tvEDing;
    	TextView tvTingChangGong;
    	TextView tvTingChangDin;
    	ImageView ivIcon;
    	LinearLayout llDeviceState;
    	RadioGroup rgZhuFu;
    }
	
	/**
	 * 设备主辅状态修改
	 */
	public interface SwitchingListener{
		/**
		 * type is 1 when the row was switched to main and 2 when switched to auxiliary, matching
		 * the mainStatus value read in getView.
		 */
		void switching(int type,DevicePartsVO devicePartsVO);
	}
	
}
