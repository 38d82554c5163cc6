/*
 * Fills ListView rows for repair requests: the repair time and handler, the report time, reporter
 * and content, and a carousel of attached images. getView reuses the ViewHolder tagged on a
 * recycled row, or else inflates the layout and caches its views. Each bind rewrites every field
 * from the item at that position, splits the comma-separated file path into a per-row image list,
 * and starts the carousel on it. Tapping a carousel page opens PicMultiTouchActivity with that
 * image path in a ThumbVo under "extra_data".
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.comm.PicMultiTouchActivity;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.DeviceRepairVO;
import com.calratro.iot.user.vo.ThumbVo;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 报修记录
 */
public class RepairRecordAdapter extends BasePagingListAdapter<DeviceRepairVO> {

    private int screenWidth;
    private List<String> imageUrls = new ArrayList<String>();

    public RepairRecordAdapter(Context context, int screenWidth) {
        super(context);
        this.screenWidth = screenWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_maintenance_repairs, null);
            holder = new ViewHolder();
            holder.tvRepairTime = convertView.findViewById(R.id.tvRepairTime);
            holder.tvRepairUser = convertView.findViewById(R.id.tvRepairUser);
            holder.tvRepairUserTel = convertView.findViewById(R.id.tvRepairUserTel);
            holder.tvRemark = convertView.findViewById(R.id.tvRemark);
            holder.tvReportTime = convertView.findViewById(R.id.tvReportTime);
            holder.tvReportUser = convertView.findViewById(R.id.tvReportUser);
            holder.tvReportUserTel = convertView.findViewById(R.id.tvReportUserTel);
            holder.tvContent = convertView.findViewById(R.id.tvContent);
            holder.viewLineFileTop = convertView.findViewById(R.id.viewLineFileTop);
            holder.ivFile = convertView.findViewById(R.id.ivFile);
            convertView.setTag(holder);
        }

        DeviceRepairVO item = getItem(position);
        // A missing repair time clears the field, so a recycled row does not show the previous
        // record's time. A formatting error also leaves the text empty.
        if (item.getRepairTime() != null) {
            String time = null;
            try {
                time = DateUtil.sdf_MIN.format(item.getRepairTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvRepairTime.setText(time);
        }else {
            holder.tvRepairTime.setText("");
        }
        holder.tvRepairUser.setText(item.getRepairUserName());
        holder.tvRepairUserTel.setText(item.getRepairUserTel());
        holder.tvRemark.setText(item.getRemark());

        // The report time is handled the same way: cleared when missing and left empty when
        // formatting fails.
        if (item.getReportTime() != null) {
            String time = null;
            try {
                time = DateUtil.sdf_MIN.format(item.getReportTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvReportTime.setText(time);
        }else {
            holder.tvReportTime.setText("");
        }

        holder.tvReportUser.setText(item.getReportUser());
        holder.tvReportUserTel.setText(item.getReportUserPhone());
        holder.tvContent.setText(item.getReportContent());

        // A blank path hides both the carousel and the divider line above it.
        if(StringUtils.isNotBlank(item.getFilePath())){
            holder.ivFile.setVisibility(View.VISIBLE);
            holder.viewLineFileTop.setVisibility(View.VISIBLE);

            // 每行使用自己的图片列表，避免不同行的图片相互累加
            final List<String> imageUrls = new ArrayList<String>();
            // Paths are separated by commas, so "a.jpg,b.jpg" gives two pages. String.split drops
            // trailing empty pieces, so "a.jpg," gives one page.
            if(item.getFilePath().contains(",")){
                String[] pathArray = item.getFilePath().split(",");
                for (int i = 0; i < pathArray.length; i++) {
                    imageUrls.add(pathArray[i]);
                }
            }else{
                imageUrls.add(item.getFilePath());
            }
            // The banner is reconfigured and restarted on every bind, using style 1 with a 3000 ms
            // autoplay delay.
            holder.ivFile.setBannerStyle(1)
                    .setImageLoader(new MyLoader())
                    .setImages(imageUrls)
                    .setDelayTime(3000)
                    .isAutoPlay(true)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            Intent intent = new Intent(getContext(), PicMultiTouchActivity.class);
                            // The listener captures this row's local list, so the tapped position
                            // indexes the same paths the banner was given.
                            ThumbVo vo = new ThumbVo(imageUrls.get(position));
                            intent.putExtra("extra_data", vo);
                            getContext().startActivity(intent);
                        }
                    })
                    .start();
        }else{
            holder.ivFile.setVisibility(View.GONE);
            holder.viewLineFileTop.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Loads each carousel page by casting its path to String and passing it to Glide. The cast
     * holds because the lists given to setImages contain only strings.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with( context) .load((String) path).into(imageView);
        }


    }

    /**
     * Holds the child views of one inflated row. ivFile is the Banner carousel.
     */
    class ViewHolder {
        TextView tvRepairTime;
        TextView tvRepairUser;
        TextView tvRepairUserTel;
        TextView tvRemark;
        TextView tvReportTime;
        TextView tvReportUser;
        TextView tvReportUserTel;
        TextView tvContent;
        View viewLineFileTop;
        Banner ivFile;
    }
}
