// Stand-in for ViseBle: BLE scanning and connecting without Bluetooth hardware. Scans find nothing and end with
// onScanTimeout; a connection attempt reports failure. Callbacks come on the main thread.
package com.vise.baseble;

import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.core.DeviceMirrorPool;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;

public class ViseBle {

    private static ViseBle sInstance;
    private final DeviceMirrorPool mDeviceMirrorPool = new DeviceMirrorPool();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private ViseBle() {
    }

    public static synchronized ViseBle getInstance() {
        if (sInstance == null) {
            sInstance = new ViseBle();
        }
        return sInstance;
    }

    public void startScan(ScanCallback scanCallback) {
        if (scanCallback != null) {
            scanCallback.scan();
        }
    }

    public void stopScan(ScanCallback scanCallback) {
        if (scanCallback != null) {
            scanCallback.stop();
        }
    }

    /**
     * The device argument is ignored: the failure is posted for any device, null included, and no
     * GATT connection is attempted as the library does.
     */
    public void connect(BluetoothLeDevice bluetoothLeDevice, final IConnectCallback connectCallback) {
        if (connectCallback == null) {
            return;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                connectCallback.onConnectFailure(new BleException("no Bluetooth hardware"));
            }
        });
    }

    public DeviceMirrorPool getDeviceMirrorPool() {
        return mDeviceMirrorPool;
    }
}
