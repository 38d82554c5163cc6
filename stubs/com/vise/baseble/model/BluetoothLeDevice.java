// Stand-in for ViseBle BluetoothLeDevice: a found BLE device.
package com.vise.baseble.model;

import android.bluetooth.BluetoothDevice;

public class BluetoothLeDevice {

    private final BluetoothDevice mDevice;

    public BluetoothLeDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getAddress() {
        return mDevice == null ? null : mDevice.getAddress();
    }

    public String getName() {
        return mDevice == null ? null : mDevice.getName();
    }
}
