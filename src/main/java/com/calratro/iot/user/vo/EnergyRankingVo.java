/*
 * Carries three parallel lists (device names, their values and yestdayValue) as one ranking
 * payload, with no logic of its own.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class EnergyRankingVo implements Serializable {
    /**
     * Nothing here keeps the three lists the same length, so a reader pairing deviceName.get(i)
     * with value.get(i) must check sizes first; an index past the shorter list throws
     * IndexOutOfBoundsException.
     */
    private List<String> deviceName;
    private List<Float> value;
    private List<Float> yestdayValue;

    public List<String> getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(List<String> deviceName) {
        this.deviceName = deviceName;
    }

    public List<Float> getValue() {
        return value;
    }

    public void setValue(List<Float> value) {
        this.value = value;
    }

    public List<Float> getYestdayValue() {
        return yestdayValue;
    }

    public void setYestdayValue(List<Float> yestdayValue) {
        this.yestdayValue = yestdayValue;
    }

}
