/*
 * Draws one ring icon per item: a filled ring for the first row and a hollow ring for every later
 * row, with the constructor's type choosing the filled ring's drawable.
 */
package com.calratro.iot.user.activity.index.smartfire.zonghe.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lxj.xpopup.R;

public class DoorQuanAdapter extends BaseQuickAdapter<MultiItemEntity,BaseViewHolder> {
    private int type;

    public  DoorQuanAdapter(int layoutResId,int type ) {
        super(layoutResId);
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Position 0 gets lvquan when type is 0 and lanquan for any other type, while both
        // branches use lanquankongxin for later rows. The image id comes from the imported library
        // R class.
        if(type==0){
            if(helper.getPosition()==0){
                helper.setImageResource(R.id.image,com.calratro.iot.ddy.R.drawable.lvquan);
            }else{
                helper.setImageResource(R.id.image,com.calratro.iot.ddy.R.drawable.lanquankongxin);
            }
        }else{
            if(helper.getPosition()==0){
                helper.setImageResource(R.id.image,com.calratro.iot.ddy.R.drawable.lanquan);
            }else{
                helper.setImageResource(R.id.image,com.calratro.iot.ddy.R.drawable.lanquankongxin);
            }
        }

    }
}
