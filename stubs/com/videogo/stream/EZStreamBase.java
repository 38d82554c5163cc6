// Stand-in for the EZVIZ SDK EZStreamBase: base of a play session (player creation, start/stop, messages to the
// handler, the session's log entry). The media player cannot start here, so start reports a play failure.
package com.videogo.stream;

import android.os.Handler;

import com.ez.player.EZMediaPlayer;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.ezdclog.params.EZLogStreamClientParams;
import com.videogo.openapi.ConfigLoader;
import com.videogo.openapi.bean.EZDevicePtzAngleInfo;
import com.videogo.openapi.bean.EZPMPlayPrivateTokenInfo;

public abstract class EZStreamBase {

    /** Error code: the media player could not start a stream. */
    public static final int ERROR_NO_STREAM = 1;

    protected final EZStreamParamHelp streamParamHelp;
    protected final ConfigLoader.PlayConfig initParam;
    protected EZMediaPlayer mediaPlayer;
    protected int streamSource;
    private Handler mHandler;
    private EZLogStreamClientParams mLogParams = new EZLogStreamClientParams();

    public EZStreamBase(EZStreamParamHelp streamParamHelp, ConfigLoader.PlayConfig initParam) {
        this.streamParamHelp = streamParamHelp;
        this.initParam = initParam;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    protected abstract boolean createEZMediaPlayer();

    public abstract boolean start();

    protected abstract void handlePlayerFailed(ErrorInfo errorInfo);

    protected abstract void handlePlaySuccess();

    protected abstract void handlePlayFinished();

    protected abstract void handleVideoSizeChange(int width, int height);

    protected abstract void handlePlayAdditionalInfo(EZDevicePtzAngleInfo info);

    protected abstract void handlePlayPrivateTokenInfo(EZPMPlayPrivateTokenInfo info);

    public EZLogStreamClientParams getEZLogStreamClientParams() {
        return mLogParams;
    }

    /** Creates the player if needed and starts it; a player that does not start is reported as failed. */
    protected boolean startRealPlay() {
        mLogParams = new EZLogStreamClientParams();
        mLogParams.timebyLong = System.currentTimeMillis();
        if (mediaPlayer == null && (!createEZMediaPlayer() || mediaPlayer == null)) {
            return false;
        }
        if (!mediaPlayer.start()) {
            handlePlayerFailed(new ErrorInfo(ERROR_NO_STREAM, "player", "the stream could not be started",
                    "no video player in this build"));
            return false;
        }
        handlePlaySuccess();
        return true;
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mHandler = null;
    }

    protected void sendMessage(int what, int arg1, Object obj) {
        if (mHandler != null) {
            mHandler.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }
}
