// Stand-in for the DK BLE NFC reader SDK's BleNfcDevice, with the members MainActivity uses: no
// reader hardware, so it never connects and never reads a card.
package com.dk.bleNfc.DeviceManager;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

public class BleNfcDevice {

    private final Context mContext;

    public BleNfcDevice(Context context) {
        mContext = context;
    }

    /** Told the UID of each card the reader reads. */
    public interface OnCardListener {
        void onCard(String uid);
    }

    /** Takes the listener of read cards; with no reader, no card comes. */
    public void setOnCardListener(OnCardListener listener) {
    }

    /** Connects to the reader with this Bluetooth address; there is none, so it stays disconnected. */
    public void requestConnect(String mac) {
    }

    /** Lets the reader go. */
    public void requestDisConnect() {
    }

    /** A BluetoothProfile connection state. */
    public int isConnection() {
        return BluetoothProfile.STATE_DISCONNECTED;
    }
}
