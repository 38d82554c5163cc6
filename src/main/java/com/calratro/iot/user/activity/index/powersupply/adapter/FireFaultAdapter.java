/*
 * Binds event records to rows: creation and handling times formatted by DateUtil.date2time, device
 * name, content, state, operator and type name. The ll block's visibility depends on the state
 * text. A header icon and title are chosen from the flag given through setFlag, and convert reads
 * that flag for every row. So setFlag has to be called with a non-null value before any row binds,
 * or flag.equals throws.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.FireFalutVO;

public class FireFaultAdapter extends BasePageQuickAdapter<FireFalutVO, BaseViewHolder> {
    private String flag;

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public FireFaultAdapter() {
        super(R.layout.recycle_item_fire_fault);
    }

    protected void convert(BaseViewHolder helper, FireFalutVO vo) {
        // The time is written only when ctime is non-null and non-zero. Otherwise tvTime keeps
        // whatever text the row view already had.
        if (vo.getCtime() != null && vo.getCtime()!=0) {
            helper.setText(R.id.tvTime, DateUtil.date2time(vo.getCtime()));
        }
        helper.setText(R.id.tvName, vo.getDeviceName());
        helper.setText(R.id.tvContent, vo.getContent());

        // Only a state exactly equal to "未处理" hides ll. Any other state, and also a blank or null
        // state, shows it.
        if (StringUtils.isNotBlank(vo.getState())){
            if(vo.getState().equals("未处理")){
                helper.setGone(R.id.ll,false);
            }else {
                helper.setGone(R.id.ll,true);
            }
        }else {
            helper.setGone(R.id.ll,true);
        }

        // handling time follows the same rule as ctime: null or zero leaves tvShijian untouched.
        if (vo.getHtime() != null&&vo.getHtime()!=0){
            helper.setText(R.id.tvShijian, DateUtil.date2time(vo.getHtime()));
        }
        helper.setText(R.id.tvState, vo.getState());
        helper.setText(R.id.tvPeople, vo.getOperator());

        helper.setText(R.id.tvType,vo.getTypeName());

        ImageView ivIv = helper.getView(R.id.iv);
        TextView tvTitle = helper.getView(R.id.tvTitle);

        // Four flag codes are handled, each with its own icon and title. Any other flag value
        // leaves iv and tvTitle as the layout or an earlier bind left them.
        if (flag.equals("bj")){
            ivIv.setImageResource(R.drawable.icon_msg_type_baojing);
            tvTitle.setText("报警事件");
        }else if (flag.equals("yj")){
            ivIv.setImageResource(R.drawable.icon_msg_type_yujing);
            tvTitle.setText("预警事件");
        }else if (flag.equals("gz")){
            ivIv.setImageResource(R.drawable.icon_msg_type_guzhang);
            tvTitle.setText("故障事件");
        }else if (flag.equals("yh")){
            ivIv.setImageResource(R.drawable.icon_msg_type_hidden_hazards);
            tvTitle.setText("隐患事件");
        }
    }

}
