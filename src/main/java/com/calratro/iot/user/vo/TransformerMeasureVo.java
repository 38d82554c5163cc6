/*
 * Plain holder for one transformer record, read from or written to JSON by fastjson. Every field
 * is public with no accessors, and each @JSONField name equals the Java field name, so the JSON
 * keys stay fixed even if a field is renamed. Wrapper types such as Long and Integer let a missing
 * or null key stay null instead of becoming 0.
 */
package com.calratro.iot.user.vo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TransformerMeasureVo implements Serializable {

    @JSONField(name = "name")
    public String name;
    /**
     * id and orgId are Long but parentId and belongsId are Integer, so a value above
     * Integer.MAX_VALUE fits only the first pair.
     */
    @JSONField(name = "id")
    public Long id;
    @JSONField(name = "num")
    public String num;
    @JSONField(name = "sid")
    public String sid;
    @JSONField(name = "deviceId")
    public String deviceId;
    @JSONField(name = "parentId")
    public Integer parentId;
    @JSONField(name = "installPlace")
    public String installPlace;
    @JSONField(name = "belongsId")
    public Integer belongsId;
    @JSONField(name = "belongsName")
    public String belongsName;
    @JSONField(name = "orgId")
    public Long orgId;
    @JSONField(name = "orgName")
    public String orgName;
    @JSONField(name = "deviceTypeSid")
    public String deviceTypeSid;
    /**
     * Fields typed Object take whatever value fastjson produces for that key, such as a String, a
     * number type or a JSONObject, so readers must check the type before using it.
     */
    @JSONField(name = "deviceTypeCode")
    public Object deviceTypeCode;
    @JSONField(name = "deviceTypeName")
    public String deviceTypeName;
    @JSONField(name = "specifications")
    public String specifications;
    @JSONField(name = "manufacturerId")
    public Object manufacturerId;
    @JSONField(name = "manufacturer")
    public String manufacturer;
    @JSONField(name = "level")
    public Object level;
    @JSONField(name = "model")
    public String model;
    @JSONField(name = "voltageType")
    public Object voltageType;
    @JSONField(name = "voltageLevel")
    public String voltageLevel;
    @JSONField(name = "ratedCapacity")
    public Integer ratedCapacity;
    @JSONField(name = "ratedCurrent")
    public Object ratedCurrent;
    @JSONField(name = "transformationRatio")
    public String transformationRatio;
    @JSONField(name = "powerBoxType")
    public Object powerBoxType;
    @JSONField(name = "maintenanceId")
    public Object maintenanceId;
    @JSONField(name = "maintenance")
    public Object maintenance;
    @JSONField(name = "maintenanceCharge")
    public Object maintenanceCharge;
    @JSONField(name = "lastMaintenanceTime")
    public Object lastMaintenanceTime;
    @JSONField(name = "installTime")
    public Object installTime;
    /**
     * deliveryTime and serviceTime are Long, while installTime, lastMaintenanceTime, createTime
     * and updateTime are Object, so time values arrive in two forms; no unit is fixed here.
     */
    @JSONField(name = "deliveryTime")
    public Long deliveryTime;
    @JSONField(name = "serviceTime")
    public Long serviceTime;
    /**
     * transformerState, circuitNum and dataType are Integer codes whose meanings this class does
     * not define.
     */
    @JSONField(name = "transformerState")
    public Integer transformerState;
    @JSONField(name = "cabinetNumber")
    public Object cabinetNumber;
    @JSONField(name = "circuitNum")
    public Integer circuitNum;
    @JSONField(name = "circuitManufacturer")
    public Object circuitManufacturer;
    @JSONField(name = "dataType")
    public Integer dataType;
    @JSONField(name = "dataTypeName")
    public Object dataTypeName;
    @JSONField(name = "createTime")
    public Object createTime;
    @JSONField(name = "updateTime")
    public Object updateTime;
    @JSONField(name = "delFlag")
    public Object delFlag;
    @JSONField(name = "areaNum")
    public Object areaNum;
    @JSONField(name = "systemForm")
    public String systemForm;
    @JSONField(name = "systemFormName")
    public String systemFormName;
    @JSONField(name = "leading")
    public String leading;
    @JSONField(name = "position")
    public String position;
    @JSONField(name = "impPositionId")
    public Object impPositionId;
    @JSONField(name = "impPositionName")
    public Object impPositionName;
}
