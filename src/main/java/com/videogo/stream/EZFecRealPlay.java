/*
 * Plays a live stream through an EZFECMediaPlayer and splits the picture into fisheye-correction
 * sub ports, each drawn on its own SurfaceHolder. Callers store holders with setSurfaceHolds.
 * openFecCorrect then creates the sub ports for a correction type and binds each stored holder,
 * calling refreshPlay only once every active port has a surface. fecCorrectType/fecPlaceType hold
 * the requested settings, while inFecCorrectType/inFecPlaceType record what was last applied, so
 * repeating the same values does nothing. Player callbacks are forwarded as numbered messages, and
 * the first success or failure fills timing statistics for the stream log.
 */
package com.videogo.stream;

import android.view.SurfaceHolder;

import com.ez.player.EZFECMediaPlayer;
import com.ez.statistics.RootStatistics;
import com.ez.stream.EZStreamClientManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.ezdclog.EZDcLogManager;
import com.videogo.ezdclog.params.EZLogStreamClientParams;
import com.videogo.openapi.ConfigLoader;
import com.videogo.openapi.PlayAPI;
import com.videogo.openapi.bean.EZDevicePtzAngleInfo;
import com.videogo.openapi.bean.EZPMPlayPrivateTokenInfo;
import com.videogo.util.JsonTools;
import com.videogo.util.LogUtil;

import java.util.HashMap;

public class EZFecRealPlay extends EZStreamBase {
    private static final int SUB_PORT_COUNT = 6;
    private static final float CENTER_POSITION = 0.5f;

    /**
     * Indexed like fecSubPorts. setSurfaceHolds fills it, and the holders are bound to the player
     * only when sub ports are created.
     */
    private SurfaceHolder[] fecSurfaceHolders = new SurfaceHolder[SUB_PORT_COUNT];
    /**
     * Player sub-port handles, where -1 marks an empty slot; destroyFecSubPorts resets every used
     * slot to -1.
     */
    private int[] fecSubPorts = {-1, -1, -1, -1, -1, -1};
    /**
     * Leading slots used by the current correction: 4 for type 0, 1 for types 1 and 2.
     * checkAllFecSurfaceSet inspects only this many.
     */
    private int subPortCount;
    public int fecCorrectType = -1;
    public int fecPlaceType = 3;

    /**
     * Correction actually applied to the player, where -1 and 0 mean none; openFecCorrectInternal
     * compares against these to skip rebuilds.
     */
    private int inFecCorrectType = -1;
    private int inFecPlaceType = 0;

    /**
     * Sub-view centers cached per device serial, camera number and sub-stream flag.
     */
    private HashMap<String, float[][]> fecMovePositionsMap = new HashMap<String, float[][]>();

