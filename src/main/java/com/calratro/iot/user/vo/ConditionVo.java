/*
 * Serializable bean of an int widget, a string-to-string map and a boxed Long id. The map
 * reference is kept and returned as given. id stays null until set, while widget reads 0.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.Map;

public class ConditionVo implements Serializable {
    private int widget;
    private Map<String, String> map;
    private Long id;

    public int getWidget() {
        return widget;
    }

    public void setWidget(int widget) {
        this.widget = widget;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
