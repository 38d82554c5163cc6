/*
 * Ties four handling categories to the codes 1 to 4, and the static getType walks values() for the
 * first constant whose code matches. getType(3) yields FAULT, while getType(5) or getType(0)
 * yields null, which callers must check before use.
 */
package com.calratro.iot.user.vo.enums;

/**
 * 综合信息处理类型
 */
public enum GeneralInfoType {
    /** 报警 */
    FIRE(1),
    /** 预警 */
    WARN(2),
    /** 故障 */
    FAULT(3),
    /** 隐患 */
    HIDDENDANGER(4);

    /** 类型 */
    private int type;

    private GeneralInfoType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据类型值获取综合信息处理类型
     * @param type 类型值
     * @return 对应的类型，没有对应的返回 null
     */
    public static GeneralInfoType getType(int type) {
        for (GeneralInfoType generalInfoType : values()) {
            if (generalInfoType.type == type) {
                return generalInfoType;
            }
        }
        return null;
    }
}
