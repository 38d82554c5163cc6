/*
 * Shows a live thermal camera view with a movable marker on top. A background thread pulls frames
 * from the infrared SDK and gives each one to the GL renderer. It then posts a message to the main
 * thread, which resizes the surface to fit the 288x384 image and asks for a redraw. Touch input
 * moves the marker. onPause and onResume stop and start both the SDK and the GL view, and
 * onDestroy clears the flag that keeps the capture loop running.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.widget.SGLView.SGLRender;

import java.lang.ref.WeakReference;

import sdk.Infrared;
import sdk.YFDInfrared;

public class InfraredPatrolActivity extends BaseCompatActivity implements View.OnTouchListener {
    /**
     * Message code the capture thread posts once for each accepted frame.
     */
    private static final int WHAT_INFRARED = 1;
    /**
     * Source image size; only its aspect ratio and scaling are used, in updateGLSurfaceViewSize.
     */
    private static final float IMG_WIDTH = 288f;
    private static final float IMG_HEIGHT = 384f;

    /**
     * Volatile so the capture thread sees the false written by onDestroy on the main thread; the
     * loop reads it before every frame.
     */
    private volatile boolean infraredRun = true;
    private Thread infraredThread;
    private Infrared infraredSdk;
    /**
     * Created during construction on the main thread, so its messages run on the main looper,
     * where view calls are allowed.
     */
    private Handler infraredHandler = new MyHandler(this);
    private ImageView ivSelectMeter;
    private ImageView ivSpotMeter;
    private FrameLayout gLSurfaceViewContent;
    private GLSurfaceView thermalSurfaceView;
    private SGLRender frameProcessor;
    /**
     * Marker radius in pixels; initData replaces it with 15dp converted for the device density.
     */
    private int selectMeterRadiusSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_patrol_infrared);
        // Must run before initData, because the capture thread uses frameProcessor and the handler
        // uses thermalSurfaceView.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean useCustomTitle) {
        super.initView(useCustomTitle);
        ivSelectMeter = (ImageView) findViewById(R.id.ivSelectMeter);
        ivSpotMeter = (ImageView) findViewById(R.id.ivSpotMeter);

        gLSurfaceViewContent = (FrameLayout) findViewById(R.id.gLSurfaceViewContent);
        // GLSurfaceView 设置
        thermalSurfaceView = (GLSurfaceView) findViewById(R.id.imageView);
        frameProcessor = new SGLRender(this);
        // Keeps the GL context across onPause, so the renderer's state does not have to be rebuilt
        // on resume.
        thermalSurfaceView.setPreserveEGLContextOnPause(true);
        thermalSurfaceView.setEGLContextClientVersion(2);
        thermalSurfaceView.setRenderer(frameProcessor);
        // Draws only when requestRender is called, which the handler does once per frame message.
        thermalSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        thermalSurfaceView.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
        thermalSurfaceView.setOnTouchListener(this);
    }

    private void initData() {
        setTitle(R.string.title_activity_patrol_input);
        selectMeterRadiusSize = DensityUtil.dip2px(this, 15f);
        // 初始化热像仪 SDK
        infraredSdk = new YFDInfrared();
        infraredSdk.SetServerIP("192.168.43.198");
        infraredSdk.Initial();
        // 热像仪 SDK取流线程，帧数据交给渲染器
        infraredThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (infraredRun) {
                    // Polled continuously; null or empty results are skipped and the loop tries
                    // again.
                    byte[] frameBytes = infraredSdk.GetOneFrame();
                    if (frameBytes != null && frameBytes.length > 0) {
                        Log.d("infrared-frame",String.valueOf(frameBytes.length));
                        // 具体帧数据处理逻辑
                        infraredSdk.GetImageHeight();
                        infraredSdk.GetImageWidth();
                        // The frame is handed over on this thread, while the redraw is requested
                        // on the main thread through the handler.
                        frameProcessor.setImageBuffer(frameBytes);
                        infraredHandler.sendEmptyMessage(WHAT_INFRARED);
                    }
                }
            }
        });
        infraredThread.start();
    }

    /**
     * Scales the image to fit inside the screen width and the container height without distortion.
     * Example: width 1080 and height 768 give ratios 3.75 and 2.0; the smaller one, 2.0, is used,
     * so the view becomes 576x768.
     */
    private void updateGLSurfaceViewSize(){
        int glsContentHeight = gLSurfaceViewContent.getHeight();
        // The height is 0 before the first layout pass, and the resize waits until it is measured.
        if(glsContentHeight > 0 ){
            float ww_rate = getScreenWidth()/IMG_WIDTH;
            float wh_rate = glsContentHeight/IMG_HEIGHT;
            float rate = ww_rate;
            if(ww_rate>wh_rate){
                rate = wh_rate;
            }
            FrameLayout.LayoutParams vlp = (FrameLayout.LayoutParams) thermalSurfaceView.getLayoutParams();
            vlp.height =(int)(IMG_HEIGHT * rate);
            vlp.width   =(int)(IMG_WIDTH * rate);
            thermalSurfaceView.setLayoutParams(vlp);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                Log.d("onTouch", "起始位置：(" + event.getX() + "," + event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("onTouch", "实时位置：(" + event.getX() + "," + event.getY());
                break;
            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                float endY = event.getY();
                int glsContentHeight = gLSurfaceViewContent.getHeight();
                int glsContentWidth = gLSurfaceViewContent.getWidth();
                Log.d("onTouch", "glsContentHeight：(" + glsContentHeight + "," + glsContentWidth);
                // Centers the marker on the touch point and keeps it inside the container. Example
                // with radius 45 and width 1080: x=20 gives left 0, x=500 gives 455, and x=1060
                // (beyond 1035) gives 990.
                if (endX >= selectMeterRadiusSize) {
                    if (endX <= glsContentWidth - selectMeterRadiusSize) {
                        ivSelectMeter.setX(endX - selectMeterRadiusSize);
                    } else {
                        ivSelectMeter.setX(glsContentWidth - selectMeterRadiusSize * 2);
                    }
                } else {
                    ivSelectMeter.setX(0);
                }
                if (endY >= selectMeterRadiusSize) {
                    if (endY <= glsContentHeight - selectMeterRadiusSize) {
                        ivSelectMeter.setY(endY - selectMeterRadiusSize);
                    } else {
                        ivSelectMeter.setY(glsContentHeight - selectMeterRadiusSize * 2);
                    }
                } else {
                    ivSelectMeter.setY(0);
                }

                Log.d("onTouch", "结束位置：(" + endX + "," + endY);
                break;
        }
        // Consuming every event keeps the MOVE and UP events for the gesture coming to this
        // listener.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the SDK before pausing the GL view; onResume starts them in the reverse order.
        infraredSdk.Stop();
        thermalSurfaceView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        thermalSurfaceView.onResume();
        infraredSdk.Start();
    }

    /**
     * Started for a result, so the caller receives it under requestCode.
     */
    public static void openSelf(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, InfraredPatrolActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        infraredRun = false;
    }

    /**
     * Static and weakly referenced, so queued messages do not keep a destroyed activity alive.
     */
    static class MyHandler extends Handler {
        WeakReference<InfraredPatrolActivity> mObject;

        MyHandler(InfraredPatrolActivity activity) {
            mObject = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InfraredPatrolActivity activity = mObject.get();
            // The activity has already been collected, and the message is dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_INFRARED:
                    // The size is checked again on every frame, so a later layout change is picked
                    // up before drawing.
                    activity.updateGLSurfaceViewSize();
                    activity.thermalSurfaceView.requestRender();
                    break;
            }
        }
    }
}
