/*
 * Carries nine counters as a serializable bean, each read and written through a plain getter and
 * setter with no checks or derived values. Six are primitive int and three are Integer, so they
 * differ in what an unset field returns.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class MsgUnHandleNumVO implements Serializable {
    /**
     * Primitive int counters start at 0, so an unset count cannot be told from a real zero.
     */
    private int flamingFire;
    /**
     * event, fire and fault are Integer, so they stay null until set. Unboxing getEvent(),
     * getFire() or getFault() into an int then throws NullPointerException.
     */
    private Integer event;
    private Integer fire;
    private Integer fault;
    private int hiddenHazard;
    private int offLine;
    private int violation;
    private int remindMessage;
    private int systemNotice;

    public int getFlamingFire() {
        return flamingFire;
    }

    public void setFlamingFire(int flamingFire) {
        this.flamingFire = flamingFire;
    }

    public Integer getEvent() {
        return event;
    }

    public void setEvent(Integer event) {
        this.event = event;
    }

    public Integer getFire() {
        return fire;
    }

    public void setFire(Integer fire) {
        this.fire = fire;
    }

    public Integer getFault() {
        return fault;
    }

    public void setFault(Integer fault) {
        this.fault = fault;
    }

    public int getHiddenHazard() {
        return hiddenHazard;
    }

    public void setHiddenHazard(int hiddenHazard) {
        this.hiddenHazard = hiddenHazard;
    }

    public int getOffLine() {
        return offLine;
    }

    public void setOffLine(int offLine) {
        this.offLine = offLine;
    }

    public int getViolation() {
        return violation;
    }

    public void setViolation(int violation) {
        this.violation = violation;
    }

    public int getRemindMessage() {
        return remindMessage;
    }

    public void setRemindMessage(int remindMessage) {
        this.remindMessage = remindMessage;
    }

    public int getSystemNotice() {
        return systemNotice;
    }

    public void setSystemNotice(int systemNotice) {
        this.systemNotice = systemNotice;
    }

}
