/*
 * Holds a string id, a creation time as a Long and an update time as a java.util.Date; because the
 * types differ, the two timestamps need different handling when they are compared or formatted.
 */
package com.calratro.iot.user.vo.params;

import java.io.Serializable;
import java.util.Date;

/**
 * 记录的公共字段
 */
public class BaseFields implements Serializable {
    private String id;
    private Long createTime;
    private Date updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

}
