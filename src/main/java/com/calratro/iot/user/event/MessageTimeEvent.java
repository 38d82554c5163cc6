/*
 * Holds a begin and end time as two public long fields set together.
 */
package com.calratro.iot.user.event;

/**
 * 时间范围选择传递bean
 */

public class MessageTimeEvent {

    public MessageTimeEvent(long beginTime,long endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }
    public long beginTime;
    public long endTime;
}
