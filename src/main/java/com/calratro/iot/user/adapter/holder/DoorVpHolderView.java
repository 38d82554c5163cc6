/*
 * Draws one banner page for a door device. createView inflates the page layout and caches its
 * views, so it has to run before UpdateUI. UpdateUI fills in the device name, the open or closed
 * door image and text, and the online icon. It also wires the button so a tap hands this page's
 * record to the listener set through setOnClickListener.
 */
package com.calratro.iot.user.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.widget.convenientbanner.holder.Holder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.DoorElecVO;

public class DoorVpHolderView implements Holder<DoorElecVO> {
    /**
     * Root of the inflated page, kept so the caller gets the same view createView built.
     */
    private View rootView;

    private TextView tvDoorName; //门禁设备名称
    private TextView tvState;  //状态，0关1开
    private TextView tvButton;  //按钮

    private ImageView ivOline; //在线状态
    private ImageView ivCamera; //门图片

    //定义内部回调接口
    public interface OnImageClickListener{
        void onClick(View view,DoorElecVO doorElecVO);
    }

    /**
     * May be null; taps on the button are then dropped.
     */
    OnImageClickListener onClickListener;

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.vp_door_item_layout, null);
        tvDoorName = (TextView) rootView.findViewById(R.id.tvDoorName);
        tvState = (TextView) rootView.findViewById(R.id.tvState);
        tvButton = (TextView) rootView.findViewById(R.id.tvButton);
        ivOline = (ImageView) rootView.findViewById(R.id.ivOline);
        ivCamera= (ImageView) rootView.findViewById(R.id.ivCamera);

        return rootView;
    }

    @Override
    public void UpdateUI(Context context, int position, DoorElecVO doorElecVO) {
        tvDoorName.setText(doorElecVO.getDeviceName());
        // A new listener is attached on each update, so the button always reports the record from
        // the latest bind.
        tvButton.setOnClickListener(new OnImageViewClickListener(doorElecVO));
        // Only a door state of "0" shows the closed image and text. Any other value, null
        // included, shows the open ones.
        if("0".equals(doorElecVO.getDoorState())){
            ivCamera.setImageResource(R.drawable.iv_door_off);
            tvState.setText("关");
        }else{
            ivCamera.setImageResource(R.drawable.iv_door_on);
            tvState.setText("开");
        }

        // Only a state of "0" selects ic_fire_state_zaixian. Any other value, null included,
        // selects ic_camera_state_lixian.
        if("0".equals(doorElecVO.getState())){
            ivOline.setImageResource(R.drawable.ic_fire_state_zaixian);
        }else{
            ivOline.setImageResource(R.drawable.ic_camera_state_lixian);
        }
    }

    public void setOnClickListener(OnImageClickListener listener){
        this.onClickListener = listener;
    }

    /**
     * Being an inner class, it reads the holder's listener at tap time, so a listener set after
     * binding still gets the tap.
     */
    class OnImageViewClickListener implements View.OnClickListener{
        DoorElecVO data;

        public OnImageViewClickListener(DoorElecVO data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            if(onClickListener!=null){
                onClickListener.onClick(v,data);
            }
        }
    }
}
