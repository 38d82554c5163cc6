/*
 * Paged query parameters for a sorted, name-filtered listing, plus a string adapter for the
 * inherited systemForms array.
 */
package com.calratro.iot.user.vo.params;

public class FireOverviewParams extends PaginationParams {
    private String sort;
    private String name;
    private String pressNum;
    private String deviceName;

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public FireOverviewParams(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPressNum() {
        return pressNum;
    }

    public void setPressNum(String pressNum) {
        this.pressNum = pressNum;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * 系统形式，多个以逗号分隔（如 "2,4"），存为 BaseParams 的 systemForms 数组
     */
    public void setSystemForms(String systemForms) {
        // String.split drops trailing empty parts and keeps spaces: "2,4," gives ["2","4"], "2, 4"
        // gives ["2"," 4"], and an empty string gives one empty element; null is passed on as a
        // null array.
        setSystemForms(systemForms == null ? null : systemForms.split(","));
    }

}
