// Stand-in for the FLIR One SDK Device: a thermal camera and the discovery of one. Discovery checks for the
// embedded camera (present only where its native library loads); there is no USB camera support, so on this
// build discovery finds nothing.
package com.zentetor.flironesdk;

import android.content.Context;
import android.util.Log;

public abstract class Device {

    public enum TuningState { InProgress, Tuned }

    /** Told when a camera connects or disconnects and about its tuning. */
    public interface Delegate {

        void onTuningStateChanged(TuningState tuningState);

        void onAutomaticTuningChanged(boolean deviceWillTuneAutomatically);

        void onDeviceConnected(Device device);

        void onDeviceDisconnected(Device device);
    }

    /** Receives the frames of a started frame stream. */
    public interface StreamDelegate {

        void onFrameReceived(Frame frame);
    }

    /** Receives battery reports of a camera with a battery. */
    public interface PowerUpdateDelegate {

        void onBatteryPercentageReceived(int percentage);
    }

    /** The context discovery was started with. */
    static Context cachedContext;

    protected Delegate delegate;

    /** Looks for a camera; delegate.onDeviceConnected is called for one that is found. */
    public static void startDiscovery(Context context, Delegate delegate) {
        cachedContext = context;
        if (EmbeddedDevice.deviceExists()) {
            try {
                new EmbeddedDevice(delegate).open();
            } catch (Exception e) {
                Log.w("Device", "embedded camera could not be opened", e);
            }
        }
    }

    /** Discovery is a single check in startDiscovery, so nothing keeps running. */
    public static void stopDiscovery() {
    }

    abstract void open();

    public abstract void close();

    public abstract void startFrameStream(StreamDelegate delegate);

    public abstract void stopFrameStream();

    public abstract void setPowerUpdateDelegate(PowerUpdateDelegate delegate);

    public abstract boolean hasBattery();

    public abstract boolean hasTorch();

    public abstract void setTorchMode(boolean on);

    public abstract void performTuning();

    public abstract void setAutomaticTuning(boolean on);

    abstract int getThermalFrameWidth();

    abstract int getThermalFrameHeight();

    /** Lowest temperature (Kelvin) measured accurately. */
    public abstract float getLowerAccuracyBound();

    /** Highest temperature (Kelvin) measured accurately. */
    public abstract float getUpperAccuracyBound();
}
