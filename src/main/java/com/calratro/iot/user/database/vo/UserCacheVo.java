/*
 * Holds one cached record: its id, its UserCacheType and its content text, of which only the
 * content can be read back here.
 */
package com.calratro.iot.user.database.vo;

/**
 * 用户缓存记录（t_cache 表的一行）
 */
public class UserCacheVo {
    /** 标识 **/
    private int id;
    /** 缓存类型 **/
    private UserCacheType cacheType;
    /** 缓存内容 **/
    private String content;

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The type is kept as the enum; its stored number comes from UserCacheType.getType.
     */
    public void setCacheType(UserCacheType cacheType) {
        this.cacheType = cacheType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
