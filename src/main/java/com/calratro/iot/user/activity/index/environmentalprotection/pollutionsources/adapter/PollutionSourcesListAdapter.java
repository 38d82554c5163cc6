/*
 * Binds pollution-source rows with name, number, address, pollution type and discharge factor, and
 * makes two text cells act as links. Tapping the relation cell opens the facility-relation screen
 * with only the source's id under "pollutionId"; tapping the configure cell opens the
 * configuration screen with the whole item under "extra_data". Both listeners are replaced on
 * every bind, so a recycled row targets the item it now shows.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.ConfigureInfoActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.PollutionSourcesRelationActivity;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.PollutionSourceVO;

/**
 * PollutionSourcesListAdapter
 */
public class PollutionSourcesListAdapter extends BasePagingListAdapter<PollutionSourceVO> {
	
	public PollutionSourcesListAdapter(Context context){
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are recycled: a non-null convertView already carries its ViewHolder as tag, so the
		// lookups below run once per inflated row.
		if(null!=convertView){
			holder=(ViewHolder) convertView.getTag();
		}else{
			convertView=LayoutInflater.from(getContext()).inflate(R.layout.listitem_index_pollution_sources, null);
			holder=new ViewHolder();
			holder.tvName=(TextView) convertView.findViewById(R.id.tvName);//污染源名称
			holder.tvNumber=(TextView) convertView.findViewById(R.id.tvNumber);//编号
			holder.tvAddress=(TextView) convertView.findViewById(R.id.tvAddress);//地址
			holder.tvType=(TextView) convertView.findViewById(R.id.tvType);//污染种类
			holder.tvFactor=(TextView) convertView.findViewById(R.id.tvFactor);//排污因子
			holder.tvRelation=(TextView) convertView.findViewById(R.id.tvRelation);//设施关联
			holder.tvConfigure=(TextView) convertView.findViewById(R.id.tvConfigure);//配置
			convertView.setTag(holder);
		}
		final PollutionSourceVO item=getItem(position);
		holder.tvName.setText(item.getName());
		holder.tvNumber.setText(item.getNumber());
		holder.tvAddress.setText(item.getAddress());
		holder.tvType.setText(item.getPollutionType());
		holder.tvFactor.setText(item.getPollutionFactor());
		// item is captured as final so the click reads the id of the item bound here, after
		// getView has returned.
		holder.tvRelation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            Intent i=new Intent(getContext(),PollutionSourcesRelationActivity.class);
	            i.putExtra("pollutionId", item.getId());
	            getContext().startActivity(i);
			}
		});
		holder.tvConfigure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            Intent i=new Intent(getContext(),ConfigureInfoActivity.class);
	            i.putExtra("extra_data", item);
	            getContext().startActivity(i);
			}
		});
		return convertView;
	}
	
    class ViewHolder {
    	TextView tvName;
    	TextView tvNumber;
    	TextView tvAddress;
    	TextView tvType;
    	TextView tvFactor;
    	TextView tvRelation;
    	TextView tvConfigure;
    }
}
