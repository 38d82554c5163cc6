/*
 * Groups monitor items under one name. The outer object holds that name and a list of DataDTO
 * rows, and each row keeps its name, state, part name and size as strings.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class MonitorNewVO implements Serializable {
    private String name;
    /**
     * Null until set. The getter returns the stored list itself, so edits made through it change
     * this object.
     */
    private List<DataDTO> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO implements Serializable {
        private String name;
        private String state;
        private String partName;
        /**
         * Kept as a String, so in string order "10" sorts before "9".
         */
        private String size;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getPartName() {
            return partName;
        }

        public void setPartName(String partName) {
            this.partName = partName;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }

}
