/*
 * Request parameters that add a date type string to the shared fields inherited from BaseParams.
 */
package com.calratro.iot.user.vo.params;

public class StatisticParams extends BaseParams {
    private String dateType;

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

}
