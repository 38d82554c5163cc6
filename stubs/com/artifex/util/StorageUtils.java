// Stand-in for the MuPDF library's StorageUtils: picks the app's cache directory.
package com.artifex.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /** The app's external cache directory when external storage is mounted, else its internal cache directory. */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
