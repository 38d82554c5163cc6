package com.calratro.iot.user.vo.enums;

/**
 * 设备档案的打开来源类型
 */
public enum ArchivesType {
    /** 设备档案 */
    DEVICE(1),
    /** 设备巡更(按卡号查询) */
    DEVICEPATROL(2),
    /** 消息中心 */
    MSGCENTER(3),
    /** 预案 */
    PLANING(4),
    /** 设备台账 */
    INITAPP(5);

    /** 类型 */
    private int type;

    private ArchivesType(int type) {
        this.type = type;
    }

    public int getTypeInt() {
        return type;
    }

    /**
     * 根据类型值获取档案类型
     * @param type 类型值
     * @return 对应的档案类型，没有对应的(例如 0)返回 null
     */
    public static ArchivesType getType(int type) {
        for (ArchivesType archivesType : values()) {
            if (archivesType.type == type) {
                return archivesType;
            }
        }
        return null;
    }
}
