/*
 * Click listener that opens PicMultiTouchActivity for one image URL, passing it wrapped in a
 * ThumbVo under the extra key "extra_data". A null Context or a blank URL shows a toast instead of
 * starting the activity. Both values are fixed at construction.
 */
package com.calratro.iot.user.adapter.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.third.util.StringUtils;
import com.calratro.iot.user.activity.comm.PicMultiTouchActivity;
import com.calratro.iot.user.vo.ThumbVo;
import com.calratro.iot.user.widget.toast.ToastUtil;

/**
 * 图片点击监听器
 */
public class OnImageClickListener implements View.OnClickListener {
    private String url;
    private Context context;

    public OnImageClickListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (context == null || StringUtils.isBlank(url)) {
            ToastUtil.showToast(context, "缺少图片地址");
        } else {
            Intent intent = new Intent(context, PicMultiTouchActivity.class);
            ThumbVo thumbVo = new ThumbVo(url);
            intent.putExtra("extra_data", thumbVo);
            context.startActivity(intent);
        }
    }
}
