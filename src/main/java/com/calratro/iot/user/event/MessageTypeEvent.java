/*
 * Holds a type string and optional data; the one-argument constructor leaves data as null.
 */
package com.calratro.iot.user.event;

public class MessageTypeEvent {
    public MessageTypeEvent(String type) {
        this.type = type;
    }

    public MessageTypeEvent(String type,String data) {
        this.type = type;
        this.data = data;
    }

    public String type;
    public String data;
}
