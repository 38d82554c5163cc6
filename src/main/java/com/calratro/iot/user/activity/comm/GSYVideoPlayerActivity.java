/*
 * Plays one video whose URL and optional title come from the starting intent, using a SampleVideo
 * player with a default cover image, title and back button shown. OrientationUtils handles
 * rotation for the fullscreen button and for back presses made while in landscape. When the
 * TRANSITION extra is true on API 21 or higher, playback waits for the shared-element enter
 * transition to end; otherwise it starts at once. Pause, resume and destroy are forwarded to the
 * player and GSYVideoManager so playback follows the activity lifecycle.
 */
package com.calratro.iot.user.activity.comm;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.transition.Transition;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.gsyvideoplayer.listener.OnTransitionListener;
import com.calratro.iot.user.gsyvideoplayer.video.SampleVideo;
import com.calratro.iot.user.util.DeviceUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * 视频播放
 */
public class GSYVideoPlayerActivity extends BaseCompatActivity {

    /**
     * Assigned in initView; every lifecycle method below assumes it is set.
     */
    SampleVideo videoPlayer;

    OrientationUtils orientationUtils;

    /**
     * Read from the TRANSITION extra; it decides both when playback starts and how back exits.
     */
    private boolean isTransition;

    private Transition transition;

    /**
     * Transition name given to the player view when the shared-element path is used.
     */
    private static final String IMG_TRANSITION = "IMG_TRANSITION";
    private static final String TRANSITION = "TRANSITION";
    private String videoUrl;

    /**
     * Saves the URL under the same "key_url" key the intent uses, and only when it is not blank.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (StringUtils.isNotBlank(videoUrl)) {
            outState.putString("key_url", videoUrl);
        }
    }

    /**
     * Android calls this after onCreate, so the restored URL only replaces the field; setUp in
     * initView has already used the intent's value.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("key_url")) {
            videoUrl = savedInstanceState.getString("key_url");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, hence this order.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comm_gsyvideo);

        // Read before initView because initTransition, called at its end, branches on it.
        isTransition = getIntent().getBooleanExtra(TRANSITION, false);

        initView();
    }

    private void initView() {
        videoPlayer = findViewById(R.id.video_player);

        String title = "视频播放";
        Intent intent = getIntent();
        if (intent.hasExtra("key_title"))
            title = intent.getStringExtra("key_title");
        if (intent.hasExtra("key_url")) {
            // A missing network only produces a warning; the player is still set up with the URL.
            videoUrl = intent.getStringExtra("key_url");
            if (!DeviceUtil.checkNetWorkStatus(this)) {
                showSnackToast("没有检测到可用网络，请检查网络是否开启！");
            }
        }

        videoPlayer.setUp(videoUrl, true, title);
        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.ic_video_default);
        videoPlayer.setThumbImageView(imageView);
        //增加title
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        //设置返回键
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);

        //设置旋转
        orientationUtils = new OrientationUtils(this, videoPlayer);

        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });

        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);

        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs last because it either starts playback or defers it, so the player must already be
        // fully configured.
        initTransition();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @TargetApi(19)
    @Override
    protected void onDestroy() {
        // Stops orientation listening and frees player resources; the null check covers a destroy
        // before initView created the helper.
        super.onDestroy();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (this.orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        //释放所有
        videoPlayer.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
        // With a transition, the default back handling runs the return transition; otherwise the
        // activity finishes after a 500 ms delay with fade animations taken from the popup
        // library's resources.
        if (isTransition && Build.VERSION.SDK_INT >= 21) {
            super.onBackPressed();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(com.lxj.xpopup.R.anim.abc_fade_in, com.lxj.xpopup.R.anim.abc_fade_out);
                }
            }, 500);

        }
    }

    private void initTransition() {
        if (isTransition && Build.VERSION.SDK_INT >= 21) {
            // The listener is attached between postponing and resuming the enter transition, so
            // playback starts when the transition ends rather than here.
            postponeEnterTransition();
            ViewCompat.setTransitionName(videoPlayer, IMG_TRANSITION);
            addTransitionListener();
            startPostponedEnterTransition();
        } else {
            videoPlayer.startPlayLogic();
        }

    }

    @TargetApi(21)
    private boolean addTransitionListener() {
        // Returns whether the window has a shared-element enter transition to listen on.
        transition = getWindow().getSharedElementEnterTransition();
        if (transition != null) {
            transition.addListener(new OnTransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    super.onTransitionEnd(transition);
                    videoPlayer.startPlayLogic();
                    // Removing itself keeps playback from being started again if the same
                    // transition instance runs later.
                    transition.removeListener(this);
                }
            });
            return true;
        }
        return false;
    }
}
