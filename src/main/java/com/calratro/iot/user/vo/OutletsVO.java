/*
 * Holds five strings, name, contaminantTypeName, hlsAddr, outletType and outletForm, read and
 * written through plain accessors. Every field starts null and nothing validates them.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class OutletsVO implements Serializable {
    private String name;
    private String contaminantTypeName;
    private String hlsAddr;
    /**
     * outletType and outletForm are free text rather than enums, so checks against them are string
     * comparisons and case matters with equals.
     */
    private String outletType;
    private String outletForm;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContaminantTypeName() {
        return contaminantTypeName;
    }

    public void setContaminantTypeName(String contaminantTypeName) {
        this.contaminantTypeName = contaminantTypeName;
    }

    public String getHlsAddr() {
        return hlsAddr;
    }

    public void setHlsAddr(String hlsAddr) {
        this.hlsAddr = hlsAddr;
    }

    public String getOutletType() {
        return outletType;
    }

    public void setOutletType(String outletType) {
        this.outletType = outletType;
    }

    public String getOutletForm() {
        return outletForm;
    }

    public void setOutletForm(String outletForm) {
        this.outletForm = outletForm;
    }

}
