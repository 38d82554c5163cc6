/*
 * Binds discharge-outlet rows with name and contaminant type, plus a video icon. An empty or null
 * HLS address shows the off icon and removes any click handler left on a recycled row; otherwise
 * tapping opens the video screen with that address under "extra_data".
 */
package com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.environmentalprotection.shipin.PorotectionShiPinInfoActivity;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.OutletsVO;

/**
 * 
 * RowMouthAdapter.java
 * 介绍:  排放口适配器
 */
public class RowMouthAdapter extends BasePagingListAdapter<OutletsVO>
{
	public RowMouthAdapter(Context context){
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (null != convertView) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// Inflating with a null parent drops the row root's layout parameters from XML; the
			// holder set as tag below lets recycled rows skip these lookups.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_pollutionsources_rowmouth, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);// 排放口名称
			holder.tvType = (TextView) convertView.findViewById(R.id.tvType);//污染源种类
			holder.ivIcon=(ImageView) convertView.findViewById(R.id.ivIcon);
			convertView.setTag(holder);
		}
		final OutletsVO item = getItem(position);
		holder.tvName.setText(item.getName());
		holder.tvType.setText(item.getContaminantTypeName());
		if(TextUtils.isEmpty(item.getHlsAddr())){
			holder.ivIcon.setImageResource(R.drawable.shipin_off);
			holder.ivIcon.setOnClickListener(null);
		}else{
			holder.ivIcon.setImageResource(R.drawable.shipin_nor);
			// A new handler per bind captures this row's item, so the address opened matches the
			// row now shown.
			holder.ivIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getContext(), PorotectionShiPinInfoActivity.class);
					i.putExtra("extra_data",item.getHlsAddr());
					getContext().startActivity(i);
				}
			});
		}
		return convertView;
	}
	
    class ViewHolder {
    	TextView tvName;
    	TextView tvType;
    	ImageView ivIcon;
    }
}
