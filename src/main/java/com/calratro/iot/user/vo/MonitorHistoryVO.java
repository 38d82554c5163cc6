package com.calratro.iot.user.vo;

import java.io.Serializable;

public class MonitorHistoryVO implements Serializable {
    private String ctime;
    private String typeName;

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
