// Stand-in for PRDownloader OnStartOrResumeListener: called on the main thread.
package com.downloader;

public interface OnStartOrResumeListener {

    void onStartOrResume();
}
