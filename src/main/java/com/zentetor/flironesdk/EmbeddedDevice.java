/*
 * Runs a thermal camera whose processing lives in the native library "mbwrapper", and feeds it
 * frames from the phone's own back camera. Construction loads the library, starts the native side,
 * has it write a calibration zip to disk, and passes that zip to FrameProcessor. Starting a stream
 * opens the visible camera through camera2 and then starts the native stream. Each YUV frame goes
 * through VisibleCameraDelegate to nativeReceivedVisualFrame with a wall-clock timestamp. The
 * camera fields of the inner module are guarded by a lock on VisibleCameraModule.class, and its
 * callbacks run on the main looper.
 */
package com.zentetor.flironesdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.zip.ZipInputStream;

public class EmbeddedDevice extends Device {
    static final String LOG_TAG = "EmbeddedDevice";
    static final int PREVIEW_TARGET_FPS = 9;

    private VisibleCameraModule visibleCameraModule;
    /**
     * Forwards each visible-camera frame, given as its three YUV plane buffers plus a timestamp in
     * milliseconds, straight to the native side.
     */
    private VisibleCameraDelegate visibleCameraDelegate = new VisibleCameraDelegate() {
        @Override
        public void receivedVisualFrameWithTimestamp(ByteBuffer yBuff, ByteBuffer uBuff, ByteBuffer vBuff, long timestampMillis) {
            nativeReceivedVisualFrame(yBuff,uBuff,vBuff,timestampMillis);
        }
    };

    /**
     * Constructs a new device with a delegate for event callbacks.
     * @param delegate delegate with which to register for events from this object
     * @throws Exception if this device is unsupported on this platform.
     */
    public EmbeddedDevice(Delegate delegate) throws Exception {
        this();
        this.delegate = delegate;
    }

    /**
     * @return whether this device is external (can be connected/disconnected at runtime)
     */
    public static boolean isExternal() {
        return false;
    }

    /**
     * Loading the library both tests for support and makes the native methods callable, so it must
     * succeed before any native call. A missing library is caught and turned into false, with a
     * log line.
     */
    static boolean deviceExists() {
        try {
            System.loadLibrary("mbwrapper");
        } catch (UnsatisfiedLinkError e) {
            Log.i(LOG_TAG, "Embedded Device does not exist.");
            return false;
        }

        return true;
    }

    protected EmbeddedDevice() throws Exception {
        if (!deviceExists())
            throw new RuntimeException(getClass().getName() + " not supported on this platform");

        // Native state is set up first, because the next steps ask the native side for the
        // calibration file and the visual frame size.
        initNative();

        // The native side writes the calibration archive to "cf.zip" in the app's external files
        // directory. It is then read back as a zip stream and handed to FrameProcessor.
        String targetFilePath = cachedContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + "cf.zip";
        copyCalibrationZip(targetFilePath);

        File calibrationZip = new File(targetFilePath);
        FileInputStream fis = new FileInputStream(calibrationZip);
        BufferedInputStream bis = new BufferedInputStream(fis);
        ZipInputStream calibrationZIS = new ZipInputStream(bis);
        FrameProcessor.updateCameraFiles(calibrationZIS);

        // The visible camera is sized to the native visual frame size and asks for a preview rate
        // near PREVIEW_TARGET_FPS. Nothing is opened until startStreaming.
        visibleCameraModule = new VisibleCameraModule(visibleCameraDelegate, EmbeddedDevice.this.cachedContext, nativeVisualWidth(), nativeVisualHeight(), PREVIEW_TARGET_FPS);

        // The temporary archive is removed only after FrameProcessor.updateCameraFiles has been
        // called and the camera module has been built.
        calibrationZip.delete();
    }

