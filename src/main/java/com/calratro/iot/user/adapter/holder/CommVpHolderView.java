/*
 * Renders one environment-sensor page for a banner. createView inflates the layout and keeps the
 * frame, icon, status text and title in fields for UpdateUI. UpdateUI sets the title, then picks
 * an icon by testing the sensor name for keywords in a fixed order, where the first match wins. It
 * builds the status text as "part：word", translating the raw state into a word that depends on the
 * sensor type. Last, it colours the frame background from the raw state alone, whatever the sensor
 * type.
 */
package com.calratro.iot.user.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.widget.convenientbanner.holder.Holder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.MonitorNewVO;

public class CommVpHolderView implements Holder<MonitorNewVO.DataDTO> {

    private TextView title;
    private TextView tv;
    /**
     * 监测状态
     */
    private FrameLayout fl;

    private ImageView iv;

    @Override
    public View createView(Context context) {
        View rootview = LayoutInflater.from(context).inflate(R.layout.vp_layout_running_env_item, null);
        fl = rootview.findViewById(R.id.fl_vp_layout_item);
        iv = rootview.findViewById(R.id.iv_vp_item);
        tv = rootview.findViewById(R.id.tv_vp_item);
        title = rootview.findViewById(R.id.tv_vp_title);
        return rootview;
    }

