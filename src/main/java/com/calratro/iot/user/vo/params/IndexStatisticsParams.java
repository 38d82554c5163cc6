/*
 * Statistics query parameters holding staDates as one string.
 */
package com.calratro.iot.user.vo.params;

public class IndexStatisticsParams extends BaseParams {
    private String staDates;

    public String getStaDates() {
        return staDates;
    }

    public void setStaDates(String staDates) {
        this.staDates = staDates;
    }

    /**
     * Hands the Long to the inherited String setter, e.g. 7L becomes "7"; null stays null.
     */
    public void setOrgId(Long orgId) {
        setOrgId(orgId == null ? null : orgId.toString());
    }

}
