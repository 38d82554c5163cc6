/*
 * Serializable bean for the result of an app version check. It holds a status code and message, a
 * version name and number, a download address, a long size, an int isForce flag and update text,
 * each with plain accessors.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class AppVersionVO implements Serializable {
    private int code;
    /**
     * isForce is an int, not a boolean; this class gives no meaning to its values.
     */
    private int isForce;
    private String message;
    private String downloadUrl;
    private long size;
    private String versionName;
    /**
     * versionCode and code are separate ints. Both read 0 when never set, as does size.
     */
    private int versionCode;
    private String updateInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

}
