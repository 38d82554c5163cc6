/*
 * Mirrors download progress into one ProgressBar and its DeviceDocsVO. It acts only on updates
 * whose progressInfo equals the bar's tag. Progress is capped at 100, and the bar is visible only
 * between 1 and 99, hidden at 0 or at 100 and above.
 */
package com.calratro.iot.user.util.task.doc;

import android.view.View;
import android.widget.ProgressBar;

import com.android.third.downloader.dowload.OnDownload;
import com.calratro.iot.user.vo.DeviceDocsVO;

import java.io.File;

public class OnDownloadImpl implements OnDownload{

    public ProgressBar pb;
    public DeviceDocsVO doc;
    public OnDownloadImpl(ProgressBar pb, DeviceDocsVO doc) {
        this.pb = pb;
        this.doc = doc;
    }

    public void onDownloading(String progressInfo, int progress) {
        if(progressInfo.equals((String)pb.getTag())) {
            pb.setProgress(progress > 100 ? 100 : progress);
            if(progress < 100 && progress != 0) {
                pb.setVisibility(View.VISIBLE);
            } else
                pb.setVisibility(View.GONE);

            if(doc != null) {
                doc.setFinished(progress > 100 ? 100 : progress);
            }
        }
    }

    public void onDownloadFinished(File file) {
        // 忽略
    }
}
