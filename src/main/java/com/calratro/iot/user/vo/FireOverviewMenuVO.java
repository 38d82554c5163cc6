/*
 * Builds an overview menu item by copying the counts and type from a DeviceStatVo.Bean, and
 * reports itemType through MultiItemEntity so a multi-type list adapter can pick the layout for
 * each item.
 */
package com.calratro.iot.user.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * 消防概览菜单项，itemType 1 为带在线、异常数的卡片，4 只显示总数
 */
public class FireOverviewMenuVO implements Serializable, MultiItemEntity {
    private int total;
    private int onLine;
    private int offLine;
    private String type;

    /** 列表项类型 */
    private int itemType;

    /**
     * @param itemType 列表项类型
     * @param bean 设备统计
     */
    public FireOverviewMenuVO(int itemType, DeviceStatVo.Bean bean) {
        // itemType is set before the null check, so a null bean still gives an item with the right
        // layout type, with total, onLine and offLine at 0 and type null.
        this.itemType = itemType;
        // Values are copied once, so later changes to the bean do not reach this item.
        if (bean != null) {
            this.total = bean.getTotal();
            this.onLine = bean.getOnLine();
            this.offLine = bean.getOffLine();
            this.type = bean.getType();
        }
    }

    /**
     * There is no setter for itemType, so the layout type is fixed at construction.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOnLine() {
        return onLine;
    }

    public void setOnLine(int onLine) {
        this.onLine = onLine;
    }

    public int getOffLine() {
        return offLine;
    }

    public void setOffLine(int offLine) {
        this.offLine = offLine;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
