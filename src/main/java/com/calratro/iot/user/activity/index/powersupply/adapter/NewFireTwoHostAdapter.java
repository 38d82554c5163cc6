/*
 * Binds one sub-host row, showing its name, point count and six per-status counts from its
 * statistic object. The row's states array is split into two parts: the "tz" and "ty" entries set
 * a communication label, and all other entries go into a six-column grid of state badges. Whether
 * that grid has entries sets the row height.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.HostTwoVO;

import java.util.ArrayList;
import java.util.List;

public class NewFireTwoHostAdapter extends BasePageQuickAdapter<HostTwoVO, BaseViewHolder> {

    private Context context;
    public NewFireTwoHostAdapter(int layoutResId, Context context) {
        super(R.layout.recycler_item_new_fire_host_two);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HostTwoVO item) {
        // Registering these child clicks is what lets NewFireHostAdapter's listener receive taps
        // on the row body and the camera icon.
        helper.addOnClickListener(R.id.ll)
                .addOnClickListener(R.id.ivCamera);
        helper.setText(R.id.tvName, item.getName());
        helper.setText(R.id.tvPointUnit,item.getPointsNum());
        helper.setText(R.id.tvNum, item.getStatistic().getZc());
        helper.setText(R.id.tvNum1, item.getStatistic().getHj());
        helper.setText(R.id.tvNum2, item.getStatistic().getFk());
        helper.setText(R.id.tvNum4, item.getStatistic().getGz());
        helper.setText(R.id.tvNum5, item.getStatistic().getPb());
        helper.setText(R.id.tvNum6, item.getStatistic().getDz());

        LinearLayout llItem = helper.getView(R.id.ll);

        // setGone with true shows the view, so the camera icon appears only for sub-hosts that
        // have a camera code.
        if (StringUtils.isNotBlank(item.getCameraCode())){
            helper.setGone(R.id.ivCamera,true);
        }else {
            helper.setGone(R.id.ivCamera,false);
        }

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        LinearLayout llLayout = helper.getView(R.id.ll);
        TextView tvState=helper.getView(R.id.tvState);

        FireHostOverviewStateAdapter fireHostOverviewStateAdapter=new FireHostOverviewStateAdapter(0);
        GridLayoutManager manager=new GridLayoutManager(mContext,6);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(fireHostOverviewStateAdapter);

        List<String> list=new ArrayList<>();
        // The label is cleared first because rows are recycled; without this, a sub-host with
        // neither "tz" nor "ty" would show the previous row's label.
        tvState.setText("");
        tvState.setBackground(null);
        if (item.getStates()!=null&&item.getStates().length>0){
            for (int i=0;i<item.getStates().length;i++){
                // When both "tz" and "ty" occur, the later one in the array wins. For example,
                // states ["tz","hj","gz"] gives the normal-communication label and a badge list of
                // ["hj","gz"].
                if ("tz".equals(item.getStates()[i])){
                    tvState.setText("通讯正常");
                    tvState.setBackground(mContext.getResources().getDrawable(R.drawable.bg_fire_host_green));
                }else if ("ty".equals(item.getStates()[i])){
                    tvState.setText("通讯异常");
                    tvState.setBackground(mContext.getResources().getDrawable(R.drawable.bg_fire_host_yc));
                }else {
                    list.add(item.getStates()[i]);
                }
            }
        }
        // The height is given in pixels: 240 when badges are present, to fit the grid, and 120
        // otherwise.
        if (list.size()>0){
            llLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,240));
        }else {
            llLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,120));
        }

        fireHostOverviewStateAdapter.setNewData(list);
    }
}
