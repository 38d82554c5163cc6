/*
 * Request parameters that name a device and an impPartId, both plain strings with no checks, on
 * top of the shared fields of BaseParams.
 */
package com.calratro.iot.user.vo.params;

public class SwichBoxParams extends BaseParams {
    private String deviceName;
    private String impPartId;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getImpPartId() {
        return impPartId;
    }

    public void setImpPartId(String impPartId) {
        this.impPartId = impPartId;
    }

}
