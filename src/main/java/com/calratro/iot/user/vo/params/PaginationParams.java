/*
 * Base for paged queries: keeps start and size as strings, filled from ints by one constructor or
 * set directly as text.
 */
package com.calratro.iot.user.vo.params;

/**
 * 分页查询参数类
 */
public class PaginationParams extends BaseParams {
    /** 起始位置 */
    private String pageStart;
    /** 每页数量 */
    private String pageSize;

    public PaginationParams() {
        // Leaves both fields null.
        super();
    }

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public PaginationParams(final int pageStart, final int pageSize) {
        super();
        // No range check is made: (-1, 0) is stored as "-1" and "0".
        this.pageStart = String.valueOf(pageStart);
        this.pageSize = String.valueOf(pageSize);
    }

    public String getPageStart() {
        return pageStart;
    }

    public void setPageStart(String pageStart) {
        this.pageStart = pageStart;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
