/*
 * Shows a device's name, position and type with a row of action buttons and a tappable task field,
 * so the user can pick one PatrolTaskRecordVO before acting. The caller supplies the candidates
 * with setPatrolTaskRecordVoList. Tapping the task field opens a DeviceTaskSelectDialog, whose
 * item callback stores the chosen record and shows its plan name. onClick requires a chosen task
 * for the normal and patrol-input buttons and forwards other clicks to both optional listeners,
 * the second one receiving the selected record. dismiss clears the selection, so the dialog starts
 * again without a task.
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
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.Interface.OnDialogViewClickListener;
import com.calratro.iot.user.util.ToastUtils;
import com.calratro.iot.user.vo.PatrolTaskRecordVO;

import java.util.List;

public class DeviceInspectDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvDialogTitle, tvDeviceName, tvDevicePosition, tvDeviceType, tvDeviceTask;
    private Button btnNormal, btnPatrolInput, btnRepair, btnRealTimeMon;
    private View.OnClickListener onDialogClickListener;
    /**
     * Last dialog built by createDialog. Setters return their own instance, not this field, so
     * chained calls stay on the dialog they started from.
     */
    private static DeviceInspectDialog customDialog;
    /**
     * Created on the first task-field tap and reused afterwards; its list and item listener are
     * set again on each open.
     */
    private DeviceTaskSelectDialog deviceTaskSelectDialog;
    private List<PatrolTaskRecordVO> patrolTaskRecordVoList;
    private OnDialogViewClickListener<PatrolTaskRecordVO> onDialogViewClickListener;
    /**
     * The record chosen in the task dialog. It is null until a pick, and again after dismiss or
     * setClearDeviceTask.
     */
    private PatrolTaskRecordVO patrolTaskVO;

    public DeviceInspectDialog(Context context) {
        super(context);
    }

    public DeviceInspectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnDialogClickListener(View.OnClickListener onDialogClickListener){
        this.onDialogClickListener = onDialogClickListener;
    }

    public void setOnDialogViewClickListener(OnDialogViewClickListener<PatrolTaskRecordVO> onDialogViewClickListener) {
        this.onDialogViewClickListener = onDialogViewClickListener;
    }

    public void setPatrolTaskRecordVoList(List<PatrolTaskRecordVO> patrolTaskRecordVoList) {
        this.patrolTaskRecordVoList = patrolTaskRecordVoList;
    }

    public static DeviceInspectDialog createDialog(Context context, int themeResId, DialogInterface.OnCancelListener listener){
        if(themeResId != 0){
            customDialog = new DeviceInspectDialog(context, themeResId);
        } else {
            customDialog = new DeviceInspectDialog(context);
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
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_device_inspect, null);
        tvDialogTitle = (TextView) view.findViewById(R.id.tvDialogTitle);
        tvDeviceName = (TextView) view.findViewById(R.id.tvDeviceName);
        tvDevicePosition = (TextView) view.findViewById(R.id.tvDevicePosition);
        tvDeviceType = (TextView) view.findViewById(R.id.tvDeviceType);
        tvDeviceTask = (TextView) view.findViewById(R.id.tvDeviceTask);
        tvDeviceTask.setOnClickListener(this);
        btnNormal = (Button) view.findViewById(R.id.btnNormal);
        btnNormal.setOnClickListener(this);
        // Starts hidden; setNormalButtonText changes only its text, not its visibility.
        btnNormal.setVisibility(View.GONE);
        btnPatrolInput = (Button) view.findViewById(R.id.btnPatrolInput);
        btnPatrolInput.setOnClickListener(this);
        btnRepair = (Button) view.findViewById(R.id.btnRepair);
        btnRepair.setOnClickListener(this);
        btnRealTimeMon = (Button) view.findViewById(R.id.btnRealTimeMon);
        btnRealTimeMon.setOnClickListener(this);
        // The close button has no field; onClick recognises its clicks by id.
        view.findViewById(R.id.ibtnDialogDismiss).setOnClickListener(this);
        return view;
    }


    public DeviceInspectDialog setDialogTitle(String title){
        if(tvDialogTitle != null) {
            tvDialogTitle.setText(title);
        }
        return this;
    }

    public DeviceInspectDialog setNormalButtonText(String text){
        if(btnNormal != null) {
            btnNormal.setText(text);
        }
        return this;
    }

    public DeviceInspectDialog setPatrolInputButtonText(String text){
        if(btnPatrolInput != null) {
            btnPatrolInput.setText(text);
        }
        return this;
    }

    public DeviceInspectDialog setRepairButtonText(String text){
        if(btnRepair != null) {
            btnRepair.setText(text);
        }
        return this;
    }

    /**
     * 设置输入的设备名称
     * @param name
     * @return
     */
    public DeviceInspectDialog setDeviceName(String name){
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
    public DeviceInspectDialog setDevicePosition(String position){
        if(tvDevicePosition != null){
            tvDevicePosition.setText(position);
        }
        return this;
    }

    /**
     * 设置输入的设备类型
     * @param type
     * @return
     */
    public DeviceInspectDialog setDeviceType(String type){
        if(tvDeviceType != null){
            tvDeviceType.setText(type);
        }
        return this;
    }

    /**
     * Drops the selected record and empties the task field, so the normal and patrol-input buttons
     * again demand a pick. Requires createCustomView to have run, since tvDeviceTask is used
     * without a null check.
     */
    public void setClearDeviceTask() {
        patrolTaskVO = null;
        tvDeviceTask.setText("");
    }

    @Override
    public void onClick(View v) {
        // The close button dismisses first, and dismiss clears patrolTaskVO, so the listeners
        // below still run but receive a null record for this click.
        if (v.getId() == R.id.ibtnDialogDismiss) {
            dismiss();
        } else if (v.getId() == R.id.btnNormal || v.getId() == R.id.btnPatrolInput) {
            // The check reads the displayed text rather than patrolTaskVO. A blank field shows a
            // toast and returns before either listener is called.
            if (StringUtils.isBlank(tvDeviceTask.getText().toString())) {
                ToastUtils.showShortToast("请选择巡检任务");
                return;
            }
        } else if (v.getId() == R.id.tvDeviceTask) {
            // A null or empty list shows a toast instead of the picker. In both cases the click
            // still falls through to the listeners, before any item has been chosen in this tap.
            if (patrolTaskRecordVoList != null && patrolTaskRecordVoList.size() > 0) {
                showTaskSelectDialog();
            } else {
                ToastUtils.showShortToast("没有该设备的巡检任务");
            }
        }
        // Reached by every click except a blocked normal or patrol-input tap, including repair and
        // real-time monitoring, which have no branch of their own.
        if (onDialogClickListener != null) {
            onDialogClickListener.onClick(v);
        }
        if (onDialogViewClickListener != null) {
            onDialogViewClickListener.onClick(v, patrolTaskVO);
        }
    }

    private void showTaskSelectDialog() {
        if (deviceTaskSelectDialog == null) {
            deviceTaskSelectDialog = new DeviceTaskSelectDialog(getContext());
        }
        deviceTaskSelectDialog.setPatrolTaskRecordVoList(patrolTaskRecordVoList);
        // A new listener replaces the previous one on each open, so the callback always writes
        // into this dialog.
        deviceTaskSelectDialog.setOnSingleItemClickListener(new DeviceTaskSelectDialog.OnSingleItemClickListener() {
            @Override
            public void onItemClick(PatrolTaskRecordVO patrolTaskVO, int position) {
                // Stores the picked record, then shows its plan name. The blank check in onClick
                // relies on that text.
                DeviceInspectDialog.this.patrolTaskVO = patrolTaskVO;
                if (tvDeviceTask != null) {
                    tvDeviceTask.setText(patrolTaskVO.getPlanName());
                }
            }
        });
        deviceTaskSelectDialog.show();
    }

    @Override
    public void dismiss() {
        // Clears the task only when the views exist, then runs the inherited dismiss. This happens
        // for the close button and for any caller of dismiss.
        if (tvDeviceTask != null) {
            tvDeviceTask.setText("");
            patrolTaskVO = null;
        }
        super.dismiss();
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
