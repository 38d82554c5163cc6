/*
 * Work order parameters held as plain fields on BaseParams, with no paging and no validation. All
 * values are strings except evaluateFiles, which is a list of strings. issuedOrgId is its own
 * string field and is only assigned by its setter, not passed to any BaseParams setter.
 */
package com.calratro.iot.user.vo.params;

import java.util.List;

public class MainParams extends BaseParams {
    private String completionTime;
    private String workContent;
    /**
     * The setter keeps the given list reference, so later changes by the caller show through the
     * getter; null and an empty list are both accepted.
     */
    private List<String> evaluateFiles;
    private String workMessageReminderId;
    private String issuedOrgId;
    private String deviceId;
    private String initiator;
    /**
     * Kept as a string, so leading zeros or a plus sign survive unchanged.
     */
    private String initiatorPhone;
    /**
     * A string, not a number; no allowed values are checked here.
     */
    private String workOrderType;

    public String getCompletionTime() {
        return completionTime;
    }

    public void setCompletionTime(String completionTime) {
        this.completionTime = completionTime;
    }

    public String getWorkContent() {
        return workContent;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public List<String> getEvaluateFiles() {
        return evaluateFiles;
    }

    public void setEvaluateFiles(List<String> evaluateFiles) {
        this.evaluateFiles = evaluateFiles;
    }

    public String getWorkMessageReminderId() {
        return workMessageReminderId;
    }

    public void setWorkMessageReminderId(String workMessageReminderId) {
        this.workMessageReminderId = workMessageReminderId;
    }

    public String getIssuedOrgId() {
        return issuedOrgId;
    }

    public void setIssuedOrgId(String issuedOrgId) {
        this.issuedOrgId = issuedOrgId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public String getInitiatorPhone() {
        return initiatorPhone;
    }

    public void setInitiatorPhone(String initiatorPhone) {
        this.initiatorPhone = initiatorPhone;
    }

    public String getWorkOrderType() {
        return workOrderType;
    }

    public void setWorkOrderType(String workOrderType) {
        this.workOrderType = workOrderType;
    }

}
