/*
 * Binds each deviceListData entry to a recycle_item_time_device row showing module name, point
 * name, module sid and part product number, and registers taps on tvDelete. Whether rows can be
 * swiped depends on flag, and the background colour depends on switchPointState.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.TimeFenVO;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class TimeDeviceAdapter extends BasePageQuickAdapter<TimeFenVO.deviceListData, BaseViewHolder> {


    private String name;

    /**
     * 0, the default, locks swipe on every row; any other value allows it. convert reads flag at
     * bind time, so a new value shows only on rows bound after setFlag.
     */
    private int flag = 0;


    public TimeDeviceAdapter(int layoutResId) {
        super(R.layout.recycle_item_time_device);
    }

    public void setName(String s) {
        this.name = s;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeFenVO.deviceListData item) {
        SwipeMenuLayout s = helper.getView(R.id.swipeMenuLayout);
        if (flag == 0) {
            s.setSwipeEnable(false);
        } else {
            s.setSwipeEnable(true);
        }
        helper.setText(R.id.tvName, item.getModuleName());
        helper.setText(R.id.tvkong, item.getPointName());
        helper.setText(R.id.tvSsd, item.getModuleSid());
        helper.setText(R.id.tvpart, item.getPartProductNum());
        helper.addOnClickListener(R.id.tvDelete);
        LinearLayout llItem = helper.getView(R.id.llItem);
        // "0" gets defaultSkinColor; null or any other state gets bbutton_danger_pressed.
        if ("0".equals(item.getSwitchPointState())) {
            llItem.setBackgroundResource(R.color.defaultSkinColor);
        } else {
            llItem.setBackgroundResource(R.color.bbutton_danger_pressed);
        }
    }
}
