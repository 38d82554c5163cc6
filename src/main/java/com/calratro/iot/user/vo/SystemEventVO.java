/*
 * Holds processed and unprocessed counts for four kinds of system record, fault, fire, event and
 * hidden, each as a bean with sum, processed and noProcessed strings. The nested beans are inner
 * classes, so each must be made through an outer instance, for example vo.new FireBean(). Nothing
 * here checks that processed and noProcessed add up to sum, and every field starts null.
 */
package com.calratro.iot.user.vo;

public class SystemEventVO {
    private FaultBean fault;
    private FireBean fire;
    private EventBean event;
    private HiddenBean hidden;

    public HiddenBean getHidden() {
        return hidden;
    }

    public void setHidden(HiddenBean hidden) {
        this.hidden = hidden;
    }

    public FireBean getFire() {
        return fire;
    }

    public void setFire(FireBean fire) {
        this.fire = fire;
    }

    public FaultBean getFault() {
        return fault;
    }

    public void setFault(FaultBean fault) {
        this.fault = fault;
    }

    public EventBean getEvent() {
        return event;
    }

    public void setEvent(EventBean event) {
        this.event = event;
    }

    //火警
    public class FireBean {
        /**
         * noProcessed in this bean is public while its two siblings are private, so it can be read
         * or written directly as well as through its accessors.
         */
        private String sum;
        private String processed;
        public String noProcessed;

        public String getProcessed() {
            return processed;
        }

        public void setProcessed(String processed) {
            this.processed = processed;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public String getNoProcessed() {
            return noProcessed;
        }

        public void setNoProcessed(String noProcessed) {
            this.noProcessed = noProcessed;
        }
    }

    /**
     * Same three fields as the fire, fault and event beans but a separate type; a change to one
     * shape is not carried to the others.
     */
    public class HiddenBean {
        private String sum;
        private String processed;
        private String noProcessed;

        public String getProcessed() {
            return processed;
        }

        public void setProcessed(String processed) {
            this.processed = processed;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public String getNoProcessed() {
            return noProcessed;
        }

        public void setNoProcessed(String noProcessed) {
            this.noProcessed = noProcessed;
        }
    }

    //故障
    public class FaultBean {
        /**
         * Counts are strings, so a value such as 12 must be parsed before any total is checked,
         * and a null means not set.
         */
        private String sum;
        private String processed;
        private String noProcessed;

        public String getProcessed() {
            return processed;
        }

        public void setProcessed(String processed) {
            this.processed = processed;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public String getNoProcessed() {
            return noProcessed;
        }

        public void setNoProcessed(String noProcessed) {
            this.noProcessed = noProcessed;
        }
    }

    //事件
    public class EventBean {
        private String sum;
        private String processed;
        private String noProcessed;

        public String getProcessed() {
            return processed;
        }

        public void setProcessed(String processed) {
            this.processed = processed;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public String getNoProcessed() {
            return noProcessed;
        }

        public void setNoProcessed(String noProcessed) {
            this.noProcessed = noProcessed;
        }
    }
}
