package com.calratro.iot.user.vo;

import java.io.Serializable;

public class PopMenuVO implements Serializable {
    private String name;
    private String id;
    private boolean select;
    private String productNum;
    private String sid;
    private String state;
    private String num;
    private String pointTypeCode;

    public PopMenuVO() {
    }

    /**
     * @param name 名称
     */
    public PopMenuVO(String name) {
        this.name = name;
    }

    /**
     * @param name 名称
     * @param select 是否选中
     */
    public PopMenuVO(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    /**
     * @param name 名称
     * @param id 标识
     * @param select 是否选中
     */
    public PopMenuVO(String name, String id, boolean select) {
        this.name = name;
        this.id = id;
        this.select = select;
    }

    /**
     * @param name 名称
     * @param id 标识
     * @param select 是否选中
     * @param pointTypeCode 测点类型编码
     */
    public PopMenuVO(String name, String id, boolean select, String pointTypeCode) {
        this(name, id, select);
        this.pointTypeCode = pointTypeCode;
    }

    /**
     * @param name 名称
     * @param id 标识
     * @param select 是否选中
     * @param sid 型号编号
     * @param num 序号
     * @param productNum 产品编号
     * @param state 状态
     */
    public PopMenuVO(String name, String id, boolean select, String sid, String num, String productNum, String state) {
        this(name, id, select);
        this.sid = sid;
        this.num = num;
        this.productNum = productNum;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPointTypeCode() {
        return pointTypeCode;
    }

    public void setPointTypeCode(String pointTypeCode) {
        this.pointTypeCode = pointTypeCode;
    }

}
