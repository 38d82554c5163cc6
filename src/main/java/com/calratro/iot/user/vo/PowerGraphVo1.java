/*
 * Mirrors PowerGraphVo field for field; only the value list type differs, String here and Float
 * there. Because of that, the two classes are not interchangeable.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 功率曲线数据（今日、昨日），数值保留服务器给出的文本
 */
public class PowerGraphVo1 implements Serializable {
    private PowerDataBean todayPower;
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
         * Pairs index by index with value, as in PowerGraphVo, with no length check.
         */
        private List<String> date;
        /**
         * The entries may hold text that is not a number. Callers converting with Float.parseFloat
         * must handle NumberFormatException and null.
         */
        private List<String> value;

        public List<String> getDate() {
            return date;
        }

        public void setDate(List<String> date) {
            this.date = date;
        }

        public List<String> getValue() {
            return value;
        }

        public void setValue(List<String> value) {
            this.value = value;
        }
    }

}
