/*
 * Carries only the trade-state text of a renewal order query, null until set.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class RenewalOrderQueryVo implements Serializable {
    private String tradeState;

    public String getTradeState() {
        return tradeState;
    }

    public void setTradeState(String tradeState) {
        this.tradeState = tradeState;
    }

}
