package com.calratro.iot.user.Interface;

import android.view.View;

/**
 * 对话框中视图点击的回调，带上对话框当前的数据
 *
 * @param <T> 数据类型
 */
public interface OnDialogViewClickListener<T> {

    /**
     * @param view 被点击的视图
     * @param data 对话框当前的数据
     */
    void onClick(View view, T data);
}
