package com.calratro.iot.user.database.vo;

/**
 * 用户缓存类型（t_cache 表的 type 列存放其编号）
 */
public enum UserCacheType {
    /** 登录用户信息 **/
    USERS(1),
    /** 首页广告条 **/
    INDEX_BANNER(2),
    /** 设备树 **/
    TAB_DEVICE_TREES(3),
    /** 服务续费选中的设备 **/
    SERVICERENEWAL(4),
    /** 实时监测页签 **/
    TAB_SHISHIJIANCE(5),
    /** 实时监测页签（压力） **/
    TAB_SHISHIJIANCE_PRESSURE(6),
    /** 实时监测页签（机电） **/
    TAB_SHISHIJIANCE_ELECTROMECHANICAL(7);

    private final int type;

    UserCacheType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * @return the type stored under this number, or null for an unknown number
     */
    public static UserCacheType getType(int type) {
        for (UserCacheType cacheType : values()) {
            if (cacheType.type == type) {
                return cacheType;
            }
        }
        return null;
    }
}
