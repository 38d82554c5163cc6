/*
 * Shows a live video stream and lets the user submit an on-duty or off-duty inspection record for
 * the camera behind it. initData reads the intent's extra_data, which is either a CameraMonitorVO
 * or a bare address string, and passes the address to the player. The camera, the address and the
 * start time are shared by playback, submission and saved instance state. onCreate must run
 * initView, initData and initTransition in that order. The last step either starts playback at
 * once or waits for the shared-element enter transition to end.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.shipin;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.transition.Transition;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.gsyvideoplayer.listener.OnTransitionListener;
import com.calratro.iot.user.gsyvideoplayer.video.SampleVideo;
import com.calratro.iot.user.process.common.CommPostRespTask;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.CameraMonitorVO;
import com.calratro.iot.user.vo.InspectRecordVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 实时视频监测
 */
public class PorotectionShiPinInfoActivity extends BaseCompatActivity implements View.OnClickListener {
    private static final String TAG = "VideoActivity";

    /**
     * Transition name given to the player so the caller's shared element can be matched to it on
     * API 21 and above.
     */
    private static final String IMG_TRANSITION = "IMG_TRANSITION";

    /**
     * Intent boolean extra that asks for the shared-element entry; it defaults to false when
     * absent.
     */
    private static final String TRANSITION = "TRANSITION";
    //动画需要5.0以上
    private Transition transition;
    SampleVideo videoPlayer;

    OrientationUtils orientationUtils;
    //是否过场动画
    private boolean isTransition;
    private View viewService;
    private ImageButton ibtnUp, ibtnDown, ibtnLeft, ibtnRight;
    private Button btnOutService, btnInService;
    private LinearLayout llOperation;
    /**
     * Set only when extra_data is a CameraMonitorVO; while it is null, service() does nothing.
     */
    private CameraMonitorVO cameraMonitorVo;
    /**
     * Created on the first submit and reused for later ones, so the callback is built once.
     */
    private CommPostRespTask serviceTask;
    private String hlsAddr;
    /**
     * Wall-clock milliseconds taken at the end of initData; service() sends it as the inspection
     * start time.
     */
    private long startTime;

