/*
 * Carries a device id and a page size as strings; it extends BaseParams rather than
 * PaginationParams, so the page size is held here as text.
 */
package com.calratro.iot.user.vo.params;

public class DeviceRepairParams extends BaseParams {
    private String pageSize;
    private String deviceId;

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}
