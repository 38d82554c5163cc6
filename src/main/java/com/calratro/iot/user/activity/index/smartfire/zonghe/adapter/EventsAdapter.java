/*
 * Lists event statistics as item_event rows, each a colored background plus "name： count" text.
 */
package com.calratro.iot.user.activity.index.smartfire.zonghe.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.IndexStatisticsEventVO;

public class EventsAdapter extends BaseQuickAdapter<IndexStatisticsEventVO, BaseViewHolder> {

    public EventsAdapter() {
        super(R.layout.item_event);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexStatisticsEventVO item) {
        // Color.parseColor throws IllegalArgumentException when getColor is not a color string
        // such as "#ff0000".
        helper.setBackgroundColor(R.id.llyanse, Color.parseColor(item.getColor()));
        helper.setText(R.id.tvName, item.getExceptionName() + "： " + item.getWarnCount());
    }
}
