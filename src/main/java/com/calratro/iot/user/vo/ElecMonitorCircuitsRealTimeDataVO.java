/*
 * Serializable snapshot of real-time circuit readings grouped into seven MeasurePointVO lists, one
 * per quantity: power, voltage, current, humidity, leakage, electricity reading and temperature.
 * Each list is stored by reference as given and is null until its setter runs, so a reader must
 * check every group separately.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class ElecMonitorCircuitsRealTimeDataVO implements Serializable {
    /**
     * No relation between the lists is enforced: they may differ in length, and nothing aligns
     * entries across groups by index.
     */
    private List<MeasurePointVO> power;
    private List<MeasurePointVO> voltage;
    private List<MeasurePointVO> electricCurrent;
    private List<MeasurePointVO> humidity;
    private List<MeasurePointVO> leakage;
    private List<MeasurePointVO> electricityReading;
    private List<MeasurePointVO> temperature;

    public List<MeasurePointVO> getPower() {
        return power;
    }

    public void setPower(List<MeasurePointVO> power) {
        this.power = power;
    }

    public List<MeasurePointVO> getVoltage() {
        return voltage;
    }

    public void setVoltage(List<MeasurePointVO> voltage) {
        this.voltage = voltage;
    }

    public List<MeasurePointVO> getElectricCurrent() {
        return electricCurrent;
    }

    public void setElectricCurrent(List<MeasurePointVO> electricCurrent) {
        this.electricCurrent = electricCurrent;
    }

    public List<MeasurePointVO> getHumidity() {
        return humidity;
    }

    public void setHumidity(List<MeasurePointVO> humidity) {
        this.humidity = humidity;
    }

    public List<MeasurePointVO> getLeakage() {
        return leakage;
    }

    public void setLeakage(List<MeasurePointVO> leakage) {
        this.leakage = leakage;
    }

    public List<MeasurePointVO> getElectricityReading() {
        return electricityReading;
    }

    public void setElectricityReading(List<MeasurePointVO> electricityReading) {
        this.electricityReading = electricityReading;
    }

    public List<MeasurePointVO> getTemperature() {
        return temperature;
    }

    public void setTemperature(List<MeasurePointVO> temperature) {
        this.temperature = temperature;
    }

}
