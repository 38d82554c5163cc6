/*
 * One renewal order record: its status, order time, total price, a count, and the devices it
 * covered as a list of RenewalDevicesVo.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class RenewalRecordsVo implements Serializable {
    /**
     * A primitive int, so an absent status reads as 0, while orderTime and num are boxed and stay
     * null.
     */
    private int orderStatus;
    private Long orderTime;
    /**
     * RenewalDevicesVo is Serializable, so the whole record serializes as long as the list
     * instance does too.
     */
    private List<RenewalDevicesVo> listPartRenewal;
    /**
     * Stored as given; the code does not check it against the size of the device list.
     */
    private Integer num;
    private String totalPrice;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
    }

    public List<RenewalDevicesVo> getListPartRenewal() {
        return listPartRenewal;
    }

    public void setListPartRenewal(List<RenewalDevicesVo> listPartRenewal) {
        this.listPartRenewal = listPartRenewal;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

}
