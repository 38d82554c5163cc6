/*
 * Carries a single total-power reading as text, null until set.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class RealPowerVo implements Serializable {
    private String totalPower;

    public String getTotalPower() {
        return totalPower;
    }

    public void setTotalPower(String totalPower) {
        this.totalPower = totalPower;
    }

}
