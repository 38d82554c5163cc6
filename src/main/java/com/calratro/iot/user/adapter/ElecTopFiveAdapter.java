/*
 * Shows a ranked list of ReportVo rows, each with its one-based rank, name and value, and hides
 * the separator under the last row.
 */
package com.calratro.iot.user.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.ReportVo;

public class ElecTopFiveAdapter extends BaseQuickAdapter<ReportVo, BaseViewHolder> {

    public ElecTopFiveAdapter() {
        super(R.layout.item_electopfive);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportVo item) {
        // A null item or a null field renders as empty text, so a reused row never shows stale
        // values.
        if (item != null) {
            if (item.getName() != null) {
                helper.setText(R.id.tvName, item.getName());
            } else {
                helper.setText(R.id.tvName, "");
            }
            if (item.getValue() != null) {
                helper.setText(R.id.tvKm, item.getValue());
            } else {
                helper.setText(R.id.tvKm, "");
            }
        } else {
            helper.setText(R.id.tvName, "")
                    .setText(R.id.tvKm, "");
        }
        helper.setText(R.id.tvNumber, helper.getAdapterPosition() + 1 + "");
        // With five items, the row at position 4 shows rank "5" and is the only one whose divider
        // view is hidden.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            helper.setVisible(R.id.view, false);
        } else {
            helper.setVisible(R.id.view, true);
        }
    }
}
