/*
 * Renders paged upkeep or check records as rows with the operator, times, specification, planner,
 * an image banner and, for check records, buttons to view measured values or open the report file.
 * Two setters choose which time field is shown and which labels and fields apply, and getView
 * reads them on every bind. Report files that are images or text open in a viewer. Other report
 * files are looked for in the device document folder and downloaded there when absent. PDFs are
 * then opened through actionStart. Download progress lives in a map keyed by record id, so
 * recycled rows can redraw an in-flight download and callbacks only touch a row still bound to
 * that record.
 */
package com.calratro.iot.user.activity.index.maintain.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.artifex.mupdflib.MuPDFActivity;
import com.bumptech.glide.Glide;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.WebviewActivity;
import com.calratro.iot.user.activity.comm.PicMultiTouchActivity;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.CheckRecordValueActivity;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ThumbVo;
import com.calratro.iot.user.vo.UpkeepCheckRecordVO;
import com.calratro.iot.user.vo.enums.TodoType;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

public class UpkeepCheckRecordAdapter extends BasePagingListAdapter<UpkeepCheckRecordVO> implements View.OnClickListener {
    /**
     * Unset it is 0, so rows show the update time; only 1 switches to the maintenance or detection
     * time.
     */
    private int source;
    private TodoType todoType = TodoType.UPKEEP;
    /**
     * Used only to size the image banner to half this width.
     */
    private int screenWidth;
    /**
     * Download percent per record id for downloads still running.
     */
    private final Map<String, Integer> downloadProgress = new HashMap<>();

    public UpkeepCheckRecordAdapter(Context context, int screenWidth) {
        super(context);
        this.screenWidth = screenWidth;
    }


    /**
     * 设置来源(1-显示保养/检测时间,其他-显示更新时间)
     *
     * @param source 来源
     */
    public void setSource(int source) {
        this.source = source;
    }

    /**
     * 设置工单类型
     *
     * @param todoType 工单类别
     */
    public void setTodoType(TodoType todoType) {
        this.todoType = todoType;
    }

