/*
 * Fills one list row for each task-division record in a paged list. getView reuses the ViewHolder
 * stored in a recycled row's tag, or inflates the row layout and caches its four text views. It
 * then writes the record's type name, formatted creation time, organisation name and content into
 * those views.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.handletask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.TaskDivisionVO;

public class HandleTaskAdapter extends BasePagingListAdapter<TaskDivisionVO> {

    public HandleTaskAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            // A recycled row already carries its holder in the tag, so the four view lookups are
            // skipped.
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated without a parent, so the layout attributes on the row's XML root are not
            // applied to the row.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_index_handle_task, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.tvCompany = (TextView) convertView.findViewById(R.id.tvCompany);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(viewHolder);
        }
        TaskDivisionVO taskDivisionVO = getItem(position);
        viewHolder.tvName.setText(taskDivisionVO.getTaskDivisionTypeName());
        viewHolder.tvTime.setText(DateUtil.date2time(taskDivisionVO.getCreateTime()));
        viewHolder.tvCompany.setText(taskDivisionVO.getOrgName());
        viewHolder.tvContent.setText(taskDivisionVO.getContent());
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvTime, tvCompany, tvContent;
    }
}
