// Stand-in for the EZVIZ EZMediaPlayer: no decoder, so play cannot start and there are no statistics.
package com.ez.player;

import android.view.SurfaceHolder;

import com.ez.stream.EZStreamClientManager;
import com.videogo.openapi.ConfigLoader;

import java.util.UUID;

public class EZMediaPlayer {

    private final String mUUID = UUID.randomUUID().toString();
    protected final EZStreamClientManager mClientManager;
    protected final ConfigLoader.PlayConfig mConfig;
    private SurfaceHolder mDisplay;

    public EZMediaPlayer(EZStreamClientManager clientManager, ConfigLoader.PlayConfig config) {
        mClientManager = clientManager;
        mConfig = config;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setDisplay(SurfaceHolder holder) {
        mDisplay = holder;
    }

    /** There is no decoder: play never starts. */
    public boolean start() {
        return false;
    }

    public void stop() {
    }

    public void refreshPlay() {
    }

    public void release() {
        mDisplay = null;
    }

    /** Statistics JSON of the current play; null as nothing was played. */
    public String getRootStatistics() {
        return null;
    }
}
