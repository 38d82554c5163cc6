/*
 * Lists device documents with a type icon, formatted size and a download progress bar, and feeds
 * download progress back into the rows. getView fills a recycled DocViewHolder and, for non-image
 * files, attaches a MyDownloadListener to the row's DeviceDocsVO. That listener writes to the
 * holder that attached it, but acts only while the holder's tag still equals the callback id.
 * startDownLoad queues the document on the shared download manager and refreshes the list so the
 * rows bind again.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import blq.ssnb.upanddownload.listener.DownloadListener;
import blq.ssnb.upanddownload.manager.DownloadManager;
import blq.ssnb.upanddownload.manager.FileUpAndDownManager;

import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.util.FileSizeUtil;
import com.calratro.iot.user.vo.DeviceDocsVO;
import com.calratro.iot.user.widget.toast.ToastUtil;

import java.util.Locale;

/**
 * 依据与规范
 *
 */
public class RulesStandardsAdapter extends BaseListAdapter<DeviceDocsVO> {
    /**
     * Taken from the FileUpAndDownManager singleton in the constructor. startDownLoad adds tasks
     * to it, and onFinish removes the finished task from it.
     */
    private DownloadManager downloadManager;

    public RulesStandardsAdapter(Context context) {
        super(context);
        downloadManager = FileUpAndDownManager.singleton().getDownloadManager();
    }

    /**
     * A recycled convertView brings its tagged holder with it, so every field below is set again
     * on each bind; otherwise values from the document shown before would remain.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final DocViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_rules_standards, parent, false);
            holder = new DocViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvSize = (TextView) convertView.findViewById(R.id.tvSize);
            holder.progressBarDownload = (ProgressBar) convertView.findViewById(R.id.progressBarDownload);
            convertView.setTag(holder);
        } else {
            holder = (DocViewHolder) convertView.getTag();
        }
        DeviceDocsVO docsVO = getItem(position);
        holder.tvTitle.setText(docsVO.getName());
        holder.tvSize.setText(FileSizeUtil.FormetFileSize(docsVO.getSize()));//格式化大小
        // Progress arrives as a percentage, so the bar runs from 0 to 100, and onFinish sets
        // exactly 100.
        holder.progressBarDownload.setMax(100);
        holder.progressBarDownload.setTag(docsVO.getUrl());
        // The suffix keeps its leading dot, e.g. ".PDF" becomes ".pdf", which matches the literals
        // used in the checks below.
        String suffix = docsVO.getSuffix().toLowerCase(Locale.CHINA);
        // Image suffixes hide the progress bar and get no listener, because images need no
        // download tracking in this row.
        if (".jpg|.gif|.png|.bmp|.jpeg|".contains(suffix)) {
            holder.progressBarDownload.setVisibility(View.GONE);
            // A null tag makes id.equals(tag) false in every callback, so a listener left on this
            // holder from a document shown earlier stops updating it.
            holder.setTaskTag(null);
        } else {
            // The holder takes the document's task tag, so this document's callbacks pass the id
            // check. When the view is reused for another document the tag changes, and the old
            // document's listener goes quiet.
            holder.setTaskTag(docsVO.getTaskTag());
            // Replaces any earlier listener on this document with one bound to this holder, so
            // progress reaches the row now showing it.
            holder.addListener(docsVO);
        }
        //加载图标
        if (".xlsx".equals(suffix) || ".xls".equals(suffix)) {
            holder.ivIcon.setImageResource(R.drawable.icon_doc_excel);
        } else if (".gif".equals(suffix)) {
            holder.ivIcon.setImageResource(R.drawable.icon_doc_gif);
        } else if (".jpg".equals(suffix) || ".jpeg".equals(suffix)) {
            holder.ivIcon.setImageResource(R.drawable.icon_doc_jpg);
        } else if (".pdf".equals(suffix)) {
            holder.ivIcon.setImageResource(R.drawable.icon_doc_pdf);
        } else if (".png".equals(suffix)) {
            holder.ivIcon.setImageResource(R.drawable.icon_doc_png);
        } else if (".ppt".equals(suffix) || ".pptx".equals(suffix)) {
            holder.ivIcon.setImageResource(R.drawable.icon_doc_ppt);
        } else if (".docx".equals(suffix) || ".doc".equals(suffix)) {
            holder.ivIcon.setImageResource(R.drawable.icon_doc_word);
        } else if (".txt".equals(suffix)) {
            holder.ivIcon.setImageResource(R.drawable.icon_doc_txt);
        } else {
            // Suffixes not matched above fall back to the generic icon, and ".bmp" is one of them.
            holder.ivIcon.setImageResource(R.drawable.icon_doc_other);
        }
        return convertView;
    }

    /**
     * 开始下载
     *
     * @param docsVO
     */
    public void startDownLoad(DeviceDocsVO docsVO) {
        // The document object itself is the task. notifyDataSetChanged then makes the rows bind
        // again.
        downloadManager.addTask(docsVO);
        notifyDataSetChanged();
    }