    /**
     * Builds each row in a fixed order: choose the displayed time, set type-specific labels and
     * check-only sections, restore download state, then fill planner fields and the image banner.
     * Every view is set on each bind because row views are reused for other records.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The holder, including its boundId, travels with the recycled row view, so rebinding it
        // to another record redirects pending download callbacks away from it.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.recycle_item_upkeep_record, null);
            holder = new ViewHolder();
            holder.tvRepairTime = (TextView) view.findViewById(R.id.tvRepairTime);
            holder.tvRepairUser = (TextView) view.findViewById(R.id.tvRepairUser);
            holder.tvRepairUserTel = (TextView) view.findViewById(R.id.tvRepairUserTel);
            holder.tvRemark = (TextView) view.findViewById(R.id.tvRemark);
            holder.tvRepairTimeTitle = (TextView) view.findViewById(R.id.tvRepairTimeTitle);
            holder.tvRepairUserTitle = (TextView) view.findViewById(R.id.tvRepairUserTitle);
            holder.tvRepairUserTelTitle = (TextView) view.findViewById(R.id.tvRepairUserTelTitle);
            holder.tvRemarkTitle = (TextView) view.findViewById(R.id.tvRemarkTitle);
            holder.tvReportTime = (TextView) view.findViewById(R.id.tvReportTime);
            holder.tvReportUser = (TextView) view.findViewById(R.id.tvReportUser);
            holder.tvReportUserTel = (TextView) view.findViewById(R.id.tvReportUserTel);
            holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            holder.tvReportTimeTitle = (TextView) view.findViewById(R.id.tvReportTimeTitle);
            holder.tvReportUserTitle = (TextView) view.findViewById(R.id.tvReportUserTitle);
            holder.tvReportUserTelTitle = (TextView) view.findViewById(R.id.tvReportUserTelTitle);
            holder.tvContentTitle = (TextView) view.findViewById(R.id.tvContentTitle);
            holder.tvDepartment = (TextView) view.findViewById(R.id.tvDepartment);
            holder.viewLineFileTop = view.findViewById(R.id.viewLineFileTop);
            holder.ivFile = (Banner) view.findViewById(R.id.ivFile);
            holder.tvResult = (TextView) view.findViewById(R.id.tvResult);
            holder.tvCheckContent = (TextView) view.findViewById(R.id.tvCheckContent);
            holder.tvReport = (TextView) view.findViewById(R.id.tvReport);
            holder.tvEffectiveDate = (TextView) view.findViewById(R.id.tvEffectiveDate);
            holder.tvExpiryDateDate = (TextView) view.findViewById(R.id.tvExpiryDateDate);
            holder.ViewUserDetail = (LinearLayout) view.findViewById(R.id.ViewUserDetail);
            holder.ViewDepDetail = (LinearLayout) view.findViewById(R.id.ViewDepDetail);
            holder.progressBarDownload = (ProgressBar) view.findViewById(R.id.progressBarDownload);
            view.setTag(holder);
        }
        // Final because the click listeners and the banner listener below capture this record.
        final UpkeepCheckRecordVO item = getItem(i);
        // Stays 0 when no branch assigns it, which later sends the time display to the item's own
        // time text.
        Long dateTime = 0L;
        String userName = item.getMaintenanceUserName();
        String userTel = item.getMaintenanceUserTel();
        String remark = item.getRemark();
        String specification = item.getMaintenanceSpecification();
        // Example: with source 1 and CHECK the detection time is shown; with source 2 the update
        // time is shown whatever the type.
        if (source == 1) {
            if (todoType == TodoType.UPKEEP) {
                dateTime = item.getMaintenanceTime();

            } else if (todoType == TodoType.CHECK) {
                dateTime = item.getDetectionTime();
            }
        } else {
            dateTime = item.getUpdateTime();
        }

        // Maintenance defaults set above are used for UPKEEP; CHECK replaces the person, phone and
        // specification with the operator and detection fields.
        if (todoType == TodoType.UPKEEP) {
            holder.tvRepairTimeTitle.setText("保养时间：");
            holder.tvRepairUserTitle.setText("保养人员：");
        } else if (todoType == TodoType.CHECK) {
            holder.tvRepairTimeTitle.setText("检测时间：");
            holder.tvRepairUserTitle.setText("检测人员：");
            userName = item.getOperatorName();
            userTel = item.getOperatorPhone();
            specification = item.getDetectionSpecification();
            // A record with an effective date is shown with the organization block (department,
            // result, valid-from and expiry dates) instead of the person block.
            if (item.getEffectiveDate() != null) {
                holder.ViewUserDetail.setVisibility(View.GONE);
                holder.ViewDepDetail.setVisibility(View.VISIBLE);
                holder.tvDepartment.setText(item.getDetectionOrg());
                holder.tvResult.setText(item.getDetectionResult());
                String effectStr = null;
                try {
                    // Both dates are formatted separately, so a failure or a missing expiry date
                    // blanks only its own field.
                    effectStr = item.getEffectiveDate() == null ? null : DateUtil.sdf_MIN.format(new Date(item.getEffectiveDate()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvEffectiveDate.setText(effectStr);
                String invalidStr = null;
                try {
                    invalidStr = item.getInvalidDate() == null ? null : DateUtil.sdf_MIN.format(new Date(item.getInvalidDate()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvExpiryDateDate.setText(invalidStr);
            } else {
                holder.ViewUserDetail.setVisibility(View.VISIBLE);
                holder.ViewDepDetail.setVisibility(View.GONE);
            }
            // Opens the measured-values screen with this row's record passed as the extra_data
            // extra.
            holder.tvCheckContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), CheckRecordValueActivity.class);
                    intent.putExtra("extra_data", item);
                    getContext().startActivity(intent);
                }
            });
            // The listener captures this row's item and holder; download progress is drawn only
            // while the row still shows that record.
            holder.tvReport.setOnClickListener(new onReportClick(item, holder));
            // Setting a click listener makes the view clickable again, so a row rebound while its
            // record is still downloading must be disabled again here.
            if (downloadProgress.containsKey(item.getId())) {
                holder.tvReport.setClickable(false);
            }
        }
        // Must be set on every bind, before any click, because download callbacks compare their
        // captured id with this value to decide whether this row still shows their record.
        holder.boundId = item.getId();
        // A record with no entry hides the bar and resets it to 0 so a recycled row does not keep
        // another record's progress.
        Integer downloadPercent = downloadProgress.get(item.getId());
        holder.progressBarDownload.setVisibility(downloadPercent != null ? View.VISIBLE : View.GONE);
        holder.progressBarDownload.setProgress(downloadPercent != null ? downloadPercent : 0);
        holder.tvReportTimeTitle.setText("制定时间：");
        holder.tvReportUserTitle.setText("制定人员：");
        holder.tvContentTitle.setText("需求来源：");
        String timeStr = null;
        // A null or non-positive time is treated as absent and leaves timeStr null.
        if (dateTime != null && dateTime > 0) {
            try {
                timeStr = DateUtil.sdf_MIN.format(new Date(dateTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Example: a record with time 0 and a time text of its own shows that text; with neither,
        // the field is cleared.
        if (StringUtils.isNotBlank(timeStr)) {
            holder.tvRepairTime.setText(timeStr);
        } else if (StringUtils.isBlank(item.getTime())) {
            holder.tvRepairTime.setText("");
        } else {
            holder.tvRepairTime.setText(item.getTime());
        }
        holder.tvRepairUser.setText(userName);
        holder.tvRepairUserTel.setText(userTel);
        holder.tvRemark.setText(specification);

        // The plan-marked time takes precedence and the creation time is the fallback; with
        // neither, the field is cleared so recycled text does not remain.
        if (item.getPlanMarkedTime() != null) {
            timeStr = null;
            try {
                timeStr = DateUtil.sdf_MIN.format(item.getPlanMarkedTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvReportTime.setText(timeStr);
        } else if (item.getCreateTime() != null) {
            timeStr = null;
            try {
                timeStr = DateUtil.sdf_MIN.format(item.getCreateTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvReportTime.setText(timeStr);
        } else {
            holder.tvReportTime.setText("");
        }
        holder.tvReportUser.setText(item.getPlanMarkedUserName());
        holder.tvReportUserTel.setText(item.getPlanMarkedUserPhone());
        holder.tvContent.setText(remark);


        // The banner appears only when there is a file path and no effective date; records with an
        // effective date use the same path only through the report button.
        if (StringUtils.isNotBlank(item.getFilePath()) && item.getEffectiveDate() == null) {
            holder.ivFile.setVisibility(View.VISIBLE);
            holder.viewLineFileTop.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)
                    holder.ivFile.getLayoutParams();
            // Example: a 1080-pixel-wide screen gives a 540-pixel-high banner.
            layoutParam.height = screenWidth / 2;

            // 每行使用自己的图片列表
            final List<String> imageUrls = new ArrayList<>();
            // A comma-separated path becomes several slides, e.g. "a.jpg,b.jpg" gives two; a path
            // without commas becomes a single slide.
            if (item.getFilePath().contains(",")) {
                String[] urls = item.getFilePath().split(",");
                for (int j = 0; j < urls.length; j++) {
                    imageUrls.add(urls[j]);
                }
            } else {
                imageUrls.add(item.getFilePath());
            }
            // Tapping a slide opens the zoomable picture viewer for the URL at that position in
            // this row's own list.
            holder.ivFile.setBannerStyle(1)
                    .setImageLoader(new MyLoader())
                    .setImages(imageUrls)
                    .setDelayTime(3000)
                    .isAutoPlay(true)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            Intent intent = new Intent(getContext(), PicMultiTouchActivity.class);
                            intent.putExtra("extra_data", new ThumbVo(imageUrls.get(position)));
                            getContext().startActivity(intent);

                        }
                    })
                    .start();
        } else {
            holder.ivFile.setVisibility(View.GONE);
            holder.viewLineFileTop.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * 图片加载类
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The cast holds because the banner is only given the String URL lists built in
            // getView.
            Glide.with(context).load((String) path).into(imageView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Besides caching the row's views, it owns the download flow so callbacks can update this
     * row's bar and report button while checking boundId.
     */
    class ViewHolder {
        TextView tvRepairTime;
        TextView tvRepairUser;
        TextView tvRepairUserTel;
        TextView tvRemark;
        TextView tvRepairTimeTitle;
        TextView tvRepairUserTitle;
        TextView tvRepairUserTelTitle;
        TextView tvRemarkTitle;
        TextView tvReportTime;
        TextView tvReportUser;
        TextView tvReportUserTel;
        TextView tvContent;
        TextView tvReportTimeTitle;
        TextView tvReportUserTitle;
        TextView tvReportUserTelTitle;
        TextView tvContentTitle;
        TextView tvDepartment;
        TextView tvResult;
        TextView tvEffectiveDate;
        TextView tvExpiryDateDate;
        TextView tvCheckContent;
        TextView tvReport;
        View viewLineFileTop;
        Banner ivFile;
        LinearLayout ViewUserDetail;
        LinearLayout ViewDepDetail;
        ProgressBar progressBarDownload;
        /**
         * Id of the record this row view currently displays; rebinding changes it.
         */
        String boundId;

