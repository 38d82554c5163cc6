/*
 * Holds one row of a measuring-point list as plain fields with getters and setters and no logic.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

/**
 * 测点列表的一项：id、名称、状态名、位置、更新时间（毫秒，可为空）
 */
public class PointListVo implements Serializable {
    /**
     * A Long id, unlike the String ids of the neighbouring beans. Compare two ids with equals, not
     * ==, because boxed Long identity only holds within the small cached range.
     */
    private Long id;
    private String name;
    private String stateName;
    private String position;
    /**
     * Null when there is no update time. Otherwise new Date(updateTime) gives the instant.
     */
    private Long updateTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
