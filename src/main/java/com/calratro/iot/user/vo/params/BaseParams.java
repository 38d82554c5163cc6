package com.calratro.iot.user.vo.params;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 基础参数类
 *
 */
public class BaseParams implements Serializable {
    /**
     * 单位ID
     */
    private String orgId;
    /** 检测阀门单位id */
    private String checkedOrgId;
    /** 执行阀门单位id */
    private String executeOrgId;
    /** 执行阀门人id */
    private String assignorId;
    /**
     * 部门ID
     */
    private String depId = null;
    /**
     * 区域ID
     */
    private String buildingId;
    /**
     * 当前页码
     */
    private String currentPage;
    /**
     * 设备类型
     */
    private String deviceTypeSid;
    /** 系统形式 */
    private String systemForm;
    /** 系统形式集合 */
    private String[] systemForms;
    /** 主机id */
    private String hostId;
    /** 类型 */
    private String type;

    /**
     * Every field starts null, depId explicitly so.
     */
    public BaseParams() {

    }

    /**
     * @param orgId 传输单位id
     */
    public BaseParams(Long orgId) {
        // A null orgId stays null instead of becoming the text "null". 42L becomes "42".
        this.orgId = orgId == null ? null : orgId.toString();
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    /**
     * DpRiskParams also overrides type with its own field, the same way as orgId.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return deviceTypeSid
     */
    public String getDeviceTypeSid() {
        return deviceTypeSid;
    }

    /**
     * @param deviceTypeSid 要设置的 deviceTypeSid
     */
    public void setDeviceTypeSid(String deviceTypeSid) {
        this.deviceTypeSid = deviceTypeSid;
    }

    /**
     * @return depId
     */
    public String getDepId() {
        return depId;
    }

    /**
     * @param depId 要设置的 depId
     */
    public void setDepId(String depId) {
        this.depId = depId;
    }

    /**
     * @return buildingId
     */
    public String getBuildingId() {
        return buildingId;
    }

    /**
     * @param buildingId 要设置的 buildingId
     */
    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    /**
     * @return currentPage
     */
    public String getCurrentPage() {
        // GasParams overrides this getter and its setter with its own field.
        return currentPage;
    }

    /**
     * @param currentPage 要设置的 currentPage
     */
    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * @return systemForm
     */
    public String getSystemForm() {
        return systemForm;
    }

    /**
     * @param systemForm 要设置的 systemForm
     */
    public void setSystemForm(String systemForm) {
        this.systemForm = systemForm;
    }

    /**
     * @return systemForms
     */
    public String[] getSystemForms() {
        // Returns the stored array itself. Changes made by the caller affect this object.
        return systemForms;
    }

    /**
     * @param systemForms 要设置的 systemForms
     */
    public void setSystemForms(String[] systemForms) {
        this.systemForms = systemForms;
    }

    /**
     * DpRiskParams and GasParams override this getter and its setter with their own field. On such
     * an object this class's orgId stays null.
     */
    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(final String orgId) {
        this.orgId = orgId;
    }

    public String getCheckedOrgId() {
        return checkedOrgId;
    }

    public void setCheckedOrgId(String checkedOrgId) {
        this.checkedOrgId = checkedOrgId;
    }

    public String getExecuteOrgId() {
        return executeOrgId;
    }

    public void setExecuteOrgId(String executeOrgId) {
        this.executeOrgId = executeOrgId;
    }

    public String getAssignorId() {
        return assignorId;
    }

    public void setAssignorId(String assignorId) {
        this.assignorId = assignorId;
    }

    @Override
    public String toString() {
        // fastjson serializes through getters, so subclass overrides and subclass fields appear in
        // the output. Null-valued properties are left out by default.
        return JSONObject.toJSONString(this);
    }

}
