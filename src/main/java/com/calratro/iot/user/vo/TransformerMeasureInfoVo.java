/*
 * Groups one transformer's readings into four nested beans, each holding public String fields with
 * no getters, setters or checks. A group that is absent from the input stays null, so callers must
 * test load, power, voltage and temperature before reading their fields. Every reading is text and
 * must be parsed before any arithmetic.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

/**
 * 变压器测量数据，按负荷、功率、电流电压、温度分组；字段是公开的，由 fastjson 直接填充
 */
public class TransformerMeasureInfoVo implements Serializable {
    /** 负荷 */
    public LoadBean load;
    /** 功率 */
    public PowerBean power;
    /** 电流、电压 */
    public VoltageBean voltage;
    /** 温度 */
    public TemperatureBean temperature;

    /**
     * 负荷
     */
    public static class LoadBean implements Serializable {
        public String ratedCapacity;
        public String loadFactor;
        public String inspectingPower;
    }

    /**
     * 功率
     */
    public static class PowerBean implements Serializable {
        public String usefulPower;
        public String uselessPower;
        public String powerFactor;
    }

    /**
     * 电流、电压
     */
    public static class VoltageBean implements Serializable {
        public String electricCurrentA;
        public String electricCurrentB;
        public String electricCurrentC;
        public String voltageUca;
        public String voltageUab;
        public String voltageUbc;
    }

    /**
     * 温度
     */
    public static class TemperatureBean implements Serializable {
        public String temperatureA;
        public String temperatureB;
        public String temperatureC;
    }
}
