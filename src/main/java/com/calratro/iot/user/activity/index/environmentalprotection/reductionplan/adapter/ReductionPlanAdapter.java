/*
 * Renders each reduction scheme as one coloured title row. getView reuses rows through a
 * ViewHolder stored in the view tag. It picks a red background when DateUtil.isRange accepts the
 * scheme's begin and end times and orange otherwise. It then reparses both times with
 * DateUtil.sdf_DD, reformats them as year-month-day text, and fills the row's format string with
 * the two dates, the reduction type and the percent.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.reductionplan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.ReductionSchemesVO;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 限排计划适配器
 */

public class ReductionPlanAdapter extends BaseListAdapter<ReductionSchemesVO> {

    LayoutInflater inflater;

    public ReductionPlanAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            // Inflated without a parent, so the item root's layout_* attributes are not applied.
            convertView = inflater.inflate(R.layout.listitem_single_title, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReductionSchemesVO item = getItem(position);
        // Colour, text and background are set on every bind because recycled rows still carry the
        // previous item's values.
        holder.tvTitle.setTextColor(Color.WHITE);
        // Fallback text: if parsing below throws, the row keeps this unformatted resource string.
        holder.tvTitle.setText(R.string.reduction_plan_temporary);
        // Red marks schemes that isRange accepts for the current time; every other scheme,
        // including ones outside that range, gets orange.
        if(DateUtil.isRange(item.getBeginTime(), item.getEndTime())) {
            holder.tvTitle.setBackgroundColor(Color.parseColor("#F33C3C"));
        }else {
            holder.tvTitle.setBackgroundColor(Color.parseColor("#F4A522"));
        }
        try {
            // M and d are unpadded, so single-digit months and days print as one digit.
            SimpleDateFormat sdfBegin = new SimpleDateFormat("yyyy年M月d号", Locale.CHINA);
            String strBegin = sdfBegin.format(DateUtil.sdf_DD.parse(item.getBeginTime()));
            String strEnd = sdfBegin.format(DateUtil.sdf_DD.parse(item.getEndTime()));
            // The four arguments fill the resource's placeholders in order: begin date, end date,
            // reduction type, percent.
            holder.tvTitle.setText(String.format(Locale.CHINA,
                    getContext().getString(R.string.reduction_plan_temporary),
                    strBegin, strEnd, item.getReductionType(), item.getPercent()));
        } catch (Exception e) {
            // Any parse failure, including a null begin or end time, lands here and leaves the
            // fallback text shown.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the title view per row; rootView is stored but not read in this adapter.
     */
    class ViewHolder {
        public TextView tvTitle;
        public View rootView;

        public ViewHolder(View convertView) {
            rootView = convertView;
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        }
    }

}
