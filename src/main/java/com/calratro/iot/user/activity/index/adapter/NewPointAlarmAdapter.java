/*
 * Binds alarm notifications into the paged quick adapter. Each row shows a title, alarm time,
 * type, optional content, a false-alarm flag and a processing state. The time prefers the numeric
 * creation timestamp and falls back to the text time field. The state string picks the status
 * label and decides whether the result block, with handling time and result text, is shown;
 * missing values read 未登记 or 无 rather than blank.
 */
package com.calratro.iot.user.activity.index.adapter;

import android.view.View;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.NotifiesVO;

import java.util.Date;

public class NewPointAlarmAdapter extends BasePageQuickAdapter<NotifiesVO, BaseViewHolder> {
    public NewPointAlarmAdapter(int layoutResId) {
        super(R.layout.listitem_alarm);
    }




    @Override
    protected void convert(BaseViewHolder holder, NotifiesVO item) {
        holder.setText(R.id.tvTitle, item.getTitle());

        TextView tvTime = ((TextView)holder.getView(R.id.tvTime));
        Long ctime = item.getCtime();
        String ctimeStr = null;
        // Only a positive timestamp is formatted. Null, 0, a negative value or a formatting
        // exception leaves ctimeStr null, and the text time field is used instead.
        if (ctime != null && ctime.longValue() > 0)
        {
            try
            {
                ctimeStr = DateUtil.sdf_Time.format(new Date(ctime));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Example: ctime 0 with a blank time gives 报警时间：未登记, while ctime 0 with time "x" gives
        // 报警时间：x.
        if(StringUtils.isNotBlank(ctimeStr))
            tvTime.setText("报警时间：" + ctimeStr);
        else if (StringUtils.isBlank(item.getTime()))
            tvTime.setText("报警时间：未登记");
        else
            tvTime.setText("报警时间：" + item.getTime());

        holder.setText(R.id.tvType, StringUtils.isBlank(item.getTypeName()) ? "报警类型：无" : "报警类型：" + item.getTypeName());
        holder.setText(R.id.tvContent,item.getContent());
        // The content block is hidden for blank content and shown otherwise, since recycled rows
        // keep their last visibility.
        if (StringUtils.isBlank(item.getContent()))
        {
            ((View)holder.getView(R.id.viewContent)).setVisibility(View.GONE);
        }
        else
        {
            ((View)holder.getView(R.id.viewContent)).setVisibility(View.VISIBLE);
        }

        holder.setText(R.id.tvProcessedType,StringUtils.isBlank(item.getMsgConfirm()) ? "是否误报：未登记" : "是否误报：" + item.getMsgConfirm());
        // States "1" to "6" get their own labels; any other value, null included, reads 未处理. Only
        // state "2" shows the result block, and every other branch hides it.
        if ("1".equals(item.getState())) {
            holder.setText(R.id.tvProcessedStatus,"当前状态：已响应");
            ((View)holder.getView(R.id.viewProcessedResult)).setVisibility(View.GONE);
        } else if ("2".equals(item.getState())) {
            holder.setText(R.id.tvProcessedStatus,"当前状态：已处理");
            ((View)holder.getView(R.id.viewProcessedResult)).setVisibility(View.VISIBLE);
            // Handling time comes from the accept timestamp, under the same positive-value rule as
            // the alarm time.
            Long acceptTime = item.getAcceptTime();
            String dealTime = null;
            if (acceptTime != null && acceptTime.longValue() > 0)
            {
                try
                {
                    dealTime = DateUtil.sdf_Time.format(new Date(acceptTime));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if(StringUtils.isNotBlank(dealTime))
                holder.setText(R.id.tvProcessedTime, "处理时间：" + dealTime);
            else
                holder.setText(R.id.tvProcessedTime, "处理时间：未登记");
            ((TextView)holder.getView(R.id.tvProcessedResult)).setText(item.getResult());
        } else if ("3".equals(item.getState())) {
            holder.setText(R.id.tvProcessedStatus,"当前状态：已报修");
            ((View)holder.getView(R.id.viewProcessedResult)).setVisibility(View.GONE);
        } else if ("4".equals(item.getState())) {
            holder.setText(R.id.tvProcessedStatus,"当前状态：屏蔽");
            ((View)holder.getView(R.id.viewProcessedResult)).setVisibility(View.GONE);
        } else if ("5".equals(item.getState())) {
            holder.setText(R.id.tvProcessedStatus,"当前状态：离线");
            ((View)holder.getView(R.id.viewProcessedResult)).setVisibility(View.GONE);
        } else if ("6".equals(item.getState())) {
            holder.setText(R.id.tvProcessedStatus,"当前状态：在线");
            ((View)holder.getView(R.id.viewProcessedResult)).setVisibility(View.GONE);
        } else {
            holder.setText(R.id.tvProcessedStatus,"当前状态：未处理");
            ((View)holder.getView(R.id.viewProcessedResult)).setVisibility(View.GONE);
        }
    }
}
