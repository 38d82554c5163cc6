/*
 * Request body for reviewing a repair work order, holding the order id, the result and the
 * reviewer id as plain strings that are set and read unchanged.
 */
package com.calratro.iot.user.vo.params;

/**
 * 维修工单验证（审核）
 */
public class AddVerificationParams1 extends BaseParams {
    /** 工单id */
    private String id;
    /** 验证结果：1 通过，2 不通过 */
    private String reviewResult;
    /** 验证人id */
    private String reviewUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReviewResult() {
        return reviewResult;
    }

    /**
     * Stored without checking it against 1 or 2, so any string, including null, is passed on as
     * given.
     */
    public void setReviewResult(String reviewResult) {
        this.reviewResult = reviewResult;
    }

    public String getReviewUser() {
        return reviewUser;
    }

    public void setReviewUser(String reviewUser) {
        this.reviewUser = reviewUser;
    }
}
