/*
 * Groups electrical readings into nine named lists: current, power, voltage, DC voltage,
 * temperature, humidity, leakage, tripping and meter reading. Every list holds the same nested
 * name/value/unit triple, so each category is read the same way. The lists are independent, and
 * any of them may be null or empty.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class RealValueBean implements Serializable {
    private List<ElectricityReadingBean> electricCurrent;
    private List<ElectricityReadingBean> power;
    private List<ElectricityReadingBean> voltage;
    /**
     * The accessors are getDCvoltage and setDCvoltage. The JavaBeans Introspector leaves a name
     * unchanged when its first two letters are upper case, so it reports the property as
     * DCvoltage, not as the field name dCvoltage. Mapping by property name must allow for this.
     */
    private List<ElectricityReadingBean> dCvoltage;
    private List<ElectricityReadingBean> temperature;
    /**
     * Named humidityBean, unlike its siblings. The accessors follow that name, so the property is
     * humidityBean and not humidity.
     */
    private List<ElectricityReadingBean> humidityBean;
    private List<ElectricityReadingBean> leakage;
    private List<ElectricityReadingBean> tripping;
    /**
     * Same triple type as the other eight lists, and likewise null until set.
     */
    private List<ElectricityReadingBean> electricityReading;

    public List<ElectricityReadingBean> getElectricCurrent() {
        return electricCurrent;
    }

    public void setElectricCurrent(List<ElectricityReadingBean> electricCurrent) {
        this.electricCurrent = electricCurrent;
    }

    public List<ElectricityReadingBean> getPower() {
        return power;
    }

    public void setPower(List<ElectricityReadingBean> power) {
        this.power = power;
    }

    public List<ElectricityReadingBean> getVoltage() {
        return voltage;
    }

    public void setVoltage(List<ElectricityReadingBean> voltage) {
        this.voltage = voltage;
    }

    public List<ElectricityReadingBean> getDCvoltage() {
        return dCvoltage;
    }

    public void setDCvoltage(List<ElectricityReadingBean> dCvoltage) {
        this.dCvoltage = dCvoltage;
    }

    public List<ElectricityReadingBean> getTemperature() {
        return temperature;
    }

    public void setTemperature(List<ElectricityReadingBean> temperature) {
        this.temperature = temperature;
    }

    public List<ElectricityReadingBean> getHumidityBean() {
        return humidityBean;
    }

    public void setHumidityBean(List<ElectricityReadingBean> humidityBean) {
        this.humidityBean = humidityBean;
    }

    public List<ElectricityReadingBean> getLeakage() {
        return leakage;
    }

    public void setLeakage(List<ElectricityReadingBean> leakage) {
        this.leakage = leakage;
    }

    public List<ElectricityReadingBean> getTripping() {
        return tripping;
    }

    public void setTripping(List<ElectricityReadingBean> tripping) {
        this.tripping = tripping;
    }

    public List<ElectricityReadingBean> getElectricityReading() {
        return electricityReading;
    }

    public void setElectricityReading(List<ElectricityReadingBean> electricityReading) {
        this.electricityReading = electricityReading;
    }

    /**
     * The name/value/unit triple shared by all nine lists. The value is a String, so formatting is
     * kept, and any numeric use must parse it and handle null.
     */
    public static class ElectricityReadingBean implements Serializable {
        private String name;
        private String value;
        private String unit;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

}
