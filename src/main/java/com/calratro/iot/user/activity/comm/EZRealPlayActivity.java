/*
 * Plays a live video stream from a URL into a SurfaceView through an EZPlayer, with a play/stop
 * toggle and a loading overlay that steps through progress text. initData takes the URL and title
 * from the intent and starts playing, or closes the screen when no URL is found. startRealPlay and
 * stopRealPlay switch mStatus and the overlay. The player posts its events to mHandler, and
 * handleMessage turns them into progress text, a hidden overlay or a failure message. Surface
 * callbacks keep the player pointed at the current holder, and onDestroy releases the player.
 */
package com.calratro.iot.user.activity.comm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.ezviz.comm.ScreenOrientationHelper;
import com.calratro.iot.ezviz.widght.loading.LoadingTextView;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.start.SystemApplication;
import com.calratro.iot.user.vo.CameraMonitorVO;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZPlayer;

/**
 * 萤石视频实时播放。地址来自 extra_data（CameraMonitorVO 的 hlsAddr、name），或
 * com.videogo.EXTRA_RTSP_URL（名称 com.videogo.EXTRA_NAME）。播放器的消息：100/125/126/127 加载进度，
 * 102 播放成功，103 播放失败（ErrorInfo），134 画面尺寸，133 停止。
 */
public class EZRealPlayActivity extends BaseCompatActivity implements Handler.Callback, SurfaceHolder.Callback, View.OnClickListener {

    /**
     * mStatus holds one of these two values; onClick and onStop read it to decide whether a tap or
     * leaving the screen stops playback.
     */
    private static final int STATUS_PLAY = 1;
    private static final int STATUS_STOP = 2;

    private String rtspUrl;
    private String cameraName;

    private EZPlayer mEZPlayer;
    private Handler mHandler;
    private SurfaceHolder mRealPlaySh;
    private View mRealPlayLoadingRl;
    private LoadingTextView mRealPlayPlayLoading;
    private ImageButton mRealPlayBtn;
    private ImageView mRealPlayPlayIv;
    private TextView tvPlayState;
    private ScreenOrientationHelper mScreenOrientationHelper;
    /**
     * Starts as stopped; startRealPlay is the only place that sets STATUS_PLAY.
     */
    private int mStatus = STATUS_STOP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_realplay);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isBack) {
        super.initView(isBack);
        SurfaceView realPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
        mRealPlaySh = realPlaySv.getHolder();
        mRealPlaySh.addCallback(this);
        mRealPlayLoadingRl = findViewById(R.id.realplay_loading_rl);
        mRealPlayPlayLoading = (LoadingTextView) findViewById(R.id.realplay_loading);
        mRealPlayBtn = (ImageButton) findViewById(R.id.realplay_play_btn);
        mRealPlayPlayIv = (ImageView) findViewById(R.id.realplay_play_iv);
        tvPlayState = (TextView) findViewById(R.id.tvPlayState);
        mRealPlayBtn.setOnClickListener(this);
        mRealPlayPlayIv.setOnClickListener(this);
        // No sound or quality choice for a URL stream, and this screen is the full view already.
        findViewById(R.id.realplay_sound_btn).setVisibility(View.GONE);
        findViewById(R.id.realplay_quality_btn).setVisibility(View.GONE);
        findViewById(R.id.fullscreen_button).setVisibility(View.GONE);
        mScreenOrientationHelper = new ScreenOrientationHelper(this);
        // The handler must exist before initData runs, because startRealPlay hands it to the
        // player.
        mHandler = new Handler(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // A CameraMonitorVO extra takes precedence, and the string extras are read only when
        // extra_data is absent. If extra_data is present but holds null, both fields stay null and
        // the blank check below closes the screen.
        if (intent.hasExtra("extra_data")) {
            CameraMonitorVO vo = (CameraMonitorVO) intent.getSerializableExtra("extra_data");
            if (vo != null) {
                rtspUrl = vo.getHlsAddr();
                cameraName = vo.getName();
            }
        } else {
            rtspUrl = intent.getStringExtra("com.videogo.EXTRA_RTSP_URL");
            cameraName = intent.getStringExtra("com.videogo.EXTRA_NAME");
        }
        setTitle(StringUtils.isBlank(cameraName) ? "视频监控" : cameraName);
        if (StringUtils.isBlank(rtspUrl)) {
            showSnackToast("暂无视频地址！");
            finish();
            return;
        }
        startRealPlay();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.realplay_play_btn || v.getId() == R.id.realplay_play_iv) {
            if (mStatus == STATUS_PLAY) {
                stopRealPlay();
            } else {
                startRealPlay();
            }
        }
    }

    private void startRealPlay() {
        mStatus = STATUS_PLAY;
        mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayPlayLoading.setVisibility(View.VISIBLE);
        mRealPlayPlayIv.setVisibility(View.GONE);
        tvPlayState.setVisibility(View.GONE);
        mRealPlayPlayLoading.setText("0%");
        // Any earlier player is released first, so replaying after a stop or a failure builds a
        // fresh player for the same URL instead of restarting the old one.
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
        mEZPlayer = SystemApplication.getOpenSDK().createPlayerWithUrl(rtspUrl);
        // Handler and surface are set before startRealPlay so the first events and frames have a
        // target. mRealPlaySh may still be null here; surfaceCreated supplies the holder later.
        mEZPlayer.setHandler(mHandler);
        mEZPlayer.setSurfaceHold(mRealPlaySh);
        mScreenOrientationHelper.enableSensorOrientation();
        mEZPlayer.startRealPlay();
    }

    private void stopRealPlay() {
        mStatus = STATUS_STOP;
        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
        }
        // The overlay stays up with the play icon in place of the progress text, so tapping the
        // icon restarts playback. The stopped player is kept until startRealPlay or onDestroy
        // releases it.
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.VISIBLE);
        mScreenOrientationHelper.disableSensorOrientation();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any code not listed falls to default and changes nothing.
        switch (msg.what) {
            case 100:
                mRealPlayPlayLoading.setText("20%");
                break;
            case 125:
                mRealPlayPlayLoading.setText("40%");
                break;
            case 126:
                mRealPlayPlayLoading.setText("60%");
                break;
            case 127:
                mRealPlayPlayLoading.setText("80%");
                break;
            case 102:
                mRealPlayPlayLoading.setVisibility(View.GONE);
                // INVISIBLE hides the overlay while keeping its place in the layout.
                mRealPlayLoadingRl.setVisibility(View.INVISIBLE);
                break;
            case 103:
                // 播放失败：停在可重新播放的状态，并显示错误描述
                stopRealPlay();
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                tvPlayState.setVisibility(View.VISIBLE);
                tvPlayState.setText(errorInfo == null || StringUtils.isBlank(errorInfo.description)
                        ? "播放失败" : "播放失败：" + errorInfo.description);
                break;
            default:
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is detached before the surface goes away. A start before the next
        // surfaceCreated therefore passes a null holder, and the new holder is attached once
        // surfaceCreated runs.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops only when playing, so the button state stays consistent; the player itself is kept
        // until onDestroy.
        if (mStatus == STATUS_PLAY) {
            stopRealPlay();
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so the player stops posting to mHandler, which is
        // cleared next.
        if (mEZPlayer != null) {
            mEZPlayer.release();
            mEZPlayer = null;
        }
        mHandler = null;
        super.onDestroy();
    }
}
