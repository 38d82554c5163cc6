package com.calratro.iot.user.activity.index.maintain;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.calratro.iot.user.util.FileSizeUtil;
import com.calratro.iot.user.util.cons.OssConst;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Uploads a form's photos to the object storage one after another, under the same
 * "app/ownerDepApp/&lt;file name&gt;" keys the input screens use, and reports the uploaded file
 * names on the main thread. Empty paths and files that no longer exist are skipped.
 */
class PhotoUploader {

    interface Callback {
        /** All photos are up; the names of the uploaded files, in order. */
        void onUploaded(List<String> fileNames);

        /** One upload failed; nothing after it was sent. */
        void onFailed();
    }

    private final Activity activity;
    private OSS oss;

    PhotoUploader(Activity activity) {
        this.activity = activity;
    }

    void upload(List<String> paths, Callback callback) {
        if (oss == null) {
            oss = OssConst.getOssClient(activity.getApplicationContext());
        }
        next(new ArrayList<>(paths).iterator(), new ArrayList<>(), callback);
    }

    private void next(final Iterator<String> iterator, final List<String> done, final Callback callback) {
        while (iterator.hasNext()) {
            final String path = iterator.next();
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                continue;
            }
            PutObjectRequest put = new PutObjectRequest("gd-ca",
                    String.format(Locale.CHINA, "app/ownerDepApp/%s", FileSizeUtil.getFileNameByPath(path)), path);
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    activity.runOnUiThread(() -> {
                        done.add(FileSizeUtil.getFileNameByPath(path));
                        next(iterator, done, callback);
                    });
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    if (clientException != null) {
                        clientException.printStackTrace();
                    }
                    activity.runOnUiThread(callback::onFailed);
                }
            });
            return;
        }
        callback.onUploaded(done);
    }
}
