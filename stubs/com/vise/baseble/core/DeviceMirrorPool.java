// Stand-in for ViseBle DeviceMirrorPool: the connected devices (none without Bluetooth hardware).
package com.vise.baseble.core;

import com.vise.baseble.model.BluetoothLeDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceMirrorPool {

    /**
     * Nothing ever adds to this map here, so lookups give null.
     */
    private final Map<String, DeviceMirror> mMirrors = new LinkedHashMap<>();

    public synchronized DeviceMirror getDeviceMirror(BluetoothLeDevice bluetoothLeDevice) {
        return bluetoothLeDevice == null ? null : mMirrors.get(bluetoothLeDevice.getAddress());
    }

    public synchronized List<DeviceMirror> getDeviceMirrorList() {
        return new ArrayList<>(mMirrors.values());
    }
}
