/*
 * Request-parameter bean extending BaseParams with device id, part id and card code text fields,
 * each a plain stored string with no validation.
 */
package com.calratro.iot.user.vo;

import com.calratro.iot.user.vo.params.BaseParams;

public class DeviceParams extends BaseParams {
    /**
     * Each of these fields is null until its setter runs.
     */
    private String deviceId;
    private String partId;
    /** 巡检卡号 */
    private String cardCode;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

}
