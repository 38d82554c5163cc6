/*
 * One entry of a report history: event name, anomaly reason, conditions, audit state, file path
 * and id.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class ReportHistoryVO implements Serializable {
    private String eventName;
    private String anomalyReason;
    private String conditions;
    /**
     * A primitive int, so an unset audit state reads as 0 and cannot be told apart from a real 0.
     */
    private int auditState;
    /**
     * A path held as plain text; nothing here checks that it exists or is well formed.
     */
    private String filePath;
    private String id;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getAnomalyReason() {
        return anomalyReason;
    }

    public void setAnomalyReason(String anomalyReason) {
        this.anomalyReason = anomalyReason;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public int getAuditState() {
        return auditState;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
