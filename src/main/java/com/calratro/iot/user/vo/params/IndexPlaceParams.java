/*
 * Paged query parameters with a single name filter, stored exactly as given.
 */
package com.calratro.iot.user.vo.params;

public class IndexPlaceParams extends PaginationParams {
    private String name;

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public IndexPlaceParams(final int pageStart, final int pageSize) {
        // Page values are stored as decimal strings by PaginationParams.
        super(pageStart, pageSize);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
