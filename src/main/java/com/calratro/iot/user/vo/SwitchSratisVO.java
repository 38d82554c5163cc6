/*
 * Carries switch statistics: totals for model, air switch, security and arc devices, a per-circuit
 * list under model, and a list of key and value control entries. All nested types are inner, not
 * static, so each needs an enclosing instance, as in vo.new ArcBean(), and model.new
 * ModeListBean() for list items. Unlike SafetyMonitorVO and RepairStatisticsVO, this class is not
 * Serializable.
 */
package com.calratro.iot.user.vo;

import java.util.List;

/**
 * 开关统计信息
 */
public class SwitchSratisVO {
    private ModelBean model;
    private AirSwitchBean airSwitch;
    private SecurityBean security;
    private ArcBean arc;
    /**
     * Entries keep the order of the list passed to setControl; the list is stored by reference and
     * is null until set.
     */
    private List<ControlBean> control;

    public List<ControlBean> getControl() {
        return control;
    }

    public void setControl(List<ControlBean> control) {
        this.control = control;
    }

    public SecurityBean getSecurity() {
        return security;
    }

    public void setSecurity(SecurityBean security) {
        this.security = security;
    }

    public ArcBean getArc() {
        return arc;
    }

    public void setArc(ArcBean arc) {
        this.arc = arc;
    }

    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    public AirSwitchBean getAirSwitch() {
        return airSwitch;
    }

    public void setAirSwitch(AirSwitchBean airSwitch) {
        this.airSwitch = airSwitch;
    }


    /**
     * sum, normal and offline are held as text with no check that normal plus offline equals sum;
     * the same three fields repeat in ModelBean, SecurityBean and ArcBean as separate types.
     */
    public class AirSwitchBean {
        private String sum;
        private String normal;
        private String offline;

        public String getNormal() {
            return normal;
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }

        public String getOffline() {
            return offline;
        }

        public void setOffline(String offline) {
            this.offline = offline;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }
    }

    /**
     * Adds modeList to the three totals; the list is stored by reference, so changes a caller
     * makes to it after setModeList show through this object.
     */
    public class ModelBean {
        private String sum;
        private String normal;
        private String offline;
        private List<ModeListBean> modeList;

        public String getNormal() {
            return normal;
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }

        public String getOffline() {
            return offline;
        }

        public void setOffline(String offline) {
            this.offline = offline;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public List<ModeListBean> getModeList() {
            return modeList;
        }

        public void setModeList(List<ModeListBean> modeList) {
            this.modeList = modeList;
        }

        /**
         * Inner to ModelBean, so its implicit constructor takes a ModelBean, and a library that
         * expects a no-argument constructor cannot create it directly; state is free text with no
         * fixed set of values here.
         */
        public class ModeListBean {
            private String name;
            private String state;
            /** 配电回路ID */
            private String modelId;
            /** 开关ID */
            private String modelSid;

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

            public String getModelId() {
                return modelId;
            }

            public void setModelId(String modelId) {
                this.modelId = modelId;
            }

            public String getModelSid() {
                return modelSid;
            }

            public void setModelSid(String modelSid) {
                this.modelSid = modelSid;
            }
        }
    }

    /**
     * Same shape as AirSwitchBean and ArcBean, but an instance of one cannot be passed where
     * another is expected.
     */
    public class SecurityBean {
        private String sum;
        private String normal;
        private String offline;

        public String getNormal() {
            return normal;
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }

        public String getOffline() {
            return offline;
        }

        public void setOffline(String offline) {
            this.offline = offline;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }
    }

    public class ArcBean {
        private String sum;
        private String normal;
        private String offline;

        public String getNormal() {
            return normal;
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }

        public String getOffline() {
            return offline;
        }

        public void setOffline(String offline) {
            this.offline = offline;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }
    }

    /**
     * One control entry; key and value are plain strings, and nothing here stops two entries in
     * the control list from sharing a key.
     */
    public class ControlBean {
        private String key;
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
