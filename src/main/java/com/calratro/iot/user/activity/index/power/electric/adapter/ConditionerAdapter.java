/*
 * Binds each air-conditioner measurement point to one quick-adapter row. The point name goes to
 * tvUab, with the unit in parentheses when it has one, and a display value goes to tvUabText. Two
 * point type codes have their raw value translated to a fixed label. Every other point shows its
 * value unchanged, and a blank value shows as "~".
 */
package com.calratro.iot.user.activity.index.power.electric.adapter;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.ElecAssistAirVO;

/**
 * 消防用电
 */
public class ConditionerAdapter extends BaseQuickAdapter<ElecAssistAirVO.PointValueVO, BaseViewHolder> {

    public ConditionerAdapter() {
        super(R.layout.recycle_item_fire_box_info1);
    }

    @Override
    protected void convert(BaseViewHolder helper, ElecAssistAirVO.PointValueVO item) {
        // A blank unit drops the parentheses entirely, so a point without a unit never shows "()".
        if (StringUtils.isNotBlank(item.getUnit())) {
            helper.setText(R.id.tvUab, item.getName() + "(" + item.getUnit() + ")");
        } else {
            helper.setText(R.id.tvUab, item.getName());
        }
        if ("20427".equals(item.getPointTypeCode())) {//工作状态
            //工作状态 0停止 1制冷 2制热
            if (StringUtils.isNotBlank(item.getValue())) {
                // Values are compared as literal strings, so only "0", "0.0" and "0.00" mean stop.
                // A value such as "0.000" or " 0" is not blank and falls through to 未知.
                if ("0".equals(item.getValue()) || "0.00".equals(item.getValue()) || "0.0".equals(item.getValue())) {
                    helper.setText(R.id.tvUabText, "停止");
                } else if ("1".equals(item.getValue()) || "1.00".equals(item.getValue()) || "1.0".equals(item.getValue())) {
                    helper.setText(R.id.tvUabText, "制冷");
                } else if ("2".equals(item.getValue()) || "2.00".equals(item.getValue()) || "2.0".equals(item.getValue())) {
                    helper.setText(R.id.tvUabText, "制热");
                } else {
                    helper.setText(R.id.tvUabText, "未知");
                }
            } else {
                helper.setText(R.id.tvUabText, "~");
            }
        } else if ("20421".equals(item.getPointTypeCode())) {//开机状态
            if (StringUtils.isNotBlank(item.getValue())) {
                // Only the three spellings of 1 show 自动. Any other non-blank value, "0" included,
                // shows 远程.
                if ("1".equals(item.getValue()) || "1.00".equals(item.getValue()) || "1.0".equals(item.getValue())) {
                    helper.setText(R.id.tvUabText, "自动");
                } else {
                    helper.setText(R.id.tvUabText, "远程");
                }
            } else {
                helper.setText(R.id.tvUabText, "~");
            }
        } else {
            if (StringUtils.isNotBlank(item.getValue())) {
                helper.setText(R.id.tvUabText, item.getValue());
            } else {
                helper.setText(R.id.tvUabText, "~");
            }
        }
    }

    /**
     * 使用java正则表达式去掉多余的.与0
     */
    public static String subZeroAndDot(String s) {
        // Trims trailing zeros and then a trailing dot, but only when a dot appears after the
        // first character. For example, "12.500" becomes "12.5" and "3.000" becomes "3", while
        // "100" and ".50" stay unchanged. A null argument throws NullPointerException at indexOf.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }
}
