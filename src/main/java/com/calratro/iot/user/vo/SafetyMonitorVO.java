/*
 * Groups four safety figures, fire, fault, event and hidden, each as a static nested bean holding
 * a current number, a previous-day number and a text ratio. The outer object only stores
 * references, null until set, and the four beans share one shape while staying separate types, so
 * code that handles one cannot take another.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class SafetyMonitorVO implements Serializable{
    private FireBean fire;
    private FaultBean fault;
    private EventBean event;
    private HiddenBean hidden;

    public FireBean getFire() {
        return fire;
    }

    public void setFire(FireBean fire) {
        this.fire = fire;
    }

    public FaultBean getFault() {
        return fault;
    }

    public void setFault(FaultBean fault) {
        this.fault = fault;
    }

    public EventBean getEvent() {
        return event;
    }

    public void setEvent(EventBean event) {
        this.event = event;
    }

    public HiddenBean getHidden() {
        return hidden;
    }

    public void setHidden(HiddenBean hidden) {
        this.hidden = hidden;
    }

    /**
     * Numbers are primitive doubles, so an unset value reads as 0.0, while ratio is a String that
     * stays null until set; nothing here derives ratio from the two numbers, so whoever fills the
     * bean must keep them consistent.
     */
    public static class HiddenBean implements Serializable {
        private double thisValue;
        private double yestValue;
        private String ratio;

        public double getThisValue() {
            return thisValue;
        }

        public void setThisValue(double thisValue) {
            this.thisValue = thisValue;
        }

        public double getYestValue() {
            return yestValue;
        }

        public void setYestValue(double yestValue) {
            this.yestValue = yestValue;
        }

        public String getRatio() {
            return ratio;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }
    }

    /**
     * Being static, this bean and its three siblings need no enclosing SafetyMonitorVO, so new
     * SafetyMonitorVO.EventBean() works on its own and a library that calls a no-argument
     * constructor can build it.
     */
    public static class EventBean implements Serializable {
        private double thisValue;
        private double yestValue;
        private String ratio;

        public double getThisValue() {
            return thisValue;
        }

        public void setThisValue(double thisValue) {
            this.thisValue = thisValue;
        }

        public double getYestValue() {
            return yestValue;
        }

        public void setYestValue(double yestValue) {
            this.yestValue = yestValue;
        }

        public String getRatio() {
            return ratio;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }
    }

    /**
     * Same fields and accessors as the other three beans; a change made to one of the four shapes
     * is not carried to the others.
     */
    public static class FaultBean implements Serializable {
        private double thisValue;
        private double yestValue;
        private String ratio;

        public double getThisValue() {
            return thisValue;
        }

        public void setThisValue(double thisValue) {
            this.thisValue = thisValue;
        }

        public double getYestValue() {
            return yestValue;
        }

        public void setYestValue(double yestValue) {
            this.yestValue = yestValue;
        }

        public String getRatio() {
            return ratio;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }
    }

    /**
     * Keeps thisValue and yestValue as separate fields, so a day-over-day figure must be computed
     * by the caller and placed in ratio as text.
     */
    public static class FireBean implements Serializable {
        private double thisValue;
        private double yestValue;
        private String ratio;

        public double getThisValue() {
            return thisValue;
        }

        public void setThisValue(double thisValue) {
            this.thisValue = thisValue;
        }

        public double getYestValue() {
            return yestValue;
        }

        public void setYestValue(double yestValue) {
            this.yestValue = yestValue;
        }

        public String getRatio() {
            return ratio;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }
    }
}
