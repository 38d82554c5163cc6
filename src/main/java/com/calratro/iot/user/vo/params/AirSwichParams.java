/*
 * Request that holds a single operation id string alongside whatever BaseParams supplies.
 */
package com.calratro.iot.user.vo.params;

public class AirSwichParams extends BaseParams {
    private String operationId;

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

}
