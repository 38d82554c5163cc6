/*
 * Holds a single point id that is set only by the constructor and has no setter, so it stays fixed
 * once the object is built.
 */
package com.calratro.iot.user.vo.params;

public class GraphParams extends BaseParams {

    /**
     * @param pointId 测点标识
     */
    public GraphParams(String pointId) {
        this.pointId = pointId;
    }

    /** 测点标识 */
    private String pointId;

    public String getPointId() {
        return pointId;
    }

}
