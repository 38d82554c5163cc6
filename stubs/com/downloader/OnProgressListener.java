// Stand-in for PRDownloader OnProgressListener: bytes received so far, called on the main thread.
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
