/*
 * Paged query parameters for listing by name, sort, pointType and two code fields. Every filter is
 * a plain string passed on unchanged, and paging can only be set through the constructor.
 */
package com.calratro.iot.user.vo.params;

public class WaterParams extends PaginationParams {
    private String name;
    private String sort;
    private String pointType;
    /**
     * This field and deviceTypeSids each hold several codes in one string; neither is split or
     * checked here.
     */
    private String partStateCodes;
    private String deviceTypeSids;

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public WaterParams(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public String getPartStateCodes() {
        return partStateCodes;
    }

    public void setPartStateCodes(String partStateCodes) {
        this.partStateCodes = partStateCodes;
    }

    public String getDeviceTypeSids() {
        return deviceTypeSids;
    }

    public void setDeviceTypeSids(String deviceTypeSids) {
        this.deviceTypeSids = deviceTypeSids;
    }

}
