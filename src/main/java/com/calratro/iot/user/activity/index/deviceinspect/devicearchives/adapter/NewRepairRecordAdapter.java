/*
 * Binds one repair-order record to a recycled list row: the report details, repair times and
 * handler, consumables and cost, the review outcome, and two image carousels. The paging base
 * class calls convert with the DeviceRepairVO1 for each row it binds. Each call writes the text
 * fields from that item and rebuilds both carousels, so no state carries over between rows. Times
 * arrive as epoch millisecond values and are shown through DateUtil.sdf_MIN. Tapping a carousel
 * page opens PicMultiTouchActivity with the tapped path wrapped in a ThumbVo under "extra_data".
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.comm.PicMultiTouchActivity;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.DeviceRepairVO1;
import com.calratro.iot.user.vo.ThumbVo;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.Date;

/**
 * Row adapter for repair records, whose rows are laid out by recycle_item_repair_record.
 */
public class NewRepairRecordAdapter extends BasePageQuickAdapter<DeviceRepairVO1, BaseViewHolder> {

    public NewRepairRecordAdapter(int layoutId) {
        super(R.layout.recycle_item_repair_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, final DeviceRepairVO1 item) {
        // Each time field is set only when its value is non-null. The value is taken as epoch
        // milliseconds and wrapped in a Date before formatting.
        if(item.getCreateTime() != null){
            holder.setText(R.id.tvReportTime, DateUtil.sdf_MIN.format(new Date(item.getCreateTime())));
        }
        holder.setText(R.id.tvReportUser, item.getInitiatorName());
        holder.setText(R.id.tvReportUserTel, item.getInitiatorPhone());
        holder.setText(R.id.tvContent, item.getWorkContent());
        if(item.getBeginTime() != null){
            holder.setText(R.id.tvRepairTime, DateUtil.sdf_MIN.format(new Date(item.getBeginTime())));
        }
        if(item.getEndTime() != null){
            holder.setText(R.id.tvRepairEndTime, DateUtil.sdf_MIN.format(new Date(item.getEndTime())));
        }

        // The time used is shown as the string the item already carries, with no formatting here.
        holder.setText(R.id.tvRepairOrderTime, item.getTimeUse());

        holder.setText(R.id.tvHao, item.getConsumables());
        holder.setText(R.id.tvMoney, item.getCost());
        holder.setText(R.id.tvRepairUser, item.getHandleUserName());
        holder.setText(R.id.tvRepairUserTel, item.getHandlePhone());
        holder.setText(R.id.tvRemark, item.getSolution());
        holder.setText(R.id.tvRemark, item.getSolution());


        // The review block shows the review time, the reviewer and the reviewer's phone. The
        // review result code is then turned into a label.
        if(item.getReviewTime() != null){
            holder.setText(R.id.tvOrderTime, DateUtil.sdf_MIN.format(new Date(item.getReviewTime())));
        }
        holder.setText(R.id.tvOrderPle, item.getReviewUserName());
        holder.setText(R.id.tvOrderPhone, item.getReviewPhone());
        //是否合格：0-不合格，1-合格

        if(StringUtils.isNotBlank(item.getReviewResult())){
            // A blank or null result clears the label. "1" maps to 合格, and any other non-blank
            // value, not only "0", maps to 不合格.
            if("1".equals(item.getReviewResult())) {
                holder.setText(R.id.tvOrderResult, "合格");
            }
            else {
                holder.setText(R.id.tvOrderResult, "不合格");
            }
        }else {
            holder.setText(R.id.tvOrderResult, "");
        }

        // ivFile1 shows the report images and ivFile2 shows the work images. Both are Banner
        // views.
        Banner fileBanner1 = holder.getView(R.id.ivFile1);
        Banner fileBanner2 = holder.getView(R.id.ivFile2);

        // The banner is shown only when getReportPaths has at least one entry. Otherwise it is
        // GONE.
        if (item.getReportPaths() != null && item.getReportPaths().size() > 0){
            fileBanner1.setVisibility(View.VISIBLE);
            // The carousel uses style 1 with a 3000 ms autoplay delay, and MyLoader passes each
            // page's path to Glide.
            fileBanner1.setBannerStyle(1)
                    .setImageLoader(new MyLoader())
                    .setImages(item.getReportPaths())
                    .setDelayTime(3000)
                    .isAutoPlay(true)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            Intent intent = new Intent(mContext, PicMultiTouchActivity.class);
                            // The page position indexes getReportPaths, the same list that
                            // supplies the banner pages.
                            ThumbVo vo = new ThumbVo(item.getReportPaths().get(position));
                            intent.putExtra("extra_data", vo);
                            mContext.startActivity(intent);
                        }
                    })
                    .start();
        } else{
            fileBanner1.setVisibility(View.GONE);
        }
        // The work carousel follows the same rule as the report carousel: it is shown only for a
        // non-empty work path list and is otherwise GONE.
        if (item.getWorkPaths() != null && item.getWorkPaths().size() > 0){
            fileBanner2.setVisibility(View.VISIBLE);
            fileBanner2.setBannerStyle(1)
                    .setImageLoader(new MyLoader())
                    .setImages(item.getWorkPaths())
                    .setDelayTime(3000)
                    .isAutoPlay(true)

                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            Intent intent = new Intent(mContext, PicMultiTouchActivity.class);
                            // The listener holds the final item, so position indexes this row's
                            // own work path list.
                            ThumbVo vo = new ThumbVo(item.getWorkPaths().get(position));
                            intent.putExtra("extra_data", vo);
                            mContext.startActivity(intent);
                        }
                    })
                    .start();
        } else{
            fileBanner2.setVisibility(View.GONE);
        }

    }

    /**
     * This is the Banner image loader. Each page's path object is cast to String and loaded into
     * the page's ImageView by Glide with the given context, so a path of any other type would fail
     * the cast.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with( context) .load((String) path).into(imageView);
        }


    }
}
