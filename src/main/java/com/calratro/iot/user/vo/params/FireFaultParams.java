/*
 * Holds paged query filters for fault events on top of PaginationParams. Because a constructor is
 * declared, Java generates no no-arg constructor, so every instance needs a page number and a page
 * size. The time bounds are boxed Long values that read null until set. The string filters
 * likewise read null when unset.
 */
package com.calratro.iot.user.vo.params;

/**
 * 电气火灾-故障事件-故障事件参数类
 * 
 */
public class FireFaultParams extends PaginationParams {
	 
	 
    /**
     * @param pageNum 当前页
     * @param pageSize 每页数据量
     */
    public FireFaultParams(int pageNum, int pageSize) {
        // Both paging values are passed to the superclass unchanged, with no range check here.
        super(pageNum, pageSize);
    }

	/** 时间类型 */
	private String dateType;
	/** 事件类型 */
	private String eventType;
	/** 事件状态 */
	private String state;
	/** 开始时间 */
	private Long creatTime;
	/** 结束时间 */
	private Long endTime;
	/** 卡片状态类型 */
	private String tabType;
	
	private String importId;
    
    private String impPartId;

    public String getImpPartId() {
        return impPartId;
    }

    public void setImpPartId(String impPartId) {
        this.impPartId = impPartId;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returns the lower time bound, documented as the start time despite its name. Both time
     * bounds are boxed, so callers must check for null before unboxing to long.
     */
    public Long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(Long creatTime) {
        this.creatTime = creatTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

}
