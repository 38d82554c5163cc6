/*
 * One patrol task record, holding an id, a plan name and a state code as a plain bean.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class PatrolTaskRecordVO implements Serializable {
    private String id;
    private String planName;
    /**
     * Boxed, so an unset state stays null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

}
