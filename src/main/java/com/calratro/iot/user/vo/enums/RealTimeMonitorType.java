/*
 * Converts integer monitor-type codes to constants and back. The static getType(int) compares the
 * input with each constant's code in turn and returns UNKNOWN when none matches. The instance
 * getType() returns the stored code. Every constant, UNKNOWN included, round-trips through the
 * two. No constant uses code 5, so 5 resolves to UNKNOWN.
 */
package com.calratro.iot.user.vo.enums;

/**
 * 实时监测类型
 */
public enum RealTimeMonitorType {
    /** 未知 */
	UNKNOWN(0),
    /** 电气火灾 */
    ELECTRICALFIRE(1),
    /** 消防主机 */
    FIREPOWER(2),
    /** 消防电源 */
    SUPPLYPOWER(3),
    /** 消防设施操作装置 */ 
    CONTROL(4),
    /** 工业气体报警 */
    INDUSTRIALGASES(6),
    /** 防火卷帘门 */
    FAN(7),
    /** 烟感报警 */
    SMOKE(8),
    /** 空气开关 */ 
    AIR_SWITCH(9),
    /** 可燃气体报警器 */
    FLAMMABLE_GAS(10), 
    /**泵房 */
    PUMP(11),
    /**出入口门禁 */
    ACCESS_CONTROL(12),
    DULISMOKE(13);

    /** 类型 */
    private int type;

    private RealTimeMonitorType(int type) {
        this.type = type;
    }

    /**
     * Takes no argument, which keeps it apart from the static getType(int) overload below.
     */
    public int getType() {
        return type;
    }
    
    /**
     * Every code is distinct, so the order of the checks does not change the result. For example,
     * 11 returns PUMP even though it is tested before SMOKE's 8.
     */
    public static RealTimeMonitorType getType(int type){
    	if(type==RealTimeMonitorType.ELECTRICALFIRE.type){
    		return RealTimeMonitorType.ELECTRICALFIRE;
    	}
    	if(type==RealTimeMonitorType.FIREPOWER.type){
    		return RealTimeMonitorType.FIREPOWER;
    	}
    	if(type==RealTimeMonitorType.SUPPLYPOWER.type){
    		return RealTimeMonitorType.SUPPLYPOWER;
    	}
    	if(type==RealTimeMonitorType.CONTROL.type){
    		return RealTimeMonitorType.CONTROL;
    	}
    	if(type==RealTimeMonitorType.INDUSTRIALGASES.type){
    		return RealTimeMonitorType.INDUSTRIALGASES;
    	}
    	if(type==RealTimeMonitorType.FAN.type){
    		return RealTimeMonitorType.FAN;
    	}
        if (type == RealTimeMonitorType.PUMP.type) {
            return RealTimeMonitorType.PUMP;
        }
        if (type == RealTimeMonitorType.SMOKE.type) {
            return RealTimeMonitorType.SMOKE;
        }
        if (type == RealTimeMonitorType.AIR_SWITCH.type) {
            return RealTimeMonitorType.AIR_SWITCH;
        }
        if (type == RealTimeMonitorType.FLAMMABLE_GAS.type) {
            return RealTimeMonitorType.FLAMMABLE_GAS;
        }
        if (type == RealTimeMonitorType.ACCESS_CONTROL.type) {
            return RealTimeMonitorType.ACCESS_CONTROL;
        }
        if (type == RealTimeMonitorType.DULISMOKE.type) {
            return RealTimeMonitorType.DULISMOKE;
        }
        // Reached by 0, 5, negative codes and anything above 13.
        return RealTimeMonitorType.UNKNOWN;
    }
}
