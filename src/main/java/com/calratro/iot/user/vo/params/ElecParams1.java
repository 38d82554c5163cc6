/*
 * Holds curve query parameters in which point ids travel as a string array rather than one string,
 * with no paging fields.
 */
package com.calratro.iot.user.vo.params;

/**
 * 电力曲线查询参数：测点 id 以数组发送
 */
public class ElecParams1 extends BaseParams {
    private String deviceId;
    /**
     * The setter stores the array reference itself, so later changes to the caller's array show
     * through the getter; null is allowed.
     */
    private String[] pointId;
    private String dateTime;
    private String temperatureType;

    public ElecParams1() {
        super();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String[] getPointId() {
        return pointId;
    }

    public void setPointId(String[] pointId) {
        this.pointId = pointId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getTemperatureType() {
        return temperatureType;
    }

    public void setTemperatureType(String temperatureType) {
        this.temperatureType = temperatureType;
    }
}
