/*
 * Plays a camera's stream in a GSY video player and, for cameras of important-part type "6", lets
 * the user send an inspection result for that camera. onCreate builds the views, then initData
 * reads the "extra_data" intent extra, which is either a CameraMonitorVO or a bare address string.
 * That extra sets the stream address, the title, the options menu and the service panel, and
 * initData records startTime. Playback starts when the shared-element enter transition ends, or
 * from a post to the player view. The in- and out-of-service buttons send an InspectRecordVO that
 * covers startTime to now, and a 201 reply closes the screen.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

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

import java.util.Date;

/**
 * 视频监控
 */
public class GSYVideoMonitorActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Intent extra key; when true, the screen uses a shared-element enter transition and the
     * default back behaviour instead of a delayed fade.
     */
    private static final String TRANSITION = "TRANSITION";
    /**
     * Transition name given to the player; it must match the name the launching screen gives its
     * shared view, or no shared element is matched.
     */
    private static final String IMG_TRANSITION = "IMG_TRANSITION";

    /**
     * Read once in onCreate; it decides both how playback starts (initTransition) and how the
     * screen closes (onBackPressed).
     */
    private boolean isTransition;
    private Transition transition;
    SampleVideo videoPlayer;
    OrientationUtils orientationUtils;
    /**
     * Stays null when the extra was a plain address string or was missing, so service() sends
     * nothing and no camera is passed to the records screen.
     */
    private CameraMonitorVO cameraMonitorVo;
    private String hlsAddr;
    /**
     * Defaults to true; initData clears it for non-"6" cameras and string extras, and
     * onPrepareOptionsMenu then returns false.
     */
    private boolean isShowMenu = true;
    private View viewService;
    private ImageButton ibtnUp;
    private ImageButton ibtnDown;
    private ImageButton ibtnLeft;
    private ImageButton ibtnRight;
    private Button btnInService;
    private Button btnOutService;
    /**
     * Wall-clock milliseconds taken at the end of initData; it becomes the inspection start time
     * sent by service().
     */
    private long startTime;
    /**
     * Created on the first submission and reused after that; its work is cancelled in onDestroy.
     */
    private CommPostRespTask serviceTask;

    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_inspect_records;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fields are written only when present, so the containsKey checks on restore leave a field
        // alone when it was never saved.
        if (cameraMonitorVo != null) {
            outState.putSerializable("extra_data", cameraMonitorVo);
        }
        if (StringUtils.isNotBlank(hlsAddr)) {
            outState.putString("hlsAddr", hlsAddr);
        }
        outState.putLong("startTime", startTime);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so restored values replace the ones initData just set;
        // startTime, for example, goes back to when the screen was first opened.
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
        //隐藏顶部标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_monitor_gsy);

        // Must be read before initView, because initTransition, called from initView, checks it.
        isTransition = getIntent().getBooleanExtra(TRANSITION, false);

        // initView has to run first: initData changes viewService and the player, which initView
        // looks up.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean saveInstanceState) {
        super.initView(saveInstanceState);
        videoPlayer = findViewById(R.id.video_player);
        //增加title
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        // Ties orientation handling to the player; the fullscreen click rotates through it,
        // onBackPressed reads its screen type, and onDestroy releases its listener.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(false);
        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //设置封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.ic_video_default);
        videoPlayer.setThumbImageView(imageView);
        //开启动画效果
        initTransition();

        viewService = findViewById(R.id.viewService);
        ibtnUp = findViewById(R.id.ibtnUp);
        ibtnUp.setOnClickListener(this);
        ibtnDown = findViewById(R.id.ibtnDown);
        ibtnDown.setOnClickListener(this);
        ibtnLeft = findViewById(R.id.ibtnLeft);
        ibtnLeft.setOnClickListener(this);
        ibtnRight = findViewById(R.id.ibtnRight);
        ibtnRight.setOnClickListener(this);
        btnInService = findViewById(R.id.btnInService);
        btnInService.setOnClickListener(this);
        btnOutService= findViewById(R.id.btnOutService);
        btnOutService.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean addTransitionListener() {
        transition = getWindow().getSharedElementEnterTransition();
        if (transition != null) {
            transition.addListener(new OnTransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    super.onTransitionEnd(transition);
                    videoPlayer.startPlayLogic();
                    // Removes the listener after its first run, so playback is started once per
                    // transition.
                    transition.removeListener(this);
                }
            });
            return true;
        }
        return false;
    }

    private void initTransition() {
        // Shared-element transitions need API 21 (Lollipop) or later, so older devices and
        // non-transition launches take the posted start.
        if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The enter transition is held while the player gets its shared name and end listener,
            // then released at once; if the window has no enter transition, this branch attaches
            // no listener and starts no playback.
            postponeEnterTransition();
            ViewCompat.setTransitionName(videoPlayer, IMG_TRANSITION);
            addTransitionListener();
            startPostponedEnterTransition();
        } else {
            // Posted so that initData has supplied the stream address before playback starts.
            videoPlayer.post(new Runnable() {
                @Override
                public void run() {
                    videoPlayer.startPlayLogic();
                }
            });
        }
    }

    private void initData() {
        setTitle(R.string.title_menu_smart_fire_chagang);
        // With no extra, nothing is set up: no address, the menu stays enabled because isShowMenu
        // defaults to true, and only startTime is recorded.
        if(getIntent().hasExtra("extra_data")) {
            Object o = null;
            // Reading the extra can throw when its value cannot be deserialized; o then stays null
            // and the address is read as a string below.
            try {
                o = getIntent().getSerializableExtra("extra_data");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(o != null) {
                if (o instanceof CameraMonitorVO) {
                    cameraMonitorVo = (CameraMonitorVO) o;
                    hlsAddr = cameraMonitorVo.getHlsAddr();
                    if(cameraMonitorVo != null) {
                        // Only important-part type "6" gets the inspection menu, the service panel
                        // and the checking title; any other type, for example "3", gets the
                        // monitoring title with the menu and panel hidden.
                        if(StringUtils.isNotBlank(cameraMonitorVo.getImportantPartType()) && "6".equals(cameraMonitorVo.getImportantPartType())) {
                            showEditMenu();
                            isShowMenu = true;
                            viewService.setVisibility(View.VISIBLE);
                        } else {
                            hiddenEditMenu();;
                            isShowMenu = false;
                            viewService.setVisibility(View.GONE);
                            setTitle(R.string.title_menu_smart_fire_jiankong);
                        }
                    }
                } else if (o instanceof String) {
                    hlsAddr = (String) o;
                    hiddenEditMenu();;
                    isShowMenu = false;
                    viewService.setVisibility(View.GONE);
                    setTitle(R.string.title_menu_smart_fire_jiankong);
                }
            } else {
                hlsAddr = getIntent().getStringExtra("extra_data");
                hiddenEditMenu();;
                isShowMenu = false;
                viewService.setVisibility(View.GONE);
                setTitle(R.string.title_menu_smart_fire_jiankong);
            }
            // A missing network only shows a warning; the player is still set up below.
            if(!DeviceUtil.checkNetWorkStatus(this)) {
                showSnackToast("没有检测到可用网络，请检查网络是否开启！");
            }
            // With a blank address setUp is skipped, so the posted or transition-driven start has
            // no source to play.
            if(StringUtils.isNotBlank(hlsAddr)) {
                videoPlayer.setUp(hlsAddr, true, null);
            }
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the menu from being shown, which hides the inspection-records
        // action for monitoring-only screens.
        if(isShowMenu) {
            return super.onPrepareOptionsMenu(menu);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == R.id.action_inspect_records) {
            Intent intent = new Intent(this, InspectRecordsActivity.class);
            // Passes on the same camera when there is one; in string-address mode the records
            // screen opens without a camera.
            if(cameraMonitorVo != null) {
                intent.putExtra("extra_data", cameraMonitorVo);
            }
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The four direction buttons only report that the feature is not yet available; the
        // service buttons send result 1 (in service) or 0 (out of service).
        switch (view.getId()) {
            case R.id.ibtnUp:
                showSnackToast("暂未开通！");
                break;
            case R.id.ibtnDown:
                showSnackToast("暂未开通！");
                break;
            case R.id.ibtnLeft:
                showSnackToast("暂未开通！");
                break;
            case R.id.ibtnRight:
                showSnackToast("暂未开通！");
                break;
            case R.id.btnInService:
                service(1);
                break;
            case R.id.btnOutService:
                service(0);
                break;
        }
    }

    private void service(int result) {
        // In string-address mode nothing is sent and no progress dialog appears.
        if(cameraMonitorVo == null) {
            return;
        }
        // The dialog opened here is closed in the callback's onFinish.
        updateProgressDialog("正在提交···");
        if(serviceTask == null) {
            serviceTask = new CommPostRespTask(this, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // Only code 201 counts as success, which shows a message and closes the
                    // screen; any other code shows the returned message and keeps the screen open.
                    if(resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                    } else {
                        showSnackToast("提交成功！");
                        finish();
                    }
                }
                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }
        InspectRecordVO inspectRecordVo = new InspectRecordVO();
        inspectRecordVo.setCameraCode(cameraMonitorVo.getCode());
        inspectRecordVo.setResult(result);
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // Organisation and user fields are filled only when a logged-in user with those ids is
        // found; the one org id fills both the checked org and the org.
        if(userVo != null && userVo.getOrgId() != null) inspectRecordVo.setCheckedOrgId(userVo.getOrgId());
        if(userVo != null && userVo.getOrgId() != null) inspectRecordVo.setOrgId(userVo.getOrgId());
        if(userVo != null && userVo.getId() != null) inspectRecordVo.setUserId(userVo.getId());
        // The record spans the time the screen has been open; for example, a startTime of 1000 ms
        // and a submit at 61000 ms give a 60-second span.
        inspectRecordVo.setStartTime(new Date(startTime));
        inspectRecordVo.setEndTime(new Date(System.currentTimeMillis()));
        serviceTask.execute("http://inspect.example/api/inspect_records",
                inspectRecordVo.toString());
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

    @Override
    protected void onDestroy() {
        // Pending submission work is cancelled before the activity is torn down; player resources
        // are released after super.
        if(serviceTask != null) {
            serviceTask.cancelTasks();
        }
        super.onDestroy();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        //释放所有
        videoPlayer.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
        // Transition launches use default back handling, which plays the shared-element return;
        // other launches finish after 500 ms with a fade.
        if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onBackPressed();
        } else {
            //延迟500毫秒后关闭页面并淡出
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            }, 500);
        }
    }
}
