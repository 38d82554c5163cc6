package com.calratro.iot.user.vo.params;

public class ImPartIdPaginationParams extends PaginationParams {

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public ImPartIdPaginationParams(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

}
