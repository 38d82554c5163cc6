/*
 * Bundles a tag with name, id and orgId strings in public fields; the tag-only constructor leaves
 * those three null.
 */
package com.calratro.iot.user.event;

public class MessagePersonEvent {
    public MessagePersonEvent(String tag) {
        this.tag = tag;
    }

    public MessagePersonEvent(String tag, String name, String id,String orgId) {
        this.tag = tag;
        this.name=name;
        this.id=id;
        this.orgId=orgId;
    }
    public String orgId;
    public String tag;
    public String id;
    public String name;
}
