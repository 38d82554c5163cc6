/*
 * Holds the response for the app home page's daily report. It has work-order volumes and
 * completion progress, load-monitoring rows, recent event and fire-alarm counts, energy totals and
 * day and month top-five rankings. Each part is a nested static class of String fields with plain
 * getters and setters. Every number, including counts and rates, arrives as a String, and any part
 * missing from the response stays null, so callers must parse values themselves and check for null
 * first.
 */
package com.calratro.iot.user.vo;

import java.util.List;

/**
 * 每日告警-app首页响应
 */
public class DailyReportVo {

    /**
     * 工单数据
     */
    private WorkOrderData workOrder;

    /**
     * 负荷监测数据
     */
    private List<LoadMonitorData> loadMonitor;

    /**
     * 近三日事件/故障情况
     */
    private EventData event;

    /**
     * 用电量数据
     */
    private EnergyData energy;

    /**
     * top5数据
     */
    private TopFiveData topFive;


    /**
     * workOrder and the other parts stay null until set. A response without that part gives null
     * here, not an empty object.
     */
    public WorkOrderData getWorkOrder() {
        return workOrder;
    }

    public void setWorkOrder(WorkOrderData workOrder) {
        this.workOrder = workOrder;
    }

    /**
     * The list is returned as it is stored, so it may be null, and changes made by callers reach
     * this report.
     */
    public List<LoadMonitorData> getLoadMonitor() {
        return loadMonitor;
    }

    public void setLoadMonitor(List<LoadMonitorData> loadMonitor) {
        this.loadMonitor = loadMonitor;
    }

    public EventData getEvent() {
        return event;
    }

    public void setEvent(EventData event) {
        this.event = event;
    }

    /**
     * 工单信息
     */
    public static class WorkOrderData{
        /**
         * 工作量巡视
         */
        private String patrol;

        /**
         * 工作量检修
         */
        private String repair;

        /**
         * 工作量检测
         */
        private String detection;

        /**
         * 工作量维护
         */
        private String maintain;

        /**
         * 完成进度巡检
         */
        private String patrolFinish;

        /**
         * 完成进度检修
         */
        private String repairFinish;

        /**
         * 完成进度检测
         */
        private String detectionFinish;

        /**
         * 完成进度检维护
         */
        private String maintainFinish;

        /**
         * Each kind of work (patrol, repair, detection, maintenance) has a volume field and a
         * matching Finish field for its completion progress, both as text. The two are not linked
         * by any check here.
         */
        public String getPatrol() {
            return patrol;
        }

        public void setPatrol(String patrol) {
            this.patrol = patrol;
        }

        public String getRepair() {
            return repair;
        }

        public void setRepair(String repair) {
            this.repair = repair;
        }

        public String getDetection() {
            return detection;
        }

        public void setDetection(String detection) {
            this.detection = detection;
        }

        /**
         * The getters below are not in field order, but each one still reads and writes the field
         * of the same name.
         */
        public String getRepairFinish() {
            return repairFinish;
        }

        public void setRepairFinish(String repairFinish) {
            this.repairFinish = repairFinish;
        }

        public String getMaintain() {
            return maintain;
        }

        public void setMaintain(String maintain) {
            this.maintain = maintain;
        }

        public String getDetectionFinish() {
            return detectionFinish;
        }

        public void setDetectionFinish(String detectionFinish) {
            this.detectionFinish = detectionFinish;
        }

        public String getMaintainFinish() {
            return maintainFinish;
        }

        public void setMaintainFinish(String maintainFinish) {
            this.maintainFinish = maintainFinish;
        }

        public String getPatrolFinish() {
            return patrolFinish;
        }

        public void setPatrolFinish(String patrolFinish) {
            this.patrolFinish = patrolFinish;
        }
    }

    /**
     * 负荷监测数据
     */
    public static class LoadMonitorData{

        /**
         * 类型名称
         */
        private String name;

        /**
         * 平均负荷率
         */
        private String average;

        /**
         * 最大负荷率时间
         */
        private String maxTime;

        /**
         * 最大负荷率值
         */
        private String maxValue;

