/*
 * Paged query parameters with sort, deviceTypeSids and impPartId strings, and a setter that splits
 * a comma list of system forms into an array for the inherited array setter.
 */
package com.calratro.iot.user.vo.params;

/**
 * 运行数据（水系统等）分页查询参数，按重要部位查询
 */
public class WaterParams1 extends PaginationParams {
    private String sort;
    private String deviceTypeSids;
    private String impPartId;

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public WaterParams1(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getDeviceTypeSids() {
        return deviceTypeSids;
    }

    public void setDeviceTypeSids(String deviceTypeSids) {
        this.deviceTypeSids = deviceTypeSids;
    }

    public String getImpPartId() {
        return impPartId;
    }

    public void setImpPartId(String impPartId) {
        this.impPartId = impPartId;
    }

    /**
     * 系统形式，多个以逗号分隔（如 "2,4"），存入基础参数的系统形式集合
     */
    public void setSystemForms(String systemForms) {
        // split(",") keeps inner empty strings and spaces but drops trailing empty ones: "2,4"
        // gives ["2","4"], "2,,4" gives ["2","","4"], and null is passed on as null. The ternary's
        // type is String[], so the call resolves to the array-taking overload and not back to this
        // one.
        setSystemForms(systemForms == null ? null : systemForms.split(","));
    }
}
