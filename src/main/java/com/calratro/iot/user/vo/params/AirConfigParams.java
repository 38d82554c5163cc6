/*
 * Each setter stores its argument as it is, and the value is not parsed, so numeric settings
 * travel as text.
 */
package com.calratro.iot.user.vo.params;

/**
 * 断路器的一项配置（control/config）：类型（BaseParams.type，如 overvoltage）、值，以及所属断路器的
 * 产品编号和 sid
 */
public class AirConfigParams extends BaseParams {
    private String value;
    private String productNum;
    /**
     * Set independently of productNum; nothing here requires both to be filled.
     */
    private String sid;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

}
