/*
 * Renders a mixed list in which RecordHeadVO entries act as group headers and
 * RuntimeRecordVO.TempBean entries act as records, each type with its own layout. Both layouts
 * expose tvTime and tvVaule, so convert fills the same ids for either type but formats the time
 * differently.
 */
package com.calratro.iot.user.activity.index.smartfire.runningenvironment.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.RecordHeadVO;
import com.calratro.iot.user.vo.RuntimeRecordVO;

import java.util.List;

/**
 * 记录列表（分组头、记录项）
 */
public class RecordAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    public RecordAdapter(List<MultiItemEntity> data) {
        super(data);

        // The library picks each row's layout from the item type the entity reports, so these
        // codes must match the types the entities return.
        addItemType(TYPE_LEVEL_0, R.layout.item_record_head);
        addItemType(TYPE_LEVEL_1, R.layout.item_record);


    }



    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                RecordHeadVO recordHeadVO = (RecordHeadVO)item;
                helper.setText(R.id.tvTime, recordHeadVO.getTime())
                        .setText(R.id.tvVaule, recordHeadVO.getValue());
                break;
            case TYPE_LEVEL_1:
                // The cast relies on every TYPE_LEVEL_1 item being a TempBean. Record times go
                // through DateUtil.getHMbyTimeMillis, while header times are shown as given.
                RuntimeRecordVO.TempBean temp = (RuntimeRecordVO.TempBean)item;
                helper.setText(R.id.tvTime, DateUtil.getHMbyTimeMillis(temp.getTime()))
                        .setText(R.id.tvVaule, temp.getValue());
                break;
        }
    }
}
