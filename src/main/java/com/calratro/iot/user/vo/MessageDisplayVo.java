/*
 * Holds one number per message category, covering fire, event, remind, hidden hazard, offline,
 * fault, system notice, flaming fire and violation. fire, event and fault are boxed Integer and
 * stay null when unset, while the other six are int and read 0. Code that adds them up must
 * null-check those three before unboxing, or it throws NullPointerException.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class MessageDisplayVo implements Serializable {
    private Integer fire;
    private Integer event;
    private int remindMessage;
    private int hiddenHazard;
    private int offLine;
    private Integer fault;
    private int systemNotice;
    private int flamingFire;
    private int violation;

    /**
     * Returns null, not 0, when fire was never set, and assigning that result to an int throws
     * NullPointerException.
     */
    public Integer getFire() {
        return fire;
    }

    public void setFire(Integer fire) {
        this.fire = fire;
    }

    public Integer getEvent() {
        return event;
    }

    public void setEvent(Integer event) {
        this.event = event;
    }

    public int getRemindMessage() {
        return remindMessage;
    }

    public void setRemindMessage(int remindMessage) {
        this.remindMessage = remindMessage;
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

    public Integer getFault() {
        return fault;
    }

    public void setFault(Integer fault) {
        this.fault = fault;
    }

    public int getSystemNotice() {
        return systemNotice;
    }

    public void setSystemNotice(int systemNotice) {
        this.systemNotice = systemNotice;
    }

    public int getFlamingFire() {
        return flamingFire;
    }

    public void setFlamingFire(int flamingFire) {
        this.flamingFire = flamingFire;
    }

    public int getViolation() {
        return violation;
    }

    public void setViolation(int violation) {
        this.violation = violation;
    }

}
