/*
 * Holds a snapshot of device statistics. Nine named categories each carry a Bean with online,
 * offline and total counts plus a type label, and two plain integer counts sit alongside them.
 * There is no logic, so values are stored exactly as set: a Bean field left unset stays null and
 * each int defaults to 0.
 */
package com.calratro.iot.user.vo;

public class DeviceStatVo {
    private Bean zhyd;
    private Bean xfys;
    private Bean ksh;
    private Bean xfzj;
    private Bean nfc;
    private Bean znkk;
    private Bean xfhost;
    private Bean circuit;
    private Bean transformer;
    /**
     * These two are plain counts rather than Beans, so they have no online/offline breakdown.
     */
    private int electricityRoom;
    private int bindingDevices;

    public Bean getZhyd() {
        return zhyd;
    }

    public void setZhyd(Bean zhyd) {
        this.zhyd = zhyd;
    }

    public Bean getXfys() {
        return xfys;
    }

    public void setXfys(Bean xfys) {
        this.xfys = xfys;
    }

    public Bean getKsh() {
        return ksh;
    }

    public void setKsh(Bean ksh) {
        this.ksh = ksh;
    }

    public Bean getXfzj() {
        return xfzj;
    }

    public void setXfzj(Bean xfzj) {
        this.xfzj = xfzj;
    }

    public Bean getNfc() {
        return nfc;
    }

    public void setNfc(Bean nfc) {
        this.nfc = nfc;
    }

    public Bean getZnkk() {
        return znkk;
    }

    public void setZnkk(Bean znkk) {
        this.znkk = znkk;
    }

    public Bean getXfhost() {
        return xfhost;
    }

    public void setXfhost(Bean xfhost) {
        this.xfhost = xfhost;
    }

    public Bean getCircuit() {
        return circuit;
    }

    public void setCircuit(Bean circuit) {
        this.circuit = circuit;
    }

    public Bean getTransformer() {
        return transformer;
    }

    public void setTransformer(Bean transformer) {
        this.transformer = transformer;
    }

    public int getElectricityRoom() {
        return electricityRoom;
    }

    public void setElectricityRoom(int electricityRoom) {
        this.electricityRoom = electricityRoom;
    }

    public int getBindingDevices() {
        return bindingDevices;
    }

    public void setBindingDevices(int bindingDevices) {
        this.bindingDevices = bindingDevices;
    }

    /**
     * Groups the counters for one category; it is static, so it can be created without an outer
     * DeviceStatVo instance.
     */
    public static class Bean {
        /**
         * Nothing here keeps total equal to onLine plus offLine, because each setter stores its
         * value on its own; for example onLine 3, offLine 2 and total 7 can coexist.
         */
        private int offLine;
        private int onLine;
        private int total;
        /**
         * A free-form label stored with the counts; its value is never checked or required.
         */
        private String type;

        public int getOffLine() {
            return offLine;
        }

        public void setOffLine(int offLine) {
            this.offLine = offLine;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getOnLine() {
            return onLine;
        }

        public void setOnLine(int onLine) {
            this.onLine = onLine;
        }
    }
}
