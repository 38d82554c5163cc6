/*
 * Paged query parameters that add one comMouldCodes string, passed through unparsed.
 */
package com.calratro.iot.user.vo.params;

public class GatewayParams extends PaginationParams {
    private String comMouldCodes;

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public GatewayParams(final int pageStart, final int pageSize) {
        // Page values become strings in PaginationParams, e.g. (1, 50) gives "1" and "50".
        super(pageStart, pageSize);
    }

    public String getComMouldCodes() {
        return comMouldCodes;
    }

    public void setComMouldCodes(String comMouldCodes) {
        this.comMouldCodes = comMouldCodes;
    }

}
