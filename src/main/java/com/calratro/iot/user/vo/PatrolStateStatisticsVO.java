/*
 * Holds patrol-state counts inside one nested bean: the outer object carries only stataValue, and
 * the three tallies live in StataValueBean.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class PatrolStateStatisticsVO implements Serializable {
    /**
     * Null until it is set, so check it before reading any count. The nested bean must also be
     * Serializable for this object to serialize.
     */
    private StataValueBean stataValue;

    public StataValueBean getStataValue() {
        return stataValue;
    }

    public void setStataValue(StataValueBean stataValue) {
        this.stataValue = stataValue;
    }

    /**
     * 巡检状态统计
     */
    public static class StataValueBean implements Serializable {
        /**
         * Primitive counts default to 0, so a tally that was never set reads as zero rather than
         * as absent.
         */
        private int unprocessed;
        private int inprocessed;
        private int processed;

        public int getUnprocessed() {
            return unprocessed;
        }

        public void setUnprocessed(int unprocessed) {
            this.unprocessed = unprocessed;
        }

        public int getInprocessed() {
            return inprocessed;
        }

        public void setInprocessed(int inprocessed) {
            this.inprocessed = inprocessed;
        }

        public int getProcessed() {
            return processed;
        }

        public void setProcessed(int processed) {
            this.processed = processed;
        }
    }

}
