/*
 * Paged work order query parameters: type, state list and device, all held as strings.
 */
package com.calratro.iot.user.vo.params;

/**
 * 工单分页查询参数（按工单类型、处理状态、设备）
 */
public class StatePaginationParams1 extends PaginationParams {
    /** 工单类型：1-保养；2-点检；3-维修（待办页另有 1 临修、2 抢修、3 计划检修、4 返修） */
    private String workOrderType;
    /** 工单状态，多个用逗号隔开，如 "0,1,2,3" */
    private String state;
    /** 设备id */
    private String deviceId;

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public StatePaginationParams1(final int pageStart, final int pageSize) {
        // The only constructor, so page fields are always set as decimal strings, e.g. (0, 15)
        // gives "0" and "15".
        super(pageStart, pageSize);
    }

    public String getWorkOrderType() {
        return workOrderType;
    }

    public void setWorkOrderType(String workOrderType) {
        this.workOrderType = workOrderType;
    }

    public String getState() {
        return state;
    }

    /**
     * Stored as one string; the comma-separated states are not split or checked here.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
