/*
 * Maps code 1 to PRODUCTION and code 2 to POLLUTION, and the static getType returns the constant
 * whose stored code matches or null for anything else, so a code read from elsewhere needs a null
 * check.
 */
package com.calratro.iot.user.vo.enums;

/**
 * 污染源关联类型
 */
public enum RelationType {
    /** 生产设施 */
    PRODUCTION(1),
    /** 治污设施 */
    POLLUTION(2);

    /** 类型 */
    private int type;

    private RelationType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据类型值获取污染源关联类型
     * @param type 类型值
     * @return 对应的类型，没有对应的返回 null
     */
    public static RelationType getType(int type) {
        for (RelationType relationType : values()) {
            if (relationType.type == type) {
                return relationType;
            }
        }
        return null;
    }
}
