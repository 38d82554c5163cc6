/*
 * Request holding a date, an ids string and a point id, all kept as given strings; the date is not
 * parsed here, so its format is whatever the caller supplies.
 */
package com.calratro.iot.user.vo.params;

public class AssistLineParams extends BaseParams {
    private String date;
    private String ids;
    private String pointId;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

}
