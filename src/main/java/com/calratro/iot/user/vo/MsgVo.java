/*
 * Holds one message entry: a MessageType value, a Long time, and title and content strings, all
 * set and read through plain accessors.
 */
package com.calratro.iot.user.vo;

import com.calratro.iot.user.vo.enums.MessageType;
import java.io.Serializable;

public class MsgVo implements Serializable {
    private MessageType mtype;
    /**
     * time is a boxed Long, so it is null until set and must be checked before unboxing.
     */
    private Long time;
    private String title;
    private String content;

    public MessageType getMtype() {
        return mtype;
    }

    public void setMtype(MessageType mtype) {
        this.mtype = mtype;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
