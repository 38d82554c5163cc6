/*
 * Holds a code's name, promulgation date, promulgating office and content text.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.Date;

public class FireCodeVO implements Serializable {
    private String name;
    /**
     * java.util.Date is mutable and the getter and setter share the same object, so changing the
     * returned Date changes this record too; copy it before editing. It is null when unset.
     */
    private Date promulgateDate;
    private String promulgateOffice;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getPromulgateDate() {
        return promulgateDate;
    }

    public void setPromulgateDate(Date promulgateDate) {
        this.promulgateDate = promulgateDate;
    }

    public String getPromulgateOffice() {
        return promulgateOffice;
    }

    public void setPromulgateOffice(String promulgateOffice) {
        this.promulgateOffice = promulgateOffice;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
