/*
 * Binds a patrol task summary row: plan name, formatted start and end times, departments, patrol
 * user, a state label, and a completion percentage with its progress bar. The task's isExpand flag
 * chooses between a highlighted expanded look and a plain collapsed one. Both branches set every
 * styled view, so a reused holder never keeps the other look. The constructor resolves all views
 * once and bindModel only updates them. The map icon starts RiskCheckWayActivity carrying the
 * whole task object.
 */
package com.calratro.iot.user.activity.index.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.deviceinspect.RiskCheckWayActivity;
import com.calratro.iot.user.adapter.holder.TypeAbstractViewHolder;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.DpRiskCheckTaskVO;

public class PatrolTaskViewHolder extends TypeAbstractViewHolder<DpRiskCheckTaskVO> {

    /**
     * These views are resolved once in the constructor and updated on every bind.
     */
    View viewItemContent;
    View viewTimeDivider;
    TextView tvPlanName;
    TextView tvBeginTime, tvEndTime, tvDepName, tvPatrolUserName, tvEecuteDepName, tvState, tvPatrolledProgress;
    ProgressBar pbPatrolledRate;
    ImageView ivExpandCollapse;
    ImageView ivMap;

    public PatrolTaskViewHolder(View itemView) {
        super(itemView);

        viewItemContent = itemView.findViewById(R.id.viewItemContent);
        viewTimeDivider = itemView.findViewById(R.id.viewTimeDivider);
        tvPlanName = (TextView) itemView.findViewById(R.id.tvPlanName);
        tvBeginTime = (TextView) itemView.findViewById(R.id.tvBeginTime);
        tvEndTime = (TextView) itemView.findViewById(R.id.tvEndTime);
        tvDepName = (TextView) itemView.findViewById(R.id.tvDepName);
        tvPatrolUserName = (TextView) itemView.findViewById(R.id.tvPatrolUserName);
        tvEecuteDepName = (TextView) itemView.findViewById(R.id.tvEecuteDepName);
        tvState = (TextView) itemView.findViewById(R.id.tvState);
        tvPatrolledProgress = (TextView) itemView.findViewById(R.id.tvPatrolledProgress);
        pbPatrolledRate = (ProgressBar) itemView.findViewById(R.id.pbPatrolledRate);
        ivExpandCollapse = (ImageView) itemView.findViewById(R.id.ivExpandCollapse);
        ivMap = (ImageView) itemView.findViewById(R.id.ivMap);
    }

    @Override
    public void bindModel(final DpRiskCheckTaskVO obj, final Context context) {

        // obj must be non-null, because every field read below dereferences it without a check.
        tvPlanName.setText(obj.getPlanName());

        // 巡检开始时间
        String beginTime = null;
        // A null time stays null, which clears the field. Times here use the sdf_MIN formatter,
        // while RiskCheckWayAdapter uses sdf_DD.
        if (obj.getBeginTime() != null) {
            try {
                beginTime = DateUtil.sdf_MIN.format(obj.getBeginTime());
            } catch (Exception e) {
                // A formatting failure is printed and then treated like a missing time.
                e.printStackTrace();
            }
        }
        tvBeginTime.setText(beginTime);

        // 巡检结束时间
        String endTime = null;
        if (obj.getEndTime() != null) {
            try {
                endTime = DateUtil.sdf_MIN.format(obj.getEndTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvEndTime.setText(endTime);

        // 发起部门
        tvDepName.setText((obj.getDepName() == null ? "" : obj.getDepName()) + "发起");

        // 巡检人员姓名
        tvPatrolUserName.setText(obj.getPatrolUserName());

        // 执行部门
        tvEecuteDepName.setText((obj.getExecuteDepName() == null ? "" : obj.getExecuteDepName()) + "执行");

        // 巡检状态
        if (obj.getState() == 1) {
            // State 1 shows completed and 2 shows overdue. Any other value, including 0 or an
            // unknown code, falls through to in progress.
            tvState.setText("已完成");
        } else if (obj.getState() == 2) {
            tvState.setText("已超期");
        } else {
            tvState.setText("进行中");
        }

        // 巡检率
        int percent = (int) (obj.getPatrolledCount() / (float) obj.getPointCount() * 100);
        // Truncated, not rounded: 7 patrolled of 9 points is 77.78 and shows as 77%. Without the
        // float cast, integer division would give 0 for any partial count.
        tvPatrolledProgress.setText(percent + "%");
        // The same truncated value drives the bar, so the text and the bar always agree.
        pbPatrolledRate.setProgress(percent);

        // 展开
        if (obj.isExpand()) {
            // Expanded rows turn the divider and all labels white over the patrol_task_blue
            // background and show the up arrow.
            viewTimeDivider.setBackgroundResource(R.color.white);
            tvPlanName.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvBeginTime.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvEndTime.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvDepName.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvPatrolUserName.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvEecuteDepName.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvState.setTextColor(ContextCompat.getColor(context, R.color.white));
            ivExpandCollapse.setImageResource(R.drawable.ic_arrow_up_white);
            viewItemContent.setBackgroundResource(R.color.patrol_task_blue);
        }
        // 收缩
        else {
            // Collapsed rows restore the white background and the gray down arrow. The plan name
            // takes the title colour, while the other labels use the content colour.
            viewTimeDivider.setBackgroundResource(R.color.list_content);
            tvPlanName.setTextColor(ContextCompat.getColor(context, R.color.list_title));
            tvBeginTime.setTextColor(ContextCompat.getColor(context, R.color.list_content));
            tvEndTime.setTextColor(ContextCompat.getColor(context, R.color.list_content));
            tvDepName.setTextColor(ContextCompat.getColor(context, R.color.list_content));
            tvPatrolUserName.setTextColor(ContextCompat.getColor(context, R.color.list_content));
            tvEecuteDepName.setTextColor(ContextCompat.getColor(context, R.color.list_content));
            tvState.setTextColor(ContextCompat.getColor(context, R.color.list_content));
            ivExpandCollapse.setImageResource(R.drawable.ic_arrow_down_gray);
            viewItemContent.setBackgroundResource(R.color.white);
        }

        // A new listener on each bind captures this row's obj, so a recycled holder opens the task
        // it currently shows.
        ivMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast below requires context to be an Activity, or the tap throws
                // ClassCastException. The whole task object is passed under the key DpRiskCheck.
                Intent intent = new Intent(context, RiskCheckWayActivity.class);
                intent.putExtra("DpRiskCheck", obj);
                ((Activity) context).startActivity(intent);
            }
        });
    }
}
