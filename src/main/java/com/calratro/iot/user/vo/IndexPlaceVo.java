/*
 * Carries one important-part record in public String fields that are read and written directly,
 * with no accessors. fastjson maps each field by the JSON key named in its @JSONField annotation,
 * and any key the input lacks leaves its field null.
 */
package com.calratro.iot.user.vo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 重点部位：名称、位置、类型、所属单位、负责人与关联摄像头
 */
public class IndexPlaceVo implements Serializable {

    @JSONField(name = "deviceName")
    public String deviceName;
    @JSONField(name = "position")
    public String position;
    @JSONField(name = "importantPartTypeName")
    public String importantPartTypeName;
    @JSONField(name = "orgName")
    public String orgName;
    @JSONField(name = "chargePersonName")
    public String chargePersonName;
    /**
     * Declared as a String rather than a number, so the id is kept as text.
     */
    @JSONField(name = "chargePersonId")
    public String chargePersonId;
    @JSONField(name = "chargePersonTel")
    public String chargePersonTel;
    @JSONField(name = "cameraName")
    public String cameraName;
}
