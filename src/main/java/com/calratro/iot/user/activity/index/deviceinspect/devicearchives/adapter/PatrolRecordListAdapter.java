/*
 * Fills ListView rows for patrol records: department, patrol time, device, patrol name, check
 * result, remark and an optional photo. getView takes the ViewHolder from the tag of a recycled
 * convertView, or else inflates the layout and caches its child views. Each call rewrites the row
 * from the item at that position, including a new details listener bound to that item. The screen
 * width given at construction sets the photo's height.
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.PatrolStandardValueActivity;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.adapter.listener.OnImageClickListener;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.PatrolRecordVO;

import java.util.Date;

/**
 * 巡检记录
 */
public class PatrolRecordListAdapter extends BasePagingListAdapter<PatrolRecordVO> {

    /**
     * Holds the screen width passed by the caller. It is used only to make the photo half that
     * tall.
     */
    private int screenWidth;

    public PatrolRecordListAdapter(Context context, int screenWidth) {
        super(context);
        this.screenWidth = screenWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // A non-null convertView was built by the branch below, so its tag is a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_business_patrol_records, null);
            // Child views are looked up once here, stored in the holder, and the holder is tagged
            // on the row for reuse.
            holder = new ViewHolder();
            holder.tvDepName = convertView.findViewById(R.id.tvDepName);
            holder.tvPatrolTime = convertView.findViewById(R.id.tvPatrolTime);
            holder.tvDeviceName = convertView.findViewById(R.id.tvDeviceName);
            holder.tvPatrolName = convertView.findViewById(R.id.tvPatrolName);
            holder.tvCustodian = convertView.findViewById(R.id.tvCustodian);
            holder.tvPatrolType = convertView.findViewById(R.id.tvPatrolType);
            holder.btnContent = convertView.findViewById(R.id.btnContent);
            holder.tvPatrolResult = convertView.findViewById(R.id.tvPatrolResult);
            holder.tvRemark = convertView.findViewById(R.id.tvRemark);
            holder.ivFile = convertView.findViewById(R.id.ivFile);
            convertView.setTag(holder);
        }

        PatrolRecordVO item = getItem(position);
        holder.tvDepName.setText(item.getDepName());
        // time stays null when patrolTime is null or formatting throws. TextView shows null as
        // empty text, which clears any value left by a recycled row.
        String time = null;
        if (item.getPatrolTime() != null) {
            try {
                time = DateUtil.sdf_Time.format(new Date(item.getPatrolTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.tvPatrolTime.setText(time);
        holder.tvDeviceName.setText(item.getDeviceName());
        holder.tvPatrolName.setText(item.getPatrolName());
        // A new listener on each bind keeps the click tied to the current item, not to the one the
        // recycled row showed before.
        holder.btnContent.setOnClickListener(new OnDetailsClickListener(item));
        holder.tvPatrolResult.setText(item.getCheckResult());
        holder.tvRemark.setText(item.getRemark());
        // The photo is shown only for a non-blank file path. Otherwise it is hidden, so a recycled
        // row does not keep an old image slot.
        if(StringUtils.isNotBlank(item.getFilePath())){
            holder.ivFile.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ivFile.getLayoutParams();
            // The height is half the screen width, so 1080 px gives a 540 px tall image. The
            // params object is edited in place, and the cast assumes the parent is a LinearLayout.
            layoutParams.height = screenWidth / 2;
            // Glide caches both the original and the transformed image on disk
            // (DiskCacheStrategy.ALL) and fits the image inside the view.
            Glide.with(getContext()).asDrawable()
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.priorityOf(Priority.NORMAL))
                    .apply(RequestOptions.fitCenterTransform())
                    .load(item.getFilePath())
                    .into(holder.ivFile);
            // Tapping the photo passes the context and the same path to OnImageClickListener.
            holder.ivFile.setOnClickListener(new OnImageClickListener(getContext(), item.getFilePath()));
        }else{
            holder.ivFile.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvDepName;
        TextView tvPatrolTime;
        TextView tvDeviceName;
        TextView tvPatrolName;
        TextView tvCustodian;
        TextView tvPatrolType;
        Button btnContent;
        TextView tvPatrolResult;
        TextView tvRemark;
        ImageView ivFile;
    }

    /**
     * Click handler for the details button, bound to a single record.
     */
    class OnDetailsClickListener implements View.OnClickListener {
        PatrolRecordVO item;

        public OnDetailsClickListener(PatrolRecordVO item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            //点击 进入巡检值详情
            if(item.getSubmitType() != null && item.getSubmitType() == 2){
                // Only submitType 2 reaches this branch, which opens the standard-value detail
                // screen with the record under "extra_data". A null or any other value shows the
                // 正常提交 notice instead. The null check comes first because comparing with 2 unboxes
                // the value.
                Intent intent = new Intent(getContext(), PatrolStandardValueActivity.class);
                intent.putExtra("extra_data", item);
                getContext().startActivity(intent);
            }
            else {
                showSnackToast("正常提交");
            }
        }
    }
}
