/*
 * Holds one monitor history entry: a boxed Long ctime that stays null until set, and a type name
 * kept as text.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class MonitorHistoryVO implements Serializable {
    private Long ctime;
    private String typeName;

    public Long getCtime() {
        return ctime;
    }

    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
