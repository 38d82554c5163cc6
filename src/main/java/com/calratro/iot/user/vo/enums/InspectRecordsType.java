/*
 * Maps the codes 1 and 2 to CHECK and CHECKED, and the static getType compares each constant's
 * stored code, not its ordinal. So getType(1) returns CHECK, while getType(0), which is CHECK's
 * ordinal, returns null.
 */
package com.calratro.iot.user.vo.enums;

/**
 * 检查记录类型
 */
public enum InspectRecordsType {
    /** 检查 */
    CHECK(1),
    /** 被检查 */
    CHECKED(2);

    /** 类型 */
    private int type;

    private InspectRecordsType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据类型值获取检查记录类型
     * @param type 类型值
     * @return 对应的类型，没有对应的返回 null
     */
    public static InspectRecordsType getType(int type) {
        for (InspectRecordsType inspectRecordsType : values()) {
            if (inspectRecordsType.type == type) {
                return inspectRecordsType;
            }
        }
        return null;
    }
}
