/*
 * Holds a password, user id and device id as plain strings on BaseParams.
 */
package com.calratro.iot.user.vo.params;

public class OpenDoorParams extends BaseParams {
    /**
     * Kept as plain text and returned unchanged by the getter.
     */
    private String passWord;
    private String userId;
    private String deviceId;

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}
