package com.calratro.iot.user.vo;

import com.alibaba.fastjson.JSONObject;
import java.io.Serializable;

public class MaintenanceVO implements Serializable {
    private String deviceId;
    private String deviceName;
    private String createTime;
    private String planMarkedUserName;
    private String planMarkedUserPhone;
    private String maintenanceSpecification;
    private String detectionSpecification;
    private String filePath;
    private boolean checked;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPlanMarkedUserName() {
        return planMarkedUserName;
    }

    public void setPlanMarkedUserName(String planMarkedUserName) {
        this.planMarkedUserName = planMarkedUserName;
    }

    public String getPlanMarkedUserPhone() {
        return planMarkedUserPhone;
    }

    public void setPlanMarkedUserPhone(String planMarkedUserPhone) {
        this.planMarkedUserPhone = planMarkedUserPhone;
    }

    public String getMaintenanceSpecification() {
        return maintenanceSpecification;
    }

    public void setMaintenanceSpecification(String maintenanceSpecification) {
        this.maintenanceSpecification = maintenanceSpecification;
    }

    public String getDetectionSpecification() {
        return detectionSpecification;
    }

    public void setDetectionSpecification(String detectionSpecification) {
        this.detectionSpecification = detectionSpecification;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }

}
