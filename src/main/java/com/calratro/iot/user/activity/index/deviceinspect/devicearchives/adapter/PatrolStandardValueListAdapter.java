/*
 * Lists the standard-value readings of a patrol, each row showing a standard's name and its
 * measured result with the unit appended. getView reuses the ViewHolder tagged on a recycled row,
 * or else inflates the two-column title/value layout and caches its two views.
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.PatrolStandardValueVO;

/**
 * 按标准 巡检值
 */
public class PatrolStandardValueListAdapter extends BasePagingListAdapter<PatrolStandardValueVO> {

    public PatrolStandardValueListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_sec_col_title_value, null);
            holder = new ViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.tvContent = convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        }

        PatrolStandardValueVO item = getItem(position);
        holder.tvTitle.setText(item.getStandardName());

        if(StringUtils.isNotBlank(item.getResult()) && StringUtils.isNotBlank(item.getUnit())){
            // The unit is appended only when both parts are non-blank, so result "36.5" with unit
            // "℃" gives "36.5℃". A unit without a result shows nothing, and a blank result clears
            // the text.
            holder.tvContent.setText(item.getResult() + item.getUnit());
        }else if(StringUtils.isNotBlank(item.getResult())){
            holder.tvContent.setText(item.getResult());
        }else{
            holder.tvContent.setText("");
        }
        return convertView;
    }

    class ViewHolder{
        TextView tvTitle;
        TextView tvContent;
    }

}
