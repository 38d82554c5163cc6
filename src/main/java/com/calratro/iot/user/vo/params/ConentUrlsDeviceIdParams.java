package com.calratro.iot.user.vo.params;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 内容参数类、包含urls、ids。
 * 
 */

public class ConentUrlsDeviceIdParams extends ConentParams {

    /** 密集查询文件路径 */
    private String filePath;
    /** 设备ID */
    private String deviceId;
    /** 保养规范 */
    private String maintenanceSpecification;
    /** 检测规范 */
    private String detectionSpecification;
    /** 检测类型 */
    private String detectionType;
    /** 预计工时 */
    private String expectedHours;
    /** 计划维保时间 {@link #beginTime}与{@link #endTime}之间的时间段 */
    private Long planRepairTime;
    /** 计划开始时间 */
    private Long planBeginTime;
    /** 处理方案 */
    private String solution;
    /** 完成日期 */
    private Long completionTime;
    /** 处理人 */
    private String handleUser;
    /** 处理人单位 */
    private String handleOrgId;
    /** 下发单位 */
    private String issuedOrgId;
    /** 发起人号码 */
    private String initiatorPhone;
    /** 发起人 */
    private String initiator;
    /** 所需设备 */
    private String requiredEquipment;
    /** 开始时间 */
    private String beginTime;
    /** 结束时间 */
    private String endTime;
    /** 工作参与人 */
    private List<User> workCooperations;
    /** 工作类型 */
    private String workOrderType;
    /** 工作名称 */
    private String workOrderTypeName;
    /** 工作内容 */
    private String workContent;
    /** 报告照片多路径 */
    private List<String> reportPaths;

    /**
     * 构造方法
     */
    public ConentUrlsDeviceIdParams() {

    }

    /**
     * 构造方法
     * 
     * @param content 工单主体
     */
    public ConentUrlsDeviceIdParams(final String content) {
        // Passes content to the parent constructor. Every field declared here stays null.
        super(content);
    }

    /**
     * @return filePath
     */
    public String getFilePath() {
        // The comma-separated list built by addUrl. Null when no URL was added and no path was
        // set.
        return filePath;
    }

    /**
     * @param filePath 要设置的 filePath
     */
    public void setFilePath(final String filePath) {
        // Replaces the whole list, including any URLs that addUrl already appended.
        this.filePath = filePath;
    }

    /**
     * @param fileName 新增的fileName;
     */
    public void addUrl(final String fileName) {
        if (fileName == null) {
            return;
        }
        final String url = "http://oss-files.example" + "/"
                + String.format(Locale.CHINA, "app/ownerDepApp/%s", fileName);
        // The first URL becomes the whole value. Later URLs are joined with a comma, so the list
        // never starts or ends with one.
        if (filePath == null) {
            filePath = url;
        } else {
            filePath = filePath + "," + url;
        }
    }

    /**
     * @return deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @param deviceId 要设置的 deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @return maintenanceSpecification
     */
    public String getMaintenanceSpecification() {
        return maintenanceSpecification;
    }

    /**
     * @param maintenanceSpecification 要设置的 maintenanceSpecification
     */
    public void setMaintenanceSpecification(String maintenanceSpecification) {
        this.maintenanceSpecification = maintenanceSpecification;
    }

    /**
     * @return detectionSpecification
     */
    public String getDetectionSpecification() {
        return detectionSpecification;
    }

    /**
     * @param detectionSpecification 要设置的 detectionSpecification
     */
    public void setDetectionSpecification(String detectionSpecification) {
        this.detectionSpecification = detectionSpecification;
    }

    /**
     * @return detectionType
     */
    public String getDetectionType() {
        return detectionType;
    }

    /**
     * @param detectionType 要设置的 detectionType
     */
    public void setDetectionType(String detectionType) {
        this.detectionType = detectionType;
    }

    /**
     * @return expectedHours
     */
    public String getExpectedHours() {
        return expectedHours;
    }

    /**
     * @param expectedHours 要设置的 expectedHours
     */
    public void setExpectedHours(String expectedHours) {
        // Kept as text. Nothing here parses it or checks that it is numeric.
        this.expectedHours = expectedHours;
    }

    /**
     * @return planRepairTime
     */
    public Long getPlanRepairTime() {
        // Boxed Long, so null means unset. Unboxing null into a long throws NullPointerException.
        // Nothing here ties the value to beginTime and endTime.
        return planRepairTime;
    }

    /**
     * @param planRepairTime 要设置的 planRepairTime
     */
    public void setPlanRepairTime(Long planRepairTime) {
        this.planRepairTime = planRepairTime;
    }

    /**
     * @return solution
     */
    public String getSolution() {
        return solution;
    }

