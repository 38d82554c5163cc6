/*
 * Paged query parameters with two string ids, impPartId and importId.
 */
package com.calratro.iot.user.vo.params;

public class MonitorParams extends PaginationParams {
    /**
     * Independent of importId; setting one leaves the other unchanged.
     */
    private String impPartId;
    private String importId;

    public MonitorParams() {
        // Leaves both page fields null; the int constructor below fills them as strings instead.
        super();
    }

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public MonitorParams(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

    public String getImpPartId() {
        return impPartId;
    }

    public void setImpPartId(String impPartId) {
        this.impPartId = impPartId;
    }

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

}
