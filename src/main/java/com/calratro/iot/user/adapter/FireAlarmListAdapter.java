/*
 * Paging list adapter for fire alarm notices: each row shows a NotifiesVO's title, alarm time,
 * type, content, false-alarm confirmation and current status. The time prefers the formatted ctime
 * timestamp, then the text time field, then a not-registered label. The state code picks the
 * status label, and only state "2" reveals the block with processing time and result. Every branch
 * sets the visibility of both optional blocks, so a recycled row never keeps the previous item's
 * layout.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.NotifiesVO;

import java.util.Date;

/**
 * 消防报警
 */
public class FireAlarmListAdapter extends BasePagingListAdapter<NotifiesVO> {
    
    public FireAlarmListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView != null) {
            vh = (ViewHolder)convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_alarm, null);
            vh = new ViewHolder();
            vh.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
            vh.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
            vh.tvType = (TextView)convertView.findViewById(R.id.tvType);
            vh.tvContent = (TextView)convertView.findViewById(R.id.tvContent);
            vh.tvProcessedType = (TextView)convertView.findViewById(R.id.tvProcessedType);
            vh.tvProcessedStatus = (TextView)convertView.findViewById(R.id.tvProcessedStatus);
            vh.tvProcessedTime = (TextView)convertView.findViewById(R.id.tvProcessedTime);
            vh.tvProcessedResult = (TextView)convertView.findViewById(R.id.tvProcessedResult);
            vh.viewProcessedResult = convertView.findViewById(R.id.viewProcessedResult);
            vh.viewContent = convertView.findViewById(R.id.viewContent);
            convertView.setTag(vh);
        }
        NotifiesVO vo = getItem(position);
        vh.tvTitle.setText(vo.getTitle());
        String time = null;
        Long ctime = vo.getCtime();
        // Only a positive timestamp is formatted. A null or zero ctime leaves time null, and a
        // formatting failure is printed and also leaves it null, so the fallbacks below apply.
        if(ctime != null && ctime > 0L) {
            try {
                time = DateUtil.sdf_Time.format(new Date(ctime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For example, ctime 0 with a blank time field shows 未登记 (not registered), while ctime 0
        // with a non-blank time shows that text after the prefix.
        if(StringUtils.isNotBlank(time)) {
            vh.tvTime.setText("报警时间：" + time);
        } else if(StringUtils.isBlank(vo.getTime())){
            vh.tvTime.setText("报警时间：未登记"); 
        } else{
            vh.tvTime.setText("报警时间：" + vo.getTime());
        }
        // The type line and the false-alarm line keep their label prefix and show 无 (none) or 未登记
        // (not registered) when the value is blank.
        vh.tvType.setText(StringUtils.isBlank(vo.getTypeName()) ? "报警类型：无" : "报警类型：" + vo.getTypeName());
        vh.tvContent.setText(vo.getContent());
        // The whole content block is hidden for blank content, so the empty section takes no
        // space.
        if(StringUtils.isBlank(vo.getContent())) {
            vh.viewContent.setVisibility(View.GONE);
        } else {
            vh.viewContent.setVisibility(View.VISIBLE);
        }
        vh.tvProcessedType.setText(StringUtils.isBlank(vo.getMsgConfirm()) ? "是否误报：未登记" : "是否误报：" + vo.getMsgConfirm());
        // State codes map to labels: 1 responded, 2 processed, 3 reported for repair, 4 shielded,
        // 5 offline, 6 online, and anything else, including null, unprocessed.
        if("1".equals(vo.getState())) {
            vh.viewProcessedResult.setVisibility(View.GONE);
            vh.tvProcessedStatus.setText("当前状态：已响应");
        } else if("2".equals(vo.getState())) {
            vh.viewProcessedResult.setVisibility(View.VISIBLE);
            vh.tvProcessedStatus.setText("当前状态：已处理");
            // The processing time follows the same rule as the alarm time, but its only fallback
            // is the not-registered label, not a text field.
            Long acceptTime = vo.getAcceptTime(); 
            String atime = null;
            if(acceptTime != null && acceptTime > 0L ) {
                try {
                    atime = DateUtil.sdf_Time.format(new Date(acceptTime));
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
            if(StringUtils.isNotBlank(atime)) {
                vh.tvProcessedTime.setText("处理时间：" + atime);
            } else {
                vh.tvProcessedTime.setText("处理时间：未登记");
            }
            vh.tvProcessedResult.setText(vo.getResult());
        } else if("3".equals(vo.getState())) {
            vh.viewProcessedResult.setVisibility(View.GONE);
            vh.tvProcessedStatus.setText("当前状态：已报修");
        } else if("4".equals(vo.getState())) {
            vh.viewProcessedResult.setVisibility(View.GONE);
            vh.tvProcessedStatus.setText("当前状态：屏蔽");
        } else if("5".equals(vo.getState())) {
            vh.viewProcessedResult.setVisibility(View.GONE);
            vh.tvProcessedStatus.setText("当前状态：离线");
        }else if("6".equals(vo.getState())) {
            vh.viewProcessedResult.setVisibility(View.GONE);
            vh.tvProcessedStatus.setText("当前状态：在线");
        } else {
            vh.viewProcessedResult.setVisibility(View.GONE);
            vh.tvProcessedStatus.setText("当前状态：未处理");
        }
        return convertView;
    }

    class ViewHolder  {
        //标题
        TextView tvTitle;
        //时间
        TextView tvTime;
        //报警类型
        TextView tvType;
        //内容
        TextView tvContent;
        //是否误报
        TextView tvProcessedType;
        //当前状态
        TextView tvProcessedStatus;
        //处理时间
        TextView tvProcessedTime;
        //处理结果
        TextView tvProcessedResult;
        
        /**
         * These views are toggled as a whole: the processing-result view shows only for state 2,
         * and the content view only for non-blank content.
         */
        View viewProcessedResult;
        View viewContent;
    }
}
