/*
 * Offers two large buttons, device archives and device inspection, and forwards their clicks to
 * the caller without closing itself. If setScreenWidth is called before createCustomView runs,
 * both button heights are sized from the screen width; otherwise the layout's heights stay. Clicks
 * go to an optional plain listener and an optional record listener. The record listener always
 * gets a null record, since this dialog holds none.
 */
package com.calratro.iot.user.widget.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.Interface.OnDialogViewClickListener;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.vo.PatrolTaskRecordVO;

public class DevicePatrolDialog extends BaseDialog implements View.OnClickListener {

    private Button btnDeviceArchives, btnDeviceInspect;
    /**
     * Zero means unset; only a positive width changes the button heights.
     */
    private int screenWidth = 0;

    private View.OnClickListener onDialogClickListener;
    private OnDialogViewClickListener<PatrolTaskRecordVO> onDialogViewClickListener;
    /**
     * Last dialog built by createDialog; nothing else in this class reads it.
     */
    private static DevicePatrolDialog customDialog;

    public DevicePatrolDialog(Context context) {
        super(context);
    }

    public DevicePatrolDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 设置屏幕宽度
     * @param screenWidth
     */
    public void setScreenWidth(int screenWidth){
        this.screenWidth = screenWidth;
    }

    /**
     * 设置事件监听器
     * @param onDialogClickListener
     */
    public void setOnDialogClickListener(View.OnClickListener onDialogClickListener){
        this.onDialogClickListener = onDialogClickListener;
    }

    public void setOnDialogViewClickListener(OnDialogViewClickListener<PatrolTaskRecordVO> onDialogViewClickListener) {
        this.onDialogViewClickListener = onDialogViewClickListener;
    }

    /**
     * 创建
     * @param context
     * @param themeResId
     * @param listener
     * @return
     */
    public static DevicePatrolDialog createDialog(Context context, int themeResId, DialogInterface.OnCancelListener listener){
        // As in the sibling dialogs, 0 picks the theme-less constructor. A null cancel listener
        // makes the dialog ignore Back and outside touches.
        if(themeResId != 0){
            customDialog = new DevicePatrolDialog(context, themeResId);
        } else {
            customDialog = new DevicePatrolDialog(context);
        }
        if(listener == null){
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
        } else {
            customDialog.setOnCancelListener(listener);
        }
        return customDialog;
    }

    /**
     * 创建视图
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected View createCustomView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_device_patrol, null);
        btnDeviceArchives = (Button) view.findViewById(R.id.btnDeviceArchives);
        btnDeviceArchives.setOnClickListener(this);
        btnDeviceInspect = (Button) view.findViewById(R.id.btnDeviceInspect);
        btnDeviceInspect.setOnClickListener(this);
        // Both buttons get the same height: the screen width minus the result of
        // DensityUtil.dip2px(context, 110). If that call returns 330, a width of 1080 gives each
        // button a height of 750.
        if(this.screenWidth > 0){
            int viewHeight = screenWidth - DensityUtil.dip2px(context, 110);
            ((LinearLayout.LayoutParams)btnDeviceArchives.getLayoutParams()).height = viewHeight;
            ((LinearLayout.LayoutParams)btnDeviceInspect.getLayoutParams()).height = viewHeight;
        }
        return view;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onClick(View v) {
        // Neither listener dismisses the dialog, so the caller decides when to close it.
        if (onDialogClickListener != null) {
            onDialogClickListener.onClick(v);
        }
        if (onDialogViewClickListener != null) {
            onDialogViewClickListener.onClick(v, null);
        }
    }
}
