/*
 * Maps one integer code to its constant: UNCOMPLERE carries 0, so the static getType(0) returns
 * it, while getType(1) or any other value returns null.
 */
package com.calratro.iot.user.vo.enums;

/**
 * 完成状态
 */
public enum CompleteType {
    /** 未完成 */
    UNCOMPLERE(0);

    /** 类型 */
    private int type;

    private CompleteType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据类型值获取完成状态
     * @param type 类型值
     * @return 对应的类型，没有对应的返回 null
     */
    public static CompleteType getType(int type) {
        for (CompleteType completeType : values()) {
            if (completeType.type == type) {
                return completeType;
            }
        }
        return null;
    }
}