    @Override
    public void UpdateUI(final Context context, final int position, MonitorNewVO.DataDTO dto) {
        // The title is set before the null check. For a null name the method returns here and
        // leaves the icon, status text and frame background as they were.
        title.setText(dto.getName());
        if(dto.getName() == null)
            return;
        // Names are matched by substring in this order. A name containing several keywords takes
        // the first branch it matches.
        if (dto.getName().contains("水浸")) {
            iv.setBackgroundResource(R.drawable.shui);
            // For water immersion, "报警" reads as "浸没", and "上线" or "正常" reads as "正常". Any other
            // state is shown raw. Java string concatenation turns a null part or state into
            // "null".
            if(TextUtils.equals(dto.getState(), "报警")){
                tv.setText(dto.getPartName() + "：浸没");
            }else if(TextUtils.equals(dto.getState(), "上线") || TextUtils.equals(dto.getState(), "正常")){
                tv.setText(dto.getPartName() + "：正常");
            }else{
                tv.setText(dto.getPartName() + "：" + dto.getState());
            }

        } else if (dto.getName().contains("烟雾")) {
            iv.setBackgroundResource(R.drawable.smoke);
            // The smoke branch has no alarm wording of its own, so "报警" is shown as it is.
            if(TextUtils.equals(dto.getState(), "上线") || TextUtils.equals(dto.getState(), "正常")){
                tv.setText(dto.getPartName() + "：正常");
            }else{
                tv.setText(dto.getPartName() + "：" + dto.getState());
            }
        } else if (dto.getName().contains("门磁")) {
            iv.setBackgroundResource(R.drawable.meng);
            // For door sensors, an alarm reads as "开" (open), and "上线" or "正常" reads as "关"
            // (closed).
            if (TextUtils.equals(dto.getState(), "报警")) {
                tv.setText(dto.getPartName() + "：开");
            } else if (TextUtils.equals(dto.getState(), "上线") || TextUtils.equals(dto.getState(), "正常")) {
                tv.setText(dto.getPartName() + "：关");
            } else {
                tv.setText(dto.getPartName() + "：" + dto.getState());
            }
        } else if(dto.getName().contains("水位")){
            iv.setBackgroundResource(R.drawable.icon_shuiwei);
            if(TextUtils.equals(dto.getState(), "报警")){
                tv.setText(dto.getPartName() + "：开");
            }else if(TextUtils.equals(dto.getState(), "上线") || TextUtils.equals(dto.getState(), "正常")){
                tv.setText(dto.getPartName() + "：正常");
            }else{
                tv.setText(dto.getPartName() + "：" + dto.getState());
            }
        }else if(dto.getName().contains("水压")){
            iv.setBackgroundResource(R.drawable.icon_shuiya);
            if(TextUtils.equals(dto.getState(), "报警")){
                tv.setText(dto.getPartName() + "：开");
            }else if(TextUtils.equals(dto.getState(), "上线") || TextUtils.equals(dto.getState(), "正常")){
                tv.setText(dto.getPartName() + "：正常");
            }else{
                tv.setText(dto.getPartName() + "：" + dto.getState());
            }
        }else if(dto.getName().contains("温湿度")){
            iv.setBackgroundResource(R.drawable.icon_wenshidu);
            if(TextUtils.equals(dto.getState(), "报警")){
                tv.setText(dto.getPartName() + "：开");
            }else if(TextUtils.equals(dto.getState(), "上线") || TextUtils.equals(dto.getState(), "正常")){
                tv.setText(dto.getPartName() + "：正常");
            }else{
                tv.setText(dto.getPartName() + "：" + dto.getState());
            }
        }else if(dto.getName().contains("六氟化硫")){
            iv.setBackgroundResource(R.drawable.icon_sf6);
            if(TextUtils.equals(dto.getState(), "报警")){
                tv.setText(dto.getPartName() + "：开");
            }else if(TextUtils.equals(dto.getState(), "上线") || TextUtils.equals(dto.getState(), "正常")){
                tv.setText(dto.getPartName() + "：正常");
            }else{
                tv.setText(dto.getPartName() + "：" + dto.getState());
            }
        }else if(dto.getName().contains("空间局放")){
            iv.setBackgroundResource(R.drawable.icon_kjjf);
            if(TextUtils.equals(dto.getState(), "报警")){
                tv.setText(dto.getPartName() + "：开");
            }else if(TextUtils.equals(dto.getState(), "上线") || TextUtils.equals(dto.getState(), "正常")){
                tv.setText(dto.getPartName() + "：正常");
            }else{
                tv.setText(dto.getPartName() + "：" + dto.getState());
            }
        } else {
            // Any name matching none of the keywords falls here and gets the infrared icon. An
            // alarm reads as "入侵".
            iv.setBackgroundResource(R.drawable.infra_red);
            if(TextUtils.equals(dto.getState(), "报警")){
                tv.setText(dto.getPartName() + "：入侵");
            }else if(TextUtils.equals(dto.getState(), "上线") || TextUtils.equals(dto.getState(), "正常")){
                tv.setText(dto.getPartName() + "：正常");
            }else{
                tv.setText(dto.getPartName() + "：" + dto.getState());
            }
        }

        // This runs after the branches and overrides their text. For example, a null part and a
        // null state would have produced "null：null", and now show "无".
        if(TextUtils.isEmpty(dto.getPartName()) && TextUtils.isEmpty(dto.getState())){
            tv.setText("无");
        }

        // Background colours by raw state: "关", "上线" and "正常" are blue. "开", "报警" and "浸没" are
        // red. "预警" is orange. "故障" and "离线" are yellow. Any other state, null included, is blue.
        if (TextUtils.equals(dto.getState(), "关") || TextUtils.equals(dto.getState(), "上线") || TextUtils.equals(dto.getState(), "正常")) {
            fl.setBackgroundResource(R.drawable.bg_blue);
        } else if (TextUtils.equals(dto.getState(), "开") || TextUtils.equals(dto.getState(), "报警") || TextUtils.equals(dto.getState(), "浸没")) {
            fl.setBackgroundResource(R.drawable.bg_red);
        } else if (TextUtils.equals(dto.getState(), "预警")) {
            fl.setBackgroundResource(R.drawable.bg_orange);
        } else if (TextUtils.equals(dto.getState(), "故障")) {
            fl.setBackgroundResource(R.drawable.bg_yellow);
        } else if (TextUtils.equals(dto.getState(), "离线")) {
            fl.setBackgroundResource(R.drawable.bg_yellow);
        } else {
            fl.setBackgroundResource(R.drawable.bg_blue);
        }
    }
}
