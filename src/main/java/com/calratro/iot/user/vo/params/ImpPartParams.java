/*
 * Extends BaseParams with a date, a key-part id and a tab type, all package-private. impPartId is
 * a primitive long, so it reads 0 when unset, while the String fields read null.
 */
package com.calratro.iot.user.vo.params;

/**
 * 重点部位参数类
 *
 */
public class ImpPartParams extends BaseParams {

    /**
     * 部位操作日期
     */
    String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * 重点部位ID
     */

    long impPartId;

    public long getImpPartId() {
        return impPartId;
    }

    public void setImpPartId(final long impPartId) {
        this.impPartId = impPartId;
    }

    /** 卡片状态类型 */
    String tabType;

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

}
