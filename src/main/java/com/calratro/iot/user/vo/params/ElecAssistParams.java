/*
 * Paging request that adds device name, import id, device id and name strings, each stored
 * unchanged by its setter. It has two constructors: the no-arg one runs the no-arg
 * PaginationParams constructor, and the other forwards a start position and a page size.
 */
package com.calratro.iot.user.vo.params;

public class ElecAssistParams extends PaginationParams {
    private String deviceName;
    private String importId;
    private String deviceId;
    /**
     * A separate field from deviceName, so setting one leaves the other as it was.
     */
    private String name;

    public ElecAssistParams() {
        super();
    }

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public ElecAssistParams(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
