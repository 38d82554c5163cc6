/*
 * Holds one measure point's statistics row: name, unit, the current value, four further value
 * strings, a boxed state and a device id. compareTo sorts rows by name in plain string order.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class MeasurePointStatisticVO implements Serializable, Comparable<MeasurePointStatisticVO> {
    private String name;
    private String unit;
    private String now;
    private String dData;
    private String ldData;
    private String mData;
    private String lmData;
    private Integer state;
    private Long deviceId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public String getdData() {
        return dData;
    }

    public void setdData(String dData) {
        this.dData = dData;
    }

    public String getLdData() {
        return ldData;
    }

    public void setLdData(String ldData) {
        this.ldData = ldData;
    }

    public String getmData() {
        return mData;
    }

    public void setmData(String mData) {
        this.mData = mData;
    }

    public String getLmData() {
        return lmData;
    }

    public void setLmData(String lmData) {
        this.lmData = lmData;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 按名称排列，没有名称的排在前面
     */
    @Override
    public int compareTo(MeasurePointStatisticVO another) {
        // Mapping null to "" makes a null name tie with an empty one. For example, names "B", null
        // and "A" sort as null, "A", "B".
        String mine = name == null ? "" : name;
        String other = another.name == null ? "" : another.name;
        // String.compareTo compares UTF-16 code units, so "Z" sorts before "a" and Chinese names
        // sort by code point, not by pronunciation. The argument another must not be null.
        return mine.compareTo(other);
    }

}
