/*
 * Builds the update dialog text and downloads a new version's package on a background task. A
 * horizontal progress dialog follows the bytes read, and the file is written to the app's cache
 * folder. On success the package is handed to the installer through a FileProvider URI. The
 * callback hears onError for a failed download and onCancel for a cancelled dialog; a successful
 * one gets onBeforeInstall, then onFinish once the installer is started.
 */
package com.calratro.iot.user.process.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;

import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.AppVersionVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a new version of the app with a progress dialog and hands the package to the
 * system installer.
 */
public class AppCheckUpdate {

    /**
     * Outcome of a download, on the main thread.
     */
    public interface CheckUpdateCallback {
        void onBeforeInstall();

        void onFinish();

        void onError();

        void onCancel();
    }

    /**
     * Text of the update dialog.
     */
    public static String getUpdateMsg(AppVersionVO vo) {
        StringBuilder sb = new StringBuilder();
        sb.append("最新版本：").append(vo.getVersionName());
        if (vo.getSize() > 0) {
            // Size is in bytes and shown in megabytes with one decimal, e.g. 5242880 gives 5.0M; a
            // size of zero or less leaves this line out.
            sb.append("\n新版本大小：").append(String.format(Locale.CHINA, "%.1fM", vo.getSize() / 1024f / 1024f));
        }
        if (vo.getMessage() != null) {
            sb.append("\n\n更新内容：\n").append(vo.getMessage());
        }
        return sb.toString();
    }

    public AppCheckUpdate(Activity activity, String downloadUrl, long size, String versionName,
                          CheckUpdateCallback callback) {
        // Construction starts the download at once; AsyncTask.execute has to be called on the main
        // thread.
        new DownloadTask(activity, downloadUrl, versionName, callback).execute();
    }

    private static class DownloadTask extends AsyncTask<Void, Integer, File> {
        private final Activity activity;
        private final String url;
        private final String versionName;
        private final CheckUpdateCallback callback;
        private ProgressDialog dialog;

        DownloadTask(Activity activity, String url, String versionName, CheckUpdateCallback callback) {
            this.activity = activity;
            this.url = url;
            this.versionName = versionName;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(activity);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setTitle("正在下载新版本");
            dialog.setMax(100);
            dialog.setCanceledOnTouchOutside(false);
            // Cancelling the dialog, e.g. with the back key, cancels the task with interruption.
            // onCancelled then runs instead of onPostExecute, and the copy loop stops at its next
            // isCancelled check.
            dialog.setOnCancelListener(d -> cancel(true));
            dialog.show();
        }

        @Override
        protected File doInBackground(Void... params) {
            // External cache is preferred, with internal cache when there is none. The name
            // carries the version name, so a second download of the same version overwrites the
            // file.
            File file = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
                    : activity.getCacheDir(), "update_" + versionName + ".apk");
            // try-with-resources closes the response on every path, the early returns included.
            try (Response response = OkHttpUtil.execute(new Request.Builder().url(url).build())) {
                // A failed status or a missing body returns null, which onPostExecute reports as
                // onError.
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                // contentLength is -1 when the server sends no length; no progress is published
                // then, and the bar stays at zero.
                long total = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // Checked before each write, so a cancel stops the copy within one 8 KB
                        // buffer.
                        if (isCancelled()) {
                            return null;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // Computed in long before the cast, e.g. 3145728 of 6291456 bytes
                            // gives 3145728*100/6291456 = 50.
                            publishProgress((int) (done * 100 / total));
                        }
                    }
                }
                return file;
            } catch (Exception e) {
                // Any network or file error also returns null and so ends in onError.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            dialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(File file) {
            dialog.dismiss();
            if (file == null) {
                callback.onError();
                return;
            }
            callback.onBeforeInstall();
            // The authority has to match a FileProvider registered as the package name plus
            // ".fileProvider", or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Read permission lets the installer open the content URI; NEW_TASK starts it in its
            // own task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            // onFinish follows the start of the installer, not the end of installation.
            callback.onFinish();
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after a cancel, so neither onError nor the install
            // callbacks are called.
            dialog.dismiss();
            callback.onCancel();
        }
    }
}
