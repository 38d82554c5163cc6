/*
 * Deletes cached files on a background thread and then notifies an optional callback.
 * doInBackground first clears the StorageUtils cache directory and, if clearDatabaseCache is set,
 * the stored messages for the saved account. It then clears Glide's disk cache and the DeviceUtil
 * default file path. Each step catches its own exceptions, so one failing step does not stop the
 * ones after it.
 */
package com.calratro.iot.user.util.task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.artifex.util.StorageUtils;
import com.bumptech.glide.Glide;
import com.calratro.iot.user.database.MessageDao;
import com.calratro.iot.user.util.DeviceUtil;

import java.io.File;

/**
 * 清除文件缓存
 *
 */
public class RemoveFileCacheTask extends AsyncTask<Integer, Integer, Integer> {

    private Context context;

    /**
     * Set to true by the two-argument constructor; false keeps the message rows.
     */
    private boolean clearDatabaseCache;

    private RemoveFileCacheCallback callback;

    public RemoveFileCacheTask(Context context, RemoveFileCacheCallback callback){
        this.context = context;
        this.clearDatabaseCache = true;
        this.callback = callback;
    }

    public RemoveFileCacheTask(Context context, boolean clearDatabaseCache, RemoveFileCacheCallback callback){
        this.context = context;
        this.clearDatabaseCache = clearDatabaseCache;
        this.callback = callback;
    }

    public interface RemoveFileCacheCallback {
        public void onPostExecute();
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        clearImageLoaderCache(context);
        clearGlideCache(context);
        return 0;
    }

    /**
     * 清除Image loader的缓存
     *
     * @param context 应用上下文
     */
    private void clearImageLoaderCache(Context context) {
        //清除文件路径中缓存的图片，磁盘缓存
        try {
            File fCache = StorageUtils.getCacheDirectory(context);
            if (fCache != null) {
                // deleteOnExit only marks the directory for deletion when the VM exits; the files
                // are removed immediately in the next block.
                fCache.deleteOnExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //删除文件
        try {
            File fCache = StorageUtils.getCacheDirectory(context);
            if (fCache != null) {
                // A directory is emptied recursively, and a plain file at that path is deleted
                // directly.
                if (fCache.isDirectory()) {
                    deleteFiles(fCache);
                } else {
                    fCache.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if file deletion threw, since those exceptions are caught above.
        if (clearDatabaseCache) {
            //删除数据库缓存的数据
            clearDatabaseCache();
        }
    }

    private void clearDatabaseCache() {
        try {
            MessageDao messageDao = BFactoryHelper.getBFactory().getBean(MessageDao.class);
            // Deletes messages for the account saved under "accName", or for "" when no name was
            // saved.
            boolean deleted = messageDao.delete(BFactoryHelper.getBFactory().getBean(PreferUtil.class).getString("accName", ""));
            System.out.println(deleted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除Glide的缓存
     *
     * @param context 应用上下文
     */
    private void clearGlideCache(Context context) {
        //清除文件路径中缓存的图片，磁盘缓存
        try {
            // Glide's clearDiskCache must run off the main thread, which doInBackground provides.
            Glide.get(context).clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //删除文件
        try {
            // A null path makes new File throw NullPointerException, which the catch below
            // absorbs.
            File fCache = new File(DeviceUtil.getDefaultFilePath(context));
            if (fCache.isDirectory()) {
                deleteFiles(fCache);
            } else {
                fCache.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件或者文件夹方法
     * @param file 要删除的文件或文件夹
     * @throws Exception
     */
    private static void deleteFiles(File file) throws Exception {
        // Deletes files at each level and recurses into subdirectories, but removes a directory
        // only when it is already empty. For example, a folder holding a.txt loses a.txt but
        // stays, while an empty subfolder is deleted when reached. A null from listFiles throws
        // NullPointerException, which the callers' catch blocks absorb.
        File[] files = file.listFiles();
        if (files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteFiles(files[i]);
                } else {
                    files[i].delete();
                }
            }
        } else {
            file.delete();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Called once all clearing steps have finished.
        if (callback != null) {
            callback.onPostExecute();
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled run never reaches the callback.
        super.onCancelled();
    }
}
