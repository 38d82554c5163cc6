/*
 * Paged query parameters with partStateCodes and a device name, both strings.
 */
package com.calratro.iot.user.vo.params;

public class SimpleSprayParams extends PaginationParams {
    /**
     * One string even if several codes are sent; no splitting happens here.
     */
    private String partStateCodes;
    private String deviceName;

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public SimpleSprayParams(final int pageStart, final int pageSize) {
        // Page ints are stored as strings by PaginationParams.
        super(pageStart, pageSize);
    }

    public String getPartStateCodes() {
        return partStateCodes;
    }

    public void setPartStateCodes(String partStateCodes) {
        this.partStateCodes = partStateCodes;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

}
