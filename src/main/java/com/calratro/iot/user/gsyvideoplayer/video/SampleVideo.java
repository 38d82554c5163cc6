/*
 * Video player view that keeps the standard player's behaviour; the three constructors let it be
 * built in code or inflated from a layout, with or without a style attribute.
 */
package com.calratro.iot.user.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 视频播放控件：标准播放器（标题、返回、全屏按钮、封面），可在布局中使用（video_player）
 * 或在代码中创建后加入容器（消息列表中的视频）。
 */
public class SampleVideo extends StandardGSYVideoPlayer {

    public SampleVideo(Context context) {
        super(context);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SampleVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
