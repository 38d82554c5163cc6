/*
 * Shows a device's name, position and type with repair, upkeep, check and real-time monitoring
 * buttons plus a close button. createDialog sets the theme and cancel behaviour, and
 * createCustomView keeps references to every view. The null-guarded setters fill those views in
 * afterwards. setOnlyRepairVisibily switches to a single-button style with a restyled header, and
 * setDetailTitle fills the three heading views. All clicks reach one optional listener; only the
 * close button also dismisses.
 */
package com.calratro.iot.user.widget.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;

public class DeviceRepairDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvDialogTitle, tvDeviceName, tvDevicePosition, tvDeviceType;
    private TextView tvTitleName, tvTitlePosition, tvTitleModel;
    private ImageButton ibtnDialogDismiss;
    private Button btnRepair, btnRealTimeMon;
    private Button btnUpkeep, btnCheck;
    private View.OnClickListener onDialogClickListener;
    /**
     * Last dialog built by createDialog. Setters return their own instance, not this field.
     */
    private static DeviceRepairDialog customDialog;
    private RelativeLayout rlTitle;
    /**
     * Shown or hidden by setDevicePosition depending on whether a position is given.
     */
    private View viewDevicePosition;

    public DeviceRepairDialog(Context context) {
        super(context);
    }

    public DeviceRepairDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnDialogClickListener(View.OnClickListener onDialogClickListener){
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * 0 selects the theme-less constructor. Without a cancel listener the dialog ignores Back and
     * outside touches.
     */
    public static DeviceRepairDialog createDialog(Context context, int themeResId, DialogInterface.OnCancelListener listener){
        if(themeResId != 0){
            customDialog = new DeviceRepairDialog(context, themeResId);
        } else {
            customDialog = new DeviceRepairDialog(context);
        }
        if(listener == null){
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
        } else {
            customDialog.setOnCancelListener(listener);
        }
        return customDialog;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected View createCustomView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_device_repair, null);
        tvDialogTitle = (TextView) view.findViewById(R.id.tvDialogTitle);
        rlTitle = (RelativeLayout) view.findViewById(R.id.rlTitle);
        tvDeviceName = (TextView) view.findViewById(R.id.tvDeviceName);
        tvDevicePosition = (TextView) view.findViewById(R.id.tvDevicePosition);
        tvDeviceType = (TextView) view.findViewById(R.id.tvDeviceType);
        tvTitleName = (TextView) view.findViewById(R.id.tvTitleName);
        tvTitlePosition = (TextView) view.findViewById(R.id.tvTitlePosition);
        tvTitleModel = (TextView) view.findViewById(R.id.tvTitleModel);
        viewDevicePosition = view.findViewById(R.id.viewDevicePosition);
        btnRepair = (Button) view.findViewById(R.id.btnRepair);
        btnRepair.setOnClickListener(this);
        btnUpkeep = (Button) view.findViewById(R.id.btnUpkeep);
        btnUpkeep.setOnClickListener(this);
        btnCheck = (Button) view.findViewById(R.id.btnCheck);
        btnCheck.setOnClickListener(this);
        btnRealTimeMon = (Button) view.findViewById(R.id.btnRealTimeMon);
        btnRealTimeMon.setOnClickListener(this);
        ibtnDialogDismiss = (ImageButton) view.findViewById(R.id.ibtnDialogDismiss);
        ibtnDialogDismiss.setOnClickListener(this);
        return view;
    }

    public DeviceRepairDialog setDialogTitle(String title){
        if(tvDialogTitle != null) {
            tvDialogTitle.setText(title);
        }
        return this;
    }

    /**
     * Writes to btnRepair, the one button that setOnlyRepairVisibily keeps visible.
     */
    public DeviceRepairDialog setNormalButtonText(String text){
        if(btnRepair != null) {
            btnRepair.setText(text);
        }
        return this;
    }

    /**
     * Writes to btnUpkeep, which setOnlyRepairVisibily hides.
     */
    public DeviceRepairDialog setFeedbackButtonText(String text){
        if(btnUpkeep != null) {
            btnUpkeep.setText(text);
        }
        return this;
    }

    /**
     * 设置输入的设备名称
     * @param name
     * @return
     */
    public DeviceRepairDialog setDeviceName(String name){
        if(tvDeviceName != null){
            tvDeviceName.setText(name);
        }
        return this;
    }

    /**
     * 设置输入的设备所在位置
     * @param position
     * @return
     */
    public DeviceRepairDialog setDevicePosition(String position){
        if(tvDevicePosition != null){
            tvDevicePosition.setText(position);
            // A position that StringUtils.isBlank reports as blank hides viewDevicePosition, and
            // any other value shows it again, so repeated calls keep the two in step. Nothing
            // changes before the views exist.
            if(StringUtils.isBlank(position)) {
                if(viewDevicePosition != null) viewDevicePosition.setVisibility(View.GONE);
            } else {
                if(viewDevicePosition != null) viewDevicePosition.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }


    /**
     * 设置输入的设备类型
     * @param type
     * @return
     */
    public DeviceRepairDialog setDeviceType(String type){
        if(tvDeviceType != null){
            tvDeviceType.setText(type);
        }
        return this;
    }

    /**
     * Has effect only once createCustomView has built the views, since the btnRepair check gates
     * the whole restyle. It hides upkeep and check, puts a fixed label on repair and turns the
     * title white over the dialog_title_bg drawable. It also swaps the close icon and left-aligns
     * the three value fields. btnRealTimeMon is untouched, and nothing here shows the hidden
     * buttons again.
     */
    public void setOnlyRepairVisibily() {
        if (btnCheck != null) {
            btnCheck.setVisibility(View.GONE);
        }
        if (btnUpkeep != null) {
            btnUpkeep.setVisibility(View.GONE);
        }
        if (btnRepair != null) {
            btnRepair.setVisibility(View.VISIBLE);
            btnRepair.setText("查看");
            // These views are used without null checks, relying on btnRepair being set, because
            // createCustomView assigns all of them together.
            tvDialogTitle.setTextColor(Color.WHITE);
            rlTitle.setBackgroundResource(R.drawable.dialog_title_bg);
            ibtnDialogDismiss.setImageResource(R.drawable.ic_close_black_24dp);
            tvDeviceName.setGravity(Gravity.LEFT);
            tvDevicePosition.setGravity(Gravity.LEFT);
            tvDeviceType.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Each heading is set independently, so one missing view does not block the others.
     */
    public void setDetailTitle(String name, String position, String model) {
        if (tvTitleName != null) {
            tvTitleName.setText(name);
        }
        if (tvTitlePosition != null) {
            tvTitlePosition.setText(position);
        }
        if (tvTitleModel != null) {
            tvTitleModel.setText(model);
        }
    }

    @Override
    public void onClick(View v) {
        // Close dismisses and then, with no return, still reaches the listener, so the caller sees
        // the close click too.
        if (v.getId() == R.id.ibtnDialogDismiss) {
            dismiss();
        }
        // Repair, upkeep, check and monitoring clicks only reach this listener. The dialog stays
        // open until the caller or the close button dismisses it.
        if (onDialogClickListener != null) {
            onDialogClickListener.onClick(v);
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
