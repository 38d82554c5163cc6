/*
 * Paged query parameters with an Integer dataState and a string eventType.
 */
package com.calratro.iot.user.vo.params;

/**
 * 分页查询参数：数据状态（数值）与事件类型（1 维修，2 保养，3 检测）
 */
public class State2PaginationParams extends PaginationParams {
    /** 数据状态 */
    private Integer dataState;
    /** 事件类型 */
    private String eventType;

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public State2PaginationParams(final int pageStart, final int pageSize) {
        // The only constructor, so instances always start with page values set.
        super(pageStart, pageSize);
    }

    public Integer getDataState() {
        return dataState;
    }

    public void setDataState(Integer dataState) {
        this.dataState = dataState;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Any string is accepted; the event type codes in the class comment are not enforced.
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
