// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): callbacks a player sends as its playback state changes.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onClickStartIcon(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onClickStop(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
