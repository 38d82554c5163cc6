// Stand-in for PRDownloader OnCancelListener: called on the main thread.
package com.downloader;

public interface OnCancelListener {

    void onCancel();
}
