/*
 * Paged query parameters filtered by a pollution id and a data type, both kept as strings.
 */
package com.calratro.iot.user.vo.params;

public class FacilitiesParams extends PaginationParams {
    private String pollutionId;
    private String dataType;

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public FacilitiesParams(final int pageStart, final int pageSize) {
        // There is no no-argument constructor, so instances always carry page values converted to
        // strings by PaginationParams.
        super(pageStart, pageSize);
    }

    public String getPollutionId() {
        return pollutionId;
    }

    public void setPollutionId(String pollutionId) {
        this.pollutionId = pollutionId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

}