        /**
         * Starts the download, marks the record in the shared progress map, and on completion
         * opens the file as a PDF when its name ends in .pdf.
         */
        public void download(String url, String dirPath, final String fileName) {
            // Captured at start so later callbacks compare the original record against whatever
            // the row shows by then.
            final String id = boundId;
            // Recorded before the download starts so a rebind shows the bar at 0 and disables the
            // button even before the first progress event.
            downloadProgress.put(id, 0);

            PRDownloader.download(url, dirPath, fileName)
                    .build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                            // The map is updated regardless of binding, but views are touched only
                            // while this row still shows the downloading record.
                            if (TextUtils.equals(id, boundId)) {
                                progressBarDownload.setVisibility(View.VISIBLE);
                                tvReport.setClickable(false);
                            }
                        }
                    })
                    .setOnPauseListener(new  OnPauseListener() {
                        @Override
                        public void onPause() {
                        }
                    })
                    .setOnCancelListener(new  OnCancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            // Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25; the
                            // multiplication comes first so integer division does not drop the
                            // result to 0.
                            long progressPercent = progress.currentBytes * 100 / progress.totalBytes;

                            downloadProgress.put(id, (int) progressPercent);
                            if (TextUtils.equals(id, boundId))
                                progressBarDownload.setProgress((int)progressPercent);

                        }
                    })
                    .start(new OnDownloadListener() {
                               @Override
                               public void onDownloadComplete() {
                                   // Removing the entry lets later binds of this record re-enable
                                   // the button and hide the bar.
                                   downloadProgress.remove(id);
                                   if (TextUtils.equals(id, boundId)) {
                                       tvReport.setClickable(true);
                                       progressBarDownload.setVisibility(View.GONE);
                                   }
                                   showSnackToast("下载完成！");
                                   // The name is the record id plus the lowercased suffix, so a
                                   // URL ending in .PDF still matches here.
                                   if (fileName.endsWith(".pdf"))
                                       actionStart(fileName);
                                   else
                                       showSnackToast("文件类型暂不支持！");

                               }

                               @Override
                               public void onError(com.downloader.Error error) {
                                   // The entry is removed on failure too, so the record can be
                                   // downloaded again from a fresh bind.
                                   downloadProgress.remove(id);
                                   if (TextUtils.equals(id, boundId)) {
                                       tvReport.setClickable(true);
                                       progressBarDownload.setProgress(0);
                                       progressBarDownload.setVisibility(View.GONE);
                                   }
                                   showSnackToast("下载失败！");
                               }
                           }
                    );
        }
    }

    /**
     * Opens a file from the device document folder in the built-in PDF viewer. If that fails it
     * reports the error and tries any installed app that handles application/pdf, showing a
     * message only when both fail.
     */
    private void actionStart(String fileName) {
        // The Uri is built from the absolute path of fileName inside the document folder that
        // downloads also write to.
        Uri uri = Uri.parse(new File(DeviceUtil.getDocFilePath(getContext()), fileName).getAbsolutePath());
        try {
            Intent docIntent = new Intent(getContext(), MuPDFActivity.class);
            docIntent.setAction(Intent.ACTION_VIEW);
            docIntent.setData(uri);
            docIntent.putExtra("password", "encrypted PDF password");
            docIntent.putExtra("linkhighlight", true);
            docIntent.putExtra("idleenabled", false);
            docIntent.putExtra("horizontalscrolling", true);
            docIntent.putExtra("docname", fileName);
            getContext().startActivity(docIntent);
        } catch (Exception e) {
            e.printStackTrace();
            OkHttpUtil.errorLogUpload("Fragment_Device_Detail_Doc_OPEN PDF", e);
            try {
                Intent intent = getPdfFileIntent(uri);
                getContext().startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
                showSnackToast("系统不支持此类型文件，请下载相关软件！");
                OkHttpUtil.errorLogUpload("Fragment_Device_Detail_Doc_OPEN PDF", e1);
            }
        }
    }

    //Android获取一个用于打开PDF文件的intent
    protected Intent getPdfFileIntent(Uri uri) {
        // The new-task flag lets the viewer start from the adapter's context, which may not be an
        // activity.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setDataAndType(uri, "application/pdf");

        return intent;
    }

    /**
     * Captures one row's record and holder, so a download started from this click reports to the
     * holder that was bound when the listener was set.
     */
    public class onReportClick implements View.OnClickListener {
        UpkeepCheckRecordVO item;
        ViewHolder holder;

        public onReportClick(UpkeepCheckRecordVO item, ViewHolder holder) {
            this.item = item;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // Chooses by file suffix: images open in the picture viewer, .txt opens in the web
            // view, and anything else is opened from the local copy or downloaded first.
            if (StringUtils.isNotBlank(item.getFilePath())) {
                String url = item.getFilePath();

                // The suffix is taken only when the last path segment has a dot, e.g.
                // ".../report.PDF" gives ".pdf" while ".../files/report" gives an empty suffix.
                String lastSegment = url.substring(url.lastIndexOf("/"));
                String suf = "";

                if (lastSegment.contains(".")) {
                    suf = url.substring(url.lastIndexOf("."));
                    suf = suf.toLowerCase(Locale.CHINA);

                }
                // Naming the local copy by record id keeps one cached file per record.
                final String fileName = item.getId() + suf;
                // An empty suffix is contained in any string, so a path without an extension also
                // opens in the picture viewer.
                if (".jpg|.gif|.png|.bmp|.jpeg|".contains(suf)) {
                    Intent intent = new Intent(getContext(), PicMultiTouchActivity.class);
                    intent.putExtra("extra_data", new ThumbVo(url));
                    getContext().startActivity(intent);
                } else if (suf.equals(".txt")) {
                    Intent intent1 = new Intent(getContext(), WebviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("key_url", url);
                    bundle.putString("key_title", item.getId());
                    intent1.putExtras(bundle);
                    getContext().startActivity(intent1);
                } else {

                    // When the document path is not a directory the click has no effect.
                    String dir = DeviceUtil.getDocFilePath(getContext());
                    File docDir = new File(dir);
                    if (docDir.isDirectory()) {

                        File[] files = docDir.listFiles(
                                new FilenameFilter() {
                                    public boolean accept(File dir, String name) {
                                        return name.equals(fileName);
                                    }
                                });
                        // An existing copy with this exact name is opened if it is a PDF, so a
                        // record is not downloaded again.
                        if (files.length > 0) {
                            if (files[0].getName().endsWith(".pdf"))
                                actionStart(fileName);
                            else
                                showSnackToast("文件类型暂不支持！");
                        } else {
                            // Without a network no download starts and the button stays enabled.
                            if (!DeviceUtil.checkNetWorkStatus(getContext())) {
                                showSnackToast("没有检测到可用网络，请检查网络是否开启！");
                                return;
                            }

                            // The file is saved under the document folder with the same name the
                            // lookup above searched for, so the next click finds it locally.
                            holder.download(url, dir, fileName);

                        }
                    }
                }
            }
        }

    }
}
