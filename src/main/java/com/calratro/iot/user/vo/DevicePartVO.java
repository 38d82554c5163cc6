/*
 * Carries one spare-part record: its name, dictionary codes for type, supplier, specification and
 * manufacturer, the device, department and organisation it belongs to with their names, stock and
 * used counts, purchase time, unit price and manufacturer text. The type, supplier, specification
 * and manufacturer code setters trim their input and keep null as null. The other setters store
 * values unchanged.
 */
package com.calratro.iot.user.vo;

import java.util.Date;

public class DevicePartVO extends BaseEntity {
    /**
     * A fixed serialVersionUID keeps Java serialization compatible while the fields stay
     * compatible. Changing it makes earlier serialized records unreadable.
     */
    private static final long serialVersionUID = 7574280086096712733L;

    private String name;
    /**
     * 配件分类 t_dict(parts_type)
     */
    private String partsTypeCode;

    /**
     * 更换周期
     */
    private String changeInterval;

    /**
     * 供应商代码 t_dict(parts_supplier_type)
     */
    private String supplierCode;

    /**
     * 配件规格 t_dict(parts_specification_type)
     */
    private String specification;

    /**
     * 设备定义 t_dict(parts_manufacturer_type)
     */
    private String manufacturerCode;

    /**
     * 供应商
     */
    private String supplier;

    /**
     * deviceId 关联 t_device
     */
    private Long deviceId;

    /**
     * 部门
     */
    private Long depId;


    /**
     * 配件数量 库存
     */
    private Long inventory;

    /**
     * 已用数量
     */
    private Long used;

    /** 创建配件-->创建配件-->生产时间 */
    private Date buyTime;

    private String deviceName;

    private String depName;

    private Long orgId;

    private String orgName;

    /**
     * 配件单价
     */

    private Integer price;

    /*
     * 加入机构-->添加配件-->配件厂商
     * */
    private String manufacturer;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPartsTypeCode() {
        return partsTypeCode;
    }

    public void setPartsTypeCode(String partsTypeCode) {
        // Surrounding whitespace is stripped, so " A01 " is stored as "A01", and null stays null.
        this.partsTypeCode = partsTypeCode == null ? null : partsTypeCode.trim();
    }

    public String getChangeInterval() {
        return changeInterval;
    }

    public void setChangeInterval(String changeInterval) {
        // Unlike the code fields, the interval is stored exactly as given, without trimming.
        this.changeInterval = changeInterval;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode == null ? null : supplierCode.trim();
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification == null ? null : specification.trim();
    }

    public String getManufacturerCode() {

        // With no manufacturer code this returns the supplier instead, so callers may get a
        // supplier name where a code is expected. An empty code is not null and is returned as is.
        return manufacturerCode == null ? supplier:manufacturerCode;
    }

    public void setManufacturerCode(String manufacturerCode) {
        this.manufacturerCode = manufacturerCode == null ? null : manufacturerCode.trim();
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getDepId() {
        return depId;
    }

    public void setDepId(Long depId) {
        this.depId = depId;
    }

    /**
     * Stock and used counts are separate nullable Longs. Nothing here keeps used at or below
     * inventory.
     */
    public Long getInventory() {
        return inventory;
    }

    public void setInventory(Long inventory) {
        this.inventory = inventory;
    }

    public Long getUsed() {
        return used;
    }

    public void setUsed(Long used) {
        this.used = used;
    }

    /**
     * The same Date object is returned, so a caller that changes it changes this record.
     */
    public Date getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(Date buyTime) {
        this.buyTime = buyTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * Price is a nullable Integer with no unit stored here.
     */
    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    /**
     * This free-text manufacturer is independent of manufacturerCode, and getManufacturerCode
     * never reads it.
     */
    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
