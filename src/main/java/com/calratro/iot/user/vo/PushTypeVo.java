/*
 * Holds one push-setting row for a user and an event as a plain bean with no logic.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

/**
 * 推送设置的一项：事件类型（id、名称）及用户对它的语音提醒、消息推送开关（1 开，0 关）
 */
public class PushTypeVo implements Serializable {
    private String userId;
    private String eventId;
    private String eventName;
    /**
     * These are plain ints, not booleans, so any value other than 1 or 0 is stored as given. Unset
     * fields default to 0, which the class comment reads as off.
     */
    private int voiceOpen;
    private int messageOpen;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getVoiceOpen() {
        return voiceOpen;
    }

    public void setVoiceOpen(int voiceOpen) {
        this.voiceOpen = voiceOpen;
    }

    public int getMessageOpen() {
        return messageOpen;
    }

    public void setMessageOpen(int messageOpen) {
        this.messageOpen = messageOpen;
    }
}
