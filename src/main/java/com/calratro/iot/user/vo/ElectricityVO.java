/*
 * Serializable electricity reading with a text record time and a text value, ordered by record
 * time through Comparable. Only the two-argument constructor exists.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class ElectricityVO implements Serializable, Comparable<ElectricityVO> {
    private String recordTime;
    private String value;

    /**
     * @param recordTime 记录时间
     * @param value 电量
     */
    public ElectricityVO(String recordTime, String value) {
        this.recordTime = recordTime;
        this.value = value;
    }

    /**
     * 按记录时间排序，没有时间的排在前面
     */
    @Override
    public int compareTo(ElectricityVO another) {
        // A null time on either side is treated as "", which sorts before any non-empty string.
        // Ordering is plain lexicographic: "9:00" sorts after "10:00" because '9' follows '1'.
        String other = another.recordTime == null ? "" : another.recordTime;
        return (recordTime == null ? "" : recordTime).compareTo(other);
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
