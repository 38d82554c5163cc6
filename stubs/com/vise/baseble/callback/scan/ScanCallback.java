// Stand-in for ViseBle ScanCallback: one scan run. With no Bluetooth hardware nothing is found; when the scan
// window ends the callback hears onScanFinish with what was found, or onScanTimeout when that is nothing.
package com.vise.baseble.callback.scan;

import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.model.BluetoothLeDeviceStore;

public class ScanCallback {

    /** How long a scan runs before it ends by itself. */
    private static final long SCAN_WINDOW_MILLIS = 10000;

    private final IScanCallback mScanCallback;
    private final BluetoothLeDeviceStore mStore = new BluetoothLeDeviceStore();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            if (mStore.getDeviceList().isEmpty()) {
                mScanCallback.onScanTimeout();
            } else {
                mScanCallback.onScanFinish(mStore);
            }
        }
    };

    public ScanCallback(IScanCallback scanCallback) {
        mScanCallback = scanCallback;
    }

    /** Called by ViseBle.startScan. */
    public void scan() {
        mHandler.removeCallbacks(mEnd);
        mStore.clear();
        mHandler.postDelayed(mEnd, SCAN_WINDOW_MILLIS);
    }

    /** Called by ViseBle.stopScan: the scan ends without a report. */
    public void stop() {
        mHandler.removeCallbacks(mEnd);
    }
}
