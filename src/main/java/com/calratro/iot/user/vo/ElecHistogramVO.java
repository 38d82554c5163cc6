/*
 * Serializable time/value point with a nullable Long time and a value kept as text.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class ElecHistogramVO implements Serializable {
    private Long time;
    /**
     * Any numeric use of value must parse it first.
     */
    private String value;

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
