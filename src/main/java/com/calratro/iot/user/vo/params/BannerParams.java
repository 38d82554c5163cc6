/*
 * Request that adds a picture flag and a newVersion string to BaseParams; both are stored and
 * returned unchanged, with no parsing or comparison.
 */
package com.calratro.iot.user.vo.params;

public class BannerParams extends BaseParams {
    private String picFlag;
    private String newVersion;

    public String getPicFlag() {
        return picFlag;
    }

    public void setPicFlag(String picFlag) {
        this.picFlag = picFlag;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

}
