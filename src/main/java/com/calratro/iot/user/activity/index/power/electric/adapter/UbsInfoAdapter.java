/*
 * Binds each work-pattern entry of a power reading to a list row. Values containing a hyphen are
 * split across two text views. Other values are shown with trailing zeros removed, next to the
 * unit. A blank value shows "0".
 */
package com.calratro.iot.user.activity.index.power.electric.adapter;

import android.view.View;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.PowerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消防用电
 */
public class UbsInfoAdapter extends BaseQuickAdapter<PowerBean.WorkPatternDTO, BaseViewHolder> {
    private List<String> ids = new ArrayList<>();

    public UbsInfoAdapter() {
        super(R.layout.recycle_item_fire_box_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, PowerBean.WorkPatternDTO item) {
        helper.setText(R.id.tvUab, item.getName());
        TextView tvUabUnit = helper.getView(R.id.tvUabUnit);
        TextView tvUabText1 = helper.getView(R.id.tvUabText1);
        if (StringUtils.isNotBlank(item.getValue())) {
            // Any value containing "-" takes this branch and is split on single spaces with no
            // zero trimming. For example, "1-2 on" shows "1-2" and "on". A negative number such as
            // "-5.00" has no space, so it stays "-5.00" on one line.
            if (item.getValue().contains("-")) {
                String[] split = item.getValue().split(" ");
                if (split.length > 1) {
                    helper.setText(R.id.tvUabText, split[0]);
                    tvUabText1.setText(split[1]);
                    tvUabText1.setVisibility(View.VISIBLE);
                } else {
                    helper.setText(R.id.tvUabText, split[0]);
                    tvUabText1.setVisibility(View.GONE);
                }
            } else {
                tvUabText1.setVisibility(View.GONE);
                // For example, "220.50" with unit "V" shows "220.5" and "V". "100" keeps its zeros
                // because it has no dot.
                String value = String.valueOf(subZeroAndDot(item.getValue()));
                if (StringUtils.isNotBlank(item.getUnit())) {

                    tvUabUnit.setText(item.getUnit());
                    helper.setText(R.id.tvUabText, value);
                } else {
                    // Setting empty text stops a recycled row from showing the previous item's
                    // unit.
                    tvUabUnit.setText("");
                    helper.setText(R.id.tvUabText, value);
                }
            }

        } else {
            tvUabText1.setVisibility(View.GONE);
            if (StringUtils.isNotBlank(item.getUnit())) {
                tvUabUnit.setText(item.getUnit());
                // A blank value is shown as "0" rather than left empty.
                helper.setText(R.id.tvUabText, "0");
            } else {
                tvUabUnit.setText("");
                helper.setText(R.id.tvUabText, "0");
            }
        }

    }

    /**
     * 使用java正则表达式去掉多余的.与0
     */
    public static String subZeroAndDot(String s) {
        // Trimming runs only when a dot follows the first character: "3.000" becomes "3", while
        // ".50" is unchanged. A null argument throws NullPointerException.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }
}
