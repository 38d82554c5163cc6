/*
 * Groups three display strings for index statistics, one each for device, important part and
 * measure point. The accessors store and return them unchanged, and each one stays null until it
 * is set.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class IndexStatisticsInfoVO implements Serializable {
    private String device;
    private String importantPart;
    private String measurePoint;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getImportantPart() {
        return importantPart;
    }

    public void setImportantPart(String importantPart) {
        this.importantPart = importantPart;
    }

    public String getMeasurePoint() {
        return measurePoint;
    }

    public void setMeasurePoint(String measurePoint) {
        this.measurePoint = measurePoint;
    }

}
