/*
 * Describes one measuring point by type, id, name and unit, and orders points by their integer
 * type.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class PqcVo implements Serializable, Comparable<PqcVo> {
    private int pointType;
    private String pointId;
    private String pointName;
    private String pointUnit;

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getPointUnit() {
        return pointUnit;
    }

    public void setPointUnit(String pointUnit) {
        this.pointUnit = pointUnit;
    }

    /**
     * 按测点类型升序排列
     */
    @Override
    public int compareTo(PqcVo another) {
        // Integer.compare avoids the overflow that subtraction could cause. For types 3, 1, 2 a
        // sort gives 1, 2, 3. Equal types compare as 0, so List.sort keeps their original order. A
        // null argument throws NullPointerException.
        return Integer.compare(pointType, another.pointType);
    }

}
