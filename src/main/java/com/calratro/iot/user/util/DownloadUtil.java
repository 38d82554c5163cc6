/*
 * Downloads a URL to a local file and reports progress and outcome through a listener. download
 * builds the request and passes it to OkHttpUtil.enqueue. The response callback checks the status,
 * creates the target directory and streams the body to disk through writeFile. Every listener call
 * is posted to a Handler on the main looper. Any IOException after the response arrives deletes
 * the target file, and the response is closed in every case.
 */
package com.calratro.iot.user.util;

import android.os.Handler;
import android.os.Looper;

import com.calratro.iot.user.util.http.OkHttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载（经 OkHttpUtil 的客户端，后台进行，结果在主线程回调）
 */
public class DownloadUtil {

    /**
     * 下载回调，均在主线程
     */
    public interface OnDownloadListener {
        /**
         * @param file 下载完成的文件
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 进度，0~100
         */
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    /**
     * Lazily created singleton. get() is synchronized so that concurrent first calls share one
     * instance.
     */
    private static DownloadUtil downloadUtil;

    /**
     * Bound to the main looper, so listener methods run on the UI thread whatever thread the
     * network callback uses.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadUtil() {
    }

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * 开始下载，已有的同名文件被覆盖
     *
     * @param url      下载地址
     * @param saveDir  保存目录（不存在时创建）
     * @param fileName 保存的文件名
     * @param listener 下载回调
     */
    public void download(String url, String saveDir, String fileName, OnDownloadListener listener) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed or non-http(s)
            // URL. That error is reported through the listener instead of reaching the caller.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            mainHandler.post(() -> listener.onDownloadFailed(e));
            return;
        }
        OkHttpUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> listener.onDownloadFailed(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File dir = new File(saveDir);
                File file = new File(dir, fileName);
                try {
                    if (!response.isSuccessful()) {
                        // Non-2xx codes become an IOException so they take the shared failure
                        // path, e.g. a 404 reports "Unexpected code 404".
                        throw new IOException("Unexpected code " + response.code());
                    }
                    // mkdirs is only tried when the directory is absent; a false result there
                    // means creation failed.
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("Cannot create " + dir);
                    }
                    writeFile(response.body(), file, listener);
                    // Posted only after writeFile returns, so the output stream has already been
                    // flushed and closed.
                    mainHandler.post(() -> listener.onDownloadSuccess(file));
                } catch (IOException e) {
                    // Runs for any IOException in this block, so the target file is deleted
                    // whether or not writing had started.
                    file.delete();
                    mainHandler.post(() -> listener.onDownloadFailed(e));
                } finally {
                    // Closing in finally releases the connection even when the body was never
                    // read.
                    response.close();
                }
            }
        });
    }

    private void writeFile(ResponseBody body, File file, OnDownloadListener listener) throws IOException {
        if (body == null) {
            throw new IOException("Empty response");
        }
        // contentLength is -1 when the server does not send a length, in which case no progress is
        // reported.
        long total = body.contentLength();
        byte[] buf = new byte[8192];
        long sum = 0;
        int lastProgress = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    // The sum is multiplied by 100 in long before dividing, e.g. 4,096 of 10,000
                    // bytes gives 40. A post happens only when the percentage changes from the
                    // last one sent.
                    int progress = (int) (sum * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        mainHandler.post(() -> listener.onDownloading(progress));
                    }
                }
            }
            out.flush();
        }
    }
}
