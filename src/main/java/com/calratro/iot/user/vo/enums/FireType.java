package com.calratro.iot.user.vo.enums;

/**
 * 火灾监测记录列表的类型
 */
public enum FireType {
    /** 故障 */
    MALFUNCTION,
    /** 屏蔽 */
    SHIELD,
    /** 反馈 */
    FEEDBACK,
    /** 动作 */
    DONGZUO
}
