package com.calratro.iot.user.vo.params;

public class LoadMonitorParams extends PaginationParams {

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public LoadMonitorParams(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

}
