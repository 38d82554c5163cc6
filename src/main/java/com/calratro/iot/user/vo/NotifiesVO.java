/*
 * Holds one notification record as a flat serializable bean of 59 fields, each behind a plain
 * getter and setter. Beyond storage it does two things. It reports item type 1, so a multi-type
 * adapter can show it as a child row beneath a NotifiesGroupVO (type 0). It also orders records by
 * ctime, newest first with missing times last, for use with Collections.sort or List.sort. The
 * nested AggDetails carries an optional second set of identifiers.
 */
package com.calratro.iot.user.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

public class NotifiesVO implements Serializable, MultiItemEntity, Comparable<NotifiesVO> {
    /**
     * Java serialization derives this class's version id from its fields. Adding, removing or
     * retyping any of them therefore makes copies serialized earlier fail to load.
     */
    private String id;
    private String title;
    private String content;
    /**
     * ctime is the only field compareTo reads. It is a boxed Long and may be null, which compareTo
     * handles by sorting such records last.
     */
    private Long ctime;
    private String state;
    /**
     * type is a String here, while AggDetails.type is an Integer; the two are separate values and
     * nothing here converts one into the other.
     */
    private String type;
    private String hlsAddr;
    private String pointId;
    /**
     * deviceId is a String, whereas AggDetails.deviceId is a Long, so matching the two needs an
     * explicit parse or toString.
     */
    private String deviceId;
    private String partId;
    private String msgTypeFlag;
    /**
     * typeCode is a nullable Long, distinct from the String type and typeName fields.
     */
    private Long typeCode;
    private String imgPath;
    private String source;
    private String promptMsgType;
    private String deviceName;
    /**
     * htime, like ctime, acceptTime and deviceAlarmFirstTime, is a nullable Long. The text fields
     * startTime, endTime, time and sendTime are plain strings whose format this class does not
     * fix.
     */
    private Long htime;
    private String stateContent;
    private String startTime;
    private String endTime;
    private String pointName;
    private String typeName;
    private String time;
    private String partName;
    private String userName;
    /**
     * pinyin and shortPinyin are plain strings that nothing here fills in or derives from another
     * field.
     */
    private String pinyin;
    private String shortPinyin;
    private String transitionState;
    /**
     * count is a primitive int that reads 0 when absent, while aggCount is an Integer that reads
     * null; the two are set independently.
     */
    private int count;
    /**
     * AggDetails must itself be Serializable for this field to serialize along with the record.
     * The field is null unless set.
     */
    private AggDetails aggDetails;
    /**
     * blockState is a primitive int, so an unset value reads 0 and cannot be told from an explicit
     * 0.
     */
    private int blockState;
    /**
     * value is a nullable Double, separate from pointValue, which is kept as a String. Unboxing
     * value when it is unset throws NullPointerException.
     */
    private Double value;
    private String unit;
    /**
     * checked, videoExpand, positionExpand and graphExpand are primitive booleans that start
     * false. They are plain mutable fields, so any code holding the same instance sees the same
     * flag values.
     */
    private boolean checked;
    private String remind;
    private String position;
    private String deviceTypeSid;
    private String measurePointId;
    private Integer aggCount;
    private Long deviceAlarmFirstTime;
    private boolean videoExpand;
    private boolean positionExpand;
    private boolean graphExpand;
    private String dataSources;
    private String workOrderId;
    private String workState;
    private String file;
    private String createUserName;
    private String sendTime;
    private String orgName;
    private String deviceTypeName;
    private String orgId;
    private String fileName;
    private String msgConfirm;
    /**
     * acceptTime is a nullable Long and plays no part in ordering, which uses ctime alone.
     */
    private Long acceptTime;
    private String result;
    private String pointValue;
    private String deviceIdFlag;
    private String doneId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCtime() {
        return ctime;
    }

    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHlsAddr() {
        return hlsAddr;
    }

