/*
 * Groups state counts into three lists, maintenance, detection and repair, each made of StateCount
 * entries that pair an int dataState with a count. Any list stays null when it is not set.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class StateStatisticsVO implements Serializable {
    private List<StateCount> maintenance;
    private List<StateCount> detection;
    private List<StateCount> repair;

    public List<StateCount> getMaintenance() {
        return maintenance;
    }

    public void setMaintenance(List<StateCount> maintenance) {
        this.maintenance = maintenance;
    }

    public List<StateCount> getDetection() {
        return detection;
    }

    public void setDetection(List<StateCount> detection) {
        this.detection = detection;
    }

    public List<StateCount> getRepair() {
        return repair;
    }

    public void setRepair(List<StateCount> repair) {
        this.repair = repair;
    }

    public static class StateCount implements Serializable {
        /**
         * dataState is a primitive int, so a value missing from the input reads as 0 and cannot be
         * told apart from a real 0.
         */
        private int dataState;
        /**
         * count is kept as a String, so callers must parse it before adding counts together.
         */
        private String count;

        public int getDataState() {
            return dataState;
        }

        public void setDataState(int dataState) {
            this.dataState = dataState;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }

}
