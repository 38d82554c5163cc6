package com.calratro.iot.user.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class BuildingVO implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * JSON, so that a saved list's toString() parses back (BaseFragment keeps its buildings so).
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
