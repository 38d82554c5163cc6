/*
 * Builds each row in code rather than from a layout: a horizontal row with a plan-name text and a
 * state text, recycled through a holder kept in the row's tag. getView creates the views only when
 * no recycled row is passed in. It then always sets both texts and both colours, so a reused row
 * never keeps the previous task's look.
 */
package com.calratro.iot.user.widget.dialog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.user.vo.PatrolTaskRecordVO;

/**
 * Rows of the patrol task picker: the plan name and the task's state. Only a task in state 0
 * (not yet patrolled) can be picked (the dialog checks it), so the others are greyed.
 */
public class DevictTaskSelectAdapter extends BaseListAdapter<PatrolTaskRecordVO> {

    public DevictTaskSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // dp(14) converts 14 density-independent pixels to whole pixels; on a screen with
            // density 2 it gives 28.
            int padding = dp(14);
            row.setPadding(padding, padding, padding, padding);
            holder = new ViewHolder();
            holder.tvPlanName = new TextView(getContext());
            holder.tvPlanName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.tvState = new TextView(getContext());
            holder.tvState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // Width 0 with weight 1 lets the plan name take all the space the state text leaves,
            // which keeps the state at the right edge.
            row.addView(holder.tvPlanName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(holder.tvState);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PatrolTaskRecordVO vo = getItem(position);
        // A null item or a null state counts as not pending; checking the state for null first
        // keeps the comparison with 0 from unboxing a null.
        boolean pending = vo != null && vo.getState() != null && vo.getState() == 0;
        // A null item shows an empty name rather than failing.
        holder.tvPlanName.setText(vo == null ? "" : vo.getPlanName());
        holder.tvPlanName.setTextColor(pending ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        holder.tvState.setText(pending ? "待巡检" : "已巡检");
        holder.tvState.setTextColor(pending ? Color.parseColor("#1E88E5") : Color.parseColor("#BBBBBB"));
        return convertView;
    }

    /**
     * applyDimension scales by the display density, and Math.round turns the result into the
     * nearest whole pixel.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

    static class ViewHolder {
        TextView tvPlanName;
        TextView tvState;
    }
}
