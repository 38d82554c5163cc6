/*
 * Binds alarm notifications into a compact row showing content, type name, time to the minute, and
 * a seal image chosen by processing state.
 */
package com.calratro.iot.user.activity.index.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.NotifiesVO;

public class PointAlarmAdapter extends BasePageQuickAdapter<NotifiesVO, BaseViewHolder> {

 public PointAlarmAdapter(int layoutResId) {
         super(R.layout.point_alarm_item);
        }


@Override
protected void convert(BaseViewHolder helper, NotifiesVO item) {
        //初始化控件
        TextView tvTime = (TextView) helper.getView(R.id.tvTime);
        ImageView ivState = (ImageView) helper.getView(R.id.ivState);
        TextView tvContent = (TextView) helper.getView(R.id.tvContent);
        TextView tvState = (TextView) helper.getView(R.id.tvState);
        //填充数据
        tvContent.setText(item.getContent());
        tvState.setText(item.getTypeName());
        // A null creation time shows empty text. A formatting exception leaves time null, which
        // also shows nothing.
        if (item.getCtime() != null) {
        String time = null;
        try {
        time = DateUtil.sdf_MIN.format(item.getCtime());
        } catch (Exception e) {
        e.printStackTrace();
        }
        tvTime.setText(time);
        } else {
        tvTime.setText("");
        }
        // States "0" and "1" share the untreated seal, "3" shows the processing seal and "2" the
        // processed one. Any other value, null included, also falls back to untreated.
        if ("0".equals(item.getState()) || "1".equals(item.getState())) {//未处理/已响应
        ivState.setBackgroundResource(R.drawable.ic_seal_untreated);
        } else if ("3".equals(item.getState())) {//已报修
        ivState.setBackgroundResource(R.drawable.ic_seal_processing);
        } else if ("2".equals(item.getState())) {//已处理
        ivState.setBackgroundResource(R.drawable.ic_seal_processed);
        } else {
        ivState.setBackgroundResource(R.drawable.ic_seal_untreated);
        }
        }
        }
