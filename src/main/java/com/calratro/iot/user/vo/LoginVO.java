/*
 * Carries a single string, depInfo, which the getter returns unchanged and which stays null until
 * set.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class LoginVO implements Serializable {
    private String depInfo;

    public String getDepInfo() {
        return depInfo;
    }

    public void setDepInfo(String depInfo) {
        this.depInfo = depInfo;
    }

}
