/*
 * Shows a list of name strings, each row setting its text into tvName and registering llItem as a
 * child view whose taps the adapter routes to its item-child click listener.
 */
package com.calratro.iot.user.activity.index.maintain.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;

public class RepairPersonnelAdapter  extends BaseQuickAdapter<String, BaseViewHolder> {
    public RepairPersonnelAdapter() {
        super(R.layout.listitem_person_repair);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, String data) {
        viewHolder.addOnClickListener(R.id.llItem);
        viewHolder.setText(R.id.tvName,data);
    }
}
