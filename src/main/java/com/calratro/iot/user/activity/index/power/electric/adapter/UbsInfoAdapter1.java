/*
 * Binds each BatteryBean into a list row: the name goes to one label, and the value is either
 * split into two parts or trimmed and shown with its unit beside it. convert picks the path from
 * the value's text, and subZeroAndDot trims decimals for display.
 */
package com.calratro.iot.user.activity.index.power.electric.adapter;

import android.view.View;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.BatteryBean;

import java.util.ArrayList;
import java.util.List;

public class UbsInfoAdapter1  extends BaseQuickAdapter<BatteryBean, BaseViewHolder> {

    private List<String> ids = new ArrayList<>();

    public UbsInfoAdapter1() {
        super(R.layout.recycle_item_fire_box_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, BatteryBean item) {
        helper.setText(R.id.tvUab, item.getName());
        TextView tvUabUnit = helper.getView(R.id.tvUabUnit);
        TextView tvUabText1 = helper.getView(R.id.tvUabText1);
        // A blank value shows "0", and the unit is still filled in or cleared.
        if(StringUtils.isNotBlank(item.getValue())){
            // Hyphenated values are split at spaces and shown untrimmed, e.g. "-3.50 kW" puts
            // "-3.50" in the main text and "kW" in the second text view; only the first two pieces
            // are used, and the unit view is not set on this path.
            if(item.getValue().contains("-")){
                String s1[] = item.getValue().split(" ");
                if(s1.length>1){
                    helper.setText(R.id.tvUabText,s1[0]);
                    tvUabText1.setText(s1[1]);
                    tvUabText1.setVisibility(View.VISIBLE);
                }else{
                    helper.setText(R.id.tvUabText,subZeroAndDot(item.getValue()));
                    tvUabText1.setVisibility(View.GONE);
                }
            }else{
                tvUabText1.setVisibility(View.GONE);
                String v = String.valueOf(subZeroAndDot(item.getValue()));
                if(StringUtils.isNotBlank(item.getUnit())){
                    tvUabUnit.setText(item.getUnit());
                    helper.setText(R.id.tvUabText,v);
                }else{
                    tvUabUnit.setText("");
                    helper.setText(R.id.tvUabText,v);
                }
            }
        }else{
            tvUabText1.setVisibility(View.GONE);
            if(StringUtils.isNotBlank(item.getUnit())){
                tvUabUnit.setText(item.getUnit());
                helper.setText(R.id.tvUabText,"0");
            }else{
                tvUabUnit.setText("");
                helper.setText(R.id.tvUabText,"0");
            }
        }
    }

    /**
     * Trims trailing zeros and then a trailing dot only when a dot sits after the first character,
     * so "12.500" becomes "12.5" and "3.00" becomes "3", while "100" and ".50" stay as they are; s
     * must not be null.
     */
    public static String subZeroAndDot(String s){
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }
}
