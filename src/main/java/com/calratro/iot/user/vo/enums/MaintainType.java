package com.calratro.iot.user.vo.enums;

/**
 * 保养状态，值作为 dataState 发送
 */
public enum MaintainType {
    /** 待保养 */
    WAITING(0),
    /** 已保养 */
    ED(1);

    /** 类型 */
    private int type;

    private MaintainType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据类型值获取保养状态
     * @param type 类型值
     * @return 对应的类型，没有对应的返回 null
     */
    public static MaintainType getType(int type) {
        for (MaintainType maintainType : values()) {
            if (maintainType.type == type) {
                return maintainType;
            }
        }
        return null;
    }
}
