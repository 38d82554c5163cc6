/*
 * Names one record by a numeric data type and a string data id; dataType is an Integer, so it is
 * null when unset.
 */
package com.calratro.iot.user.vo.params;

public class AssignUsersParams extends BaseParams {
    private Integer dataType;
    private String dataId;

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

}
