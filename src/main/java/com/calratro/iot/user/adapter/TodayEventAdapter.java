/*
 * Fills one row per TodayEventVo and picks between two layouts by createTime. A positive value
 * marks a repair record. Zero or less marks an alarm record, and for those the state string
 * decides the labels and which rows are visible.
 */
package com.calratro.iot.user.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.TodayEventVo;

/**
 * 今日异常监控list适配器
 *
 */

public class TodayEventAdapter extends BaseQuickAdapter<TodayEventVo, BaseViewHolder> {
    public TodayEventAdapter() {
        super(R.layout.today_event_item_layout);
    }
    @Override
    protected void convert(BaseViewHolder helper, TodayEventVo item) {
        final TextView tvEventUserTitle = helper.getView(R.id.tv_event_user_title);
        final TextView tvEventDateTitle = helper.getView(R.id.tv_event_date_title);
        final LinearLayout llEventUser = helper.getView(R.id.ll_event_user);
        final LinearLayout llEventResolutionTime = helper.getView(R.id.ll_event_resolution_time);//解决时间跟处理时间是同一控件进行不同赋值
        final TextView tvEventResolutionTime = helper.getView(R.id.tv_event_resolution_time);
        final TextView tvDeviceName = helper.getView(R.id.tv_device_name);
        final TextView tvEventContent = helper.getView(R.id.tv_event_content);
        final TextView tvEventDate = helper.getView(R.id.tv_event_date);
        final TextView tvEventUser = helper.getView(R.id.tv_event_user);
        final TextView tvAlarmType = helper.getView(R.id.tv_alarm_type);
        tvEventContent.setText(item.getContent());
        tvAlarmType.setText(item.getTypeName());
        String state =item.getState();
        // Repair mode shows the operator as the repairer, formats createTime as the occurrence
        // time and hides the resolution row. Alarm mode uses ctime instead.
        if(item.getCreateTime()>0){//判断接口请求界面（保修进度-保保人）0为报警界面
            tvEventUserTitle.setText("保修人：    ");
            tvEventDateTitle.setText("发生时间：");
            tvEventUser.setText(item.getOperator());
            tvDeviceName.setText("所属设备："+item.getDeviceName());
            tvEventDate.setText(DateUtil.date2time(item.getCreateTime()));//保修后的时间，直接添加到发生时间显示
            llEventResolutionTime.setVisibility(View.GONE);
            llEventUser.setVisibility(View.VISIBLE);
        }else{
            tvEventUserTitle.setText("处理人：    ");//报警记录
            tvDeviceName.setText("设备名称："+item.getDeviceName());//修改报警设备title属来设备名称
            // Alarm rows always take their occurrence time from ctime.
            tvEventDate.setText(DateUtil.date2time(item.getCtime()));//报警记录发生时间转换成字符串
            // TextUtils.equals accepts null, so a null state falls through to the final branch, as
            // does any state other than "未处理" or "处理中".
            if(TextUtils.equals(state,"未处理")){//警报状态为-未处理，则显示-发生时间
                tvEventDateTitle.setText("发生时间：");
                llEventResolutionTime.setVisibility(View.GONE);
                llEventUser.setVisibility(View.GONE);//隐藏处理中操作人
            }else if(TextUtils.equals(state,"处理中")){//警报状态为-处理中，则显示：-发生时间，-操作人
                // For "处理中" the row shows the occurrence time and the operator, and keeps the
                // resolution row hidden.
                tvEventDateTitle.setText("发生时间：");
                llEventResolutionTime.setVisibility(View.GONE);
                llEventUser.setVisibility(View.VISIBLE);
                tvEventUser.setText(item.getOperator());//操作人
            }else{//警报状态为非未处理和处理中-则显示：-开始时间，-操作人。-结束时间
                // Any other state relabels the date as a start time and shows both the operator
                // and the resolution row. That row is also filled from ctime.
                tvEventDateTitle.setText("开始时间：");
                tvEventResolutionTime.setText(DateUtil.date2time(item.getCtime()));//已处理-显示工单的创建时间
                llEventResolutionTime.setVisibility(View.VISIBLE);//已处理换成-工单创建时间
                llEventUser.setVisibility(View.VISIBLE);
                tvEventUser.setText(item.getOperator());//操作人
            }
        }
    }
}
