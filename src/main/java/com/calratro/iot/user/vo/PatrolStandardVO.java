/*
 * Holds six string fields and a Long quantify behind plain accessors, and orders entries by
 * patrolStandardType so a list of them can be sorted with Collections.sort.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class PatrolStandardVO implements Serializable, Comparable<PatrolStandardVO> {
    private String patrolStandardType;
    private Long quantify;
    private String normalCondition;
    private String abnormalCondition;
    private String name;
    private String unit;
    private String value;

    public String getPatrolStandardType() {
        return patrolStandardType;
    }

    public void setPatrolStandardType(String patrolStandardType) {
        this.patrolStandardType = patrolStandardType;
    }

    public Long getQuantify() {
        return quantify;
    }

    public void setQuantify(Long quantify) {
        this.quantify = quantify;
    }

    public String getNormalCondition() {
        return normalCondition;
    }

    public void setNormalCondition(String normalCondition) {
        this.normalCondition = normalCondition;
    }

    public String getAbnormalCondition() {
        return abnormalCondition;
    }

    public void setAbnormalCondition(String abnormalCondition) {
        this.abnormalCondition = abnormalCondition;
    }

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 按巡检标准类型排列，没有类型的排在前面
     */
    @Override
    public int compareTo(PatrolStandardVO another) {
        // Mapping null to "" lets entries without a type compare without a NullPointerException; a
        // null type and an empty type then compare equal.
        String mine = patrolStandardType == null ? "" : patrolStandardType;
        String other = another.patrolStandardType == null ? "" : another.patrolStandardType;
        // String.compareTo is case-sensitive and compares character codes, so "B" sorts before "a"
        // and "10" before "9". No other field breaks ties, so entries of the same type compare as
        // 0, and a stable sort keeps their input order.
        return mine.compareTo(other);
    }

}
