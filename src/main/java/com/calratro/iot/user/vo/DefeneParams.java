/*
 * Request-parameter bean that extends BaseParams with six extra text values. Each value is stored
 * exactly as set and read back unchanged, and no method here validates, converts or combines them.
 */
package com.calratro.iot.user.vo;

import com.calratro.iot.user.vo.params.BaseParams;

public class DefeneParams extends BaseParams {
    private String dateType;
    /**
     * Page size is kept as a String rather than a number, so code needing a count must parse it
     * and deal with null or non-numeric text itself.
     */
    private String pageSize;
    private String importantPartType;
    private String importId;
    private String userId;
    private String impPartId;

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getImportantPartType() {
        return importantPartType;
    }

    public void setImportantPartType(String importantPartType) {
        this.importantPartType = importantPartType;
    }

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImpPartId() {
        return impPartId;
    }

    public void setImpPartId(String impPartId) {
        this.impPartId = impPartId;
    }

}
