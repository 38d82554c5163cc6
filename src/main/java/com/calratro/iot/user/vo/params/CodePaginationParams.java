/*
 * Paging request with one extra code string; its only constructor requires a start position and
 * page size, so it has no no-arg form.
 */
package com.calratro.iot.user.vo.params;

public class CodePaginationParams extends PaginationParams {
    private String code;

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public CodePaginationParams(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
