// Stand-in for the in-house com.android.third library: callback of a file download.
package com.android.third.downloader.dowload;

import java.io.File;

public interface OnDownload {

    /**
     * Progress of the download named by {@code progressInfo}, in percent.
     */
    void onDownloading(String progressInfo, int progress);

    /**
     * The download is complete and stored in {@code file}.
     */
    void onDownloadFinished(File file);
}