    public void setHlsAddr(String hlsAddr) {
        this.hlsAddr = hlsAddr;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getMsgTypeFlag() {
        return msgTypeFlag;
    }

    public void setMsgTypeFlag(String msgTypeFlag) {
        this.msgTypeFlag = msgTypeFlag;
    }

    public Long getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Long typeCode) {
        this.typeCode = typeCode;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPromptMsgType() {
        return promptMsgType;
    }

    public void setPromptMsgType(String promptMsgType) {
        this.promptMsgType = promptMsgType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Long getHtime() {
        return htime;
    }

    public void setHtime(Long htime) {
        this.htime = htime;
    }

    public String getStateContent() {
        return stateContent;
    }

    public void setStateContent(String stateContent) {
        this.stateContent = stateContent;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getShortPinyin() {
        return shortPinyin;
    }

    public void setShortPinyin(String shortPinyin) {
        this.shortPinyin = shortPinyin;
    }

    public String getTransitionState() {
        return transitionState;
    }

    public void setTransitionState(String transitionState) {
        this.transitionState = transitionState;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public AggDetails getAggDetails() {
        return aggDetails;
    }

    public void setAggDetails(AggDetails aggDetails) {
        this.aggDetails = aggDetails;
    }

    public int getBlockState() {
        return blockState;
    }

    public void setBlockState(int blockState) {
        this.blockState = blockState;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDeviceTypeSid() {
        return deviceTypeSid;
    }

    public void setDeviceTypeSid(String deviceTypeSid) {
        this.deviceTypeSid = deviceTypeSid;
    }

    public String getMeasurePointId() {
        return measurePointId;
    }

    public void setMeasurePointId(String measurePointId) {
        this.measurePointId = measurePointId;
    }

    public Integer getAggCount() {
        return aggCount;
    }

    public void setAggCount(Integer aggCount) {
        this.aggCount = aggCount;
    }

    public Long getDeviceAlarmFirstTime() {
        return deviceAlarmFirstTime;
    }

    public void setDeviceAlarmFirstTime(Long deviceAlarmFirstTime) {
        this.deviceAlarmFirstTime = deviceAlarmFirstTime;
    }

    public boolean isVideoExpand() {
        return videoExpand;
    }

    public void setVideoExpand(boolean videoExpand) {
        this.videoExpand = videoExpand;
    }

    public boolean isPositionExpand() {
        return positionExpand;
    }

    public void setPositionExpand(boolean positionExpand) {
        this.positionExpand = positionExpand;
    }

    public boolean isGraphExpand() {
        return graphExpand;
    }

    public void setGraphExpand(boolean graphExpand) {
        this.graphExpand = graphExpand;
    }

    public String getDataSources() {
        return dataSources;
    }

    public void setDataSources(String dataSources) {
        this.dataSources = dataSources;
    }

    public String getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public String getWorkState() {
        return workState;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMsgConfirm() {
        return msgConfirm;
    }

    public void setMsgConfirm(String msgConfirm) {
        this.msgConfirm = msgConfirm;
    }

    public Long getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(Long acceptTime) {
        this.acceptTime = acceptTime;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPointValue() {
        return pointValue;
    }

    public void setPointValue(String pointValue) {
        this.pointValue = pointValue;
    }

    public String getDeviceIdFlag() {
        return deviceIdFlag;
    }

    public void setDeviceIdFlag(String deviceIdFlag) {
        this.deviceIdFlag = deviceIdFlag;
    }

    public String getDoneId() {
        return doneId;
    }

    public void setDoneId(String doneId) {
        this.doneId = doneId;
    }

    /**
     * 在设备消息明细的分组列表中作为子项(类型 1)显示
     */
    @Override
    public int getItemType() {
        // Must differ from the 0 returned by NotifiesGroupVO.getItemType, since the adapter picks
        // a layout per item type value.
        return 1;
    }

    /**
     * 按产生时间 ctime 倒序排列，最新的在前，没有时间的排在最后
     */
    @Override
    public int compareTo(NotifiesVO another) {
        // A null ctime ranks after any non-null one (returns 1), and two null ctimes rank equal
        // (0). Passing a null argument throws NullPointerException at another.ctime.
        if (ctime == null) {
            return another.ctime == null ? 0 : 1;
        }
        // Here this.ctime is set, so a record with no time on the other side sorts after this one.
        if (another.ctime == null) {
            return -1;
        }
        // The operands are swapped to get descending order. With this.ctime 100 and another.ctime
        // 200, 200.compareTo(100) is 1, so this record sorts after the newer one, and times [100,
        // null, 200] sort to [200, 100, null]. Records with equal ctime compare as 0 even when
        // other fields differ, so a TreeSet or TreeMap built on this order keeps only one of them.
        // List.sort is stable and keeps their input order.
        return another.ctime.compareTo(ctime);
    }

    /**
     * 聚合消息的明细标识
     */
    public static class AggDetails implements Serializable {
        /** 设备标识 */
        private Long deviceId;
        /** 类型 */
        private Integer type;
        /** 标识 */
        private String tid;

        /**
         * AggDetails keeps deviceId as a Long, type as an Integer and tid as a String, all null
         * until set. Unboxing getDeviceId() or getType() when unset throws NullPointerException.
         */
        public Long getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(Long deviceId) {
            this.deviceId = deviceId;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }
    }

}
