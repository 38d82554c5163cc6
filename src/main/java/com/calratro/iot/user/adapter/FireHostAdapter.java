/*
 * Paging quick adapter that shows each ElecTransformerVO's name on a row and forwards clicks on
 * the row and on its camera icon to the adapter's child-click listener.
 */
package com.calratro.iot.user.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.ElecTransformerVO;

public class FireHostAdapter extends BasePageQuickAdapter<ElecTransformerVO, BaseViewHolder> {
    public FireHostAdapter(int statist) {
        super(R.layout.recycler_item_fire_host);
    }

    @Override
    protected void convert(BaseViewHolder helper, ElecTransformerVO item) {
        helper.addOnClickListener(R.id.viewItem)
                .addOnClickListener(R.id.ivCamera);
        helper.setText(R.id.tvName, item.getName());
    }
}
