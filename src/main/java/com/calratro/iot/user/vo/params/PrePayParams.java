/*
 * Holds one order number string on top of BaseParams, with no checks.
 */
package com.calratro.iot.user.vo.params;

public class PrePayParams extends BaseParams {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

}
