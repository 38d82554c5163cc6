/*
 * Request that adds one module id string to BaseParams, stored and returned unchanged.
 */
package com.calratro.iot.user.vo.params;

public class AirSwitchDeviceParams extends BaseParams {
    private String moduleId;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

}
