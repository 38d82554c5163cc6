// Stand-in for the DK BLE NFC reader SDK's BleNfcDevice: no reader hardware, so it never connects.
package com.dk.bleNfc.DeviceManager;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

public class BleNfcDevice {

    private final Context mContext;

    public BleNfcDevice(Context context) {
        mContext = context;
    }

    /** Looks for a reader to connect to; there is none, so the device stays disconnected. */
    public boolean requestConnect() {
        return false;
    }

    /** A BluetoothProfile connection state. */
    public int isConnection() {
        return BluetoothProfile.STATE_DISCONNECTED;
    }
}
