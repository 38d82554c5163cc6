/*
 * Lets the user pick a Bluetooth LE device from a list in a centred dialog with a title and a
 * cancel button. The base constructor inflates the layout and wires list and button clicks to this
 * object. This object forwards those clicks to the listeners that callers set. setAllList fills
 * the adapter and caps the list height to keep the dialog within bounds.
 */
package com.calratro.iot.user.widget.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.devicefeedback.adapter.BluetoothListAdapter;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.List;

/**
 * @Description : 蓝牙设备列表对话框
 */
public class BluetoothListDialog extends BaseDialog implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener{
    /**
     * Holds this dialog instance. The setters below return this reference.
     */
    private BluetoothListDialog customDialog;

    private TextView tvDialogTitle;
    private ListView listView;
    private Button btnCancel;

    private BluetoothListAdapter adapter;

    private View.OnClickListener onDialogClickListener;
    private android.widget.AdapterView.OnItemClickListener onItemClickListener;

    public BluetoothListDialog(Context context) {
        super(context);
        customDialog = this;
    }

    public BluetoothListDialog(Context context, int theme) {
        super(context, theme);
        customDialog = this;
    }

    public void setOnDialogClickListener(View.OnClickListener onDialogClickListener){
        this.onDialogClickListener = onDialogClickListener;
    }

    public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A themeResId of 0 uses the default theme. A null cancelListener turns off cancelling by Back
     * and by outside touches.
     */
    public static BluetoothListDialog createDialog(Context context, int themeResId, DialogInterface.OnCancelListener cancelListener) {
        BluetoothListDialog customDialog;
        if(themeResId != 0){
            customDialog = new BluetoothListDialog(context, themeResId);
        }else {
            customDialog = new BluetoothListDialog(context);
        }
        if(cancelListener == null){
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
        }else {
            customDialog.setOnCancelListener(cancelListener);
        }
        return customDialog;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected View createCustomView(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_list_bluetooth, null);
        tvDialogTitle = (TextView)layout.findViewById(R.id.tvDialogTitle);
        listView = (ListView) layout.findViewById(R.id.listView);
        // The adapter and view fields are assigned during the base constructor, before this
        // class's field initializers would run, so none of them may be given an initializer.
        adapter = new BluetoothListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        btnCancel = (Button) layout.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        return layout;
    }

    public BluetoothListDialog setDialogTitle(String title){
        if(tvDialogTitle != null){
            tvDialogTitle.setText(title);
        }
        return customDialog;
    }

    public BluetoothListDialog setCancelButtonText(String text){
        if(btnCancel != null){
            btnCancel.setText(text);
        }
        return customDialog;
    }

    /**
     * height is the length the list is capped against. For example, with six devices and height
     * 1600 the list is fixed at 800 pixels. With five or fewer devices, or a null list, it wraps
     * its content.
     */
    public BluetoothListDialog setAllList(List<BluetoothLeDevice> list, int height){
        if(adapter != null) {
            adapter.clearAndAppendData(list);
        }
        // The cast assumes the list sits directly inside a LinearLayout. The params object is
        // edited in place, not replaced.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        if(list!=null && list.size()>5) {
            params.height = (int) (height / 2f);
        }else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return customDialog;
    }

    @Override
    public void onClick(View v) {
        // Cancel dismisses first and still reaches the listener, so the listener also sees cancel
        // clicks on a dialog that is already closing.
        if (v.getId() == R.id.btnCancel) {
            dismiss();
        }
        if(onDialogClickListener != null){
            onDialogClickListener.onClick(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position and id are those of the adapter, passed through unchanged.
        if(onItemClickListener != null){
            onItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
