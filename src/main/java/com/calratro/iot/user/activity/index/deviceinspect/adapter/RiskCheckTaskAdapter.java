/*
 * Drives a RecyclerView of risk-check plans that mixes task rows and child rows. getItemViewType
 * reads each item's data type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder hands all binding to the holder's bindModel. Clicks reported to this adapter
 * are forwarded with the position read from the clicked view's tag.
 */
package com.calratro.iot.user.activity.index.deviceinspect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.holder.PatrolTaskChildViewHolder;
import com.calratro.iot.user.activity.index.adapter.holder.PatrolTaskViewHolder;
import com.calratro.iot.user.adapter.base.BasePagingRecyclerAdapter;
import com.calratro.iot.user.adapter.holder.TypeAbstractViewHolder;
import com.calratro.iot.user.vo.DpRiskCheckTaskVO;

/**
 * 
 * 风险巡检计划列表adapter
 *
 */
public class RiskCheckTaskAdapter extends BasePagingRecyclerAdapter<DpRiskCheckTaskVO> implements View.OnClickListener {

	public RiskCheckTaskAdapter(Context context) {
		super(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View view;
		// Type 1 builds a task holder and type 2 a child holder that also receives the context;
		// other values build no holder.
		switch(viewType){
			case 1:
				view = mInflater.inflate(R.layout.listitem_dp_risk_check_task, parent, false);
				viewHolder = new PatrolTaskViewHolder(view);
				break;
			case 2:
				view = mInflater.inflate(R.layout.listitem_dp_risk_check_task_child, parent, false);
				viewHolder = new PatrolTaskChildViewHolder(getContext(),view);
				break;
			default:
				break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// 实现类的绑定.
		TypeAbstractViewHolder holder = (TypeAbstractViewHolder) viewHolder;
		// The cast assumes every holder created above is a TypeAbstractViewHolder, which fills its
		// own views from the item and context.
		holder.bindModel(getItem(i), getContext());
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getDataType();
	}

	@Override
	public void onClick(View v) {
		// The clicked view's tag must hold an Integer position. An untagged view, or no registered
		// listener, means the click is ignored.
		if(v.getTag() != null && onItemClickListener != null) {
			onItemClickListener.onItemClick(v, (int) v.getTag());
		}
	}

	protected OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener{
		void onItemClick(View view, int position);
	}
}
