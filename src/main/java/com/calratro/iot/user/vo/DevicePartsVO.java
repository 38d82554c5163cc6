/*
 * Serializable description of one device part with its names, status values and power figures as
 * text, plus a list of MeasurePointVO readings. The list can be replaced whole with setList or
 * grown with appendList, which creates it on first use. setList stores the caller's list itself,
 * so later appends also change that caller's list.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DevicePartsVO implements Serializable {
    private String name;
    private String deviceName;
    private String id;
    private String num;
    private String stateName;
    private String ratedPower;
    private String suspendPower;
    private String suspendElectricity;
    /**
     * An int field, so an unset main status reads as 0 rather than null.
     */
    private int mainStatus;
    private List<MeasurePointVO> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getRatedPower() {
        return ratedPower;
    }

    public void setRatedPower(String ratedPower) {
        this.ratedPower = ratedPower;
    }

    public String getSuspendPower() {
        return suspendPower;
    }

    public void setSuspendPower(String suspendPower) {
        this.suspendPower = suspendPower;
    }

    public String getSuspendElectricity() {
        return suspendElectricity;
    }

    public void setSuspendElectricity(String suspendElectricity) {
        this.suspendElectricity = suspendElectricity;
    }

    public int getMainStatus() {
        return mainStatus;
    }

    public void setMainStatus(int mainStatus) {
        this.mainStatus = mainStatus;
    }

    public List<MeasurePointVO> getList() {
        return list;
    }

    public void setList(List<MeasurePointVO> list) {
        this.list = list;
    }

    /**
     * 在测点列表后追加测点(加载更多)
     * @param points 追加的测点
     */
    public void appendList(List<MeasurePointVO> points) {
        // A null batch is ignored, leaving the current list, null or not, untouched.
        if (points == null) {
            return;
        }
        // Creating the list lazily lets the first page be appended without a prior setList; for
        // example, a null list plus 3 points gives a new list of 3.
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        // addAll mutates the stored list in place, so a list given to setList must accept
        // additions; an empty batch adds nothing.
        this.list.addAll(points);
    }

}
