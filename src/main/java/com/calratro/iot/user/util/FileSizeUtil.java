/*
 * Measures file and directory sizes, formats byte counts, and derives names, local paths, image
 * checks and MIME types from paths, URLs and Uris. Size queries sum directories recursively
 * through getFilesSize and scale by powers of 1024 in formatFileSize. The image check and the MIME
 * lookup both depend on getSuffix, which drops any query string and lower-cases the extension.
 */
package com.calratro.iot.user.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 文件大小、文件名和文件类型工具类
 */
public class FileSizeUtil {

    /** 返回字节数 **/
    private static final int SIZETYPE_B = 1;
    /** 返回KB数 **/
    private static final int SIZETYPE_KB = 2;
    /** 返回MB数 **/
    private static final int SIZETYPE_MB = 3;
    /** 返回GB数 **/
    private static final int SIZETYPE_GB = 4;

    /**
     * Listed in lower case because getSuffix lower-cases the extension before it is compared.
     */
    private static final String[] IMAGE_SUFFIXES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /**
     * 文件或文件夹（含全部子文件）的大小
     *
     * @param filePath 路径
     * @param sizeType 单位：1 B，2 KB，3 MB，4 GB
     * @return 指定单位的大小，路径不存在时为0
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        // A directory is summed recursively, a file uses its length, and a missing path gives 0.
        long size = file.isDirectory() ? getFilesSize(file) : (file.exists() ? file.length() : 0);
        return formatFileSize(size, sizeType);
    }

    private static long getFilesSize(File dir) {
        long size = 0;
        // listFiles returns null for unreadable directories or I/O errors, and that directory then
        // adds 0.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Recurses into subdirectories; only file lengths add to the total.
                size += f.isDirectory() ? getFilesSize(f) : f.length();
            }
        }
        return size;
    }

    private static double formatFileSize(long size, int sizeType) {
        switch (sizeType) {
            case SIZETYPE_KB:
                // e.g. 1,572,864 bytes is 1536.0 KB, or 1.5 MB in the next case.
                return size / 1024d;
            case SIZETYPE_MB:
                return size / 1048576d;
            case SIZETYPE_GB:
                return size / 1073741824d;
            case SIZETYPE_B:
            // Unit codes outside 1 to 4 fall through to bytes.
            default:
                return size;
        }
    }

    /**
     * 字节数转为带单位的文字，如 "512B"、"1.50KB"、"2.00MB"、"1.20GB"
     */
    public static String FormetFileSize(long size) {
        // Always two decimals with at least one integer digit, using the default locale's
        // separator. 1023 gives 1023B, 1024 gives 1.00KB and 1,572,864 gives 1.50MB.
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576d) + "MB";
        }
        return df.format(size / 1073741824d) + "GB";
    }

    /**
     * @return 路径（或URL）最后一个'/'之后的文件名，path为null时为null
     */
    public static String getFileNameByPath(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        // A path without '/' is returned whole and one ending in '/' gives an empty string. A
        // query is kept: a/b.pdf?x=1 gives b.pdf?x=1.
        return index < 0 ? path : path.substring(index + 1);
    }

    /**
     * 相册等返回的Uri转为文件路径
     *
     * @return 文件路径；file类型的Uri为其路径，content类型取媒体库的路径，取不到时为null
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // file Uris carry the path directly, so no query is needed.
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Other schemes are queried for the media DATA column. A null cursor, an empty result,
            // a missing column or an exception all leave path null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex returns -1 when the provider has no such column.
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * @return 地址（去掉参数后）的扩展名是否为图片
     */
    public static boolean getImageFromURL(String url) {
        // For example, img/B.PNG?size=2 gives png and matches, while a name without an extension
        // gives "" and matches nothing.
        String suffix = getSuffix(url);
        for (String imageSuffix : IMAGE_SUFFIXES) {
            if (imageSuffix.equals(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 按扩展名取得的MIME类型，未知时为"*&#47;*"
     */
    public static String getMIMEType(File file) {
        String suffix = getSuffix(file.getName());
        // An empty extension skips the lookup. Extensions unknown to MimeTypeMap also give null,
        // and both cases become the wildcard type.
        String type = suffix.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        return type == null ? "*/*" : type;
    }

    /** 小写的扩展名（不含'.'），没有时为"" **/
    private static String getSuffix(String name) {
        if (name == null) {
            return "";
        }
        int end = name.length();
        // Everything from the first '?' on is dropped, so query parameters cannot supply the
        // extension.
        int query = name.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        String path = name.substring(0, end);
        int dot = path.lastIndexOf('.');
        // A dot before the last '/' belongs to a directory name, so dir.v2/readme has no
        // extension. A trailing dot gives "".
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
