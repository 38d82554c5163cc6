/*
 * Describes one host-level item: id, name, cameraCode, pointsNum, a StatisticBean of six count
 * strings and a states array. The counts are text, and the array and bean are held by reference,
 * so callers parse the values and copy them before editing.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class HostTwoVO implements Serializable {
    private String id;
    private String name;
    private String cameraCode;
    /**
     * pointsNum is text, so parse it before arithmetic and expect NumberFormatException on null or
     * non-numeric values.
     */
    private String pointsNum;
    private StatisticBean statistic;
    /**
     * The array itself is stored and returned, so writing states[0] through the getter changes
     * this object; it may be null, and its length is not fixed here.
     */
    private String[] states;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCameraCode() {
        return cameraCode;
    }

    public void setCameraCode(String cameraCode) {
        this.cameraCode = cameraCode;
    }

    public String getPointsNum() {
        return pointsNum;
    }

    public void setPointsNum(String pointsNum) {
        this.pointsNum = pointsNum;
    }

    public StatisticBean getStatistic() {
        return statistic;
    }

    public void setStatistic(StatisticBean statistic) {
        this.statistic = statistic;
    }

    public String[] getStates() {
        return states;
    }

    public void setStates(String[] states) {
        this.states = states;
    }

    /**
     * 主机各状态数量：正常、火警、反馈、故障、屏蔽、动作
     */
    public static class StatisticBean implements Serializable {
        /**
         * All six fields are strings, so a missing count is null rather than 0, and summing them
         * needs null checks and parsing.
         */
        private String zc;
        private String hj;
        private String fk;
        private String gz;
        private String pb;
        private String dz;

        public String getZc() {
            return zc;
        }

        public void setZc(String zc) {
            this.zc = zc;
        }

        public String getHj() {
            return hj;
        }

        public void setHj(String hj) {
            this.hj = hj;
        }

        public String getFk() {
            return fk;
        }

        public void setFk(String fk) {
            this.fk = fk;
        }

        public String getGz() {
            return gz;
        }

        public void setGz(String gz) {
            this.gz = gz;
        }

        public String getPb() {
            return pb;
        }

        public void setPb(String pb) {
            this.pb = pb;
        }

        public String getDz() {
            return dz;
        }

        public void setDz(String dz) {
            this.dz = dz;
        }
    }

}
