/*
 * Holds one device in a service-renewal list: a checked flag, device name, open and expiration
 * dates as Long, price text and id. Its toString returns the object as JSON through fastjson.
 */
package com.calratro.iot.user.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class RenewalDevicesVo implements Serializable {
    /**
     * Defaults to false. Because it has the getter isChecked, it is part of the JSON output, so a
     * device serialized and parsed back keeps its checked state.
     */
    private boolean checked;
    private String deviceName;
    /**
     * Boxed Long, null when unset, and fastjson leaves null fields out of its default output.
     */
    private Long openDate;
    private Long expirationDate;
    private String price;
    private String id;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Long getOpenDate() {
        return openDate;
    }

    public void setOpenDate(Long openDate) {
        this.openDate = openDate;
    }

    public Long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * JSON of the device: ServiceRenewalActivity caches the picked list by its toString, which
     * ServiceRenewalSubmitActivity and PayWaysActivity parse back.
     */
    @Override
    public String toString() {
        // Any getter added here also appears in the JSON. Reading the JSON back relies on the
        // implicit no-argument constructor and a matching setter for each field.
        return JSON.toJSONString(this);
    }
}
