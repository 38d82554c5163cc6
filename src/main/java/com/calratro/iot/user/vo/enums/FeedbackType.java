package com.calratro.iot.user.vo.enums;

/**
 * 设备反馈(上传)类型
 */
public enum FeedbackType {
    /** 设备巡检 */
    DEVICE_PATROL(1),
    /** 设备维修 */
    DEVICE_REPAIR(2),
    /** 设备保养 */
    DEVICE_UPKEEP(3),
    /** 设备检测 */
    DEVICE_CHECK(4),
    /** 设备报修 */
    DEVICE_MAINTENANCE(5);

    /** 类型 */
    private int type;

    private FeedbackType(int type) {
        this.type = type;
    }

    public int getTypeInt() {
        return type;
    }

    /**
     * 根据类型值获取反馈类型
     * @param type 类型值
     * @return 对应的反馈类型，没有对应的(例如 0)返回 null
     */
    public static FeedbackType getFeedbackType(int type) {
        for (FeedbackType feedbackType : values()) {
            if (feedbackType.type == type) {
                return feedbackType;
            }
        }
        return null;
    }
}
