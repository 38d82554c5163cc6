/*
 * Pagination parameters with no filters of their own, built either with the PaginationParams
 * defaults or with an explicit pageStart and pageSize.
 */
package com.calratro.iot.user.vo.params;

public class TypePaginationParams extends PaginationParams {

    public TypePaginationParams() {
        super();
    }

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public TypePaginationParams(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

}
