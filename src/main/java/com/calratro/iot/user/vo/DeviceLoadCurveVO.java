/*
 * Serializable holder for two load-curve series, yestPowerPointValue and thisDayPowerPointValue,
 * each a list of ElecHistogramVO time/value points. Both lists are stored by reference as given
 * and are null until set.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class DeviceLoadCurveVO implements Serializable {
    private List<ElecHistogramVO> yestPowerPointValue;
    private List<ElecHistogramVO> thisDayPowerPointValue;

    public List<ElecHistogramVO> getYestPowerPointValue() {
        return yestPowerPointValue;
    }

    public void setYestPowerPointValue(List<ElecHistogramVO> yestPowerPointValue) {
        this.yestPowerPointValue = yestPowerPointValue;
    }

    public List<ElecHistogramVO> getThisDayPowerPointValue() {
        return thisDayPowerPointValue;
    }

    public void setThisDayPowerPointValue(List<ElecHistogramVO> thisDayPowerPointValue) {
        this.thisDayPowerPointValue = thisDayPowerPointValue;
    }

}
