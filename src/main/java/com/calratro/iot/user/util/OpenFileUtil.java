/*
 * Opens a local file in another app through an ACTION_VIEW intent, typed by
 * FileSizeUtil.getMIMEType.
 */
package com.calratro.iot.user.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 用系统中能处理该类型的应用打开本地文件
 */
public class OpenFileUtil {

    /**
     * 打开文件
     *
     * @param context 上下文
     * @param file    本地文件
     * @throws android.content.ActivityNotFoundException 没有能打开该类型文件的应用时
     */
    public void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, file Uris cannot be passed to other apps. A content Uri from the
            // FileProvider with authority package name plus ".fileProvider" is used, and read
            // permission is granted to the receiver.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, FileSizeUtil.getMIMEType(file));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