        /**
         * One row per load type. average and maxValue are load rates kept as text, and maxTime is
         * when the maximum occurred, in whatever text form the server sends.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAverage() {
            return average;
        }

        public void setAverage(String average) {
            this.average = average;
        }

        public String getMaxTime() {
            return maxTime;
        }

        public void setMaxTime(String maxTime) {
            this.maxTime = maxTime;
        }

        public String getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(String maxValue) {
            this.maxValue = maxValue;
        }
    }

    /**
     * 近三日事件/故障情况
     */
    public static class EventData{

        /**
         * 事件数量
         */
        private String eventCount;

        /**
         * 火警数量
         */
        private String fireCount;

        /**
         * 火警 已处理数量
         */
        private String fireProcessedCount;

        /**
         * 事件 已处理数量
         */
        private String eventProcessedCount;

        /**
         * Totals and processed counts for events and fire alarms are separate Strings. Nothing
         * here checks that a processed count stays at or below its total.
         */
        public String getFireProcessedCount() {
            return fireProcessedCount;
        }

        public void setFireProcessedCount(String fireProcessedCount) {
            this.fireProcessedCount = fireProcessedCount;
        }

        public String getEventCount() {
            return eventCount;
        }

        public void setEventCount(String eventCount) {
            this.eventCount = eventCount;
        }

        public String getFireCount() {
            return fireCount;
        }

        public void setFireCount(String fireCount) {
            this.fireCount = fireCount;
        }

        public String getEventProcessedCount() {
            return eventProcessedCount;
        }

        public void setEventProcessedCount(String eventProcessedCount) {
            this.eventProcessedCount = eventProcessedCount;
        }
    }

    /**
     * 用电量数据
     */
    public static class EnergyData{

        // 上月用电量
        private String lastMonthSum;
        // 今日用电量
        private String daySum;
        // 当月用电量
        private String monthSum;

        /**
         * Last month, today and this month's usage are independent text values. No unit is stored
         * with them, so the unit must come from elsewhere.
         */
        public String getLastMonthSum() {
            return lastMonthSum;
        }

        public void setLastMonthSum(String lastMonthSum) {
            this.lastMonthSum = lastMonthSum;
        }

        public String getDaySum() {
            return daySum;
        }

        public void setDaySum(String daySum) {
            this.daySum = daySum;
        }

        public String getMonthSum() {
            return monthSum;
        }

        public void setMonthSum(String monthSum) {
            this.monthSum = monthSum;
        }
    }


    /**
     * top5数据
     */
    public static class TopFiveData{
        // 日top5
        private List<DayTopFiveData> dayTopFive;

        // 月top5
        private List<MonthTopFiveData> monthTopFive;

        /**
         * Day and month rankings use separate element classes of the same name and value shape.
         * The lists hold whatever length the server sends, because nothing here limits them to
         * five entries.
         */
        public List<DayTopFiveData> getDayTopFive() {
            return dayTopFive;
        }

        public void setDayTopFive(List<DayTopFiveData> dayTopFive) {
            this.dayTopFive = dayTopFive;
        }

        public List<MonthTopFiveData> getMonthTopFive() {
            return monthTopFive;
        }

        public void setMonthTopFive(List<MonthTopFiveData> monthTopFive) {
            this.monthTopFive = monthTopFive;
        }
    }

    public static class DayTopFiveData{

        private String name;
        private String value;

        /**
         * One day-ranking entry: name labels the ranked item and value is its amount as text.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class MonthTopFiveData{

        private String name;
        private String value;

        /**
         * One month-ranking entry with the same shape as DayTopFiveData. It is kept as its own
         * class so the two lists stay typed apart.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * These accessors sit after the nested classes but belong to the outer report, like workOrder,
     * loadMonitor and event.
     */
    public EnergyData getEnergy() {
        return energy;
    }

    public void setEnergy(EnergyData energy) {
        this.energy = energy;
    }

    public TopFiveData getTopFive() {
        return topFive;
    }

    public void setTopFive(TopFiveData topFive) {
        this.topFive = topFive;
    }
}
