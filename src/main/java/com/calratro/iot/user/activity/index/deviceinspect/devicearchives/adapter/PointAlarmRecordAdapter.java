/*
 * Binds notification records to rows of an alarm list, showing a short time, an event heading with
 * an icon, and the message content. The event kind comes from the adapter-wide type set through
 * setType, not from each item, so every row shows the same heading and icon. getFormatTime turns
 * the item's timestamp into text that drops today's date and replaces yesterday's date with 昨天.
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.NotifiesVO;

import java.util.Date;

public class PointAlarmRecordAdapter extends BasePageQuickAdapter<NotifiesVO, BaseViewHolder> {
    /**
     * This event kind code is shared by all rows: "0" means alarm, "1" warning and "2" fault. A
     * null or any other value is treated like "0". A change affects only rows bound afterwards.
     */
    private String type;

    public void setType(String type) {
        this.type = type;
    }

    public PointAlarmRecordAdapter(int layoutId) {
        super(R.layout.recycle_item_alarm_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, NotifiesVO item) {
        String time = getFormatTime(item);
        // tvTime shows the formatted time, or is cleared when no non-blank time could be formatted.
        if(StringUtils.isNotBlank(time)){
            holder.setText(R.id.tvTime, time);
        }else {
            holder.setText(R.id.tvTime, "");
        }
        ImageView ivRemindMsgType = holder.getView(R.id.ivRemindMsgType);
        TextView tvRemindHead = holder.getView(R.id.tvRemindHead);
        if("0".equals(type)){
            tvRemindHead.setText("报警事件");
            ivRemindMsgType.setBackgroundResource(R.drawable.icon_msg_type_baojing);
        }else if("1".equals(type)){
            tvRemindHead.setText("预警事件");
            ivRemindMsgType.setBackgroundResource(R.drawable.icon_msg_type_yujing);
        }else if("2".equals(type)){
            tvRemindHead.setText("故障事件");
            ivRemindMsgType.setBackgroundResource(R.drawable.icon_msg_type_guzhang);
        }else {
            tvRemindHead.setText("报警事件");
            ivRemindMsgType.setBackgroundResource(R.drawable.icon_msg_type_baojing);
        }
        //内容
        holder.setText(R.id.tvRemindContent, item.getContent());
    }

    /**
     * 格式化通知时间：今天的省略日期，昨天的日期显示为“昨天”
     * @param Entity
     * @return
     */
    private String getFormatTime(NotifiesVO Entity){
        // Returns null for a null record or for a missing, zero or negative ctime, and convert
        // then shows an empty time.
        if (Entity == null){
            return null;
        }

        Long ctime = Entity.getCtime();
        String timeStr = null;

        try {
            // Today's and yesterday's dates are built in the sdf_MD2 pattern and matched as
            // substrings of the formatted time. The trimming applies only when that text appears
            // in the sdf_MDHM output.
            String yesterdayFormatStr = DateUtil.sdf_MD2.format(DateUtil.getTimeBeforeDays(1));
            String todayFormatStr = DateUtil.sdf_MD2.format(new Date());

            if(ctime != null && ctime > 0l){
                timeStr = DateUtil.sdf_MDHM.format(new Date(ctime));
                if(timeStr.contains(todayFormatStr)){
                    timeStr = timeStr.replace(todayFormatStr,"");
                }else if(timeStr.contains(yesterdayFormatStr)){
                    timeStr = timeStr.replace(yesterdayFormatStr,"昨天");
                }

                // When the item's time string is longer than 16 characters, it replaces the ctime
                // result. The first five characters are dropped, the next eleven are kept, and the
                // same today/yesterday trimming runs on them. This step is reached only when ctime
                // is valid.
                if(StringUtils.isNotBlank(Entity.getTime()) && Entity.getTime().length() > 16){
                    timeStr = Entity.getTime().substring(5, 16);
                    if(timeStr.contains(todayFormatStr)){
                        timeStr = timeStr.replace(todayFormatStr,"");
                    }else if(timeStr.contains(yesterdayFormatStr)){
                        timeStr = timeStr.replace(yesterdayFormatStr,"昨天");
                    }
                }
            }
        } catch (Exception e) {
            // A formatting error is printed, and whatever timeStr held at that moment is returned.
            e.printStackTrace();
        }
        return timeStr;
    }
}
