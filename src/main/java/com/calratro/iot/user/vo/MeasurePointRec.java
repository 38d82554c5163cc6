/*
 * Subclassing MeasurePointRecList gives each reading every field of the list type too, including
 * its own recList, so a reading can nest further readings and is Serializable through the parent.
 * Its own fields are strings except timeLong, a boxed Long that stays null until set. Nothing here
 * keeps the text time and timeLong in agreement.
 */
package com.calratro.iot.user.vo;

/**
 * One reading; a water-level reading is also shown as a list item (WaveViewHolder binds MeasurePointRecList).
 */
public class MeasurePointRec extends MeasurePointRecList {
    private String time;
    private Long timeLong;
    private String data_type;
    private String unit;
    private String pointName;
    private String position;
    private String deviceName;
    /**
     * Kept as a String, so ordering readings by this field with compareTo puts "10" before "9";
     * numeric order needs parsing first.
     */
    private String maxValue;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(Long timeLong) {
        this.timeLong = timeLong;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

}
