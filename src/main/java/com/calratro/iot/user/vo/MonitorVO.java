/*
 * Maps one place-monitoring response whose top-level JSON keys are the digits "1" to "5" onto five
 * fields, because a Java identifier cannot start with a digit. Groups 1, 2, 3 and 5 are small
 * nested beans of string fields, and group 4 is a list of DoorContactVO. A getter returns null for
 * any group that was never set, so check each group for null before reading it.
 */
package com.calratro.iot.user.vo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 场所综合监测数据。服务器按编号 "1" 到 "5" 返回各项：
 * 1 温湿度，2 开关，3 状态，4 门磁列表，5 摄像头
 */
public class MonitorVO implements Serializable {
    /** 温湿度 */
    @JSONField(name = "1")
    private _$1Bean _$1;
    /** 开关 */
    @JSONField(name = "2")
    private _$2Bean _$2;
    /** 状态 */
    @JSONField(name = "3")
    private _$3Bean _$3;
    /** 门磁 */
    @JSONField(name = "4")
    private List<DoorContactVO> _$4;
    /** 摄像头 */
    @JSONField(name = "5")
    private _$5Bean _$5;

    public _$1Bean get_$1() {
        return _$1;
    }

    public void set_$1(_$1Bean _$1) {
        this._$1 = _$1;
    }

    public _$2Bean get_$2() {
        return _$2;
    }

    public void set_$2(_$2Bean _$2) {
        this._$2 = _$2;
    }

    public _$3Bean get_$3() {
        return _$3;
    }

    public void set_$3(_$3Bean _$3) {
        this._$3 = _$3;
    }

    /**
     * Returns the stored list itself, or null when key "4" was absent or never set; an empty list
     * means the key arrived with no entries.
     */
    public List<DoorContactVO> get_$4() {
        return _$4;
    }

    public void set_$4(List<DoorContactVO> _$4) {
        this._$4 = _$4;
    }

    public _$5Bean get_$5() {
        return _$5;
    }

    public void set_$5(_$5Bean _$5) {
        this._$5 = _$5;
    }

    /**
     * 温湿度
     */
    public static class _$1Bean implements Serializable {
        /** 部位名称 */
        private String partName;
        /** 温度 */
        private String tempValue;
        /** 湿度 */
        private String humValue;

        public String getPartName() {
            return partName;
        }

        public void setPartName(String partName) {
            this.partName = partName;
        }

        /**
         * tempValue and humValue keep the text exactly as received; nothing here parses them or
         * checks their units.
         */
        public String getTempValue() {
            return tempValue;
        }

        public void setTempValue(String tempValue) {
            this.tempValue = tempValue;
        }

        public String getHumValue() {
            return humValue;
        }

        public void setHumValue(String humValue) {
            this.humValue = humValue;
        }
    }

    /**
     * 开关
     */
    public static class _$2Bean implements Serializable {
        /** JSON 的键是 Java 关键字 "switch"，映射到 switchX */
        @JSONField(name = "switch")
        private String switchX;

        /**
         * The Java property is named switchX, and only the annotation ties it to the JSON key
         * "switch". Renaming the field keeps the mapping, but removing the annotation breaks it.
         */
        public String getSwitchX() {
            return switchX;
        }

        public void setSwitchX(String switchX) {
            this.switchX = switchX;
        }
    }

    /**
     * 状态
     */
    public static class _$3Bean implements Serializable {
        private String state;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }

    /**
     * 摄像头
     */
    public static class _$5Bean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
