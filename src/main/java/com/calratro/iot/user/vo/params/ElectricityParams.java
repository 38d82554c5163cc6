/*
 * Holds device and part filter parameters, with a Long overload for setting the inherited
 * organisation id.
 */
package com.calratro.iot.user.vo.params;

public class ElectricityParams extends BaseParams {
    private String deviceId;
    private Long partId;

    /**
     * Converts to the String overload from BaseParams: 42L becomes "42" and null stays null.
     */
    public void setOrgId(Long orgId) {
        setOrgId(orgId == null ? null : orgId.toString());
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Long getPartId() {
        return partId;
    }

    public void setPartId(Long partId) {
        this.partId = partId;
    }

}
