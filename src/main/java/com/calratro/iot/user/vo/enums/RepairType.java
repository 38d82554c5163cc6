package com.calratro.iot.user.vo.enums;

/**
 * 维修状态，值与维修记录的 dataState 相同
 */
public enum RepairType {
    /** 待维修 */
    WAITING(0),
    /** 维修中 */
    ING(1),
    /** 已完成 */
    FINISHED(2),
    /** 待审核 */
    WAITING_AUDIT(3),
    /** 待验收 */
    WAITING_VERIFY(4),
    /** 待评价 */
    WAITING_COMMENT(5);

    /** 类型 */
    private int type;

    private RepairType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据类型值获取维修状态
     * @param type 类型值
     * @return 对应的类型，没有对应的返回 null
     */
    public static RepairType getType(int type) {
        for (RepairType repairType : values()) {
            if (repairType.type == type) {
                return repairType;
            }
        }
        return null;
    }
}
