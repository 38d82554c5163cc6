/*
 * Holds id, taskName and name strings plus a Long endTime and an Integer state, all through plain
 * accessors.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class PatrolDevicesVO implements Serializable {
    private String id;
    private String taskName;
    private String name;
    /**
     * endTime and state are boxed, so both are null until set, and unboxing them then throws
     * NullPointerException.
     */
    private Long endTime;
    /**
     * Compare state by value after a null check, since == on two Integer objects compares
     * references.
     */
    private Integer state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

}
