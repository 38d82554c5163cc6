/*
 * Shows patrol records, each with organisation name, end time, user name, on-duty status and an
 * optional photo. Rows are recycled through a ViewHolder stored in the view's tag. The screen
 * width given to the constructor sets the photo height, and Glide loads the picture into the row
 * asynchronously.
 */
package com.calratro.iot.user.activity.index.adapter;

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
import com.calratro.iot.user.vo.InspectRecordVO;

/**
 * 巡更记录新列表，扩展自BaseAdapter
 */

public class InspectRecordsAdapter extends BasePagingListAdapter<InspectRecordVO> {
    /**
     * Pixel width used to size photos; a shown photo is half this tall, so 1080 gives 540.
     */
    private int screenWidth;

    public InspectRecordsAdapter(Context context, int screenWidth) {
        super(context);
        this.screenWidth = screenWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_inspect_records, null);
            holder = new ViewHolder();
            holder.tvDepName = (TextView) convertView.findViewById(R.id.tvDepName);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tvEndTime);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvResult = (TextView) convertView.findViewById(R.id.tvResult);
            holder.ivFile = (ImageView) convertView.findViewById(R.id.ivFile);
            convertView.setTag(holder);
        }
        InspectRecordVO item = getItem(position);
        holder.tvDepName.setText(item.getOrgName());
        // Stays null when there is no end time or formatting throws, which leaves the time text
        // empty, including on a recycled row.
        String endTime = null;
        if (item.getEndTime() != null) {
            try {
                endTime = DateUtil.sdf_Time.format(item.getEndTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.tvEndTime.setText(endTime);
        holder.tvUserName.setText(item.getUserName());
        // A result of 0 shows 脱岗 (off post); every other value shows 在岗 (on post).
        holder.tvResult.setText(item.getResult() == 0 ? "脱岗" : "在岗");
        //有图片时显示图片
        if (StringUtils.isNotBlank(item.getFilePath())) {
            // Visibility is set in both branches because a recycled row may still carry the
            // previous item's state.
            holder.ivFile.setVisibility(View.VISIBLE);
            // Changes the params object the view already holds, and the cast requires the image's
            // parent to be a LinearLayout. Only the height is set.
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) holder.ivFile.getLayoutParams();
            ll.height = this.screenWidth / 2;
            // Caches on disk with DiskCacheStrategy.ALL, shows the default video icon until the
            // image arrives, and scales the image to fit inside the view.
            Glide.with(getContext())
                    .asDrawable()
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_video_default))
                    .apply(RequestOptions.priorityOf(Priority.NORMAL))
                    .apply(RequestOptions.fitCenterTransform())
                    .load(item.getFilePath())
                    .into(holder.ivFile);
            // A new listener is made on each bind with this row's path, replacing any listener
            // from an earlier item.
            holder.ivFile.setOnClickListener(new OnImageClickListener(getContext(), item.getFilePath()));
        } else {
            // GONE removes the photo's space, so rows without a picture collapse.
            holder.ivFile.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvDepName;
        TextView tvEndTime;
        TextView tvUserName;
        TextView tvResult;
        ImageView ivFile;
    }
}
