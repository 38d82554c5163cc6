/*
 * Binds each TimeFenVO to a swipeable row of recycler_item_time_fen, showing its job name, number,
 * status name and its start time as received. A periodType of "0" marks a one-off entry with line1
 * hidden; any other non-blank value marks a repeating entry whose comma-separated week field
 * becomes Chinese weekday labels in tvText. Swipe and the ivFen, iv_kai and iv_fa icons follow
 * status, operval and validFlag. Taps on four child views are registered with the holder.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.TimeFenVO;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class TimeFenAdapter extends BasePageQuickAdapter<TimeFenVO, BaseViewHolder> {


    private RecyclerView gridView;

    private TimeGridAdapter gridAdapter;

    private List<String> list = new ArrayList<>();

    /**
     * Every row is inflated from recycler_item_time_fen.
     */
    public TimeFenAdapter(int layoutResId) {
        super(R.layout.recycler_item_time_fen);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeFenVO item) {
        SwipeMenuLayout s = helper.getView(R.id.swipeMenuLayout);
        // A status of "1" stops the row from being swiped open; null or any other value allows it.
        if ("1".equals(item.getStatus())) {
            s.setSwipeEnable(false);
        } else {
            s.setSwipeEnable(true);
        }

        helper.addOnClickListener(R.id.iv_kai).addOnClickListener(R.id.tvDelete).addOnClickListener(R.id.itemView).addOnClickListener(R.id.iv_fa);
        helper.setText(R.id.tvJobName, item.getName());
        helper.setText(R.id.tvNum, item.getNum());
        helper.setText(R.id.tvFa, item.getStatusName());
        TextView tvChong = helper.getView(R.id.tvChong);
        View line1 = helper.getView(R.id.line1);
        TextView tvText = helper.getView(R.id.tvText);

        // Collects weekday labels, each followed by a comma; the trailing comma is cut off after
        // the loop.
        StringBuffer sb = new StringBuffer();
        String[] split4 = new String[0];
        if (StringUtils.isNotBlank(item.getTime())) {
            split4 = item.getTime().split(" ");
        }
        // A blank periodType skips this block, so tvChong, line1, tvText and tvTime keep what the
        // holder last showed.
        if (StringUtils.isNotBlank(item.getPeriodType())) {
            if ("0".equals(item.getPeriodType())) {
                tvChong.setText("单次");
                line1.setVisibility(View.GONE);
                // Cleared because a one-off entry has no weekdays and the recycled view may still
                // hold a list.
                tvText.setText("");

                // The start time is shown unchanged, so "08:00:00" appears with its seconds, and
                // no end time is shown.
                helper.setText(R.id.tvTime, item.getStartTime());
            } else {
                tvChong.setText("重复");
                line1.setVisibility(View.VISIBLE);
                tvText.setText("");

                helper.setText(R.id.tvTime, item.getStartTime());

                // week days come as comma-separated numbers, 1 = Monday ... 7 = Sunday
                if (!"0".equals(item.getWeek()) && StringUtils.isNotBlank(item.getWeek())) {
                    String[] weekDays = item.getWeek().split(",");
                    for (int i = 0; i < weekDays.length; i++) {
                        // Each entry is tested for the digits 1 to 7 in order, and only the first
                        // hit adds a label. For example, "2,4" builds "周二,周四,".
                        if (weekDays[i].contains("1")) {
                            sb.append("周一");
                            sb.append(",");

                        } else if (weekDays[i].contains("2")) {
                            sb.append("周二");
                            sb.append(",");

                        } else if (weekDays[i].contains("3")) {
                            sb.append("周三");
                            sb.append(",");

                        } else if (weekDays[i].contains("4")) {
                            sb.append("周四");
                            sb.append(",");

                        } else if (weekDays[i].contains("5")) {
                            sb.append("周五");
                            sb.append(",");

                        } else if (weekDays[i].contains("6")) {
                            sb.append("周六");
                            sb.append(",");

                        } else if (weekDays[i].contains("7")) {
                            sb.append("周日");
                            sb.append(",");

                        }
                    }
                    // i is the index of the trailing comma, or -1 when nothing matched; the guard
                    // avoids calling substring with -1. For example, "周二,周四," is cut at 5 to
                    // "周二,周四".
                    int i = sb.toString().lastIndexOf(",");
                    String substring = i < 0 ? "" : sb.toString().substring(0, i);
                    if (StringUtils.isNotBlank(substring)) {
                        tvText.setText(sb.toString().substring(0, i));
                    }
                }
            }
        }
        ImageView ivFen = helper.getView(R.id.ivFen);

        ImageView ivFa = helper.getView(R.id.iv_fa);
        ImageView ivKai = helper.getView(R.id.iv_kai);

        // An operval of "0" shows icon_time_fen; null or any other value shows icon_time_he.
        if ("0".equals(item.getOperval())) {
            ivFen.setImageResource(R.drawable.icon_time_fen);
        } else {
            ivFen.setImageResource(R.drawable.icon_time_he);
        }


        // Only "0" shows the off icon; null or any other value shows the on icon.
        if ("0".equals(item.getValidFlag())) {
            ivKai.setImageResource(R.drawable.icon_time_off);
        } else {
            ivKai.setImageResource(R.drawable.icon_time_on);
        }
        // A status of "3" picks the blue variant of the iv_fa icon; every other value picks the
        // plain one.
        if ("3".equals(item.getStatus())) {
            ivFa.setImageResource(R.drawable.icon_ding_down_bule);
        } else {
            ivFa.setImageResource(R.drawable.icon_ding_down);
        }

    }
}