    /**
     * Holds the row views and the task tag of the document shown. The nested listener reads these
     * fields directly, so callbacks always act on the holder's current views and tag.
     */
    public class DocViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvSize;
        ProgressBar progressBarDownload;

        String tag;

        public void setTaskTag(String tag) {
            this.tag = tag;
        }

        public String getTaskTag() {
            return tag;
        }

        public ProgressBar getProgressBarDownload() {
            return progressBarDownload;
        }

        private void addListener(DeviceDocsVO docsVO) {
            docsVO.setDownloadListener(new MyDownloadListener(docsVO));
        }

        /**
         * Each callback first compares the id with the holder's current tag. It then updates both
         * the bar and the model's finished percentage, keeping the two in step.
         */
        class MyDownloadListener extends DownloadListener {

            DeviceDocsVO model;

            public MyDownloadListener(DeviceDocsVO model) {
                this.model = model;
            }

            @Override
            public void onStart(String id) {
                if (id.equals(tag)) {
                    progressBarDownload.setProgress(0);
                    progressBarDownload.setVisibility(View.GONE);
                    model.setFinished(0);
                }
            }

            @Override
            public void onPause(String id) {
                // A pause leaves the bar and the model as they are.
                if (id.equals(tag)) {
                }
            }

            @Override
            public void onCancel(String id) {
                if (id.equals(tag)) {
                    progressBarDownload.setProgress(0);
                    progressBarDownload.setVisibility(View.GONE);
                    model.setFinished(0);
                }
            }

            @Override
            public void onFinish(String id) {
                if (id.equals(tag)) {
                    ToastUtil.showToast(getContext(), "下载完成");
                    progressBarDownload.setProgress(100);
                    progressBarDownload.setVisibility(View.GONE);
                    model.setFinished(100);
                    // Removes the finished task from the download manager, using the same id that
                    // passed the tag check.
                    downloadManager.deleteTask(id, false);
                }
            }

            @Override
            public void onProgress(String id, int progress) {
                if (id.equals(tag)) {
                    progressBarDownload.setProgress(progress);
                    // Only progress callbacks make the bar visible. Start, waiting, cancel, fail
                    // and finish all hide it again.
                    progressBarDownload.setVisibility(View.VISIBLE);
                    model.setFinished(progress);
                }
            }

            @Override
            public void onFail(String id, String msg) {
                if (id.equals(tag)) {
                    Log.e("fail", "msg:" + msg);
                    progressBarDownload.setProgress(0);
                    progressBarDownload.setVisibility(View.GONE);
                    model.setFinished(0);
                }
            }

            @Override
            public void onWaiting(String id) {
                if (id.equals(tag)) {
                    progressBarDownload.setProgress(0);
                    progressBarDownload.setVisibility(View.GONE);
                    model.setFinished(0);
                }
            }
        }
    }
}
