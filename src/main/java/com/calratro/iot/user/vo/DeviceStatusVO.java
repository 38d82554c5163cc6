/*
 * Serializable summary of work-item states held as four pairs of text values: repair, detection,
 * maintenance and patrol, each with an un-prefixed field and a past-tense field. Values are stored
 * and returned as given; nothing here sums, parses or cross-checks a pair.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class DeviceStatusVO implements Serializable {
    /**
     * Since each is a String, a caller wanting a number must parse it and handle null, which is
     * what every field holds until its setter runs.
     */
    private String unRepair;
    private String repaired;
    private String unDetection;
    private String detectioned;
    private String unMaintenance;
    private String maintenanced;
    private String unPatrol;
    private String patroled;

    public String getUnRepair() {
        return unRepair;
    }

    public void setUnRepair(String unRepair) {
        this.unRepair = unRepair;
    }

    public String getRepaired() {
        return repaired;
    }

    public void setRepaired(String repaired) {
        this.repaired = repaired;
    }

    public String getUnDetection() {
        return unDetection;
    }

    public void setUnDetection(String unDetection) {
        this.unDetection = unDetection;
    }

    public String getDetectioned() {
        return detectioned;
    }

    public void setDetectioned(String detectioned) {
        this.detectioned = detectioned;
    }

    public String getUnMaintenance() {
        return unMaintenance;
    }

    public void setUnMaintenance(String unMaintenance) {
        this.unMaintenance = unMaintenance;
    }

    public String getMaintenanced() {
        return maintenanced;
    }

    public void setMaintenanced(String maintenanced) {
        this.maintenanced = maintenanced;
    }

    public String getUnPatrol() {
        return unPatrol;
    }

    public void setUnPatrol(String unPatrol) {
        this.unPatrol = unPatrol;
    }

    public String getPatroled() {
        return patroled;
    }

    public void setPatroled(String patroled) {
        this.patroled = patroled;
    }

}
