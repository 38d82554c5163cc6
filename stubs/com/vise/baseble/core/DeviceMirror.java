// Stand-in for ViseBle DeviceMirror: a connection to one device. Without Bluetooth hardware no connection is
// ever made, so a mirror is never connected and its channel operations fail.
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;

import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.HashMap;
import java.util.Map;

public class DeviceMirror {

    private final BluetoothLeDevice mBluetoothLeDevice;
    private final Map<String, IBleCallback> mNotifyListeners = new HashMap<>();

    DeviceMirror(BluetoothLeDevice bluetoothLeDevice) {
        mBluetoothLeDevice = bluetoothLeDevice;
    }

    public BluetoothLeDevice getBluetoothLeDevice() {
        return mBluetoothLeDevice;
    }

    public boolean isConnected() {
        return false;
    }

    public BluetoothGatt getBluetoothGatt() {
        return null;
    }

    public void bindChannel(IBleCallback bleCallback, BluetoothGattChannel bluetoothGattChannel) {
        if (bleCallback != null) {
            bleCallback.onFailure(new BleException("device not connected"));
        }
    }

    public void registerNotify(boolean isIndication) {
    }

    public void setNotifyListener(String key, IBleCallback bleCallback) {
        mNotifyListeners.put(key, bleCallback);
    }

    public boolean readData() {
        return false;
    }

    public boolean writeData(byte[] data) {
        return false;
    }
}
