/*
 * Shows short toasts from any thread. showShortToast fetches the shared instance from
 * BFactoryHelper. It shows the toast directly when already on the main looper and otherwise posts
 * it to a main-looper Handler.
 */
package com.calratro.iot.user.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.third.bcache.BFactoryHelper;

/**
 * 不需要传入上下文的短提示（使用 BFactoryHelper 提供的应用上下文），可在任意线程调用
 */
public class ToastUtils {

    private final Context context;
    /**
     * Bound to the main looper, so posted toasts run on the UI thread whichever thread built this
     * object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ToastUtils(Context context) {
        // Falls back to the given context when getApplicationContext() returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 显示短提示
     */
    public static void showShortToast(final String msg) {
        final ToastUtils utils = BFactoryHelper.getBFactory().getBean(ToastUtils.class);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            utils.show(msg);
        } else {
            utils.handler.post(() -> utils.show(msg));
        }
    }

    private void show(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
