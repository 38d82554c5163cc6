/*
 * Groups NotifiesVO items under one expandable entry for a multi-type adapter. It reports item
 * type 0, while each NotifiesVO reports 1, and the adapter uses that value to tell them apart.
 */
package com.calratro.iot.user.vo;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 设备消息明细的一组消息，展开后显示其中的每条消息
 */
public class NotifiesGroupVO extends AbstractExpandableItem<NotifiesVO> implements Serializable, MultiItemEntity {
    private List<NotifiesVO> list;
    /**
     * size is set separately and never derived from list, so the two can disagree unless the
     * caller keeps them in step.
     */
    private int size;

    public List<NotifiesVO> getList() {
        return list;
    }

    public void setList(List<NotifiesVO> list) {
        this.list = list;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * 在设备消息明细的分组列表中作为分组(类型 0)显示
     */
    @Override
    public int getItemType() {
        return 0;
    }

}
