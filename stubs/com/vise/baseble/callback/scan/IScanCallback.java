// Stand-in for ViseBle IScanCallback: what a scan found and how it ended.
package com.vise.baseble.callback.scan;

import com.vise.baseble.model.BluetoothLeDeviceStore;

public interface IScanCallback {

    void onDeviceFound(BluetoothLeDeviceStore bluetoothLeDeviceStore);

    void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore);

    void onScanTimeout();
}
