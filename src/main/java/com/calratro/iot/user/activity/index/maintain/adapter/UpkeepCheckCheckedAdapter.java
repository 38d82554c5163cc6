/*
 * Fills a paged list with maintenance items, one row each: the content text, the formatted
 * creation time and a checkbox showing the item's checked flag. A caller picks the work-order type
 * with setTodoType before the list is drawn, and getView reads that type on every bind to decide
 * which specification field goes into the content text. Row views are recycled through a
 * ViewHolder stored as the view tag.
 */
package com.calratro.iot.user.activity.index.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.MaintenanceVO;
import com.calratro.iot.user.vo.enums.TodoType;

public class UpkeepCheckCheckedAdapter extends BasePagingListAdapter<MaintenanceVO> {
    /**
     * Defaults to UPKEEP, so rows show the maintenance specification until setTodoType changes it.
     */
    private TodoType todoType = TodoType.UPKEEP;

    public UpkeepCheckCheckedAdapter(Context context) {
        super(context);
    }

    /**
     * 设置工单类型
     *
     * @param todoType 工单类别
     */
    public void setTodoType(TodoType todoType) {
        this.todoType = todoType;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row keeps its ViewHolder in the view tag, so the layout is inflated and its
        // children looked up only once per row view.
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_maintain_upkeep_checked, null);
            holder = new ViewHolder();
            holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            holder.ckbChecked = (CheckBox) view.findViewById(R.id.ckbChecked);
            view.setTag(holder);
        }
        MaintenanceVO item = getItem(i);
        // UPKEEP shows the maintenance specification and CHECK shows the detection specification;
        // any other type leaves whatever text the recycled row already held.
        if (todoType == TodoType.UPKEEP) {
            holder.tvContent.setText(item.getMaintenanceSpecification());
        } else if (todoType == TodoType.CHECK) {
            holder.tvContent.setText(item.getDetectionSpecification());
        }
        // A formatting failure is only printed, leaving timeStr null, so the row shows no time
        // instead of the list failing; a missing creation time also clears the field, so a
        // recycled row never keeps another item's time.
        if (item.getCreateTime() != null) {
            String timeStr = null;
            try {
                timeStr = DateUtil.sdf_MIN.format(item.getCreateTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvTime.setText(timeStr);
        } else {
            holder.tvTime.setText("");
        }
        // The checkbox only reflects the item's stored flag; nothing here writes a change back to
        // the item.
        holder.ckbChecked.setChecked(item.isChecked());
        return view;
    }

    class ViewHolder {
        TextView tvContacts;
        TextView tvContent;
        TextView tvTime;
        CheckBox ckbChecked;
    }
}
