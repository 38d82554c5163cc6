/*
 * Summarizes a gateway through four DeviceCountBean groups (allDevice, highDevice, tranDevice and
 * lowDevice), plus drawId, threeDiagramFilePath, distributionCircuitNum and incomingLineNum. The
 * groups are independent objects, and nothing here checks that allDevice matches the other three
 * combined. All counts are held as strings, so callers parse them.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class GatewayVO implements Serializable {
    /**
     * Each group may be null until set, so a reader must check it before calling getSum() and the
     * other getters.
     */
    private DeviceCountBean allDevice;
    private DeviceCountBean highDevice;
    private DeviceCountBean tranDevice;
    private DeviceCountBean lowDevice;
    private String drawId;
    /**
     * The path is stored as given; nothing here checks that it points to an existing file.
     */
    private String threeDiagramFilePath;
    /**
     * Text counts must be parsed: Integer.parseInt("12") gives 12, while null or "" throws
     * NumberFormatException.
     */
    private String distributionCircuitNum;
    private String incomingLineNum;

    public DeviceCountBean getAllDevice() {
        return allDevice;
    }

    public void setAllDevice(DeviceCountBean allDevice) {
        this.allDevice = allDevice;
    }

    public DeviceCountBean getHighDevice() {
        return highDevice;
    }

    public void setHighDevice(DeviceCountBean highDevice) {
        this.highDevice = highDevice;
    }

    public DeviceCountBean getTranDevice() {
        return tranDevice;
    }

    public void setTranDevice(DeviceCountBean tranDevice) {
        this.tranDevice = tranDevice;
    }

    public DeviceCountBean getLowDevice() {
        return lowDevice;
    }

    public void setLowDevice(DeviceCountBean lowDevice) {
        this.lowDevice = lowDevice;
    }

    public String getDrawId() {
        return drawId;
    }

    public void setDrawId(String drawId) {
        this.drawId = drawId;
    }

    public String getThreeDiagramFilePath() {
        return threeDiagramFilePath;
    }

    public void setThreeDiagramFilePath(String threeDiagramFilePath) {
        this.threeDiagramFilePath = threeDiagramFilePath;
    }

    public String getDistributionCircuitNum() {
        return distributionCircuitNum;
    }

    public void setDistributionCircuitNum(String distributionCircuitNum) {
        this.distributionCircuitNum = distributionCircuitNum;
    }

    public String getIncomingLineNum() {
        return incomingLineNum;
    }

    public void setIncomingLineNum(String incomingLineNum) {
        this.incomingLineNum = incomingLineNum;
    }

    /**
     * 设备数量统计
     */
    public static class DeviceCountBean implements Serializable {
        /**
         * sum, onLine and offLine are strings that are not kept consistent here, so onLine "3" and
         * offLine "2" do not force sum to be "5".
         */
        private String sum;
        private String onLine;
        private String offLine;

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public String getOnLine() {
            return onLine;
        }

        public void setOnLine(String onLine) {
            this.onLine = onLine;
        }

        public String getOffLine() {
            return offLine;
        }

        public void setOffLine(String offLine) {
            this.offLine = offLine;
        }
    }

}
