/*
 * Shows each item of a list of short status codes as a tvState label with a matching background
 * drawable. Each of the seven codes maps to one fixed text and one fixed background. Matching is
 * exact, so an unknown code, or null, leaves the row's text and background as they were. The
 * constructor's type argument is not used.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;

public class FireHostOverviewStateAdapter extends BasePageQuickAdapter<String, BaseViewHolder> {
    public FireHostOverviewStateAdapter(int type) {
        super(R.layout.recycle_item_fire_host_state);
    }

    /**
     * tvState is looked up once, and then one branch sets both its text and its background so that
     * the two always match.
     */
    protected void convert(BaseViewHolder helper, String item) {
        TextView tvState = helper.getView(R.id.tvState);
        if ("tz".equals(item)){
            tvState.setText("通讯正常");
            // The drawable is read from the adapter's own mContext resources, so the adapter must
            // be attached to a context before it binds any rows.
            tvState.setBackground(mContext.getResources().getDrawable(R.drawable.bg_fire_host_green));
        }else if ("ty".equals(item)){
            tvState.setText("通讯异常");
            tvState.setBackground(mContext.getResources().getDrawable(R.drawable.bg_fire_host_yc));
        }else if ("hj".equals(item)){
            tvState.setText("报警");
            tvState.setBackground(mContext.getResources().getDrawable(R.drawable.bg_fire_host_hj));
        }else if ("gz".equals(item)){
            tvState.setText("故障");
            tvState.setBackground(mContext.getResources().getDrawable(R.drawable.bg_fire_host_gz));
        }else if ("pb".equals(item)){
            tvState.setText("屏蔽");
            tvState.setBackground(mContext.getResources().getDrawable(R.drawable.bg_fire_host_pb));
        }else if ("fk".equals(item)){
            tvState.setText("反馈");
            tvState.setBackground(mContext.getResources().getDrawable(R.drawable.bg_fire_host_fk));
        }else if ("dz".equals(item)){
            tvState.setText("动作");
            tvState.setBackground(mContext.getResources().getDrawable(R.drawable.bg_fire_host_dz));
        }
    }

}
