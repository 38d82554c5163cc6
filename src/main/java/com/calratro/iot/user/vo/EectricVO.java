/*
 * Serializable holder for two electricity figures and a ratio. No arithmetic happens here, so
 * ratio is kept as the text supplied and is never recomputed from the two values.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class EectricVO implements Serializable {
    private double thisValue;  //当月用电量
    private double yestValue;  //去年用电量
    private String ratio;      //环比上月用电量

    public double getThisValue() {
        return thisValue;
    }

    public void setThisValue(double thisValue) {
        this.thisValue = thisValue;
    }

    public double getYestValue() {
        return yestValue;
    }

    public void setYestValue(double yestValue) {
        this.yestValue = yestValue;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