    /**
     * @param solution 要设置的 solution
     */
    public void setSolution(String solution) {
        this.solution = solution;
    }

    /**
     * @return completionTime
     */
    public Long getCompletionTime() {
        // Nullable like the other Long times. Check for null before using it as a primitive.
        return completionTime;
    }

    /**
     * @param completionTime 要设置的 completionTime
     */
    public void setCompletionTime(Long completionTime) {
        this.completionTime = completionTime;
    }

    /**
     * @return handleUser
     */
    public String getHandleUser() {
        return handleUser;
    }

    /**
     * @param handleUser 要设置的 handleUser
     */
    public void setHandleUser(String handleUser) {
        // A separate field from the handler in AddRepairOrderParams. Setting one does not affect
        // the other.
        this.handleUser = handleUser;
    }

    /**
     * @return handleOrgId
     */
    public String getHandleOrgId() {
        return handleOrgId;
    }

    /**
     * @param handleOrgId 要设置的 handleOrgId
     */
    public void setHandleOrgId(String handleOrgId) {
        // Independent of orgId inherited from BaseParams and of issuedOrgId.
        this.handleOrgId = handleOrgId;
    }

    /**
     * @return issuedOrgId
     */
    public String getIssuedOrgId() {
        return issuedOrgId;
    }

    /**
     * @param issuedOrgId 要设置的 issuedOrgId
     */
    public void setIssuedOrgId(String issuedOrgId) {
        this.issuedOrgId = issuedOrgId;
    }

    /**
     * @return initiatorPhone
     */
    public String getInitiatorPhone() {
        return initiatorPhone;
    }

    /**
     * @param initiatorPhone 要设置的 initiatorPhone
     */
    public void setInitiatorPhone(String initiatorPhone) {
        // Stored as given. No format check.
        this.initiatorPhone = initiatorPhone;
    }

    /**
     * @return initiator
     */
    public String getInitiator() {
        return initiator;
    }

    /**
     * @param initiator 要设置的 initiator
     */
    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    /**
     * @return planBeginTime
     */
    public Long getPlanBeginTime() {
        // Separate from beginTime, which is a String. Neither is derived from the other.
        return planBeginTime;
    }

    /**
     * @param planBeginTime 要设置的 planBeginTime
     */
    public void setPlanBeginTime(Long planBeginTime) {
        this.planBeginTime = planBeginTime;
    }

    /**
     * @return requiredEquipment
     */
    public String getRequiredEquipment() {
        return requiredEquipment;
    }

    /**
     * @param requiredEquipment 要设置的 requiredEquipment
     */
    public void setRequiredEquipment(String requiredEquipment) {
        this.requiredEquipment = requiredEquipment;
    }

    /**
     * @return beginTime
     */
    public String getBeginTime() {
        return beginTime;
    }

    /**
     * @param beginTime 要设置的 beginTime
     */
    public void setBeginTime(String beginTime) {
        // Free text. No format or ordering against endTime is checked here.
        this.beginTime = beginTime;
    }

    /**
     * @return endTime
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * @param endTime 要设置的 endTime
     */
    public void setEndTime(String endTime) {
        // Not compared with beginTime, so an end before the start is accepted.
        this.endTime = endTime;
    }

    /**
     * @return workCooperations
     */
    public List<User> getWorkCooperations() {
        return workCooperations;
    }

    /**
     * @param workCooperations 要设置的 workCooperations
     */
    public void setWorkCooperations(List<User> workCooperations) {
        // The list is kept by reference. Changes by the caller are visible through the getter.
        this.workCooperations = workCooperations;
    }

    /**
     * @return workOrderTypeName
     */
    public String getWorkOrderTypeName() {
        return workOrderTypeName;
    }

    /**
     * @param workOrderTypeName 要设置的 workOrderTypeName
     */
    public void setWorkOrderTypeName(String workOrderTypeName) {
        this.workOrderTypeName = workOrderTypeName;
    }

    /**
     * @return reportPaths
     */
    public List<String> getReportPaths() {
        return reportPaths;
    }

    /**
     * @param reportPaths 要设置的 reportPaths
     */
    public void setReportPaths(List<String> reportPaths) {
        // Stored by reference. Separate from filePath, so addUrl never touches it.
        this.reportPaths = reportPaths;
    }

    /**
     * @return workContent
     */
    public String getWorkContent() {
        return workContent;
    }

    /**
     * @param workContent 要设置的 workContent
     */
    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    /**
     * @return workOrderType
     */
    public String getWorkOrderType() {
        return workOrderType;
    }

    /**
     * @param workOrderType 要设置的 workOrderType
     */
    public void setWorkOrderType(String workOrderType) {
        // Not kept in step with workOrderTypeName. Set both when changing one.
        this.workOrderType = workOrderType;
    }

}
