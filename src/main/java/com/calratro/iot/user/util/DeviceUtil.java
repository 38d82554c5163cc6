/*
 * Reports network and external storage state, resolves the app's file directories and reads the
 * installed version code. Every directory getter funnels through getDefaultFilePath. That method
 * prefers the app-specific external files directory when storage is mounted, falls back to
 * internal storage otherwise, and creates the directory when absent. The doc, picture and imgcache
 * folders are children of that root. The root is chosen anew on every call, so returned paths
 * follow the mount state at that moment.
 */
package com.calratro.iot.user.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

/**
 * 设备相关工具类：网络状态、存储卡、应用文件目录、版本号
 */
public class DeviceUtil {

    /** 文档目录名 **/
    private static final String DIR_DOC = "doc";
    /** 照片目录名 **/
    private static final String DIR_PICTURE = "picture";
    /** 图片缓存目录名 **/
    private static final String DIR_IMG_CACHE = "imgcache";

    /**
     * 检查网络是否可用
     *
     * @return 有已连接的网络时为true
     */
    public static boolean checkNetWorkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service yields false rather than an exception.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the active network counts. With none active, getActiveNetworkInfo returns null and
        // the result is false.
        return info != null && info.isConnected();
    }

    /**
     * 检查存储卡是否挂载可用
     */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 应用文件根目录：存储卡可用时为应用的外部文件目录，否则为内部文件目录
     *
     * @return 目录的绝对路径（不存在时创建）
     */
    public static String getDefaultFilePath(Context context) {
        File dir = null;
        if (checkSDCard()) {
            // getExternalFilesDir can still return null when shared storage is not available,
            // which the next check covers.
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            // The result of mkdirs is not checked; the path is returned either way.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * @return 文档下载目录的绝对路径（不存在时创建）
     */
    public static String getDocFilePath(Context context) {
        return getSubDir(context, DIR_DOC);
    }

    /**
     * @return 照片目录的绝对路径（不存在时创建）
     */
    public static String getPicturePath(Context context) {
        return getSubDir(context, DIR_PICTURE);
    }

    /**
     * @return 图片（视频缩略图）缓存目录的绝对路径（不存在时创建）
     */
    public static String getImgCachePath(Context context) {
        return getSubDir(context, DIR_IMG_CACHE);
    }

    /**
     * Shared by the three folder getters. It resolves the root first, so both levels are created
     * as needed.
     */
    private static String getSubDir(Context context, String name) {
        File dir = new File(getDefaultFilePath(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * @return 当前应用的版本号，取不到时为0
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A NameNotFoundException for the app's own package is caught and leads to 0.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
