package com.calratro.iot.user.vo.enums;

/**
 * 检测状态，值作为 dataState 发送
 */
public enum CheckType {
    /** 待检测 */
    WAITING(0),
    /** 已检测 */
    ED(1);

    /** 类型 */
    private int type;

    private CheckType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据类型值获取检测状态
     * @param type 类型值
     * @return 对应的类型，没有对应的返回 null
     */
    public static CheckType getType(int type) {
        for (CheckType checkType : values()) {
            if (checkType.type == type) {
                return checkType;
            }
        }
        return null;
    }
}
