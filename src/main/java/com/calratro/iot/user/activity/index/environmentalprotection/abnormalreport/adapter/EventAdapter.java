/*
 * Binds each EventVO of a paged list to a recycled list row showing state, operator, content and
 * formatted time. getView inflates listitem_event once per new row and keeps its four text views
 * in a ViewHolder stored as the row's tag, so recycled rows skip the view lookups. The state label
 * comes from the item's misinfo flag and, when that flag is 2, from its state as well.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.abnormalreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.EventVO;

/**
 * 事件异常处理
 */

public class EventAdapter extends BasePagingListAdapter<EventVO> {


    public EventAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A non-null convertView was built by the else branch below, so its tag is the ViewHolder
        // set there.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_event, null);
            holder = new ViewHolder();
            holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvOperator = (TextView) convertView.findViewById(R.id.tvOperator);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        }

        EventVO item = getItem(position);
        if(item.getMisinfo()==0){
            holder.tvState.setText("疑似");
        }else if(item.getMisinfo()==1){
            holder.tvState.setText("误报");
        }else if(item.getMisinfo()==2){
            // With misinfo 2, a state of 0 or 1 shows pending and any other state shows handled;
            // for example, state 2 gives 已处理.
            if (item.getState()==1||item.getState()==0){
                holder.tvState.setText("待处理");
            }else{
                holder.tvState.setText("已处理");
            }
        }
        holder.tvOperator.setText(item.getOperator());
        holder.tvContent.setText(item.getContent());

        holder.tvTime.setText(DateUtil.getStrTimeTwo(item.getCtime()));

        return convertView;
    }

    class ViewHolder {
        TextView tvState,tvTime;
        TextView tvOperator;
        TextView tvContent;
    }
}
