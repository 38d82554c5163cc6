/*
 * Holds two lists of MeasurePointRec, one named today and one named yesterday, so both series
 * travel together; it does no processing of its own.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class EnergyGraphVO implements Serializable {
    /**
     * Both lists are null until set, and the getters return the stored list itself rather than a
     * copy.
     */
    private List<MeasurePointRec> today;
    private List<MeasurePointRec> yesterday;

    public List<MeasurePointRec> getToday() {
        return today;
    }

    public void setToday(List<MeasurePointRec> today) {
        this.today = today;
    }

    public List<MeasurePointRec> getYesterday() {
        return yesterday;
    }

    public void setYesterday(List<MeasurePointRec> yesterday) {
        this.yesterday = yesterday;
    }

}
