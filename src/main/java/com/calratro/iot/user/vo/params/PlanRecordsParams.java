/*
 * Paged query parameters with a numeric data state and a string assignUserId.
 */
package com.calratro.iot.user.vo.params;

public class PlanRecordsParams extends PaginationParams {
    /**
     * An Integer that may be null, while StatePaginationParams keeps dataState as a string.
     */
    private Integer dataState;
    /**
     * A string here but an Integer in StatePaginationParams.
     */
    private String assignUserId;

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public PlanRecordsParams(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

    public Integer getDataState() {
        return dataState;
    }

    public void setDataState(Integer dataState) {
        this.dataState = dataState;
    }

    public String getAssignUserId() {
        return assignUserId;
    }

    public void setAssignUserId(String assignUserId) {
        this.assignUserId = assignUserId;
    }

}
