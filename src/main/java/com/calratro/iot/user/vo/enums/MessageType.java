package com.calratro.iot.user.vo.enums;

/**
 * 消息类型
 */
public enum MessageType {
    /** 未知 */
    UNKNOWN(0),
    /** 报警 */
    ALARM(101),
    /** 预警 */
    WARNING(102),
    /** 通知公告 */
    NOTICE(103),
    /** 故障 */
    FAILURE(104),
    /** 隐患 */
    HIDDENHAZARDS(105),
    /** 离线 */
    OUTLINE(106),
    /** 火警 */
    FIREALARM(107),
    /** 提醒 */
    ERMIND(108),
    /** 违规 */
    VIOLATION(109),
    /** 动作 */
    ACTION(110),
    /** 待办 */
    TODO(111),
    /** 超期 */
    CHAOQI(112);

    /** 类型 */
    private int type;

    private MessageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据类型值获取消息类型
     * @param type 类型值
     * @return 对应的消息类型，没有对应的返回 UNKNOWN
     */
    public static MessageType getType(int type) {
        for (MessageType messageType : values()) {
            if (messageType.type == type) {
                return messageType;
            }
        }
        return UNKNOWN;
    }
}
