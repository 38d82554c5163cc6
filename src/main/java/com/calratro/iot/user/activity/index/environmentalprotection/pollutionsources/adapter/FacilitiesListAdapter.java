/*
 * Binds facility rows showing number, name and main-facility info, with a video icon per row. A
 * row whose HLS address is empty or null shows the off icon and takes no clicks; otherwise tapping
 * the icon opens the video screen with that address under "extra_data".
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
import com.calratro.iot.user.vo.DevicesVO;

/**
 * 
 * FacilitiesListAdapter.java
 * 介绍:设施列表适配器
 */
public class FacilitiesListAdapter extends BasePagingListAdapter<DevicesVO>
{
	public FacilitiesListAdapter(Context context){
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (null != convertView) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_index_pollution_facilities, null);
			holder = new ViewHolder();
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);// 设施编号
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);//设施名称
			holder.tvRelation=(TextView) convertView.findViewById(R.id.tvRelation);
			holder.ivIcon=(ImageView) convertView.findViewById(R.id.ivIcon);
			convertView.setTag(holder);
		}
		final DevicesVO item = getItem(position);
		holder.tvNumber.setText(item.getNum());
		holder.tvName.setText(item.getName());
		holder.tvRelation.setText(item.getMainInfo());
		// The listener is cleared here because convertView may be a recycled row that still holds
		// a previous item's video handler.
		if(TextUtils.isEmpty(item.getHlsAddr())){
			holder.ivIcon.setImageResource(R.drawable.shipin_off);
			holder.ivIcon.setOnClickListener(null);
		}else{
			holder.ivIcon.setImageResource(R.drawable.shipin_nor);
			// The handler captures the final item, so it opens the address of the item bound in
			// this call, not one bound earlier to the same row.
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
    	TextView tvNumber;
    	TextView tvRelation;
    	ImageView ivIcon;
    }
}
