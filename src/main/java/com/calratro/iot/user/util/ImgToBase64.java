/*
 * Turns images into Base64 text and back. The two encoders draw a Bitmap, taken from a file path
 * or passed in directly, as a JPEG at quality 100 into a memory buffer and Base64-encode the
 * bytes. They return null when any step throws. base64ToBitmap goes the other way: it decodes the
 * text, checks that the bytes form an image, then writes that image as a JPEG file under /sdcard/.
 */
package com.calratro.iot.user.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 说明：图片转成Base64
 */

public class ImgToBase64 {

    /**
     * 将图片转换成Base64字符串
     *
     * @param imgFile 待处理图片
     */
    public static String toBases64(String imgFile, Bitmap bitmap, String name) {
        // A non-empty path wins: the decoded file replaces the passed bitmap. A failed decode
        // leaves null, which makes compress throw, so the method returns null.
        if (imgFile != null && imgFile.length() > 0) {
            bitmap = readBitmap(imgFile);
        }
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            byte[] imgBytes = out.toByteArray();
            // Base64.DEFAULT breaks the output into lines, so callers receive multi-line text.
            return Base64.encodeToString(imgBytes, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Encodes the same way as toBases64 but takes no file path. A null bitmap also ends in the
     * catch and returns null.
     */
    public static String toBases64_2(Bitmap bitmap, String name) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            byte[] imgBytes = out.toByteArray();
            return Base64.encodeToString(imgBytes, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static Bitmap readBitmap(String imgFile) {
        try {
            return BitmapFactory.decodeFile(imgFile);
        } catch (Exception e) {
            return null;
        }
    }

    public static void base64ToBitmap(String base64ToBitmap, String fileName, String suffix) {
        byte[] b = Base64.decode(base64ToBitmap, Base64.DEFAULT);
        // Decoding before opening the file means non-image data returns without creating anything
        // on disk.
        Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
        if (bm == null) {//不是图片数据，不创建文件
            return;
        }
        File mFile = new File("/sdcard/", fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // The file is re-encoded as JPEG at quality 100 whatever format the Base64 data originally
        // held.
        boolean result = bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (result) {
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
