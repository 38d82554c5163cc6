/*
 * Holds a tag and an optional uid, which the one-argument constructor leaves null.
 */
package com.calratro.iot.user.event;

public class NFCEvent {
    public NFCEvent(String tag) {
        this.tag = tag;
    }

    public NFCEvent(String tag, String uid) {
        this.tag = tag;
        this.uid = uid;
    }

    public String tag;
    public String uid;
}
