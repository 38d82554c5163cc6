// Stand-in for kincai libjpeg ImageUtils: JPEG compression with android.graphics instead of native libjpeg.
package com.kincai.libjpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ImageUtils {

    /** Quality used when the caller gives none. */
    private static final int DEFAULT_QUALITY = 40;
    /** Longest side a photo file is scaled down to before compressing. */
    private static final int MAX_SIDE = 1280;
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    /**
     * Writes the bitmap, scaled to width x height, as a JPEG of the given quality to the file whose path is
     * fileName (bytes of the path). Returns "1" on success, "0" otherwise. optimize is accepted for the call's
     * sake; Bitmap.compress always writes optimized Huffman tables.
     */
    public static String compressBitmap(Bitmap bitmap, int width, int height, int quality, byte[] fileName,
                                        boolean optimize) {
        if (bitmap == null || fileName == null || width <= 0 || height <= 0) {
            return "0";
        }
        Bitmap scaled = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        String path = new String(fileName, Charset.defaultCharset());
        return writeJpeg(scaled, quality, path) ? "1" : "0";
    }

    /** Writes the bitmap as a JPEG to destPath. */
    public static String compressBitmap(Bitmap bitmap, String destPath) {
        return bitmap != null && writeJpeg(bitmap, DEFAULT_QUALITY, destPath) ? "1" : "0";
    }

    /** Reads the image at srcPath, scales it down to at most MAX_SIDE pixels a side and writes it as a JPEG to destPath. */
    public static String compressBitmap(String srcPath, String destPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return "0";
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return "0";
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE) {
            float f = (float) MAX_SIDE / longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * f)),
                    Math.max(1, Math.round(bitmap.getHeight() * f)), true);
        }
        return writeJpeg(bitmap, DEFAULT_QUALITY, destPath) ? "1" : "0";
    }

    /** Whether the path (file or URL) names an image, judged by its extension. */
    public static boolean isImageByPath(String path) {
        return IMAGE_TYPES.contains(getFileType(path));
    }

    /** The lower-case extension of a file path or URL (without query or fragment), or "" if it has none. */
    public static String getFileType(String path) {
        if (path == null) {
            return "";
        }
        String p = path;
        int cut = p.indexOf('?');
        if (cut >= 0) {
            p = p.substring(0, cut);
        }
        cut = p.indexOf('#');
        if (cut >= 0) {
            p = p.substring(0, cut);
        }
        int slash = Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\'));
        int dot = p.lastIndexOf('.');
        return dot > slash ? p.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    private static boolean writeJpeg(Bitmap bitmap, int quality, String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
