/*
 * Names a record by a type and an id, and lists user ids as Integers.
 */
package com.calratro.iot.user.vo.params;

import java.util.List;

public class CollaboratorsParams extends BaseParams {
    private Integer dataType;
    private List<Integer> userIds;
    private String dataId;

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public List<Integer> getUserIds() {
        return userIds;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list show here;
     * null is accepted.
     */
    public void setUserIds(List<Integer> userIds) {
        this.userIds = userIds;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

}
