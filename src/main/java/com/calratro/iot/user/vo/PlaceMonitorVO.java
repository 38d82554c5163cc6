/*
 * Plain holder of location monitoring details: owner, camera count, position text, drawing and
 * type identifiers, and contact person. It has no logic or defaults, so every getter returns null
 * until set.
 */
package com.calratro.iot.user.vo;

public class PlaceMonitorVO {
    private String belongsName;
    //摄像头数
    private String cameraCount;
    //位置说明
    private String position;
    private String drawId;
    private String impTypeName;
    private String threeDiagram;
    //负责人
    private String chargePersonName;
    //负责人电话
    private String chargePersonTel;
    //归属地ID
    private String belongsId;

    public String getChargePersonName() {
        return chargePersonName;
    }

    public void setChargePersonName(String chargePersonName) {
        this.chargePersonName = chargePersonName;
    }

    public String getCameraCount() {
        return cameraCount;
    }

    public void setCameraCount(String cameraCount) {
        this.cameraCount = cameraCount;
    }

    public String getDrawId() {
        return drawId;
    }

    public void setDrawId(String drawId) {
        this.drawId = drawId;
    }

    public String getImpTypeName() {
        return impTypeName;
    }

    public void setImpTypeName(String impTypeName) {
        this.impTypeName = impTypeName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getThreeDiagram() {
        return threeDiagram;
    }

    public void setThreeDiagram(String threeDiagram) {
        this.threeDiagram = threeDiagram;
    }

    public String getChargePersonTel() {
        return chargePersonTel;
    }

    public void setChargePersonTel(String chargePersonTel) {
        this.chargePersonTel = chargePersonTel;
    }

    public String getBelongsId() {
        return belongsId;
    }

    public void setBelongsId(String belongsId) {
        this.belongsId = belongsId;
    }

    public String getBelongsName() {
        return belongsName;
    }

    public void setBelongsName(String belongsName) {
        this.belongsName = belongsName;
    }
}
