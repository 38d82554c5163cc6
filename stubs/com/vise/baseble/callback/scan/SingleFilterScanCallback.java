// Stand-in for ViseBle SingleFilterScanCallback: a scan looking for one device by MAC address.
package com.vise.baseble.callback.scan;

public class SingleFilterScanCallback extends ScanCallback {

    private String mDeviceMac;

    public SingleFilterScanCallback(IScanCallback scanCallback) {
        super(scanCallback);
    }

    public ScanCallback setDeviceMac(String deviceMac) {
        mDeviceMac = deviceMac;
        return this;
    }
}
