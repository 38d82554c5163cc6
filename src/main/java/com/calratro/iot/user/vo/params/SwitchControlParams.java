/*
 * Switch control request parameters: a device number, a password, and a pointId and pointValue
 * pair, all held as plain strings and passed on unchanged.
 */
package com.calratro.iot.user.vo.params;

public class SwitchControlParams extends BaseParams {
    private String deviceNum;
    private String passWord;
    private String pointId;
    /**
     * Kept as a string whatever the point's type; any conversion is left to the code that reads
     * it.
     */
    private String pointValue;

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPointValue() {
        return pointValue;
    }

    public void setPointValue(String pointValue) {
        this.pointValue = pointValue;
    }

}
