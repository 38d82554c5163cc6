package com.calratro.iot.user.vo.enums;

/**
 * 待办工单待办类型
 */
public enum TodoType {
    /** 报修 */
    REPAIR(1),

    /** 保养 */
    UPKEEP(2),

    /** 巡检 */
    CHECK(3),

    /** 抢单 */
    ROB(4),

    /** 返修 */
    REPORT(5),

    /** 临时 */
    TEMPORARY(7),

    /** 计划 */
    PLAN(8),
    
    /** 退回 */
    RETURN(9);

    private int type;

    private TodoType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static TodoType getType(int type) {
        if (type == REPAIR.type) {
            return REPAIR;
        }
        if (type == UPKEEP.type) {
            return UPKEEP;
        }
        if (type == CHECK.type) {
            return CHECK;
        }
        if (type == ROB.type) {
            return ROB;
        }
        if (type == REPORT.type) {
            return REPORT;
        }
        if (type == TEMPORARY.type) {
            return TEMPORARY;
        }
        if (type == PLAN.type) {
            return PLAN;
        }
        if (type == RETURN.type) {
            return RETURN;
        }
        // Codes 0, 6 or any other unlisted value throw IllegalArgumentException. Callers that
        // convert outside input must validate it or catch the exception.
        throw new IllegalArgumentException("参数类型不存在！");

    }

}
