// Stand-in for the EZVIZ SDK EZPlayer: there is no stream client or decoder here, so starting play reports
// failure (message 103 with an ErrorInfo) through the player's handler; stopping reports 133.
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

public class EZPlayer {

    /** Error code: no stream could be opened for the URL. */
    public static final int ERROR_NO_STREAM = 1;
    private static final int MSG_PLAY_FAIL = 103;
    private static final int MSG_STOP_SUCCESS = 133;

    private final String mUrl;
    private Handler mHandler;
    private SurfaceHolder mSurfaceHolder;

    EZPlayer(String url) {
        mUrl = url;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        return true;
    }

    public boolean startRealPlay() {
        send(MSG_PLAY_FAIL, ERROR_NO_STREAM, new ErrorInfo(ERROR_NO_STREAM, "player",
                "no stream for " + mUrl, "no video player in this build"));
        return false;
    }

    public boolean stopRealPlay() {
        send(MSG_STOP_SUCCESS, 0, null);
        return true;
    }

    public void release() {
        mHandler = null;
        mSurfaceHolder = null;
    }

    private void send(int what, int arg1, Object obj) {
        if (mHandler != null) {
            mHandler.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }
}
