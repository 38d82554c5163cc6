/*
 * Shows one notice passed in as a serialized NotifiesVO: its title and content with HTML filtered
 * out, its time, and its attachment. An attachment that the image check accepts is loaded into an
 * ImageView with Glide. Any other named attachment gets a file row whose view link opens the file.
 * Opening first checks that the target path stays inside the document folder, then opens an
 * existing copy directly or downloads it through DownloadCallback, with DownloadUtil reporting the
 * outcome to this activity's listener methods. The notice is also kept in the saved-state bundle
 * under the same key as the intent extra.
 */
package com.calratro.iot.user.activity.message;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.DownloadUtil;
import com.calratro.iot.user.util.FileSizeUtil;
import com.calratro.iot.user.util.HtmlUtil;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;

import java.io.File;
import java.io.IOException;

public class NoticeDetailActivity extends BaseCompatActivity implements View.OnClickListener, DownloadUtil.OnDownloadListener{
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;
    private ImageView image;
    private LinearLayout llFile;
    private TextView tvFileName;
    private TextView tvLook;
    /**
     * Set from the intent in initData and from saved state on restore; the views and the download
     * both read it.
     */
    private NotifiesVO notifiesVO;
    private DelegateRespTask downloadTask;
    private DownloadCallback downloadCallback;

    /**
     * onRestoreInstanceState runs after onCreate, so the views are already filled from the intent
     * by then; the restored value matters for later clicks.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (notifiesVO != null) {
            outState.putSerializable("extra_data", notifiesVO);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null
                && savedInstanceState.containsKey("extra_data")) {
            this.notifiesVO = (NotifiesVO) savedInstanceState
                    .getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean needLoadData) {
        super.initView(needLoadData);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvContent = (TextView) findViewById(R.id.tvContent);
        // The image view id comes from another library's R class rather than the app's, so the
        // layout must use that id.
        image = (ImageView) findViewById(com.lxj.xpopup.R.id.image);
        llFile = (LinearLayout) findViewById(R.id.llFile);

        tvFileName = (TextView) findViewById(R.id.tvFileName);
        tvLook = (TextView) findViewById(R.id.tvLook);
        tvLook.setOnClickListener(this);

    }

    private void initData() {
        setTitle(R.string.message_center_notice);
        Intent intent = getIntent();
        // Without the extra, notifiesVO keeps any earlier value; if it is still null, the views
        // stay at their layout defaults.
        if (intent.hasExtra("extra_data")) {
            notifiesVO = (NotifiesVO) intent.getSerializableExtra("extra_data");
        }
        if (notifiesVO == null) {
            return;
        }
        tvTitle.setText(HtmlUtil.filterHtml(notifiesVO.getTitle()));
        tvContent.setText(HtmlUtil.filterHtml(notifiesVO.getContent()));
        String noticeDate = notifiesVO.getTime();
        if (StringUtils.isNotBlank(noticeDate)) {
            tvTime.setText(noticeDate);
        }

        if (StringUtils.isNotBlank(notifiesVO.getFile())) {

            // Attachments judged to be images are shown inline, and the file row is left as the
            // layout sets it; other attachments show the file row only when a file name exists.
            if (FileSizeUtil.getImageFromURL(notifiesVO.getFile())) {

                image.setVisibility(View.VISIBLE);
                // Caches both original and transformed data on disk and scales the image to fit
                // inside the view.
                Glide.with(mContext).asDrawable()
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .apply(RequestOptions.priorityOf(Priority.NORMAL))
                        .apply(RequestOptions.fitCenterTransform())
                        .load(notifiesVO.getFile())
                        .into(image);

            } else {
                image.setVisibility(View.GONE);
                if (StringUtils.isNotBlank(notifiesVO.getFileName())) {
                    llFile.setVisibility(View.VISIBLE);
                    tvFileName.setText(notifiesVO.getFileName());
                } else {
                    llFile.setVisibility(View.GONE);
                }
            }
        } else {
            image.setVisibility(View.GONE);
            llFile.setVisibility(View.GONE);
        }
    }
    public static void actionStart(Context context, NotifiesVO data) {
        final Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra("extra_data", data);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvLook) {
            // The local copy is named by the notice's file name inside the document folder, so
            // later taps find the same file and open it without downloading.
            File docFile = new File(DeviceUtil.getDocFilePath(this), notifiesVO.getFileName());
            // The canonical check rejects a file name that resolves outside the folder, for
            // example one containing "../", before anything is opened or written.
            if (!isInsideDocFolder(docFile)) {
                showSnackToast("下载失败");
                return;
            }
            if (docFile.exists()) {
                //文件存在，直接打开
                startFileByIntent(docFile);
            } else {
                download();
            }
        }
    }


    /**
     * Resolves both paths to canonical form and requires the file path to start with the folder
     * path plus a separator; without the added separator, a folder named docs would also match a
     * sibling named docs2. Any IOException counts as outside.
     */
    private boolean isInsideDocFolder(File file) {
        try {
            String base = new File(String.valueOf(DeviceUtil.getDocFilePath(this))).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Same reuse-and-skip pattern as the other screens: a second tap while a download runs is
     * ignored.
     */
    private void download() {
        if (downloadCallback == null) {
            downloadCallback = new DownloadCallback();
        } else if (downloadTask != null && !downloadTask.isFinished()) {
            return;
        }

        if (downloadTask == null) {
            downloadTask = new DelegateRespTask(downloadCallback);
        }
        downloadTask.execute();
        // The dialog is closed by onDownloadSuccess or onDownloadFailed, not by the task callback,
        // whose onFinish is empty.
        updateProgressDialog("正在下载...");
    }


    @Override
    public void onDownloadSuccess(File file) {
        startFileByIntent(file);
        closeProgressDialog();
    }

    @Override
    public void onDownloading(int i) {

    }

    @Override
    public void onDownloadFailed(Exception e) {
        showSnackToast("下载失败");
        closeProgressDialog();
    }


    /**
     * doInBackground only starts the download; its outcome reaches the listener methods above, so
     * the returned ResData is empty and unused.
     */
    class DownloadCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            DownloadUtil.get().download(notifiesVO.getFile(), DeviceUtil.getDocFilePath(NoticeDetailActivity.this), notifiesVO.getFileName(), NoticeDetailActivity.this);
            return new ResData();
        }

        @Override
        public void onPostExecute(ResData resData) {

        }

        @Override
        public void onFinish() {

        }
    }



    /**
     * Builds a view intent with a content URI from the FileProvider authority, which must match
     * the provider declared in the manifest; the MIME type is derived from the file.
     */
    public void startFileByIntent(File file)
    {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(this, "com.calratro.iot.user.fileProvider", file);
            if (uri != null) {
                intent.setDataAndType(uri, FileSizeUtil.getMIMEType(file));
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.getMessage();
            showSnackToast("");
        }

    }
}
