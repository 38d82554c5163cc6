/*
 * Builds each row of the repair task list from a DeviceRepairVO: device name, report time,
 * reporter, report content, repair reason and a status stamp image. The stamp is chosen first by
 * whether the task has an assignor, then by its data state. Rows are recycled through a ViewHolder
 * tagged on the inflated view.
 */
package com.calratro.iot.user.activity.index.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.DeviceRepairVO;

/**
 *  维修任务列表
 */
public class MaintainRepairTaskAdapter extends BasePagingListAdapter<DeviceRepairVO> {

    private int screenWidth;

    public MaintainRepairTaskAdapter(Context context, int screenWidth) {
        super(context);
        this.screenWidth = screenWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_maintain, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvContacts = (TextView) convertView.findViewById(R.id.tvContacts);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tvMobile);
            holder.ivFile = (ImageView) convertView.findViewById(R.id.ivFile);
            holder.ivState = (ImageView) convertView.findViewById(R.id.ivState);
            holder.tvRepairReason = convertView.findViewById(R.id.tvRepairReason);
            holder.tvDisposeTime = convertView.findViewById(R.id.tvDisposeTime);
            holder.llRepairReason = convertView.findViewById(R.id.llRepairReason);
            convertView.setTag(holder);
        }
        DeviceRepairVO entity = getItem(position);
        holder.tvName.setText(entity.getDeviceName());
        // A missing report time clears the text, so a recycled row does not keep the previous
        // task's time. If formatting throws, the stack trace is printed and time stays null.
        if (entity.getReportTime() != null) {
            String time = null;
            try {
                time = DateUtil.sdf_MIN.format(entity.getReportTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvTime.setText(time);
        } else {
            holder.tvTime.setText("");
        }
        holder.tvContacts.setText(entity.getReportUser());
        holder.tvContent.setText(entity.getReportContent());

        // A blank assignor means the task has not been dispatched, and this overrides any data
        // state.
        if (StringUtils.isBlank(entity.getAssignorId())) {//没有派单人---待派单
            holder.ivState.setImageResource(R.drawable.ic_seal_unassign);
        } else {//已派单
            // Clears the stamp first so a recycled row never keeps an old image; a data state
            // other than 0, 3 or 2 leaves no stamp.
            holder.ivState.setImageDrawable(null);
            // Prefixing "" lets the comparison work whether the state is a number or a string. A
            // null state becomes "null" and matches none of the codes.
            if ("0".equals("" + entity.getDataState())) {//待维修
                holder.ivState.setImageResource(R.drawable.ic_seal_unrepair);
            }
            if ("3".equals("" + entity.getDataState())) {//待审核
                holder.ivState.setImageResource(R.drawable.ic_seal_audit);
            }

            if ("2".equals("" + entity.getDataState())) {//已完成
                holder.ivState.setImageResource(R.drawable.ic_seal_finished);
            }

        }
        // The reason row is made visible for every task, even when the reason is empty.
        holder.llRepairReason.setVisibility(View.VISIBLE);
        holder.tvRepairReason.setText(entity.getRepairReason());

        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        TextView tvContacts;
        TextView tvMobile;
        TextView tvRepairReason;
        TextView tvDisposeTime;
        ImageView ivFile;
        LinearLayout llRepairReason;
        ImageView ivState;
    }

}
