/*
 * Carries a tag plus an optional date, time and position; the tag-only constructor leaves date and
 * time null and position 0, and only date sits behind accessors.
 */
package com.calratro.iot.user.event;

public class MessageEvent {
    public MessageEvent(String tag) {
        this.tag = tag;
    }

    public MessageEvent(String tag, String date, String time, int position){
        this.tag = tag;
        this.date = date;
        this.time = time;
        this.position = position;
    }
    public String tag;
    public String time;
    public int position;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private String date;
}
