package com.calratro.iot.user.vo.enums;

/**
 * 任务类型
 */
public enum TaskType {
    /** 我的任务 */
    MYTASK(1),
    /** 待认领任务 */
    CLAIMEDTASK(2),
    /** 部门任务 */
    DEPARTMENTTASK(3);

    /** 类型 */
    private int type;

    private TaskType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据类型值获取任务类型
     * @param type 类型值
     * @return 对应的类型，没有对应的返回 null
     */
    public static TaskType getType(int type) {
        for (TaskType taskType : values()) {
            if (taskType.type == type) {
                return taskType;
            }
        }
        return null;
    }
}
