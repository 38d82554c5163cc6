/*
 * Order submission parameters: an integer price plus a list of ids that is built up one id at a
 * time through addIds.
 */
package com.calratro.iot.user.vo.params;

import java.util.ArrayList;
import java.util.List;

public class SubmitOrderParams extends BaseParams {
    private Integer prices;

    /** 续费设备标识 */
    private List<String> ids;

    public Integer getPrices() {
        return prices;
    }

    public void setPrices(Integer prices) {
        this.prices = prices;
    }

    public List<String> getIds() {
        return ids;
    }

    /**
     * @param id 续费设备标识
     */
    public void addIds(String id) {
        // The list is created on the first addIds call, so getIds returns null until an id has
        // been added; duplicate and null ids are kept as given.
        if (this.ids == null) {
            this.ids = new ArrayList<>();
        }
        this.ids.add(id);
    }

}