    /**
     * Starts receiving frames through the given delegate.
     * @param delegate delegate that will receive frames.
     */
    @Override
    public synchronized void startFrameStream(final StreamDelegate delegate) {
        Log.d("SFS", "startFrameStream called, frameStreamPending = " + frameStreamPending);
        // Only one start can be pending at a time; a repeated call while one is queued does
        // nothing but log. The work runs on a new thread, so the caller returns before the camera
        // opens.
        if( ! frameStreamPending) {
            frameStreamPending = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The thread waits for this object's monitor, so it cannot run alongside
                    // stopFrameStream. The flag is checked before each step: a stop that gets in
                    // first clears it, and both the camera start and the native start are then
                    // skipped.
                    synchronized (EmbeddedDevice.this) {
                        if(frameStreamPending)
                            visibleCameraModule.startStreaming();
                        if(frameStreamPending)
                            startFrameStreamNative(delegate);
                        frameStreamPending = false;
                    }
                }
            }).start();
        }
    }

    /**
     * Stops receiving frames.
     */
    @Override
    public synchronized void stopFrameStream() {
        // Clearing the flag first cancels any start thread that has not yet entered its
        // synchronized block.
        frameStreamPending = false;
        visibleCameraModule.stopStreaming();
        // close on the module stops streaming as well, but it also shuts the camera device, so the
        // next start has to reopen it through initCam.
        visibleCameraModule.close();
        stopFrameStreamNative();
    }

    /**
     * Static, so the flag is shared by every instance, even though the start thread locks only its
     * own instance.
     */
    private static volatile boolean frameStreamPending;
    private synchronized native void startFrameStreamNative(StreamDelegate delegate);

    private synchronized native void stopFrameStreamNative();

    /**
     * Reports the device as connected to the delegate on a new thread.
     */
    @Override
    void open() {
        // Keeps a reference to this device for the runnable, so the connected callback reaches the
        // delegate on its own thread and open() returns first.
        final Device self = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                delegate.onDeviceConnected(self);
            }
        }).start();
    }

    /**
     * Closes the device.
     */
    @Override
    public void close() {
        // stopFrameStream closes the module again; by then streaming is off and the camera
        // reference is null, so the second close only logs that the module is already stopped.
        visibleCameraModule.close();
        stopFrameStream();
    }

    private native void initNative();

    /**
     * Required to define delegate for power updates from the device (does nothing...)
     */
    @Override
    public void setPowerUpdateDelegate(PowerUpdateDelegate delegate) {
        Log.i(LOG_TAG, "NOTICE: internal device, no battery");
    }

    @Override
    public boolean hasBattery() {
        return false;
    }

    @Override
    public boolean hasTorch() {
        return true;
    }

    /**
     * Turns the torch on or off.
     * @param on whether the torch should be on
     */
    @Override
    public void setTorchMode(boolean on) {
        setTorchModeNative(on);
    }

    private native void setTorchModeNative(boolean on);

    static native int nativeVisualWidth();

    static native int nativeVisualHeight();

    native void nativeReceivedVisualFrame(ByteBuffer yBuff, ByteBuffer uBuff, ByteBuffer vBuff, long timestampMillis);

    private native void copyCalibrationZip(String path);

    @Override
    public native void performTuning();

    @Override
    public native void setAutomaticTuning(boolean on);

    /**
     * The reported size is 60 by 80, so thermal frames are taller than they are wide.
     */
    @Override
    int getThermalFrameWidth() {
        return 60;
    }

    @Override
    int getThermalFrameHeight() {
        return 80;
    }

    @Override
    public float getLowerAccuracyBound() {
        return 273.15f;
    }

    @Override
    public float getUpperAccuracyBound() {
        return 393.15f;
    }

    @TargetApi(23)
    private class VisibleCameraModule implements AutoCloseable {
        static final String LOG_TAG = "vis_cam";

        CameraCaptureSession mCameraCaptureSession;
        CameraDevice mOpenCamera;
        ImageReader mCameraImageReader;
        private CaptureRequest.Builder mRequestBuilder;
        private Handler mHandler;
        private int mMaxFPS;
        private int mMinFPS;
        private final CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                super.onCaptureStarted(session, request, timestamp, frameNumber);
                // Sensor timestamps are in nanoseconds, so dividing by 1,000,000 gives
                // milliseconds. For example, a wall clock of 1,000,000 ms and a timestamp of
                // 500,000,000,000 ns give an offset of 500,000 ms. Adding that offset to a later
                // frame's timestamp in milliseconds turns it into wall-clock time.
                mSystemTimeOffsetMillis = System.currentTimeMillis() - (timestamp / 1000000);
            }
        };
        /**
         * Holds images acquired from the reader but not yet closed. The reader allows three images
         * at a time, and the listener leaves at most two open between calls, so a new image can
         * always be acquired.
         */
        private final Queue<Image> imageQueue = new ArrayDeque<Image>(3);
        static final int CAMERA_MAX_RETRIES = 9, CAMERA_RETRY_DELAY = 600;
        private int mCameraRetryCount = 0;
        private int mTargetFPS;
        private long mSystemTimeOffsetMillis;
        private Context mContext;
        private VisibleCameraDelegate mDelegate;
        private int mVisWidth, mVisHeight;
        /**
         * Volatile because the frame listener reads it without taking the class lock.
         */
        private volatile boolean mStreaming;

        CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                Log.v(LOG_TAG, "found camera, opened it for streaming");
                synchronized (VisibleCameraModule.class) {
                    mOpenCamera = camera;
                    // A successful open resets the retry budget used by onDisconnected and
                    // onError. Capture starts only if streaming is still requested; otherwise the
                    // device is kept open for a later startStreaming.
                    mCameraRetryCount = 0;

                    if (mStreaming)
                        setupCapture();
                }
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
                Log.e(LOG_TAG, "cam device disconnected");

                synchronized (VisibleCameraModule.class) {
                    camera.close();
                    mOpenCamera = null;
                    // While streaming is requested, reopens the camera on a new thread after a 600
                    // ms pause, for up to CAMERA_MAX_RETRIES attempts in a row without a
                    // successful open.
                    if (mStreaming && mCameraRetryCount++ < CAMERA_MAX_RETRIES) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(CAMERA_RETRY_DELAY);
                                    initCam(mContext);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }

            @Override
            public void onError(CameraDevice camera, final int error) {
                Log.e(LOG_TAG, "error opening cam device, " + error);

                synchronized (VisibleCameraModule.class) {
                    // A disabled camera, or a counter already past the limit, ends streaming for
                    // good. The counter also moves up in the test below, so each error uses up two
                    // steps of the retry budget.
                    if (CameraDevice.StateCallback.ERROR_CAMERA_DISABLED == error || ++mCameraRetryCount > CAMERA_MAX_RETRIES) {
                        mStreaming = false;
                        mCameraRetryCount = 0;
                    }
                    camera.close();
                    mOpenCamera = null;
                    if (mStreaming && mCameraRetryCount++ < CAMERA_MAX_RETRIES) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Only an in-use error waits before retrying. Streaming is
                                    // checked again in the thread, so a stop that comes during the
                                    // pause cancels the reopen.
                                    if (CameraDevice.StateCallback.ERROR_CAMERA_IN_USE == error) {
                                        Thread.sleep(CAMERA_RETRY_DELAY);
                                    }
                                    if (mStreaming) {
                                        initCam(mContext);
                                    }
                                } catch (InterruptedException ie) {
                                    ie.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
        };
        private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                if (mStreaming && mDelegate != null) {
                    // acquireLatestImage drops any older images still waiting in the reader, so
                    // frames the listener fell behind on are skipped.
                    final Image image = mCameraImageReader.acquireLatestImage();
                    if (image == null) {
                        return;
                    }

                    imageQueue.add(image);

                    // The oldest queued image is passed on, not the newest. With images A, B and C
                    // arriving, A is sent on all three calls; on the third, A is polled and
                    // closed. D then sends B. Delivered frames lag two images behind capture.
                    Image poppedImage = imageQueue.size() == 3 ? imageQueue.poll() : imageQueue.peek();
                    Image.Plane[] planes = poppedImage.getPlanes();
                    mDelegate.receivedVisualFrameWithTimestamp(planes[0].getBuffer(), planes[1].getBuffer(), planes[2].getBuffer(), mSystemTimeOffsetMillis + (poppedImage.getTimestamp() / 1000000));

                    // An image that is still the queue head stays open, because it will be sent
                    // again on the next call. Only a polled image is closed here.
                    if(imageQueue.peek() != poppedImage) poppedImage.close();
                } else {
                    Log.i(LOG_TAG, "frame captured but not streaming to delegate");
                }
            }
        };

        public VisibleCameraModule(VisibleCameraDelegate delegate, Context ctx, int visWidth, int visHeight, int targetFPS) {
            mDelegate = delegate;
            mContext = ctx;
            Log.v(LOG_TAG, "camera module created for " + visWidth + "x" + visHeight + " at " + targetFPS + " fps");

            mVisWidth = visWidth;
            mVisHeight = visHeight;
            mTargetFPS = targetFPS;
        }

        public void startStreaming() {
            synchronized (VisibleCameraModule.class) {
                // If the device is already open, only a new capture session is needed. Otherwise
                // initCam opens it, and onOpened calls setupCapture once the device is ready.
                if (!mStreaming) {
                    mStreaming = true;
                    if (mOpenCamera == null)
                        initCam(mContext);
                    else
                        setupCapture();
                } else
                    Log.w(LOG_TAG, "camera module already started");
            }
        }

        public void stopStreaming() {
            synchronized (VisibleCameraModule.class) {
                if (mStreaming) {
                    mStreaming = false;
                    // Closes the capture session but leaves the device open; close() releases the
                    // device.
                    if (mCameraCaptureSession != null) {
                        try {
                            mCameraCaptureSession.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else
                    Log.w(LOG_TAG, "camera module already stopped");
            }
        }

        @Override
        public void close() {
            stopStreaming();

            synchronized (VisibleCameraModule.class) {
                if (mOpenCamera != null) {
                    Log.v(LOG_TAG, "closing camera object");
                    mOpenCamera.close();
                    mOpenCamera = null;
                }
            }
        }

        private void initCam(final Context context) {
            try {
                // All reader and camera callbacks are posted to the main looper through this
                // handler.
                mHandler = new Handler(context.getMainLooper());
                // A reader left from an earlier open is closed, and its queued images are dropped,
                // so none of them outlive their reader.
                if (mCameraImageReader != null) {
                    mCameraImageReader.close();
                    imageQueue.clear();
                }
                mCameraImageReader = ImageReader.newInstance(mVisWidth, mVisHeight, ImageFormat.YUV_420_888, 3);
                mCameraImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mHandler);

                final CameraManager mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

                for (String camId : mCameraManager.getCameraIdList()) {
                    Log.i(LOG_TAG, "found vis cam: " + camId);

                    CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(camId);
                    // Only the first back-facing camera in the manager's list is used; the loop
                    // breaks after it, whether or not it could be opened.
                    if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                        int minDiff = 0, newUpperFPS = 0, newLowerFPS = 0;
                        for (Range<Integer> range : characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)) {
                            Log.i(LOG_TAG, "found fps range: " + range.getLower() + "," + range.getUpper());

                            int lower = range.getLower(), upper = range.getUpper();
                            // Each range is scored by how far both of its ends lie from the
                            // target. With a target of 9, [15,15] scores 12, [7,30] scores 23, and
                            // [5,15] scores 10, so [5,15] is chosen. The first range is always
                            // taken as a start, and a score of 0 ends the search early.
                            int thisDiff = Math.abs(lower - mTargetFPS) + Math.abs(upper - mTargetFPS);
                            if (newLowerFPS == 0 && newUpperFPS == 0 || thisDiff < minDiff) {
                                Log.i(LOG_TAG, "" + range.getLower() + "," + range.getUpper() + " is best so far");
                                newLowerFPS = lower;
                                newUpperFPS = upper;
                                minDiff = thisDiff;
                            }

                            if (thisDiff == 0) {
                                Log.i(LOG_TAG, "" + range.getLower() + "," + range.getUpper() + " is perfect");
                                break;
                            }
                        }

                        mMinFPS = newLowerFPS;
                        mMaxFPS = newUpperFPS;

                        // Without the camera permission, the permission is requested from an
                        // Activity on the main thread and no camera is opened in this call.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (context instanceof Activity) {
                                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 0);
                                    } else {
                                        Log.e(LOG_TAG, "Camera permission requires Activity context!");
                                    }
                                }
                            });
                        } else {
                            mCameraManager.openCamera(camId, mStateCallback, mHandler);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Needs the reader from initCam and an open device. The session outputs only to the
         * reader's surface, and the repeating request starts once configuration completes.
         */
        private void setupCapture() {
            List<Surface> surfaces = new LinkedList<>();
            surfaces.add(mCameraImageReader.getSurface());

            try {
                mOpenCamera.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                        mCameraCaptureSession = cameraCaptureSession;

                        Log.v(LOG_TAG, "creating capture request");

                        createCaptureRequest();
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                        Log.e(LOG_TAG, "failed to create capture session");
                        synchronized (VisibleCameraModule.class) {
                            // On a failed session setup the device is closed and its reference
                            // cleared, so a later startStreaming goes through initCam to reopen
                            // it.
                            if (mOpenCamera != null) {
                                mOpenCamera.close();
                                mOpenCamera = null;
                            }
                        }
                    }
                }, mHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void createCaptureRequest() {
            try {
                synchronized (VisibleCameraModule.class) {
                    mRequestBuilder = mOpenCamera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

                    mRequestBuilder.addTarget(mCameraImageReader.getSurface());
                    mRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    // Uses the range chosen in initCam, so the auto-exposure frame rate stays as
                    // close as the camera allows to the target.
                    mRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(mMinFPS, mMaxFPS));
                    mRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, 0);

                    Log.v(LOG_TAG, "starting repeated frame capture");

                    // With a null handler, the capture callback runs on the calling thread's
                    // looper. Here that is the main looper, because onConfigured runs on mHandler.
                    mCameraCaptureSession.setRepeatingRequest(mRequestBuilder.build(), mCaptureCallback, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives each visible frame as its Y, U and V plane buffers, with its capture time in
     * wall-clock milliseconds.
     */
    interface VisibleCameraDelegate{
        void receivedVisualFrameWithTimestamp(ByteBuffer yBuff, ByteBuffer uBuff, ByteBuffer vBuff, long timestampMillis);
    }
}
