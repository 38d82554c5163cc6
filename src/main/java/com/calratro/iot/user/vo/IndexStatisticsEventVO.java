/*
 * Holds one warning tally for index statistics, made of a colour, an exception name and a count.
 * It is filled either all at once by the three-argument constructor or field by field through the
 * setters after the empty constructor.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class IndexStatisticsEventVO implements Serializable {
    private String color;
    private int warnCount;
    private String exceptionName;

    /**
     * Leaves warnCount at 0 and both strings null until the setters run.
     */
    public IndexStatisticsEventVO() {
    }

    /**
     * @param color 颜色
     * @param exceptionName 异常名称
     * @param warnCount 数量
     */
    public IndexStatisticsEventVO(String color, String exceptionName, int warnCount) {
        // The argument order is not the field order: the name comes second and the count last, so
        // a call such as (c, "smoke", 3) sets warnCount to 3 and exceptionName to "smoke".
        this.color = color;
        this.exceptionName = exceptionName;
        this.warnCount = warnCount;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getWarnCount() {
        return warnCount;
    }

    public void setWarnCount(int warnCount) {
        this.warnCount = warnCount;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

}
