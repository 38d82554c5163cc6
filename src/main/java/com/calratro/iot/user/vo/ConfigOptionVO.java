/*
 * Serializable bean of four strings: identifyCode with its identifyName, plus a name and a remark.
 * Each has a plain getter and setter and stays null until set.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class ConfigOptionVO implements Serializable {
    /**
     * identifyCode and identifyName are separate fields; setting one never updates the other.
     */
    private String identifyCode;
    private String identifyName;
    private String name;
    private String remark;

    public String getIdentifyCode() {
        return identifyCode;
    }

    public void setIdentifyCode(String identifyCode) {
        this.identifyCode = identifyCode;
    }

    public String getIdentifyName() {
        return identifyName;
    }

    public void setIdentifyName(String identifyName) {
        this.identifyName = identifyName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
