// Stand-in for PRDownloader DownloadRequest: downloads with HttpURLConnection on a background thread,
// reporting start, progress and the result on the main thread. URLs go through the app's server setting.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.calratro.iot.user.util.http.ServerSetting;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String mUrl;
    private final String mDirPath;
    private final String mFileName;
    private OnStartOrResumeListener mOnStartOrResumeListener;
    private OnPauseListener mOnPauseListener;
    private OnCancelListener mOnCancelListener;
    private OnProgressListener mOnProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        mUrl = url;
        mDirPath = dirPath;
        mFileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        mOnStartOrResumeListener = listener;
        return this;
    }

    /** Kept for the call; this stand-in has no pause. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        mOnPauseListener = listener;
        return this;
    }

    /** Kept for the call; this stand-in has no cancel. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        mOnCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
        return this;
    }

    /** Starts the download and returns its id. */
    public int start(final OnDownloadListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnStartOrResumeListener != null) {
                            mOnStartOrResumeListener.onStartOrResume();
                        }
                    }
                });
                final String failure = download();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (failure == null) {
                            listener.onDownloadComplete();
                        } else {
                            listener.onError(new Error(failure));
                        }
                    }
                });
            }
        });
        // Each start takes the next number from a process-wide counter, so the same url, dirPath
        // and fileName get a new id every time, unlike PRDownloader, which derives the id from
        // those three values.
        return IDS.incrementAndGet();
    }

    /** Returns null on success, else what went wrong (a partly written file is removed). */
    private String download() {
        File file = new File(mDirPath, mFileName);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ServerSetting.rewrite(mUrl)).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return "server answered " + code;
            }
            final long total = conn.getContentLengthLong();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            // Each run writes the file from its first byte, with no resume of an earlier partial
            // download, which PRDownloader offers.
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                long lastReport = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= 100 || done == total) {
                        lastReport = now;
                        reportProgress(done, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return null;
        } catch (IOException | RuntimeException e) {
            file.delete();
            return "connection failed: " + e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void reportProgress(long done, long total) {
        final Progress progress = new Progress(done, total);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mOnProgressListener != null) {
                    mOnProgressListener.onProgress(progress);
                }
            }
        });
    }
}
