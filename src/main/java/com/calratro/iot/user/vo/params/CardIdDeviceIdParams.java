/*
 * Request that adds a single part id string to BaseParams, stored unchanged.
 */
package com.calratro.iot.user.vo.params;

public class CardIdDeviceIdParams extends BaseParams {
    private String partId;

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

}
