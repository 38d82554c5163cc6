/*
 * Holds two daily power curves, today and yesterday. Each curve is a pair of parallel lists: time
 * labels and float values.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class PowerGraphVo implements Serializable {
    private PowerDataBean todayPower;
    /**
     * Spelled yestdayPower, and the getter and setter use the same spelling, so any mapping by
     * property name must match it.
     */
    private PowerDataBean yestdayPower;

    public PowerDataBean getTodayPower() {
        return todayPower;
    }

    public void setTodayPower(PowerDataBean todayPower) {
        this.todayPower = todayPower;
    }

    public PowerDataBean getYestdayPower() {
        return yestdayPower;
    }

    public void setYestdayPower(PowerDataBean yestdayPower) {
        this.yestdayPower = yestdayPower;
    }

    /**
     * 一天的功率曲线数据
     */
    public static class PowerDataBean implements Serializable {
        /**
         * date[i] labels value[i]. The code does not check that the two lists have the same
         * length.
         */
        private List<String> date;
        private List<Float> value;

        public List<String> getDate() {
            return date;
        }

        public void setDate(List<String> date) {
            this.date = date;
        }

        public List<Float> getValue() {
            return value;
        }

        public void setValue(List<Float> value) {
            this.value = value;
        }
    }

}
