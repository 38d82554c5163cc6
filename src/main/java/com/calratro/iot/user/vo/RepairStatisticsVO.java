/*
 * Holds two repair counters for a statistics view, one for finished work and one for waiting work,
 * each pairing a current value, a previous-day value and a ratio. The outer object only holds
 * references; both start null until set, so readers must handle a missing half.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class RepairStatisticsVO implements Serializable{
    private FinishBean finish;
    private WaitBean wait;

    public FinishBean getFinish() {
        return finish;
    }

    public void setFinish(FinishBean finish) {
        this.finish = finish;
    }

    public WaitBean getWait() {
        return wait;
    }

    public void setWait(WaitBean wait) {
        this.wait = wait;
    }

    /**
     * Same three string fields as FinishBean but a separate type, so the two halves cannot be
     * swapped; ratio is stored as given and is never worked out from the other two values here.
     */
    public static class WaitBean implements Serializable {
        private String thisValue;
        private String yestValue;
        private String ratio;

        public String getThisValue() {
            return thisValue;
        }

        public void setThisValue(String thisValue) {
            this.thisValue = thisValue;
        }

        public String getYestValue() {
            return yestValue;
        }

        public void setYestValue(String yestValue) {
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
     * Static nested, so new RepairStatisticsVO.FinishBean() works without any outer instance.
     */
    public static class FinishBean implements Serializable {
        private String thisValue;
        private String yestValue;
        private String ratio;

        public String getThisValue() {
            return thisValue;
        }

        public void setThisValue(String thisValue) {
            this.thisValue = thisValue;
        }

        public String getYestValue() {
            return yestValue;
        }

        public void setYestValue(String yestValue) {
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
