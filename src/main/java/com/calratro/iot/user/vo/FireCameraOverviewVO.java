/*
 * Describes one camera entry: name, related name, position, a state string and a code; all five
 * fields are plain strings with no validation.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class FireCameraOverviewVO implements Serializable {
    private String name;
    private String relateName;
    private String position;
    /**
     * state is text rather than an enum, so callers compare it with equals(), and a null state
     * must be handled before calling equals on it.
     */
    private String state;
    /**
     * code is stored unchanged; nothing here checks it for null or blank.
     */
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelateName() {
        return relateName;
    }

    public void setRelateName(String relateName) {
        this.relateName = relateName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
