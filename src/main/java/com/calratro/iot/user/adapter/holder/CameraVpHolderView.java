/*
 * Builds and fills one camera page for a banner pager. createView inflates the item layout and
 * keeps the name text and online icon in fields, so it must run before UpdateUI, which uses them.
 * UpdateUI writes the camera name, picks the online or offline icon from the state, and attaches a
 * click listener. That listener passes a click, together with the bound camera, to whatever
 * OnImageClickListener was set through setOnClickListener.
 */
package com.calratro.iot.user.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.widget.convenientbanner.holder.Holder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.CameraMonitorVO;

public class CameraVpHolderView implements Holder<CameraMonitorVO> {

    public interface OnImageClickListener {
        void onClick(View v, CameraMonitorVO vo);
    }

    private View rootView;
    private TextView tv;
    private ImageView ivOline;//是否在线
    OnImageClickListener onClickListener;

    @Override
    public View createView(Context context) {
         rootView = LayoutInflater.from(context).inflate(R.layout.vp_camera_item_layout, null);
        tv = (TextView) rootView.findViewById(R.id.tvCameraName);
        ivOline = (ImageView) rootView.findViewById(R.id.ivOline);

        return rootView;
    }

    @Override
    public void UpdateUI(final Context context, final int position, CameraMonitorVO cameraVO) {

        tv.setText(cameraVO.getName());
        // A new listener is made on each bind and holds this camera, so a reused page reports the
        // camera it currently shows. It reads onClickListener only at click time, so the outer
        // listener may be set before or after binding.
        rootView.setOnClickListener(new OnImageViewClickListener(cameraVO));
        // Only the exact string "0" shows the online icon. Any other state, null included, shows
        // the offline one.
        if("0".equals(cameraVO.getState())){
            ivOline.setImageResource(R.drawable.ic_fire_state_zaixian);
        }else {
            ivOline.setImageResource(R.drawable.ic_camera_state_lixian);
        }


    }

    class OnImageViewClickListener implements View.OnClickListener {

        CameraMonitorVO data;
        public OnImageViewClickListener(CameraMonitorVO obj) {
            data = obj;
        }

        @Override
        public void onClick(View v) {
            if (onClickListener != null) {
                onClickListener.onClick(v, data);
            }
        }
    }

    public void setOnClickListener(OnImageClickListener listener) {
        this.onClickListener = listener;
    }
}
