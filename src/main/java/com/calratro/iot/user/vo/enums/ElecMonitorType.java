/*
 * Pairs two constants with the integer codes 1 and 2, and the static getType scans the constants
 * in declaration order for the first matching code, so getType(2) gives ELEC_PARAMETERS and
 * getType(0) gives null.
 */
package com.calratro.iot.user.vo.enums;

/**
 * 电气监测类型
 */
public enum ElecMonitorType {
    /** 用电安全 */
    ELEC_SAFETY(1),
    /** 电气参数 */
    ELEC_PARAMETERS(2);

    /** 类型 */
    private int type;

    private ElecMonitorType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据类型值获取电气监测类型
     * @param type 类型值
     * @return 对应的类型，没有对应的返回 null
     */
    public static ElecMonitorType getType(int type) {
        for (ElecMonitorType elecMonitorType : values()) {
            if (elecMonitorType.type == type) {
                return elecMonitorType;
            }
        }
        return null;
    }
}
