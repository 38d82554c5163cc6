// Stand-in for PRDownloader DownloadRequestBuilder: holds url and target until build().
package com.downloader.request;

public class DownloadRequestBuilder {

    private final String mUrl;
    private final String mDirPath;
    private final String mFileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        mUrl = url;
        mDirPath = dirPath;
        mFileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(mUrl, mDirPath, mFileName);
    }
}
