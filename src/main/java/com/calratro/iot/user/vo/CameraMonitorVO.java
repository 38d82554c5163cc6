/*
 * Serializable bean of one camera entry with nine string fields. They include a stream address in
 * hlsAddr, a thumbnail address, a channel number, a gateway, a position and a state. Each field
 * has a plain getter and setter.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class CameraMonitorVO implements Serializable {
    /**
     * Addresses are stored exactly as set; nothing in this class rewrites them through
     * ServerSetting.
     */
    private String hlsAddr;
    private String code;
    /**
     * channelNum is text, not a number, so callers parse it before any arithmetic.
     */
    private String channelNum;
    private String gateway;
    private String name;
    private String thumbAddr;
    private String position;
    private String importantPartType;
    /**
     * state is free text here; this class checks no values.
     */
    private String state;

    public String getHlsAddr() {
        return hlsAddr;
    }

    public void setHlsAddr(String hlsAddr) {
        this.hlsAddr = hlsAddr;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbAddr() {
        return thumbAddr;
    }

    public void setThumbAddr(String thumbAddr) {
        this.thumbAddr = thumbAddr;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getImportantPartType() {
        return importantPartType;
    }

    public void setImportantPartType(String importantPartType) {
        this.importantPartType = importantPartType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
