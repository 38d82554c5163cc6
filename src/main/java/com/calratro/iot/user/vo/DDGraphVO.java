/*
 * Serializable bean of chart data in two lists, date labels as strings and values as Float.
 * Nothing here checks that the lists have equal length.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class DDGraphVO implements Serializable {
    private List<String> date;
    private List<Float> value;

    public List<String> getDate() {
        return date;
    }

    public void setDate(List<String> date) {
        this.date = date;
    }

    public List<Float> getValue() {
        return value;
    }

    public void setValue(List<Float> value) {
        this.value = value;
    }

}
