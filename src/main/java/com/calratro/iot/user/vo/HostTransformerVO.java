/*
 * Describes a host: ids, name, gateway type and its name, checkJobState and state, with its
 * HostTwoVO children nested in hostTwoVOS. The unfold flag is stored next to the data and starts
 * false; nothing in this class changes it on its own.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class HostTransformerVO implements Serializable {
    private String id;
    private String sid;
    /**
     * Primitive boolean, so every new instance starts false until setUnfold(true) is called.
     */
    private boolean unfold;
    /**
     * Null until set; the getter returns the same list, so adding children through it changes this
     * host.
     */
    private List<HostTwoVO> hostTwoVOS;
    private String name;
    private String gatewayTypeName;
    private String gatewayType;
    /**
     * checkJobState and state are separate strings, and neither is derived from the other.
     */
    private String checkJobState;
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public boolean isUnfold() {
        return unfold;
    }

    public void setUnfold(boolean unfold) {
        this.unfold = unfold;
    }

    public List<HostTwoVO> getHostTwoVOS() {
        return hostTwoVOS;
    }

    public void setHostTwoVOS(List<HostTwoVO> hostTwoVOS) {
        this.hostTwoVOS = hostTwoVOS;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGatewayTypeName() {
        return gatewayTypeName;
    }

    public void setGatewayTypeName(String gatewayTypeName) {
        this.gatewayTypeName = gatewayTypeName;
    }

    public String getGatewayType() {
        return gatewayType;
    }

    public void setGatewayType(String gatewayType) {
        this.gatewayType = gatewayType;
    }

    public String getCheckJobState() {
        return checkJobState;
    }

    public void setCheckJobState(String checkJobState) {
        this.checkJobState = checkJobState;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
