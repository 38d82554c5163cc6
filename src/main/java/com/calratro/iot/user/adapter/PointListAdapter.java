/*
 * Binds each point record's name into one text view of a paged quick adapter.
 */
package com.calratro.iot.user.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.PointListVo;

public class PointListAdapter extends BasePageQuickAdapter<PointListVo,BaseViewHolder> {

    public PointListAdapter(int gridCount) {
        super(R.layout.new_point_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PointListVo item) {
        helper.setText(R.id.name, item.getName());
    }

}
