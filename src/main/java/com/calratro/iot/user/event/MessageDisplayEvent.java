/*
 * Holds a tag and an optional data string; the one-argument constructor leaves data null.
 */
package com.calratro.iot.user.event;

public class MessageDisplayEvent {
    public MessageDisplayEvent(String tag) {
        this.tag = tag;
    }

    public MessageDisplayEvent(String tag,String data) {
        this.tag = tag;
        this.data = data;
    }

    public String tag;
    public String data;
}
