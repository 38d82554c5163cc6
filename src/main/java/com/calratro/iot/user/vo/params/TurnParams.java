/*
 * Request parameters that hold an id together with handleOrgId and handleUser, all plain strings
 * with no checks, plus the shared fields of BaseParams.
 */
package com.calratro.iot.user.vo.params;

public class TurnParams extends BaseParams {
    private String handleOrgId;
    private String handleUser;
    private String id;

    public String getHandleOrgId() {
        return handleOrgId;
    }

    public void setHandleOrgId(String handleOrgId) {
        this.handleOrgId = handleOrgId;
    }

    public String getHandleUser() {
        return handleUser;
    }

    public void setHandleUser(String handleUser) {
        this.handleUser = handleUser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
