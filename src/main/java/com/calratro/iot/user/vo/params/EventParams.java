/*
 * Paged event query parameters that also adapt a numeric type and organisation id to the string
 * setters inherited from BaseParams.
 */
package com.calratro.iot.user.vo.params;

public class EventParams extends PaginationParams {
    private String sources;
    private Long tid;
    private String systemSource;

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public EventParams(final int pageStart, final int pageSize) {
        // The only constructor, so every instance starts with both page fields set.
        super(pageStart, pageSize);
    }

    public String getSources() {
        return sources;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public Long getTid() {
        return tid;
    }

    public void setTid(Long tid) {
        this.tid = tid;
    }

    /**
     * Takes a primitive, so null cannot reach it; 3 is passed on as "3".
     */
    public void setType(long type) {
        setType(String.valueOf(type));
    }

    public String getSystemSource() {
        return systemSource;
    }

    public void setSystemSource(String systemSource) {
        this.systemSource = systemSource;
    }

    public void setOrgId(Long orgId) {
        setOrgId(orgId == null ? null : orgId.toString());
    }

}
