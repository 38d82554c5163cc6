/*
 * Keeps strings with an expiry time, one file per key in a subdirectory of the app cache
 * directory. Each file holds the expiry in epoch milliseconds, a newline, then the value. put
 * writes that record, and getAsString reads it back, deleting the file whenever it is unreadable,
 * malformed or expired. getCacheSize and clear act on every file in the directory. Keys become
 * file names through an MD5 hex digest, and the public methods are synchronized on the instance,
 * so calls through one ACache never interleave.
 */
package com.calratro.iot.user.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 带有效期的文件缓存（应用缓存目录下的 ACache 目录，每个键一个文件）
 * <p>
 * 文件内容为"过期时间毫秒数\n内容"，过期的记录在读取时删除。
 */
public class ACache {

    private static final String CACHE_DIR = "ACache";
    private static final char SEPARATOR = '\n';

    private final File cacheDir;

    public ACache(Context context) {
        cacheDir = new File(context.getCacheDir(), CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * 保存字符串
     *
     * @param key      键
     * @param value    内容
     * @param saveTime 有效期，单位秒
     */
    public synchronized void put(String key, String value, long saveTime) {
        if (key == null || value == null) {
            return;
        }
        // saveTime is in seconds: 60 at time T gives an expiry of T + 60000 ms, and 0 makes the
        // record stale from the next millisecond.
        long expiry = System.currentTimeMillis() + saveTime * 1000;
        File file = fileOf(key);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Only the first newline separates, so the value itself may contain newlines.
            out.write((expiry + String.valueOf(SEPARATOR) + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written file so no half record is read later.
            file.delete();
        } finally {
            close(out);
        }
    }

    /**
     * 读取字符串
     *
     * @return 未过期的内容；没有或已过期时为null
     */
    public synchronized String getAsString(String key) {
        if (key == null) {
            return null;
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        String text = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so it loops until the buffer is full or the
            // stream ends, and only the bytes read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            text = new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        // A failed read leaves text null; a missing separator or one at index 0 means no expiry
        // prefix, and such files are deleted.
        int index = text == null ? -1 : text.indexOf(SEPARATOR);
        if (index <= 0) {
            file.delete();
            return null;
        }
        long expiry;
        try {
            expiry = Long.parseLong(text.substring(0, index));
        } catch (NumberFormatException e) {
            file.delete();
            return null;
        }
        // The record stays valid up to and including its expiry millisecond.
        if (System.currentTimeMillis() > expiry) {
            file.delete();
            return null;
        }
        return text.substring(index + 1);
    }

    /**
     * @return 缓存文件总大小，单位字节
     */
    public synchronized long getCacheSize() {
        long size = 0;
        // listFiles gives null if the directory is missing or unreadable; expired files not yet
        // read still count.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * 清空全部缓存
     */
    public synchronized void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileOf(String key) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new File(cacheDir, hashKey(key));
    }

    /** 键（多为URL）转为可作文件名的MD5 **/
    private static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, high nibble first, so the 16-byte digest
                // gives a 32-character name; byte 0x3A becomes "3a".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback name is the decimal hashCode, which may be negative and can be shared
            // by different keys.
            return String.valueOf(key.hashCode());
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
