/*
 * Serializable set of three double statistics, frontValue, currentValue and numTables, each 0.0
 * until set.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class ElecEnergyStatsVO implements Serializable {
    /**
     * Plain doubles, so a ratio such as currentValue / frontValue gives Infinity or NaN when
     * frontValue is 0.0 rather than throwing.
     */
    private double frontValue;
    private double currentValue;
    private double numTables;

    public double getFrontValue() {
        return frontValue;
    }

    public void setFrontValue(double frontValue) {
        this.frontValue = frontValue;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(double currentValue) {
        this.currentValue = currentValue;
    }

    public double getNumTables() {
        return numTables;
    }

    public void setNumTables(double numTables) {
        this.numTables = numTables;
    }

}
