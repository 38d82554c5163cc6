/*
 * Holds a password, switch status, module ids, point id and value, comMouldCode and a page size,
 * all as strings on BaseParams, with no validation.
 */
package com.calratro.iot.user.vo.params;

public class OneOperationParams extends BaseParams {
    /**
     * The password is held as plain text in this object and returned as is by the getter.
     */
    private String passWord;
    private String switchStatus;
    /**
     * moduleSid and moduleId are separate fields; setting one does not set the other.
     */
    private String moduleSid;
    private String pointId;
    /**
     * A string, so a numeric value keeps its exact text, e.g. "1.50" is not turned into 1.5.
     */
    private String pointValue;
    /**
     * Own string page size, not the PaginationParams one, because this class extends BaseParams
     * directly.
     */
    private String pageSize;
    private String comMouldCode;
    private String moduleId;

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getModuleSid() {
        return moduleSid;
    }

    public void setModuleSid(String moduleSid) {
        this.moduleSid = moduleSid;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPointValue() {
        return pointValue;
    }

    public void setPointValue(String pointValue) {
        this.pointValue = pointValue;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getComMouldCode() {
        return comMouldCode;
    }

    public void setComMouldCode(String comMouldCode) {
        this.comMouldCode = comMouldCode;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

}
