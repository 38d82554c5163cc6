// Stand-in for the EZVIZ EZFECMediaPlayer: fisheye-correcting player; with no decoder no correction port can be made.
package com.ez.player;

import android.view.SurfaceHolder;

import com.ez.stream.EZStreamClientManager;
import com.videogo.openapi.ConfigLoader;

public class EZFECMediaPlayer extends EZMediaPlayer {

    public EZFECMediaPlayer(EZStreamClientManager clientManager, ConfigLoader.PlayConfig config) {
        super(clientManager, config);
    }

    /** Returns the new sub-port, or -1: always -1 here. */
    public int createFEC(int placeType, int correctType) {
        return -1;
    }

    public boolean setParamFEC(int port, int mode, float p1, float p2, float centerX, float centerY, float p5,
                               float p6, float p7, float p8) {
        return false;
    }

    public void setDisplay(int port, SurfaceHolder holder) {
    }

    public boolean setPTZoutLineShowMode(int mode) {
        return false;
    }

    public void destroyFEC(int port) {
    }
}
