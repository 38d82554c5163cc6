/*
 * Links three measuring-point kinds to the codes 1, 2 and 3, and the static getType finds a code
 * by scanning every constant. So getType(3) returns SPRAY, and an unknown code such as 4 returns
 * null.
 */
package com.calratro.iot.user.vo.enums;

/**
 * 消防水测点类型
 */
public enum MeasureType {
    /** 消防水源 */
    WATERSOURCE(1),
    /** 消火栓 */
    FIRECOCK(2),
    /** 喷淋 */
    SPRAY(3);

    /** 类型 */
    private int type;

    private MeasureType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据类型值获取消防水测点类型
     * @param type 类型值
     * @return 对应的类型，没有对应的返回 null
     */
    public static MeasureType getType(int type) {
        for (MeasureType measureType : values()) {
            if (measureType.type == type) {
                return measureType;
            }
        }
        return null;
    }
}
