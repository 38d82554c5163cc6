/*
 * Saves Serializable objects with Java serialization, one file per key, named by a fixed prefix
 * plus the key, in the app files directory. A single shared instance does the work, and its
 * methods are synchronized. saveObject overwrites the key's file, and readObject deserializes it.
 * Both delete the file on any exception, so a broken file yields false or null once and is then
 * gone.
 */
package com.calratro.iot.user.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象的本地保存（Java 序列化，每个键一个文件，位于应用文件目录）
 */
public class AppCacheUtil {

    private static final String FILE_PREFIX = "app_cache_";

    private static final AppCacheUtil INSTANCE = new AppCacheUtil();

    private AppCacheUtil() {
    }

    public static AppCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 保存对象，覆盖该键原有的对象
     *
     * @return 保存成功为true
     */
    public synchronized boolean saveObject(Context context, Serializable object, String key) {
        File file = fileOf(context, key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
        return false;
    }

    /**
     * 读取对象
     *
     * @return 保存的对象；没有或无法读取时为null
     */
    public synchronized Serializable readObject(Context context, String key) {
        File file = fileOf(context, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // Any exception, including a stored class that is no longer present, lands in the
            // catch below.
            return (Serializable) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
        return null;
    }

    private static File fileOf(Context context, String key) {
        return new File(context.getFilesDir(), FILE_PREFIX + key);
    }
}
