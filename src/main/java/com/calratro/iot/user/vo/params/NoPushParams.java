/*
 * Holds block type, block way, device id and tid as strings on BaseParams, with no paging.
 */
package com.calratro.iot.user.vo.params;

public class NoPushParams extends BaseParams {
    private String blockType;
    private String blockWay;
    /**
     * Stored as given; no check ties it to tid.
     */
    private String deviceId;
    /**
     * A string here, whereas EventParams keeps its tid as a Long.
     */
    private String tid;

    public String getBlockType() {
        return blockType;
    }

    public void setBlockType(String blockType) {
        this.blockType = blockType;
    }

    public String getBlockWay() {
        return blockWay;
    }

    public void setBlockWay(String blockWay) {
        this.blockWay = blockWay;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

}
