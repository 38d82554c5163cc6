package com.calratro.iot.user.activity.index.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.adapter.listener.OnImageClickListener;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.MaintenanceVO;
import com.calratro.iot.user.vo.enums.TodoType;

/**
 *
 *维保、巡检任务列表
 */
public class MaintainTodoListAdapter extends BasePagingListAdapter<MaintenanceVO> {

    /**
     * Used to size the photo box at half the screen width.
     */
    private int screenWidth;
    /**
     * Defaults to UPKEEP. Rows already drawn keep their text until they are bound again after
     * setTodoType.
     */
    private TodoType todoType = TodoType.UPKEEP;

    public MaintainTodoListAdapter(Context context, int screenWidth) {
        super(context);
        this.screenWidth = screenWidth;
    }

    public void setTodoType(TodoType todoType){
        this.todoType = todoType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_maintain_repair_busi, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvContacts = (TextView) convertView.findViewById(R.id.tvContacts);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tvMobile);
            holder.ivFile = (ImageView) convertView.findViewById(R.id.ivFile);
            holder.tvRepairReason = convertView.findViewById(R.id.tvRepairReason);
            holder.tvDisposeTime = convertView.findViewById(R.id.tvDisposeTime);
            convertView.setTag(holder);
        }
        MaintenanceVO entity = getItem(position);
        holder.tvName.setText(entity.getDeviceName());
        // A missing creation time clears the text so a recycled row does not keep an old time. If
        // formatting throws, the text is set from a null time.
        if (entity.getCreateTime() != null) {
            String time = null;
            try {
                time = DateUtil.sdf_MIN.format(entity.getCreateTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvTime.setText(time);
        } else {
            holder.tvTime.setText("");
        }
        holder.tvContacts.setText(entity.getPlanMarkedUserName());
        holder.tvMobile.setText(entity.getPlanMarkedUserPhone());
        // UPKEEP shows the maintenance specification and CHECK the detection specification. Any
        // other type leaves tvContent as it was.
        if(todoType == TodoType.UPKEEP){
            holder.tvContent.setText(entity.getMaintenanceSpecification());
        }else if(todoType == TodoType.CHECK){
            holder.tvContent.setText(entity.getDetectionSpecification());
        }
        if(StringUtils.isNotBlank(entity.getFilePath())) {//维护、巡检照片
            holder.ivFile.setVisibility(View.VISIBLE);
            // The cast requires ivFile's parent to be a LinearLayout. The height becomes half the
            // screen width, so a 1080 px screen gives 540 px, and fitCenter scales the photo
            // inside that box.
            ViewGroup.LayoutParams layoutParams = holder.ivFile.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).height = screenWidth / 2;
            // DiskCacheStrategy.ALL keeps both the original and the transformed image in Glide's
            // disk cache.
            Glide.with(getContext()).asDrawable().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.priorityOf(Priority.NORMAL))
                    .apply(RequestOptions.fitCenterTransform())
                    .load(entity.getFilePath())
                    .into(holder.ivFile);
            // A new listener is set on each bind so a recycled row opens the current item's photo.
            holder.ivFile.setOnClickListener(new OnImageClickListener(getContext(), entity.getFilePath()));
        }else{
            holder.ivFile.setVisibility(View.GONE);
        }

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
    }

}
