/*
 * Serializable set of four StatsBean counters, for fire, event, fault and hidden hazard. StatsBean
 * keeps unprocessed, in-process, processed and total counts as ints that default to 0.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class ElecTodayStatsVO implements Serializable {
    /**
     * Each category is null until set, so an empty category reads as null, not as a bean of zeros.
     */
    private StatsBean fire;
    private StatsBean event;
    private StatsBean fault;
    private StatsBean hiddenHazard;

    public StatsBean getFire() {
        return fire;
    }

    public void setFire(StatsBean fire) {
        this.fire = fire;
    }

    public StatsBean getEvent() {
        return event;
    }

    public void setEvent(StatsBean event) {
        this.event = event;
    }

    public StatsBean getFault() {
        return fault;
    }

    public void setFault(StatsBean fault) {
        this.fault = fault;
    }

    public StatsBean getHiddenHazard() {
        return hiddenHazard;
    }

    public void setHiddenHazard(StatsBean hiddenHazard) {
        this.hiddenHazard = hiddenHazard;
    }

    /**
     * 今日事件处理统计
     */
    public static class StatsBean implements Serializable {
        private int unprocessed;
        private int inProcess;
        private int processed;
        /**
         * totalCount is stored as given, not derived from the other three; with 2, 1 and 3 set,
         * getTotalCount still returns 0 until setTotalCount runs.
         */
        private int totalCount;

        public int getUnprocessed() {
            return unprocessed;
        }

        public void setUnprocessed(int unprocessed) {
            this.unprocessed = unprocessed;
        }

        public int getInProcess() {
            return inProcess;
        }

        public void setInProcess(int inProcess) {
            this.inProcess = inProcess;
        }

        public int getProcessed() {
            return processed;
        }

        public void setProcessed(int processed) {
            this.processed = processed;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }
    }

}
