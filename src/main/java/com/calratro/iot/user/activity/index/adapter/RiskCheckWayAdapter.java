/*
 * Renders one mixed list with two kinds of rows: a patrol task summary row (TYPE_0) and patrol
 * record rows (TYPE_1). The constructor maps each view type to a layout. convert then branches on
 * the holder's view type and casts the item to DpRiskCheckTaskVO or PatrolPathVo.DrvListBean, so
 * each item's type must match its class. Task rows get a fixed, non-expandable style. Record rows
 * use their position in the data list to decide whether to show the trailing llBotton view.
 */
package com.calratro.iot.user.activity.index.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.DpRiskCheckTaskVO;
import com.calratro.iot.user.vo.PatrolPathVo;

import java.util.Date;
import java.util.List;

public class RiskCheckWayAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    // 分类显示的标识
    public static final int TYPE_0 = 0;
    /**
     * These are the values each item returns from getItemType, and they select both the layout and
     * the branch taken in convert.
     */
    public static final int TYPE_1 = 1;

    /**
     * Kept for the ContextCompat colour lookups in convert.
     */
    Context context;

    public RiskCheckWayAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        this.context = context;
        // 绑定 Layout
        addItemType(TYPE_0, R.layout.listitem_dp_risk_check_task);
        addItemType(TYPE_1, R.layout.listitem_dp_risk_check_way);
    }


    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The view type comes from the item's getItemType, so an item whose type and class
        // disagree fails at the cast below with ClassCastException.
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case TYPE_0:
                DpRiskCheckTaskVO DpRiskCheck = (DpRiskCheckTaskVO) item;

                helper.setText(R.id.tvPlanName, DpRiskCheck.getPlanName());

                // 巡检开始时间
                String beginTime = null;
                // A missing time leaves the string null, and setting null text clears the field,
                // so a reused row shows nothing rather than an earlier item's time.
                if (DpRiskCheck.getBeginTime() != null) {
                    try {
                        beginTime = DateUtil.sdf_DD.format(DpRiskCheck.getBeginTime());
                    } catch (Exception e) {
                        // A formatting failure is only printed, and the field is left empty as for
                        // a missing time.
                        e.printStackTrace();
                    }
                }
                helper.setText(R.id.tvBeginTime, beginTime);

                // 巡检结束时间
                String endTime = null;
                if (DpRiskCheck.getEndTime() != null) {
                    try {
                        endTime = DateUtil.sdf_DD.format(DpRiskCheck.getEndTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                helper.setText(R.id.tvEndTime, endTime);

                // 发起部门
                if (DpRiskCheck.getDepName() == null)
                    helper.setText(R.id.tvDepName, "");
                else
                    helper.setText(R.id.tvDepName, DpRiskCheck.getDepName() + "发起");

                // 巡检人员姓名
                helper.setText(R.id.tvPatrolUserName, DpRiskCheck.getPatrolUserName());

                // 执行部门
                if (DpRiskCheck.getExecuteDepName() == null)
                    helper.setText(R.id.tvEecuteDepName, "");
                else
                    helper.setText(R.id.tvEecuteDepName, DpRiskCheck.getExecuteDepName() + "执行");

                // 巡检状态
                if (DpRiskCheck.getState() == 1)
                    helper.setText(R.id.tvState, "已完成");
                else if (DpRiskCheck.getState() == 2)
                    helper.setText(R.id.tvState, "已超期");
                else
                    helper.setText(R.id.tvState, "进行中");

                // 巡检率
                int percent = (int) (DpRiskCheck.getPatrolledCount() / (float) DpRiskCheck.getPointCount() * 100);
                // The percentage is truncated, not rounded: 3 patrolled of 8 points gives 37.5 and
                // shows as 37%. The float cast avoids integer division, which would give 0 for any
                // partial count. With 0 patrolled of 0 points the division gives NaN, which the
                // int cast turns into 0.
                helper.setText(R.id.tvPatrolledProgress, percent + "%");
                ((ProgressBar) helper.getView(R.id.pbPatrolledRate)).setProgress(percent);

                // 隐藏展开折叠图标
                helper.setGone(R.id.ivExpandCollapse, false)
                        .setBackgroundRes(R.id.viewTimeDivider, R.color.list_content)
                        .setBackgroundRes(R.id.ivExpandCollapse, R.drawable.ic_arrow_down_gray)
                        .setBackgroundRes(R.id.viewItemContent, R.color.white);
                // Task rows here use the title colour for every label, a fixed look that does not
                // depend on any expand state.
                helper.setTextColor(R.id.tvPlanName, ContextCompat.getColor(context, R.color.list_title))
                        .setTextColor(R.id.tvBeginTime, ContextCompat.getColor(context, R.color.list_title))
                        .setTextColor(R.id.tvEndTime, ContextCompat.getColor(context, R.color.list_title))
                        .setTextColor(R.id.tvDepName, ContextCompat.getColor(context, R.color.list_title))
                        .setTextColor(R.id.tvDepName, ContextCompat.getColor(context, R.color.list_title))
                        .setTextColor(R.id.tvPatrolUserName, ContextCompat.getColor(context, R.color.list_title))
                        .setTextColor(R.id.tvEecuteDepName, ContextCompat.getColor(context, R.color.list_title))
                        .setTextColor(R.id.tvState, ContextCompat.getColor(context, R.color.list_title));

                // The map icon is set to gone, so task rows in this list offer no map entry.
                helper.setGone(R.id.ivMap, false);
                break;
            case TYPE_1:
                PatrolPathVo.DrvListBean DrvList = (PatrolPathVo.DrvListBean) item;

                // 巡检时间
                String patrolTime = null;
                try {
                    // getPatrolTime is read as epoch milliseconds. Any exception, whether from
                    // reading the time or from formatting it, is printed and leaves patrolTime
                    // null, so the time text ends up empty.
                    patrolTime = DateUtil.sdf_Time.format(new Date(DrvList.getPatrolTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                helper.setText(R.id.tvTime, patrolTime);

                // 点位名称
                helper.setText(R.id.tvDepName, DrvList.getDeviceName());

                // 点位结果
                helper.setText(R.id.tvResult, DrvList.getPatrolResult());

                // 最后一条数据，隐藏 llBotton
                if (helper.getAdapterPosition() == getData().size() - 1) {
                    // Only the row at the last adapter position, compared against the size of the
                    // data list, hides llBotton.
                    helper.setGone(R.id.llBotton, false);
                } else {
                    // This is set explicitly because a holder that was once the last row can be
                    // reused in the middle, and it must show llBotton again.
                    helper.setGone(R.id.llBotton, true);
                }
                break;
        }
    }

}
