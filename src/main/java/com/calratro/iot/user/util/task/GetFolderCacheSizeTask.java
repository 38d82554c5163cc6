/*
 * Adds up the sizes of two cache locations on a background thread and hands the total to a
 * callback on the UI thread. doInBackground measures the StorageUtils cache directory first and
 * then the DeviceUtil default file path. Each is measured in its own try block, so if one fails
 * the other is still counted.
 */
package com.calratro.iot.user.util.task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.third.util.StringUtils;
import com.artifex.util.StorageUtils;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.FileSizeUtil;

/**
 * 获取缓存文件夹的大小
 *
 */
public class GetFolderCacheSizeTask extends AsyncTask<Integer, Integer, Double> {

    private Context context;

    private GetFolderSizeCallback callback;

    public GetFolderCacheSizeTask(Context context, GetFolderSizeCallback callback){
        this.context = context;
        this.callback = callback;
    }

    public interface GetFolderSizeCallback {

        public void onPostExecute(Double fileSize);
    }

    @Override
    protected Double doInBackground(Integer... params) {
        // Starting from 0 means that if both paths are blank or both measurements throw, the
        // callback receives 0.0.
        double fileSize = 0d;
        try {
            String cachePath = StorageUtils.getCacheDirectory(context).getAbsolutePath();
            if (StringUtils.isNotBlank(cachePath)) {
                fileSize = FileSizeUtil.getFileOrFilesSize(cachePath, 1);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            String cachePath = DeviceUtil.getDefaultFilePath(context);
            if (StringUtils.isNotBlank(cachePath)) {
                // Adds to any size already found; if the first block threw, the total is just this
                // second location.
                fileSize += FileSizeUtil.getFileOrFilesSize(cachePath, 1);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return fileSize;
    }

    @Override
    protected void onPostExecute(Double result) {
        super.onPostExecute(result);
        // The callback is optional; with a null callback the size is computed and then dropped.
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