    public EZFecRealPlay(EZStreamParamHelp streamParamHelp, ConfigLoader.PlayConfig initParam) {
        super(streamParamHelp, initParam);
        this.streamSource = 0;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected boolean createEZMediaPlayer() {
        mediaPlayer = new EZFECMediaPlayer(EZStreamClientManager.create
                (PlayAPI.mApplication.getApplicationContext()), initParam);
        // Ties the stream log entry to this player's UUID.
        getEZLogStreamClientParams().opId = mediaPlayer.getUUID();
        getEZLogStreamClientParams().plTp = (1);
        return true;
    }

    @Override
    public boolean start() {
        if (!super.startRealPlay())
            return false;

        LogUtil.d(EZStreamBase.class.getSimpleName(), "streamsdk. start fecrealplay");
        return true;
    }

    @Override
    public void stop() {
        super.stop();
        // Stopping sends the same message 133 as a natural finish.
        handleStopSuccess();
    }

    @Override
    protected void handlePlayerFailed(ErrorInfo errorInfo) {
        LogUtil.d(EZStreamBase.class.getSimpleName(), "EZFecRealPlay. handlePlayerFailed = "
                + errorInfo.errorCode);
        // Listeners are told before the logging step, so error 400037 still reaches them though it
        // is not counted.
        sendMessage(103, errorInfo.errorCode, errorInfo);
        EZLogStreamClientParams params = getEZLogStreamClientParams();
        // 错误码400037不统计
        if (errorInfo.errorCode != 400037) {
            // cost == 0 is a once-only guard: the first success or failure records elapsed
            // milliseconds, and later callbacks leave the entry alone.
            if (mediaPlayer != null && params.cost == 0) {
                params.errCd = errorInfo.errorCode;
                long timeCost = System.currentTimeMillis() - params.timebyLong;
                params.cost = (int) timeCost;
                RootStatistics statistics = JsonTools.fromJson(
                        mediaPlayer.getRootStatistics(), RootStatistics.class);
                // via falls back to -1 when the player's statistics JSON does not parse.
                params.via = statistics != null ? statistics.mFirstVIA_OK : -1;

                EZDcLogManager.getInstance().submit(params);
            }
        }
    }

    @Override
    protected void handlePlaySuccess() {
        LogUtil.d(EZStreamBase.class.getSimpleName(), "EZFecRealPlay. handlePlaySuccess");
        sendMessage(102, 0, null);
        EZLogStreamClientParams params = getEZLogStreamClientParams();
        // Same once-only guard as the failure path, but errCd is 0 and the entry is filled without
        // being submitted here.
        if (mediaPlayer != null && params.cost == 0) {
            long timeCost = System.currentTimeMillis() - params.timebyLong;
            params.cost = (int) timeCost;
            RootStatistics statistics = JsonTools.fromJson(
                    mediaPlayer.getRootStatistics(), RootStatistics.class);
            params.via = statistics != null ? statistics.mFirstVIA_OK : -1;
            params.errCd = 0;
        }
    }

    @Override
    protected void handlePlayFinished() {
        LogUtil.d(EZStreamBase.class.getSimpleName(), "EZFecRealPlay. handlePlayFinished");
        sendMessage(133, 0, null);
    }

    @Override
    protected void handleVideoSizeChange(int width, int height) {
        LogUtil.d(EZStreamBase.class.getSimpleName(), "EZFecRealPlay. handleVideoSizeChange");
        sendMessage(134, 0, width + ":" + height);
    }
    
    @Override
    protected void handlePlayAdditionalInfo(EZDevicePtzAngleInfo info) {
        sendMessage(122, 0, info);
    }

    @Override
    protected void handlePlayPrivateTokenInfo(EZPMPlayPrivateTokenInfo info) {
        sendMessage(135, 0, info);
    }

    protected void handleStopSuccess() {
        LogUtil.d(EZStreamBase.class.getSimpleName(), "EZFecRealPlay. handleStopSuccess");
        sendMessage(133, 0, null);
    }


    /**
     * Nothing happens without a player or a created port, or when the holder is unchanged and
     * forceSet is false. Any old binding is cleared with null before the new holder is attached.
     */
    private void setSurfaceHolder(int fecIndex, SurfaceHolder surfaceHolder, boolean forceSet) {
        if (mediaPlayer != null && fecSubPorts[fecIndex] != -1 &&
                (forceSet || fecSurfaceHolders[fecIndex] != surfaceHolder)) {
            if (fecSurfaceHolders[fecIndex] != null) {
                ((EZFECMediaPlayer) mediaPlayer).setDisplay(fecSubPorts[fecIndex], null);
            }
            if (surfaceHolder != null) {
                ((EZFECMediaPlayer) mediaPlayer).setDisplay(fecSubPorts[fecIndex], surfaceHolder);
            }
            // 把所有的surface都设置之后再调用refreshPlay
            if (checkAllFecSurfaceSet()) {
                mediaPlayer.refreshPlay();
            }
        }
    }

    /**
     * With subPortCount 4, binding ports 0–2 during creation returns false because later ports are
     * still -1, so refreshPlay runs once, after port 3.
     */
    private boolean checkAllFecSurfaceSet() {
        for (int i = 0; i < subPortCount; i++) {
            if (fecSubPorts[i] == -1 || fecSurfaceHolders[i] == null) {
                return false;
            }
        }
        return true;
    }



    /**
     * @function 设置FEC下surfaceholder
     * @param shs fec下所有surfaceholder，必须有序放入
     */
    public void setSurfaceHolds(SurfaceHolder[] shs) {
        if (shs == null || shs.length == 0) {
            LogUtil.d(EZStreamBase.class.getSimpleName(), "EZFecRealPlay. setSurfaceHolds shs's " +
                    "length must > 0");
            return;
        }
        // At most six holders are kept; with fewer, slots past shs.length keep their earlier
        // holders.
        int count = shs.length < SUB_PORT_COUNT ? shs.length : SUB_PORT_COUNT;
        for (int i = 0; i < count; i++) {
            fecSurfaceHolders[i] = shs[i];
        }
    }

    /**
     * @function 打开fec校正
     * @param correctType 校正类型
     * @param placeType 安装方式
     * @param forceOpen 参数相同时也重新打开
     */
    public void openFecCorrect(int correctType, int placeType, boolean forceOpen) {

        // The public fields are updated before applying, even if applying then fails.
        if (this.fecCorrectType != correctType || this.fecPlaceType != placeType || forceOpen) {
            this.fecCorrectType = correctType;
            this.fecPlaceType = placeType;
            if (forceOpen) {
                // Clearing the applied state defeats the equality check in openFecCorrectInternal,
                // so the ports are rebuilt.
                this.inFecCorrectType = -1;
                this.inFecPlaceType = 0;
            }
            openFecCorrectInternal(correctType, placeType);
        }
    }

    private boolean openFecCorrectInternal(int correctType, int placeType) {

        // Without a player the applied state is left untouched, so a later call can still apply
        // the requested values.
        if (mediaPlayer == null) {
            return false;
        }
        if (this.inFecCorrectType == correctType && this.inFecPlaceType == placeType) {
            return true;
        }
        this.inFecCorrectType = correctType;
        this.inFecPlaceType = placeType;

        // For example (-1, 3) or (0, 0) falls through to closeFecCorrect.
        if (correctType > -1 && placeType > 0) {
            // Destroying first keeps createFecSubPorts from returning early on a leftover slot 0.
            destroyFecSubPorts();
            if (!createFecSubPorts(correctType, placeType)) {
                // Resetting on failure lets a retry with the same values go through.
                this.inFecCorrectType = -1;
                this.inFecPlaceType = 0;
                return false;
            }
            return true;
        } else {
            closeFecCorrect(false);
            return true;
        }
    }

    /**
     * @function 关闭fec校正
     */
    public void closeFecCorrect(boolean canReopen) {
        inFecCorrectType = -1;
        inFecPlaceType = 0;
        if (mediaPlayer == null) {
            return;
        }
        destroyFecSubPorts();
    }

    /**
     * @params correctType
     * @params placeType
     * @function 创建fecSubPort
     */
    private boolean createFecSubPorts(int correctType, int placeType) {
        if (mediaPlayer != null) {
            if (fecSubPorts[0] != -1) {
                // 校正方案已经存在，直接返回true
                return true;
            }
            EZFECMediaPlayer ezfecMediaPlayer = (EZFECMediaPlayer) mediaPlayer;
            boolean isCreateOk = false;
            // Type 0 makes four ports placed by getFecMovePositions, and types 1 and 2 make one
            // port in that mode. Any other type creates nothing yet reports success.
            switch (correctType) {
                case 0:
                    isCreateOk = true;
                    float[][] fecMovePositions = getFecMovePositions(correctType, placeType);
                    int subNum = 4;
                    subPortCount = subNum;
                    for (int i = 0; i < subNum; i++) {
                        fecSubPorts[i] = ezfecMediaPlayer.createFEC(placeType, 0);
                        // A failed port makes the result false, but the loop goes on, and ports
                        // already made stay until the next destroy.
                        if (fecSubPorts[i] == -1) {
                            isCreateOk = false;
                        } else {
                            if (!ezfecMediaPlayer.setParamFEC(fecSubPorts[i], 8, 0f, 0f, fecMovePositions[i][0], fecMovePositions[i][1], 0f, 0f, 0f, 0f)) {
                                LogUtil.d(EZStreamBase.class.getSimpleName(), "EZFecRealPlay. setParamFEC " + i + " return fail");
                            }
                            // forceSet is needed because the holder passed is the one already
                            // recorded, so the change check alone would skip it.
                            setSurfaceHolder(i, fecSurfaceHolders[i], true);
                        }
                    }
                    break;
                case 1:
                    subPortCount = 1;
                    fecSubPorts[0] = ezfecMediaPlayer.createFEC(placeType, 1);
                    if (fecSubPorts[0] == -1) {
                        return false;
                    } else {
                        setSurfaceHolder(0, fecSurfaceHolders[0], true);
                        isCreateOk = true;
                    }
                    break;
                case 2:
                    subPortCount = 1;
                    fecSubPorts[0] = ezfecMediaPlayer.createFEC(placeType, 2);
                    if (fecSubPorts[0] == -1) {
                        return false;
                    } else {
                        setSurfaceHolder(0, fecSurfaceHolders[0], true);
                        isCreateOk = true;
                    }
                    break;
                default:
                    isCreateOk = true;
            }
            return isCreateOk;
        }
        return true;
    }


    private void destroyFecSubPorts() {
        if (fecSubPorts[0] != -1) {
            // Runs only while a correction exists; a false return is only logged.
            if (!((EZFECMediaPlayer) mediaPlayer).setPTZoutLineShowMode(0)) {
                LogUtil.d(EZStreamBase.class.getSimpleName(), "EZFecRealPlay. setPTZLineShowMode " +
                        "return fail");
            }
        }

        // Walks all six slots, not just subPortCount, so ports from any earlier layout are freed.
        for (int i = 0; i < fecSubPorts.length; i++) {
            if (fecSubPorts[i] != -1) {
                LogUtil.d(EZStreamBase.class.getSimpleName(), "destroyFEC index = " + i);
                ((EZFECMediaPlayer) mediaPlayer).destroyFEC(fecSubPorts[i]);
                fecSubPorts[i] = -1;
            }
        }
    }

    private float[][] getFecMovePositions(int fecCorrectType, int fecPlaceType) {

        int subNum = 0;

        if (fecCorrectType == 0) {
            subNum = 4;
        }

        int subStream = 0;
        if (fecCorrectType == 0) {
            subStream = 1;
        }

        String key = streamParamHelp.deviceSerial + "-" + streamParamHelp.cameraNo + "-" + subStream;

        float[][] fecMovePositions = fecMovePositionsMap.get(key);

        // A cached array of the wrong length is discarded and recomputed.
        if (fecMovePositions != null && fecMovePositions.length != subNum) {
            fecMovePositions = null;
        }

        if (fecMovePositions == null) {
            float startDegree = 0;
            if (subNum == 4) {
                startDegree = 180;
            }
            // For subNum 4 this is 90°, giving r = 0.2 / cos 45° ≈ 0.283, so each point lies 0.2
            // from center on both axes.
            float offsetDegree = 2 * ((float) 360 / (float) subNum / 2);
            float rVideoMov = 0.2f;
            double r = rVideoMov / Math.cos(Math.toRadians(offsetDegree / 2f));
            fecMovePositions = new float[subNum][2];
            for (int i = 0; i < subNum; i++) {
                // Angles 135, 45, -45 and -135 give (0.3,0.3), (0.7,0.3), (0.7,0.7) and (0.3,0.7);
                // y subtracts the sine.
                double curDegree = startDegree - offsetDegree / 2 - i * offsetDegree;
                fecMovePositions[i][0] = (float) (CENTER_POSITION + r * Math.cos(Math.toRadians(curDegree)));
                fecMovePositions[i][1] = (float) (CENTER_POSITION - r * Math.sin(Math.toRadians(curDegree)));
            }
            fecMovePositionsMap.put(key, fecMovePositions);
        }
        return fecMovePositions;
    }

    private float[] fecTouchScales = {1, 1, 1, 1, 1, 1};
    private float[] fecTouchBaseScales = {1, 1, 1, 1, 1, 1};
    private float[] fecTouchLastDistances = {1, 1, 1, 1, 1, 1};
    private boolean[] fecTouchScalables = new boolean[SUB_PORT_COUNT];
    private boolean[] fecTouchDraggables = new boolean[SUB_PORT_COUNT];

    private void onFecTouchMove(int fecIndex, float moveX, float moveY) {
    }

}
