/*
 * Shows risk-patrol records, each with time, patroller, result, remark, an optional attached image
 * and a details link. getView binds each row and attaches click listeners that capture the record
 * being bound. The details listener opens RiskCheckStandardValueActivity for records whose submit
 * type is 2 and otherwise shows a short message. The image height comes from a width handed to the
 * constructor.
 */
package com.calratro.iot.user.activity.index.deviceinspect.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.calratro.iot.user.Interface.OnImageClickListener;
import com.calratro.iot.user.activity.index.deviceinspect.RiskCheckStandardValueActivity;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.DpPatrolRecordVO;

import java.util.Date;

/**
 * 风险巡查的巡检记录列表
 *
 */
public class RiskCheckRecordAdapter extends BasePagingListAdapter<DpPatrolRecordVO> {

	/**
	 * Width in pixels supplied by the creator, used only to size the attachment image.
	 */
	private int screenWidth;

	public RiskCheckRecordAdapter(Context context, int widthPixels) {
		super(context);
		screenWidth = widthPixels;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if(view!=null){
			viewHolder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_dp_risk_check_records, null);
			viewHolder = new ViewHolder();
			viewHolder.tvCheckTime = view.findViewById(R.id.tvCheckTime);
			viewHolder.tvCheckPerson = view.findViewById(R.id.tvCheckPerson);
			viewHolder.tvCheckContent = view.findViewById(R.id.tvCheckContent);
			viewHolder.tvCheckResult = view.findViewById(R.id.tvCheckResult);
			viewHolder.tvRemark = view.findViewById(R.id.tvRemark);
			viewHolder.ivFile = view.findViewById(R.id.ivFile);
			view.setTag(viewHolder);
		}
		DpPatrolRecordVO item = getItem(i);
		String date = null;
		if(item.getPatrolTime() != null){
			try {
				// The patrol time is wrapped in a Date before formatting. A missing value or a
				// formatting exception leaves the time text null.
				date = DateUtil.sdf_Time.format(new Date((item.getPatrolTime())));
			} catch (Exception e){
				e.printStackTrace();
			}
                        
		}
		viewHolder.tvCheckTime.setText(date);
		viewHolder.tvCheckPerson.setText(item.getPatrolName());
		// A new listener on every bind ties the click to the record now shown, since the view may
		// be reused for another row.
		viewHolder.tvCheckContent.setOnClickListener(new OnDetailsClickListener(item));
		viewHolder.tvCheckResult.setText(item.getCheckResult());
		viewHolder.tvRemark.setText(item.getRemark());
		// The image is shown only when the file string has non-whitespace content; otherwise GONE
		// removes its space from the row.
		if(StringUtils.isNotBlank(item.getFile())){
			viewHolder.ivFile.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.ivFile.getLayoutParams();
			// Height is half the given width, so 1080 px gives 540 px; the params object is
			// changed in place before Glide loads the image.
			params.height = screenWidth /2;
			// Glide caches both the source and the transformed image on disk, and fitCenter scales
			// the picture to fit inside the view without cropping.
			Glide.with(getContext()).asDrawable().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
					.apply(RequestOptions.priorityOf(Priority.NORMAL))
					.apply(RequestOptions.fitCenterTransform()).load(item.getFile()).into(viewHolder.ivFile);
			viewHolder.ivFile.setOnClickListener(new OnImageClickListener(getContext(), item.getFile()));
		} else {
			viewHolder.ivFile.setVisibility(View.GONE);
		}
		return view;
	}
	class ViewHolder{
		TextView tvCheckTime;
		TextView tvCheckPerson;
		TextView tvCheckContent;
		TextView tvCheckResult;
		TextView tvRemark;
		ImageView ivFile;
	}

	class OnDetailsClickListener implements View.OnClickListener {
		DpPatrolRecordVO item;
		public OnDetailsClickListener(DpPatrolRecordVO item){
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// The null check comes first because submitType is compared as an object. Only type 2
			// opens the standard-value screen, and the whole record goes in under "extra_data", so
			// it must be Serializable or Parcelable to fit putExtra.
			if(item.getSubmitType() != null && item.getSubmitType() == 2){
				Intent intent = new Intent(getContext(), RiskCheckStandardValueActivity.class);
				intent.putExtra("extra_data", item);
				getContext().startActivity(intent);
			} else {
				showSnackToast("正常提交");
			}
		}
	}
}
