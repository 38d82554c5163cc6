/*
 * Query parameters for paged electricity lookups, held as plain fields on top of the paging fields
 * inherited from PaginationParams. Each field is independent: singular and plural pairs such as
 * pointId and pointIds, or deviceId and deviceIds, are stored separately, and setting one never
 * touches the other. Nothing is validated or parsed here, and list-like values stay as single
 * strings for the caller to interpret.
 */
package com.calratro.iot.user.vo.params;

public class ElecParams extends PaginationParams {
    private String pointId;
    private String date;
    private String dateType;
    private String dateTime;
    /**
     * Plural counterpart of deviceId, held as one string that this class never splits.
     */
    private String deviceIds;
    private String partTypes;
    /**
     * Numeric, unlike impPartId and importantName, which are strings; null is allowed.
     */
    private Long importantPartType;
    private String deviceCategory;
    private String deviceTypeSids;
    private String temperatureType;
    private String typeName;
    private String deviceId;
    private String stateType;
    /**
     * Begin and end of a range as Long values, while date and dateTime are strings; no check keeps
     * beginTime at or below endTime.
     */
    private Long beginTime;
    private Long endTime;
    private String pointIds;
    private String name;
    private String impPartId;
    private String importantName;
    /**
     * Sort value passed through as given; this class does not check it.
     */
    private String sort;

    /**
     * Leaves pageStart and pageSize null, so callers that page must set them through the inherited
     * setters.
     */
    public ElecParams() {
        super();
    }

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public ElecParams(final int pageStart, final int pageSize) {
        // Passes the ints to PaginationParams, which stores them as decimal strings, e.g. (0, 10)
        // gives "0" and "10".
        super(pageStart, pageSize);
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(String deviceIds) {
        this.deviceIds = deviceIds;
    }

    public String getPartTypes() {
        return partTypes;
    }

    public void setPartTypes(String partTypes) {
        this.partTypes = partTypes;
    }

    public Long getImportantPartType() {
        return importantPartType;
    }

    public void setImportantPartType(Long importantPartType) {
        this.importantPartType = importantPartType;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getDeviceTypeSids() {
        return deviceTypeSids;
    }

    public void setDeviceTypeSids(String deviceTypeSids) {
        this.deviceTypeSids = deviceTypeSids;
    }

    public String getTemperatureType() {
        return temperatureType;
    }

    public void setTemperatureType(String temperatureType) {
        this.temperatureType = temperatureType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getStateType() {
        return stateType;
    }

    public void setStateType(String stateType) {
        this.stateType = stateType;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getPointIds() {
        return pointIds;
    }

    public void setPointIds(String pointIds) {
        this.pointIds = pointIds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImpPartId() {
        return impPartId;
    }

    public void setImpPartId(String impPartId) {
        this.impPartId = impPartId;
    }

    public String getImportantName() {
        return importantName;
    }

    public void setImportantName(String importantName) {
        this.importantName = importantName;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

}
