/*
 * Passes the context and image address to the adapter.listener class of the same name and adds no
 * behaviour of its own.
 */
package com.calratro.iot.user.Interface;

import android.content.Context;

/**
 * 图片点击监听器：打开大图浏览（即 adapter.listener.OnImageClickListener）
 */
public class OnImageClickListener extends com.calratro.iot.user.adapter.listener.OnImageClickListener {

    public OnImageClickListener(Context context, String url) {
        super(context, url);
    }
}
