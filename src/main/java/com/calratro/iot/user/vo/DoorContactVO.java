/*
 * Maps one door contact entry, a part name plus a switch value, for use as a list item in a
 * multi-item adapter.
 */
package com.calratro.iot.user.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class DoorContactVO implements Serializable, MultiItemEntity {
    private String partName;
    /**
     * fastjson maps this field to the JSON key "switch", a reserved word in Java that cannot be
     * used as a field name.
     */
    @JSONField(name = "switch")
    private String switchX;

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getSwitchX() {
        return switchX;
    }

    public void setSwitchX(String switchX) {
        this.switchX = switchX;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