    /**
     * A null camera or a blank address is left out, so a later restore keeps whatever those fields
     * already hold.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraMonitorVo != null) {
            outState.putSerializable("extra_data", cameraMonitorVo);
        }
        if (StringUtils.isNotBlank(hlsAddr)) {
            outState.putString("hlsAddr", hlsAddr);
        }
        outState.putLong("startTime", startTime);
    }

    /**
     * This runs after onCreate, so each key that is present replaces the value initData derived
     * from the intent.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_data")) {
            cameraMonitorVo = (CameraMonitorVO) savedInstanceState.getSerializable("extra_data");
        }
        if (savedInstanceState.containsKey("hlsAddr")) {
            hlsAddr = savedInstanceState.getString("hlsAddr");
        }
        if (savedInstanceState.containsKey("startTime")) {
            startTime = savedInstanceState.getLong("startTime");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature request has to come before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_video_monitor_gsy);


        // This flag must be read before initTransition, because it uses the flag
        // to decide whether playback waits for the enter transition.
        isTransition = getIntent().getBooleanExtra(TRANSITION, false);

        // The views must exist first, because initData writes to viewService and configures
        // videoPlayer.
        initView(true);

        initData();

        // Runs last, because startPlayLogic needs the source that initData passed to setUp.
        initTransition();
    }

    @Override
    protected void initView(boolean enableHomeAsUpDisplayHomeAsUp) {
        super.initView(enableHomeAsUpDisplayHomeAsUp);

        videoPlayer = (SampleVideo) findViewById(R.id.video_player);

        // Placeholder image shown in the player until the stream starts.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(R.drawable.iv_camera_thumb_image);
        videoPlayer.setThumbImageView(imageView);

        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);

        videoPlayer.getBackButton().setVisibility(View.GONE);

        // The button is hidden but keeps its listener, because onBackPressed triggers it with
        // performClick.
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);

        // 在全屏播放和非全屏之间旋转
        orientationUtils = new OrientationUtils(this, videoPlayer);

        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
            }
        });
        //不响应单击事件
        videoPlayer.setIsTouchWiget(false);
        videoPlayer.getBackButton().setOnClickListener((view) -> {
            onBackPressed();
        });

        viewService = findViewById(R.id.viewService);
        // Stays hidden unless initData finds a CameraMonitorVO, which is the only case where
        // submitting is possible.
        viewService.setVisibility(View.GONE);
        ibtnUp = (ImageButton) findViewById(R.id.ibtnUp);
        ibtnUp.setOnClickListener(this);
        ibtnDown = (ImageButton) findViewById(R.id.ibtnDown);
        ibtnDown.setOnClickListener(this);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        ibtnLeft.setOnClickListener(this);
        ibtnRight = (ImageButton) findViewById(R.id.ibtnRight);
        ibtnRight.setOnClickListener(this);
        btnInService = (Button) findViewById(R.id.btnInService);
        btnInService.setOnClickListener(this);
        btnOutService = (Button) findViewById(R.id.btnOutService);
        btnOutService.setOnClickListener(this);
        llOperation = (LinearLayout) findViewById(R.id.llOperation);
        llOperation.setVisibility(View.GONE);
    }

    private void initData() {
        setTitle(R.string.title_menu_smart_fire_jiankong);
        // With no extra_data at all, setUp is never called, but startTime is still recorded.
        if (getIntent().hasExtra("extra_data")) {
            Serializable extra = null;
            // If reading the serializable extra throws, extra stays null and the else branch
            // retries it as a plain string.
            try {
                extra = getIntent().getSerializableExtra("extra_data");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (extra != null) {
                // A CameraMonitorVO shows the on-duty controls, and a String hides them. Any other
                // type matches neither branch, so hlsAddr keeps its previous value.
                if (extra instanceof CameraMonitorVO) {
                    cameraMonitorVo = (CameraMonitorVO) extra;
                    hlsAddr = cameraMonitorVo.getHlsAddr();
                    viewService.setVisibility(View.VISIBLE);
                } else if (extra instanceof String) {
                    hlsAddr = (String) extra;
                    viewService.setVisibility(View.GONE);
                    hiddenEditMenu();
                }
            } else {
                hlsAddr = getIntent().getStringExtra("extra_data");
                viewService.setVisibility(View.GONE);
                hiddenEditMenu();
            }
            //启动播放过程中检查网路状态并给出提示
            if (!DeviceUtil.checkNetWorkStatus(this)) {
                showSnackToast("没有检测到可用网络，请检查网络是否开启！");
            }
            // Only sets the source; playback begins in initTransition or when the enter transition
            // ends.
            videoPlayer.setUp(hlsAddr, true, null);
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The duty buttons pass 1 for on duty and 0 for off duty; the four direction buttons
            // only show a notice.
            case R.id.btnInService://在岗
                service(1);
                break;
            case R.id.btnOutService://不在岗
                service(0);
                break;
            case R.id.ibtnUp://上
                showSnackToast("暂未开通！");
                break;
            case R.id.ibtnDown://下
                showSnackToast("暂未开通！");
                break;
            case R.id.ibtnLeft://左
                showSnackToast("暂未开通！");
                break;
            case R.id.ibtnRight://右
                showSnackToast("暂未开通！");
                break;
        }
    }

    /**
     * Builds an InspectRecordVO from the camera code, the result, the stored user's organisation
     * and name, and the time span since startTime, then posts it.
     */
    private void service(int result) {
        if (cameraMonitorVo != null) {
            updateProgressDialog("正在提交···");
            if (serviceTask == null) {
                serviceTask = new CommPostRespTask(this, new CommRespCallback() {
                    @Override
                    public void onPostExecute(ResData resData) {
                        // Only code 201 counts as success, which closes the screen; any other code
                        // shows the server's message and keeps the screen open.
                        if (resData.getCode() != 201) {
                            showSnackToast(resData.getMessage());
                        } else {
                            showSnackToast("提交成功！");
                            finish();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Closes the dialog opened by updateProgressDialog, whatever the outcome.
                        closeProgressDialog();
                    }
                });
            }
            InspectRecordVO recordVO = new InspectRecordVO();
            recordVO.setCode(cameraMonitorVo.getCode());
            recordVO.setResult(result);
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVo = gdcPreferUtil.getUserVo();
            // The checked department and the organisation id both come from the user's
            // organisation id.
            if (userVo != null && userVo.getOrgId() != null) {
                //巡查监放到选择的队伍下
                recordVO.setCheckedDepId(userVo.getOrgId());
            }
            UserVO user = gdcPreferUtil.getUserVo();
            if (user != null && user.getOrgId() != null) {
                recordVO.setOrgId(user.getOrgId());
                recordVO.setUser(user.getName());
            }
            //设置用户开始巡查时间
            recordVO.setStartTime(new Date(startTime));
            //设置用户结束巡查时间
            recordVO.setEndTime(new Date(System.currentTimeMillis()));
            // The record is sent as its toString text. For example, a screen opened at time T and
            // submitted 90 seconds later gives an end time 90000 ms after the start.
            serviceTask.execute("http://service.example/api/inspect_records", recordVO.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming the player follows the activity lifecycle, so the stream does not
        // keep playing in the background.
        videoPlayer.onVideoPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        // Calls cancelTasks on the submit task, but only if a submit was ever started.
        if (serviceTask != null) {
            serviceTask.cancelTasks();
        }
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
        // The orientation listener is released only if initView created it.
        if (orientationUtils == null) {
            return;
        }
        orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        // For screen type 0 the back press is turned into a fullscreen-button click, which calls
        // resolveByClick, and the activity stays open.
        if (orientationUtils.getScreenType() == 0) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }

        // Player callbacks are cleared and all videos released before either exit path.
        videoPlayer.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
        // With the transition entry on API 21 and above, the default back handling runs the
        // shared-element return.
        if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onBackPressed();
        } else {
            // Otherwise the activity finishes after 500 ms with a fade-in and fade-out animation.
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
        if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The enter transition is postponed while the name and listener are attached, then
            // restarted right away.
            postponeEnterTransition();
            ViewCompat.setTransitionName(videoPlayer, IMG_TRANSITION);
            addTransitionListener();
            startPostponedEnterTransition();
        } else {
            videoPlayer.startPlayLogic();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean addTransitionListener() {
        // When the window has no shared-element enter transition, false is returned and no
        // listener is added, so nothing here calls startPlayLogic.
        transition = getWindow().getSharedElementEnterTransition();

        if (transition != null) {
            // Starts playback once the enter animation ends, then removes itself so it fires only
            // once.
            transition.addListener(new OnTransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    super.onTransitionEnd(transition);
                    videoPlayer.startPlayLogic();
                    transition.removeListener(this);
                }
            });
            return true;
        }
        return false;
    }
}
