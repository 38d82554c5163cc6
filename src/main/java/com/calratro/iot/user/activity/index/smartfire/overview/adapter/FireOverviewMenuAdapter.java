/*
 * Builds the fire overview menu grid from a list of menu items in two card styles. Style 1 shows a
 * total with normal and abnormal counts, style 4 shows only a total. In each style the item's type
 * string selects the card's title, head icon and background. Each card registers llView for child
 * clicks, which is how a tap on a card is reported.
 */
package com.calratro.iot.user.activity.index.smartfire.overview.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.FireOverviewMenuVO;

import java.util.List;

/** 消防总览菜单适配器 */
public class FireOverviewMenuAdapter extends BaseMultiItemQuickAdapter<FireOverviewMenuVO,BaseViewHolder> {

    /**
     * Only view types 1 and 4 get a layout here, so every item in the list must report one of
     * these two types.
     */
    public FireOverviewMenuAdapter(List<FireOverviewMenuVO> datas){
        super(datas);
        addItemType(1, R.layout.recycler_item_fire_overview_one);
        addItemType(4, R.layout.recycler_item_fire_overview_four);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FireOverviewMenuVO item) {

        // Dispatches on the view type of the holder, which matches the layout registered in the
        // constructor.
        switch (helper.getItemViewType()) {
            case 1:{
                helper.addOnClickListener(R.id.llView);
                // Counts are appended with the unit "台"; for total 12, onLine 10 and offLine 2 the
                // card reads "12台", "正常工作：10台" and "异常：2台".
                helper.setText(R.id.tvTotal,item.getTotal()+"台");
                helper.setText(R.id.tvNormalCount,"正常工作："+item.getOnLine()+"台");
                helper.setText(R.id.tvOffCount,"异常："+item.getOffLine()+"台");
                // The type string picks the title, head image and background; a type not listed
                // leaves all three unset, so a recycled card keeps the previous item's values.
                String t=item.getType();
                if("zhyd".equals(t)){
                    helper.setText(R.id.tvTitle,"电气火灾监控");
                    helper.setImageResource(R.id.ivHead,R.drawable.device_access1);
                    helper.setBackgroundRes(R.id.ll_bg,R.drawable.bg_green_line);
                }else if("xfys".equals(t)){
                    helper.setText(R.id.tvTitle,"消防水系统");
                    helper.setImageResource(R.id.ivHead,R.drawable.device_access2);
                    helper.setBackgroundRes(R.id.ll_bg,R.drawable.bg_blue_line);
                }else if("ksh".equals(t)){
                    helper.setText(R.id.tvTitle,"可视化");
                    helper.setImageResource(R.id.ivHead,R.drawable.device_access5);
                    helper.setBackgroundRes(R.id.ll_bg,R.drawable.bg_blue_line);
                }else if("xfzj".equals(t)){
                    helper.setText(R.id.tvTitle,"独立式探测器");
                    helper.setImageResource(R.id.ivHead,R.drawable.device_access3);
                    helper.setBackgroundRes(R.id.ll_bg,R.drawable.bg_yellow_line);
                }else if("znkk".equals(t)){
                    helper.setText(R.id.tvTitle,"智能空开");
                    helper.setImageResource(R.id.ivHead,R.drawable.icon_fire_preview_control);
                    helper.setBackgroundRes(R.id.ll_bg,R.drawable.bg_blue_line);
                }
                break;
            }
            case 4:{
                // Style-4 cards show only a total, and its unit depends on the type: "个" for nfc
                // and "台" for xfhost.
                helper.addOnClickListener(R.id.llView);
                String t=item.getType();
                // For a type other than nfc or xfhost, even the total text is left unset on this
                // card.
                if("nfc".equals(t)){
                    helper.setText(R.id.tvTotal,item.getTotal()+"个");
                    helper.setText(R.id.tvTitle,"巡检系统");
                    helper.setImageResource(R.id.ivHead,R.drawable.device_access4);
                    helper.setBackgroundRes(R.id.ll_bg,R.drawable.bg_green_line);
                }else if("xfhost".equals(t)){
                    helper.setText(R.id.tvTotal,item.getTotal()+"台");
                    helper.setText(R.id.tvTitle,"消防主机");
                    helper.setImageResource(R.id.ivHead,R.drawable.icon_fire_preview_host);
                    helper.setBackgroundRes(R.id.ll_bg,R.drawable.bg_blue_line);
                }
                break;
            }
        }
    }
}
