/*
 * One person entry that pairs identity and organisation fields with a select flag.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class PersonVO implements Serializable {
    /**
     * Defaults to false and is serialized with the other fields, so a copied instance keeps its
     * selected state.
     */
    private boolean select;
    /**
     * id and userId are separate fields. The code treats them as two values and never derives one
     * from the other.
     */
    private String id;
    private String name;
    private String userId;
    private String orgId;
    private String orgName;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

}
