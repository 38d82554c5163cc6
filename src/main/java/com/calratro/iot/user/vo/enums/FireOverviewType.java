/*
 * Gives each overview kind a fixed integer code, read through getTypeInt; the codes run from 1 to
 * 5 and each equals its ordinal plus one, so DETECTOR has ordinal 2 but code 3.
 */
package com.calratro.iot.user.vo.enums;

/**
 * 消防概览类型
 */
public enum FireOverviewType {
    /** 电气火灾 */
    ELEC(1),
    /** 消防水 */
    WATER(2),
    /** 探测器 */
    DETECTOR(3),
    /** 可视化 */
    VISUALIZATION(4),
    /** 空气开关 */
    AIR_SWITCH(5);

    /** 类型 */
    private int type;

    private FireOverviewType(int type) {
        this.type = type;
    }

    public int getTypeInt() {
        return type;
    }
}
