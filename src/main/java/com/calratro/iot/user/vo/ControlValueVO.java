/*
 * Serializable bean holding two lists of MeasurePointVO, kg and kz. Both start null, and the
 * setters keep the given list references, so caller and bean share them.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class ControlValueVO implements Serializable {
    private List<MeasurePointVO> kg;
    private List<MeasurePointVO> kz;

    public List<MeasurePointVO> getKg() {
        return kg;
    }

    public void setKg(List<MeasurePointVO> kg) {
        this.kg = kg;
    }

    public List<MeasurePointVO> getKz() {
        return kz;
    }

    public void setKz(List<MeasurePointVO> kz) {
        this.kz = kz;
    }

}
