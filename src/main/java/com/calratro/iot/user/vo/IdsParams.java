/*
 * Extends BaseParams with two strings, ids and deviceIds, which are stored as given with no
 * splitting or checks.
 */
package com.calratro.iot.user.vo;

import com.calratro.iot.user.vo.params.BaseParams;

public class IdsParams extends BaseParams {
    private String ids;
    private String deviceIds;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(String deviceIds) {
        this.deviceIds = deviceIds;
    }

}
