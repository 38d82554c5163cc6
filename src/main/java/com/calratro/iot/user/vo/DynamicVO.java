/*
 * Holds three on/off flags with no logic. Each is a primitive boolean, so a flag that is never set
 * reads as false rather than null.
 */
package com.calratro.iot.user.vo;

public class DynamicVO {
    private boolean fanWater;
    /**
     * UPS电源
     */
    private boolean ups;
    private boolean airConditionControl;

    public boolean isFanWater() {
        return fanWater;
    }

    public void setFanWater(boolean fanWater) {
        this.fanWater = fanWater;
    }

    public boolean isUps() {
        return ups;
    }

    public void setUps(boolean ups) {
        this.ups = ups;
    }

    public boolean isAirConditionControl() {
        return airConditionControl;
    }

    public void setAirConditionControl(boolean airConditionControl) {
        this.airConditionControl = airConditionControl;
    }
}
