/*
 * Carries a single order number string, which is null until it is set.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class SubmitOrderVo implements Serializable {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

}
