package com.calratro.iot.user.vo.enums;

/**
 * 设备导航类型，决定设备列表、宫格页面展示哪一类设备
 */
public enum DevicesNaviType {
    /** 智慧消防 */
    SMARTFIRE(1),
    /** 供配电(智慧用电) */
    SUPPLYDISTRIBUTION(2),
    /** 给排水 */
    WATER(3),
    /** 暖通空调 */
    HAVC(4),
    /** 电梯监测 */
    ELEVATORMONITOR(5),
    /** 照明 */
    LIGHT(6),
    /** 承压设备 */
    PRESSURE_BEARING(7),
    /** 机电设备 */
    ELECTROMECHANICAL(8),
    /** 其它设备 */
    DEVICEOTHER(9),
    /** 设备维护 */
    MAINTAIN(10),
    /** 设备档案 */
    DEVICEARCHIVES(11);

    /** 类型 */
    private int type;

    private DevicesNaviType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据类型值获取导航类型
     * @param type 类型值
     * @return 对应的导航类型，没有对应的返回 null
     */
    public static DevicesNaviType getType(int type) {
        for (DevicesNaviType naviType : values()) {
            if (naviType.type == type) {
                return naviType;
            }
        }
        return null;
    }
}
