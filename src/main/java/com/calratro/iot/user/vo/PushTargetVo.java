/*
 * Wraps a single string id for a push target.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class PushTargetVo implements Serializable {
    /**
     * Null until set.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
