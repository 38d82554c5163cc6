// Stand-in for ViseBle BluetoothLeDeviceStore: the devices a scan has found, one per address.
package com.vise.baseble.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BluetoothLeDeviceStore {

    private final Map<String, BluetoothLeDevice> mDevices = new LinkedHashMap<>();

    public void addDevice(BluetoothLeDevice device) {
        if (device != null && device.getAddress() != null) {
            mDevices.put(device.getAddress(), device);
        }
    }

    public void clear() {
        mDevices.clear();
    }

    public List<BluetoothLeDevice> getDeviceList() {
        return new ArrayList<>(mDevices.values());
    }
}
