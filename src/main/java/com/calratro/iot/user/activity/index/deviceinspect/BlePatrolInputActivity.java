/*
 * Lets an inspector record readings for one device. It loads the device's inspection items from
 * the server, sorts them, and builds one row per item: a text field for quantified items, or a
 * normal/abnormal spinner otherwise. Field values can come from a BLE sensor. The Bluetooth button
 * in the title row leads through location permission, enabling the adapter, a scan dialog and a
 * connection. A row's read button then writes a command, and the notification reply is parsed on
 * the main thread into that row's field. Saving first uploads any photos to OSS one at a time,
 * then posts the record with each row's value matched to its item by position.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.zentetor.flironesdk.Device;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.CommRemarksActivity;
import com.calratro.iot.user.activity.comm.CommTakePhotosActivity;
import com.calratro.iot.user.activity.devicefeedback.bluetooth.BluetoothDeviceManager;
import com.calratro.iot.user.activity.devicefeedback.vo.BleDataPkgVo;
import com.calratro.iot.user.process.common.CommPostRespTask;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.FileSizeUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.cons.OssConst;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.util.nfc.ByteUtil;
import com.calratro.iot.user.util.nfc.Hex;
import com.calratro.iot.user.vo.ExtraListsVo;
import com.calratro.iot.user.vo.PatrolRecordVO;
import com.calratro.iot.user.vo.PatrolStandardVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.widget.dialog.BluetoothListDialog;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;
import com.vise.baseble.utils.BleUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 输入巡检数据
 */
public class BlePatrolInputActivity extends BaseCompatActivity implements View.OnClickListener,
        Device.Delegate, EasyPermissions.PermissionCallbacks{

    /**request code*/
    private static final int REQCODE_ENABLEBLUETOOTH = 0x01;
    /**
     * Request codes dispatched in onActivityResult; RC_LOCATION, declared near the permission
     * code, goes through the same switch, so all of these values must stay distinct.
     */
    private static final int REQCODE_REMARKS = 0x02;
    private static final int REQCODE_TAKE_PHOTO = 0x03;
    private static final int REQCODE_INFRARED = 0x04;

    /**
     * The field that the next BLE notification will fill. It is set when a row's read button is
     * tapped and cleared by setBleText once a reply is handled, so only one read can be pending at
     * a time. Being static, it is shared by every instance of this screen.
     */
    private static EditText mCurrentBleEditText;
    /**
     * Set from the tapped infrared button's tag before the infrared screen opens; that screen's
     * result currently stores nothing into it.
     */
    private static EditText mCurrentInfraredReadEditText;

    private Button btnRemarks;
    private Button btnTakePhoto;
    private Button btnSave;

    /**
     * Holds the item title row, every item row and their split lines; values and buttons are later
     * found in it by tag, not by id.
     */
    private LinearLayout viewPoint;

    private OSS oss;

    private CommPostRespTask submitPostRespTask;

    private DelegateRespTask queryCriterionTask;

    /**
     * Formatted into the inspection-item query URL, so it must be set before queryPqc runs in
     * initData.
     */
    private String deviceId;
    /**
     * Sent to the server as the record's card code.
     */
    private String cardId;
    private String position;
    private String content;
    private String planRecordId;// 计划任务巡检时，传入计划任务编号

    /**
     * What codes for mHandler, posted by the Device.Delegate connect and disconnect callbacks.
     */
    private static final int MSG_DEVICE_CONNECTED = 1;
    private static final int MSG_DEVICE_DISCONNECTED = 2;
    /**
     * Created in a field initializer on the UI thread, so it handles messages on the main looper.
     * It holds the activity only weakly.
     */
    Handler mHandler = new MyHandler(this);

    /**
     * The sorted item list returned by the query; a row's position in this list is the index in
     * its view tags, which is how save pairs values with items.
     */
    private List<PatrolStandardVO> patrolStandards;

    /**
     * Local file paths returned by the take-photo screen. The upload iterator removes entries from
     * this same list as each one is handled, so after a failed upload only the unsent paths
     * remain.
     */
    private ArrayList<String> multiMediaUrls;
    /**
     * File names, not paths, of photos already uploaded; they are kept across retries and sent as
     * the record's files.
     */
    private ArrayList<String> uploadCompleteUrls;


    /**
     * Saves each value under the same key used for the intent extra. Values that are blank or null
     * are left out, and onRestoreInstanceState keeps the current field value for any key that is
     * absent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (StringUtils.isNotBlank(deviceId)) {
            outState.putString("extra_deviceid", deviceId);
        }
        if (StringUtils.isNotBlank(cardId)) {
            outState.putString("extra_cardid", cardId);
        }
        if (StringUtils.isNotBlank(position)) {
            outState.putString("extra_position", position);
        }
        if (StringUtils.isNotBlank(content)) {
            // Stored as Serializable, but String is Serializable, so getString in
            // onRestoreInstanceState still reads it back.
            outState.putSerializable("extra_content", content);
        }
        if (multiMediaUrls != null) {
            outState.putStringArrayList("extra_datas", multiMediaUrls);
        }
        if (uploadCompleteUrls != null) {
            outState.putStringArrayList("extra_datas_succ", uploadCompleteUrls);
        }
        if (patrolStandards != null) {
            // The item list is wrapped so it can be stored as a single Serializable value.
            ExtraListsVo extraListsVo = new ExtraListsVo(patrolStandards);
            outState.putSerializable("extra_data", extraListsVo);
        }
    }

    /**
     * The framework calls this after onCreate, so restored values replace the intent values that
     * initData read. The item query started in onCreate may still finish afterwards and set
     * patrolStandards again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
        if (savedInstanceState.containsKey("extra_cardid")) {
            cardId = savedInstanceState.getString("extra_cardid");
        }
        if (savedInstanceState.containsKey("extra_position")) {
            position = savedInstanceState.getString("extra_position");
        }
        if (savedInstanceState.containsKey("extra_content")) {
            content = savedInstanceState.getString("extra_content");
        }
        if (savedInstanceState.containsKey("extra_datas")) {
            multiMediaUrls = savedInstanceState.getStringArrayList("extra_datas");
        }
        if (savedInstanceState.containsKey("extra_datas_succ")) {
            uploadCompleteUrls = savedInstanceState.getStringArrayList("extra_datas_succ");
        }
        if (savedInstanceState.containsKey("extra_data")) {
            ExtraListsVo extraListsVo = (ExtraListsVo) savedInstanceState.getSerializable("extra_data");
            // A missing or null wrapper leaves the list null, which save treats as a record with
            // no items.
            patrolStandards = extraListsVo == null ? null : extraListsVo.getDatas();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this order cannot change.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_patrol_input);

        // initView has to run first, because the query callback started by initData adds rows to
        // viewPoint.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean addListener) {
        super.initView(addListener);
        btnRemarks = (Button) findViewById(R.id.btnRemarks);
        // The layout's button label is replaced here with a fixed text.
        btnRemarks.setText("记录");
        btnRemarks.setOnClickListener(this);

        btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
        btnTakePhoto.setOnClickListener(this);

        viewPoint = (LinearLayout) findViewById(R.id.viewPoint);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
    }

    /**
     * Reads the launch extras and starts the item query. It then creates the OSS client and
     * listens for adapter on/off broadcasts.
     */
    private void initData() {
        setTitle(R.string.title_activity_patrol_input);
        if (getIntent().hasExtra("extra_deviceid")) {
            deviceId = getIntent().getStringExtra("extra_deviceid");
        }
        if (getIntent().hasExtra("extra_cardid")) {
            cardId = getIntent().getStringExtra("extra_cardid");
        }
        if (getIntent().hasExtra("extra_position")) {
            position = getIntent().getStringExtra("extra_position");
        }
        if(getIntent().hasExtra("extra_patrol_task_id")){
            planRecordId = getIntent().getStringExtra("extra_patrol_task_id");
        }

        // queryPqc also creates bleHandler. It must run before the receiver is registered, because
        // the receiver posts to bleHandler.
        queryPqc();

        oss = OssConst.getOssClient(getApplicationContext());

        // 获得Android系统的蓝牙开关状态
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Unregistered in onDestroy, inside a try so a failed unregister does not stop teardown.
        registerReceiver(mStatusReceive, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Discovery runs only while the screen is resumed, with this activity as the delegate;
        // onPause stops it.
        Device.startDiscovery(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Device.stopDiscovery();
    }

    @Override
    public void onAutomaticTuningChanged(boolean b) {

    }

    @Override
    public void onTuningStateChanged(Device.TuningState tuningState) {

    }

    @Override
    public void onDeviceConnected(Device device) {
        // Posts rather than updating views directly, so the image change runs on mHandler's main
        // looper.
        mHandler.sendEmptyMessage(MSG_DEVICE_CONNECTED);
    }

    @Override
    public void onDeviceDisconnected(Device device) {
        mHandler.sendEmptyMessage(MSG_DEVICE_DISCONNECTED);
    }

    @Override
    public void onClick(View view) {
        // Remarks and photos are edited on separate screens and come back through
        // onActivityResult; save starts the upload and submit chain.
        int id = view.getId();
        switch (id) {
            case R.id.btnSave:
                saveCommit();
                break;
            case R.id.btnRemarks:
                // The current remarks are passed in so that screen opens with them, and its result
                // replaces content.
                Intent intent = new Intent(this, CommRemarksActivity.class);
                intent.putExtra("key_title", getString(R.string.title_activity_patrol_input));
                if (StringUtils.isNotBlank(content)) {
                    intent.putExtra("extra_content", content);
                }
                startActivityForResult(intent, REQCODE_REMARKS);
                break;
            case R.id.btnTakePhoto:
                // The current photo paths are passed along, and the returned list replaces
                // multiMediaUrls as a whole.
                Intent intentTakePhotos = new Intent(this, CommTakePhotosActivity.class);
                intentTakePhotos.putExtra("key_title", getString(R.string.title_activity_patrol_input));
                if (multiMediaUrls != null) {
                    intentTakePhotos.putStringArrayListExtra("extra_datas", multiMediaUrls);
                }
                startActivityForResult(intentTakePhotos, REQCODE_TAKE_PHOTO);
                break;
        }
    }
    //region 蓝牙相关

    //搜索蓝牙设备对话框
    private BluetoothListDialog bluetoothListDialog;

    @Override
    protected void onStop() {
        // Dismissing the dialog also stops the BLE scan through its dismiss listener.
        if (bluetoothListDialog != null && bluetoothListDialog.isShowing()) {
            bluetoothListDialog.dismiss();
        }
        super.onStop();
    }

    /**
     * 初始化蓝牙
     */
    private void initBle() {
        // Reuses a connection held by the shared BluetoothDeviceManager: if it is connected, the
        // channels are bound at once; if not, the icons show the disconnected state. It runs only
        // after the item rows and the Bluetooth button exist.
        DeviceMirror deviceMirror = BluetoothDeviceManager.getInstance().getCurrentDeviceMirror();
        if (deviceMirror != null) {
            Log.e("bluetooth_", "initBle-deviceMirror != null");
            if (deviceMirror.isConnected()) {
                onConnectSuccess(deviceMirror);
            } else {
                if (mIbtnBluetoothSwitch != null) {
                    mIbtnBluetoothSwitch.setImageResource(R.drawable.icon_bluetooth_disconnect);
                }
                updateBleReadIbtnBgImg(viewPoint, false);
            }
        }
        // 蓝牙，相关存储初始化
        BluetoothDeviceManager.getInstance().init();
    }

    //扫描、连接
    private void enableBluetooth() {
        // If the adapter is off, the system enable prompt is shown. Its RESULT_OK comes back as
        // REQCODE_ENABLEBLUETOOTH and calls this method again, which then finds the adapter on and
        // starts scanning.
        if (BleUtil.isSupportBle(this)) {
            if (!BleUtil.isBleEnable(this)) {
                BleUtil.enableBluetooth(this, REQCODE_ENABLEBLUETOOTH);
            } else {
                startScan();
            }
        } else {
            showSnackToast("不支持蓝牙！");
        }
    }

    //蓝牙扫描
    private void startScan() {
        // The dialog and its listeners are built once and then reused.
        if (bluetoothListDialog == null) {
            bluetoothListDialog = new BluetoothListDialog(this);
            // Every way of closing the dialog (button, cancel, dismiss) stops the scan, so no scan
            // keeps running after it goes.
            bluetoothListDialog.setOnDialogClickListener(view -> ViseBle.getInstance().stopScan(periodScanCallback));
            bluetoothListDialog.setOnCancelListener(dialog -> ViseBle.getInstance().stopScan(periodScanCallback));
            bluetoothListDialog.setOnDismissListener(dialog -> ViseBle.getInstance().stopScan(periodScanCallback));
            // A null list item is ignored. Otherwise the connection starts before the dialog is
            // dismissed, and the dismiss stops the scan.
            bluetoothListDialog.setOnItemClickListener((parent, view, position, id) -> {
                BluetoothLeDevice bluetoothLeDevice = (BluetoothLeDevice) parent.getItemAtPosition(position);
                if (bluetoothLeDevice == null) return;
                bleConnect(bluetoothLeDevice);

                bluetoothListDialog.dismiss();
            });
        }
        if(!bluetoothListDialog.isShowing()){
            bluetoothListDialog.show();
        }
        // The scan restarts on every call, even when the dialog was already showing.
        ViseBle.getInstance().startScan(periodScanCallback);
    }

    /**
     * 规定时间内持续搜索蓝牙设备
     */
    private ScanCallback periodScanCallback = new ScanCallback(new IScanCallback() {
        @Override
        public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
        }

        // May be called off the UI thread. One runnable is reused and only its store is swapped,
        // so if several results arrive before it runs, the dialog shows the latest store.
        @Override
        public void onDeviceFound(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
            if (bluetoothLeDeviceStore == null) return;
            if (setDeviceRunnable == null) {
                setDeviceRunnable = new SetDeviceRunnable(bluetoothLeDeviceStore);
            } else {
                setDeviceRunnable.setBluetoothLeDeviceStore(bluetoothLeDeviceStore);
            }
            runOnUiThread(setDeviceRunnable);
        }

        @Override
        public void onScanTimeout() {
        }

        // Created on the first result and then reused for the rest of the activity's life.
        private SetDeviceRunnable setDeviceRunnable;
    });

    /**
     * Pushes the found device list into the dialog on the UI thread; the screen height is passed
     * along with the list.
     */
    class SetDeviceRunnable implements Runnable {

        BluetoothLeDeviceStore bluetoothLeDeviceStore;

        public SetDeviceRunnable(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
            this.bluetoothLeDeviceStore = bluetoothLeDeviceStore;
        }

        public void setBluetoothLeDeviceStore(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
            this.bluetoothLeDeviceStore = bluetoothLeDeviceStore;
        }

        @Override
        public void run() {
            bluetoothListDialog.setAllList(bluetoothLeDeviceStore.getDeviceList(), getScreenHeight());
        }
    }

    /**
     * Dialog中列表选中事件
     * @param bluetoothLeDevice 蓝牙设备信息
     */
    private void bleConnect(BluetoothLeDevice bluetoothLeDevice) {
        // Shows a progress dialog that closes only when a success, failure or disconnect result
        // reaches the UI thread.
        updateProgressDialog("连接中...");
        ViseBle.getInstance().connect(bluetoothLeDevice, new IConnectCallback() {
            @Override
            public void onConnectSuccess(DeviceMirror deviceMirror) {
                connectRunOnUiThread(deviceMirror);
            }

            @Override
            public void onConnectFailure(BleException exception) {
                // The obj value tells the two cases apart in bleHandler: 3 is a failed connect and
                // 2 is a disconnect. Only 2 resets the Bluetooth icons.
                bleHandler.obtainMessage(WHAT_CONNECTFAIL, 3).sendToTarget();
            }

            @Override
            public void onDisconnect(boolean isActive) {
                bleHandler.obtainMessage(WHAT_CONNECTFAIL, 2).sendToTarget();
            }
        });
    }

    /**
     * Runs the post-connect steps on the UI thread because they change views; the progress dialog
     * closes only after the channels are bound and the first command is written.
     */
    class ConnectResultRunnable implements Runnable {

        private DeviceMirror deviceMirror;

        public ConnectResultRunnable(DeviceMirror deviceMirror) {
            this.deviceMirror = deviceMirror;
        }

        @Override
        public void run() {
            showSnackToast("蓝牙连接成功！");
            onConnectSuccess(deviceMirror);
            closeProgressDialog();
        }
    }

    private void connectRunOnUiThread(DeviceMirror deviceMirror) {
        runOnUiThread(new ConnectResultRunnable(deviceMirror));
    }

    // 系统蓝牙关闭或打开时，更新蓝牙图标和读取按钮状态
    private BroadcastReceiver mStatusReceive = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // On both off and on the Bluetooth icon is reset (normal when off, disconnected when
            // on) and the read buttons are greyed. Any open progress dialog is closed.
            // Intermediate turning-on and turning-off states fall to default and are ignored.
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    case BluetoothAdapter.STATE_OFF:
                        if (mIbtnBluetoothSwitch != null) {
                            mIbtnBluetoothSwitch.setImageResource(R.drawable.icon_bluetooth_normal);
                        }
                        updateBleReadIbtnBgImg(viewPoint, false);
                        bleHandler.obtainMessage(WHAT_CLOSEPROGRESS).sendToTarget();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        if (mIbtnBluetoothSwitch != null) {
                            mIbtnBluetoothSwitch.setImageResource(R.drawable.icon_bluetooth_disconnect);
                        }
                        updateBleReadIbtnBgImg(viewPoint, false);
                        bleHandler.obtainMessage(WHAT_CLOSEPROGRESS).sendToTarget();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 蓝牙开关按钮
     */
    private ImageButton mIbtnBluetoothSwitch;

    /**
     * 连接蓝牙成功后的处理步骤：
     * 1、替换状态栏的蓝牙图标；
     * 2、点表的后面读取按钮选中状态；
     * 3、监听可读数据；
     */
    private void onConnectSuccess(DeviceMirror deviceMirror) {
        // The Bluetooth button is null until the item query has built the title row, so each use
        // of it is null-checked.
        if (mIbtnBluetoothSwitch != null) {
            mIbtnBluetoothSwitch.setImageResource(R.drawable.icon_bluetooth_connect);
        }
        updateBleReadIbtnBgImg(viewPoint, true);
        // Both channels are bound before the fixed seven-byte command is written below.
        bindWriteChannel(deviceMirror);
        bindNotifyChannel(deviceMirror);
        byte[] bytes = new byte[7];
        bytes[0] = 0x01;
        bytes[1] = (byte) 0x80;
        bytes[2] = 0x02;
        bytes[3] = 0x00;
        bytes[4] = 0x00;
        bytes[5] = 0x00;
        bytes[6] = (byte) 0x92;
        BluetoothDeviceManager.getInstance().write(deviceMirror.getBluetoothLeDevice(), bytes);
    }

    /**
     * A null mirror is ignored. A write failure only logs and closes the progress dialog, so a
     * pending read stops waiting.
     */
    private void bindWriteChannel(DeviceMirror deviceMirror) {
        if(deviceMirror == null){
            return;
        }
        // The write and notify bindings use the same service UUID and differ only in the
        // characteristic UUID.
        BluetoothDeviceManager.getInstance().bindChannel(deviceMirror.getBluetoothLeDevice(),
                PropertyType.PROPERTY_WRITE,//蓝牙写数据类型
                UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"), null, new IBleCallback() {
                    @Override
                    public void onSuccess(byte[] data, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                        Log.e("bluetooth_", "write-onSuccess-" + Hex.encodeHexString(data));
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        Log.e("bluetooth_", "write-onFailure");
                        bleHandler.obtainMessage(WHAT_CLOSEPROGRESS).sendToTarget();
                    }
                });
    }

    /**
     * One callback object is reused across connections and pointed at the current mirror before
     * binding, so its success handler attaches the listener to the right device.
     */
    private void bindNotifyChannel(DeviceMirror deviceMirror) {
        if (deviceMirror == null) {
            return;
        }
        // 蓝牙：订阅通知
        if (bindChannelBleCallback == null) {
            bindChannelBleCallback = new BindChannelBleCallback();
        }
        bindChannelBleCallback.setDeviceMirror(deviceMirror);
        BluetoothDeviceManager.getInstance().bindChannel(deviceMirror.getBluetoothLeDevice(),
                PropertyType.PROPERTY_NOTIFY,//蓝牙读数据类型
                UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), null,
                bindChannelBleCallback);
        deviceMirror.registerNotify(false);
    }

    //绑定蓝牙通道后的回调
    private BindChannelBleCallback bindChannelBleCallback;

    /**
     * When the notify channel binds, it attaches a listener on the same GATT key. Each
     * notification is forwarded to bleHandler, which means setBleText always runs on the main
     * thread.
     */
    class BindChannelBleCallback implements IBleCallback {

        private DeviceMirror deviceMirror;

        public void setDeviceMirror(DeviceMirror deviceMirror) {
            this.deviceMirror = deviceMirror;
        }

        @Override
        public void onSuccess(byte[] data, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
            Log.e("bluetooth_", "read-bindChannel-onSuccess-" + Hex.encodeHexString(data));
            // The listener is keyed by the bound channel's GATT info key, so only notifications
            // from that characteristic reach it.
            deviceMirror.setNotifyListener(bluetoothGattChannel.getGattInfoKey(), new IBleCallback() {
                @Override
                public void onSuccess(byte[] data, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                    // The bytes travel in a Bundle under "data", which bleHandler reads back for
                    // WHAT_BINDCHANNEL.
                    Message message = bleHandler.obtainMessage(WHAT_BINDCHANNEL);
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("data", data);
                    message.setData(bundle);
                    message.sendToTarget();
                }

                @Override
                public void onFailure(BleException exception) {
                    bleHandler.obtainMessage(WHAT_CLOSEPROGRESS).sendToTarget();
                    Log.e("bluetooth_", "read-setNotifyListener-onFailure");
                }
            });
        }

        @Override
        public void onFailure(BleException exception) {
            Log.e("bluetooth_", "read-bindChannel-onFailure");
        }
    }

    //通知通道收到数据
    private static final int WHAT_BINDCHANNEL = 502;

    /**
     * 当蓝牙有数据时，程序会自动进入此方法，并把可用数据保存为byte数组返回
     *
     * @param data 可用数据
     */
    private void setBleText(byte[] data) {
        // Fills the waiting field from one notification packet. The packet address must be 0x01
        // and the command byte must match the field's type from its tag: 0x11 with 3, 0x41 with 4,
        // 0x21 with 2, 0x31 with 5, and 0x61 with 1. Command 0x71 is accepted for any type.
        Log.e("bluetooth_", "read-setBleText-" + Hex.encodeHexString(data));
        Log.e("bluetooth_", mCurrentBleEditText == null ? "null" : "not null");
        // No read is pending, for example a notification that arrives without a tap, so the data
        // is dropped.
        if (mCurrentBleEditText == null) {
            return;
        }
        // Empty or null data, or a packet over 20 bytes, cancels the pending read.
        if (data == null || data.length == 0) {
            mCurrentBleEditText = null;
            return;
        }
        if (data.length > 20) {
            Log.e("bluetooth_", "read-setNotifyListener-data-not-support");
            mCurrentBleEditText = null;
            return;
        }
        // Payload bytes are taken from getExtend; the length checks below guard each index read
        // from it.
        BleDataPkgVo bleDataPkgVo = new BleDataPkgVo(data);
        Log.e("bluetooth_", "read-getAddr-" + Hex.encodeHexString(new byte[]{bleDataPkgVo.getAddr()}));
        // Any other address is only logged, and the pending field is still cleared at the end.
        if (bleDataPkgVo.getAddr() == 0x01) {
            // The tag has the form t_edt_type_index, so part 2 is the item type used to check the
            // command.
            String currentTag = mCurrentBleEditText.getTag().toString();
            String[] array = currentTag.split("_");
            String patrolStandardType = array[2];
            Log.e("bluetooth_", "read-getAddr-" + Hex.encodeHexString(new byte[]{bleDataPkgVo.getCmd()}) + "-" + patrolStandardType);
            String result;
            byte[] bData = bleDataPkgVo.getExtend();
            // A command that does not match the field's type falls through every branch, so
            // nothing is written and the target is cleared.
            if (bleDataPkgVo.getCmd() == 0x11 && patrolStandardType.equals("3")) {
                //加速度
                if (bData.length < 4) {
                    Log.e("bluetooth_", "read-setNotifyListener-加速度-data-error");
                    return;
                }
                // The value is built from whole and fraction bytes: 0x03 and 0x05 give the text
                // "3.5". The unit is added only in the log.
                int intW = bData[2] & 0xFF;
                int intF = bData[3] & 0xFF;
                result = intW + "." + intF + "m/s2";
                Log.e("bluetooth_", "read-setNotifyListener-加速度：" + result);
                mCurrentBleEditText.setText(intW + "." + intF);
            } else if (bleDataPkgVo.getCmd() == 0x41 && patrolStandardType.equals("4")) {
                //高频加速度
                if (bData.length < 4) {
                    Log.e("bluetooth_", "read-setNotifyListener-高频加速度-data-error");
                    return;
                }
                int intW = bData[2] & 0xFF;
                int intF = bData[3] & 0xFF;
                result = intW + "." + intF + "m/s2";
                Log.e("bluetooth_", "read-setNotifyListener-高频加速度：" + result);
                mCurrentBleEditText.setText(intW + "." + intF);
            } else if (bleDataPkgVo.getCmd() == 0x21 && patrolStandardType.equals("2")) {
                //速度
                if (bData.length < 4) {
                    Log.e("bluetooth_", "read-setNotifyListener-速度-data-error");
                    return;
                }
                int intW = bData[2] & 0xFF;
                int intF = bData[3] & 0xFF;
                result = intW + "." + intF + "m/s^2";
                Log.e("bluetooth_", "read-setNotifyListener-速度：" + result);
                mCurrentBleEditText.setText(intW + "." + intF);
            } else if (bleDataPkgVo.getCmd() == 0x31 && patrolStandardType.equals("5")) {
                //位移
                if (bData.length < 4) {
                    Log.e("bluetooth_", "read-setNotifyListener-位移-data-error");
                    return;
                }
                // Bytes 2 and 3 are converted as a signed 16-bit value by ByteUtil.bytes2short,
                // and the field gets the plain number.
                byte[] dst = new byte[2];
                System.arraycopy(bData, 2, dst, 0, dst.length);
                short dstValue = ByteUtil.bytes2short(dst);
                result = String.valueOf(dstValue);
                Log.e("bluetooth_", "read-setNotifyListener-位移：" + dstValue + "um");
                mCurrentBleEditText.setText(result);
            } else if (bleDataPkgVo.getCmd() == 0x61 && patrolStandardType.equals("1")) {
                //温度
                if (bData.length < 7) {
                    Log.e("bluetooth_", "read-setNotifyListener-温度-data-error");
                    return;
                }
                // Byte 4 carries the sign. With 0x00 the field gets "12.5" for bytes 0x0C and
                // 0x05; with 0xFF it gets "-12.5". Any other sign byte leaves the field unchanged.
                byte positive = bData[4];
                int intW = bData[5] & 0xFF;
                int intF = bData[6] & 0xFF;
                result = intW + "." + intF + "℃";
                if (positive == 0x00) {
                    Log.e("bluetooth_", "read-setNotifyListener-温度：" + result);
                    mCurrentBleEditText.setText(String.valueOf(intW + "." + intF));
                } else if ((positive & 0xFF) == 0xFF) {
                    Log.e("bluetooth_", "read-setNotifyListener-温度：-" + result);
                    mCurrentBleEditText.setText(String.valueOf("-" + intW + "." + intF));
                }
            } else if (bleDataPkgVo.getCmd() == 0x71) {
                //RFID
                if (bData.length < 5) {
                    Log.e("bluetooth_", "read-setNotifyListener-RFID-data-error");
                    return;
                }
                // Four bytes starting at index 1 are hex-encoded and only logged; no field is
                // filled.
                byte[] dst = new byte[4];
                System.arraycopy(bData, 1, dst, 0, dst.length);
                result = Hex.encodeHexString(dst);
                Log.e("bluetooth_", "read-setNotifyListener-RFID：" + result);
            }
        } else {
            Log.e("bluetooth_", "read-setNotifyListener-失败数据，暂不处理");
        }
        // Reached after every handled packet, so each tap fills at most one field.
        mCurrentBleEditText = null;
    }
    //endregion 蓝牙相关

    //region 业务相关

    /**
     * 查询巡检项
     */
    class QueryCriterionCallback implements DelegateRespCallback<ResData> {

        /**
         * Runs in the background. The device id is formatted into the query URL.
         */
        @Override
        public ResData doInBackground() {
            String url = String.format(Locale.CHINA, "http://patrol.example/odaw/device_patrol_standards/standards/%1$s", deviceId);
            ResData resData = OkHttpUtil.getResDataCommon(BlePatrolInputActivity.this, url);
            // Result codes -9 and -7 get exactly one more attempt, and the second result is
            // returned whatever it is.
            if (resData.getCode() == -9 || resData.getCode() == -7) {
                resData = OkHttpUtil.getResDataCommon(BlePatrolInputActivity.this, url);
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only HTTP 201 counts as success. Any other code shows the server message and leaves
            // the screen without rows.
            if (resData.getCode() == HttpURLConnection.HTTP_CREATED) {
                List<PatrolStandardVO> lstData = json4Objs(resData.getData(), PatrolStandardVO.class);
                if (lstData != null && lstData.size() > 0) {
                    Log.e("bluetooth_", resData.getData());
                    // Sorting happens before the rows are built and before the list is stored, so
                    // row indices and list indices match.
                    Collections.sort(lstData);
                    createSubTitleTextView(viewPoint, "巡检项", true);
                    createContentView(viewPoint, lstData);
                    // BLE setup waits until the rows and the Bluetooth button exist, because it
                    // updates both.
                    initBle();
                }
                // Stored even when empty or null, which save then sends as a record without items.
                patrolStandards = lstData;
            } else {
                showSnackToast(resData.getMessage());
            }
        }

        @Override
        public void onFinish() {
            closeProgressDialog();
        }
    }

    /**
     * What codes for bleHandler. WHAT_CONNECTFAIL carries 2 (disconnected) or 3 (connect failed)
     * in obj.
     */
    private static final int WHAT_CONNECTFAIL = 501;// 蓝牙连接失败
    private static final int WHAT_CLOSEPROGRESS = 500;// 关闭进度条

    // 处理蓝牙连接
    private Handler bleHandler;

    /**
     * Creates the main-looper handler that every BLE and broadcast callback posts to, then starts
     * the item query. Callers must run this before any of those callbacks can fire.
     */
    private void queryPqc() {
        bleHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.e("bluetooth_", "currentThread-" + Thread.currentThread().getName());
                switch (msg.what) {
                    case WHAT_CONNECTFAIL:
                        // A disconnect resets the icons and read buttons; a failed connect only
                        // shows a message. Both close the progress dialog.
                        if (((Integer) msg.obj) == 2) {
                            showSnackToast("蓝牙连接已断开！");
                            if (mIbtnBluetoothSwitch != null) {
                                mIbtnBluetoothSwitch.setImageResource(R.drawable.icon_bluetooth_disconnect);
                            }
                            updateBleReadIbtnBgImg(viewPoint, false);
                        } else {
                            showSnackToast("蓝牙连接失败！");
                        }
                        closeProgressDialog();
                        break;
                    case WHAT_CLOSEPROGRESS:
                        closeProgressDialog();
                        break;
                    case WHAT_BINDCHANNEL:
                        // Any exception while parsing is caught, and the finally block still
                        // closes the progress dialog that the read button opened.
                        try {
                            byte[] data = msg.getData().getByteArray("data");
                            setBleText(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            closeProgressDialog();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // The task is created once. A repeat call while it is still running returns without
        // starting a second query.
        if (queryCriterionTask == null) {
            queryCriterionTask = new DelegateRespTask<>(new QueryCriterionCallback());
        } else {
            if (!queryCriterionTask.isFinished()) {
                return;
            }
        }
        updateProgressDialog("加载中···");
        queryCriterionTask.execute();
    }


    /**
     * 创建巡检表
     *
     * @param viewGroup 容器
     * @param lstPcq    数据集
     */
    private void createContentView(LinearLayout viewGroup, List<PatrolStandardVO> lstPcq) {
        // Split lines go only between rows: three items give two lines.
        for (int i = 0; i < lstPcq.size(); i++) {
            PatrolStandardVO pcq = lstPcq.get(i);
            createContentView(viewGroup, pcq, i);
            if (i != lstPcq.size() - 1) {
                createSplitLineView(viewGroup);
            }
        }
    }

    /**
     * 创建二级标题视图
     *
     * @param viewGroup 容器
     * @param text      标题
     */
    private void createSubTitleTextView(LinearLayout viewGroup, String text, boolean isNeedBtnForBluetooth) {
        // With isNeedBtnForBluetooth the title shares a horizontal row with the Bluetooth button.
        // Otherwise it is added alone with vertical margins.
        TextView tv;
        tv = new TextView(this);
        tv.setText(text);
        // The context-free setTextAppearance overload exists only from API 23, so older versions
        // use the context overload.
        if (Build.VERSION.SDK_INT >= 23) {
            tv.setTextAppearance(R.style.listItemTitle);
        } else {
            tv.setTextAppearance(BlePatrolInputActivity.this, R.style.listItemTitle);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (isNeedBtnForBluetooth) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            params.setMargins(DensityUtil.dip2px(this, 15), 0, DensityUtil.dip2px(this, 15), 0);
            viewGroup.addView(linearLayout, params);
            // Weight 1 with zero width lets the title take the space the button leaves.
            linearLayout.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            ImageButton button = new ImageButton(this);
            button.setMinimumHeight(DensityUtil.dip2px(this, 32));
            // 按蓝牙状态显示不同的蓝牙图标
            if (!BleUtil.isSupportBle(this)) {//设备不支持蓝牙
                button.setEnabled(false);
                button.setImageResource(R.drawable.icon_bluetooth_normal);
            } else {
                if (!BleUtil.isBleEnable(this)) {//蓝牙未打开,处于关闭状态
                    button.setImageResource(R.drawable.icon_bluetooth_normal);
                } else {
                    //可以连接
                    button.setImageResource(R.drawable.icon_bluetooth_disconnect);
                }
            }
            button.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap starts the chain of permission, then adapter enable, then scan.
                    requestPositionPermissions();
                }
            });
            linearLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Kept so that connection and adapter-state handlers can swap its icon later.
            mIbtnBluetoothSwitch = button;
        } else {
            params.setMargins(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 10.5f), 0, DensityUtil.dip2px(this, 10.5f));
            viewGroup.addView(tv, params);
        }
        tv.getPaint().setFakeBoldText(true);// 设置加粗
    }

    /**
     * 创建巡检表内容视图
     *
     * @param viewGroup 容器
     * @param pqc       数据实体
     */
    private void createContentView(LinearLayout viewGroup, PatrolStandardVO pqc, int position) {
        View view;
        EditText etValue;
        TextView tvUnit;
        ImageView ivIcon;
        TextView tvTitle;
        Spinner spinner;
        // A null type becomes "0", which matches no sensor type, so that row gets no BLE read
        // button.
        String patrolStandardType = pqc.getPatrolStandardType() == null ? "0" : pqc.getPatrolStandardType();
        // 按是否量化显示不同输入方式
        if (pqc.getQuantify() != null && pqc.getQuantify().intValue() == 1) {
            // Quantified items (quantify equal to 1) get a text field with read buttons; all other
            // items get a two-option spinner.
            view = getLayoutInflater().inflate(R.layout.include_patrol_input_point_edit, null);
            etValue = (EditText) view.findViewById(R.id.etValue);
            // Every row is inflated from the same layout, so the rows share view ids; turning off
            // saved state stops the framework from restoring one id's text into every field.
            etValue.setSaveEnabled(false);
            // The last tag part is the item's list index, which getPointValue uses as the value's
            // key.
            etValue.setTag("t_edt_" + patrolStandardType + "_" + position);

            ImageButton ibtnInfraredRead = (ImageButton) view.findViewById(R.id.ibtnInfraredRead);
            // The button tags mirror the field tag, so replacing the prefix finds the matching
            // field.
            ibtnInfraredRead.setTag("t_ibtninfrared_" + patrolStandardType + "_" + position);
            if ("1".equals(patrolStandardType)) {
                ibtnInfraredRead.setVisibility(View.VISIBLE);
                if (isDeviceConnected) {
                    ibtnInfraredRead.setImageResource(R.drawable.icon_infrared_normal);
                }
            } else {
                ibtnInfraredRead.setVisibility(View.INVISIBLE);
            }

            ibtnInfraredRead.setVisibility(View.GONE);
            ibtnInfraredRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the infrared screen cancels any pending BLE read.
                    mCurrentBleEditText = null;
                    String currentTag = v.getTag().toString();
                    mCurrentInfraredReadEditText = (EditText) viewPoint.findViewWithTag(currentTag.replace("t_ibtninfrared_", "t_edt_"));
                    InfraredPatrolActivity.openSelf(BlePatrolInputActivity.this, REQCODE_INFRARED);
                }
            });

            ImageButton ibtnBleRead = (ImageButton) view.findViewById(R.id.ibtnBleRead);
            // Types 1 to 5 map to sensor commands in the click handler below.
            ibtnBleRead.setTag("t_ibtnbleread_" + patrolStandardType + "_" + position);
            //"1" 温度 ，"2" 速度 ，"3" 加速度 "4" 高频加速度， "5" 位移
            if (!patrolStandardType.equals("1") && !patrolStandardType.equals("2") && !patrolStandardType.equals("3") && !patrolStandardType.equals("4") && !patrolStandardType.equals("5")) {
                //其它类型，隐藏蓝牙按钮
                ibtnBleRead.setVisibility(View.GONE);
            }
            ibtnBleRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a connected device the pending read is cleared and no command is
                    // written.
                    DeviceMirror deviceMirror = BluetoothDeviceManager.getInstance().getCurrentDeviceMirror();
                    if (deviceMirror == null || !deviceMirror.isConnected()) {
                        mCurrentBleEditText = null;
                        showSnackToast("蓝牙未连接！");
                        return;
                    }
                    String currentTag = view.getTag().toString();
                    // The field is found by swapping the button tag's prefix: t_ibtnbleread_2_4
                    // looks up t_edt_2_4.
                    mCurrentBleEditText = (EditText) viewPoint.findViewWithTag(currentTag.replace("t_ibtnbleread_", "t_edt_"));

                    Log.e("bluetooth_", "tag-" + currentTag);
                    String[] arr = currentTag.split("_");// 表示类型值

                    BleDataPkgVo bleDataPkgVo = null;
                    // Types map to command bytes 1 to 0x61, 2 to 0x21, 3 to 0x11, 4 to 0x41 and 5
                    // to 0x31; these are the same bytes setBleText checks in the reply.
                    if (arr[2].equals("1")) {//温度
                        bleDataPkgVo = new BleDataPkgVo((byte) 0x61);
                    } else if (arr[2].equals("2")) {//速度
                        bleDataPkgVo = new BleDataPkgVo((byte) 0x21);
                    } else if (arr[2].equals("3")) {//加速度
                        bleDataPkgVo = new BleDataPkgVo((byte) 0x11);
                    } else if (arr[2].equals("4")) {//高频加速度
                        bleDataPkgVo = new BleDataPkgVo((byte) 0x41);
                    } else if (arr[2].equals("5")) {//位移
                        bleDataPkgVo = new BleDataPkgVo((byte) 0x31);
                    }
                    if (bleDataPkgVo != null) {
                        // The progress dialog opened here is closed by bleHandler once the reply
                        // arrives or a failure is reported.
                        byte[] bData = bleDataPkgVo.toByte();
                        updateProgressDialog("加载中···");
                        BluetoothDeviceManager.getInstance().write(deviceMirror.getBluetoothLeDevice(), bData);
                    }
                }
            });
        } else {
            // Option 0 is the normal condition and option 1 the abnormal one; getPointValue
            // records them as "1" and "0".
            view = getLayoutInflater().inflate(R.layout.include_patrol_input_point_spinner, null);
            spinner = (Spinner) view.findViewById(R.id.spinner);
            spinner.setTag("t_spinner_" + patrolStandardType + "_" + position);
            final String[] strs = new String[]{pqc.getNormalCondition(), pqc.getAbnormalCondition()};
            final ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_text, strs);
            stringArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(stringArrayAdapter);
        }
        ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvUnit = (TextView) view.findViewById(R.id.tvUnit);

        // Temperature rows alternate red and blue icons by even and odd index.
        if ("1".equals(patrolStandardType)) {
            ivIcon.setImageResource(position % 2 == 0 ? R.drawable.icon_feedback_point_temp_red : R.drawable.icon_feedback_point_temp_blue);
        } else {
            ivIcon.setImageResource(R.drawable.icon_feedback_point_other_red);
        }
        String title = pqc.getName();
        if (StringUtils.isNotBlank(title)) {
            // Titles shorter than four characters are padded with full-width spaces to line up: a
            // two-character name gets two.
            if (title.length() == 1) {
                tvTitle.setText(pqc.getName() + "　　　");
            } else if (title.length() == 2) {
                tvTitle.setText(pqc.getName() + "　　");
            } else if (title.length() == 3) {
                tvTitle.setText(pqc.getName() + "　");
            } else {
                tvTitle.setText(pqc.getName());
            }
        } else {
            tvTitle.setText("");
        }
        tvUnit.setText(pqc.getUnit());
        viewGroup.addView(view);
    }

    /**
     * 创建分割线
     *
     * @param viewGroup 容器
     */
    private void createSplitLineView(LinearLayout viewGroup) {
        // A one-dp view added between rows to act as a divider.
        View split = new View(this);
        viewGroup.addView(split, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 1)));
    }

    /**
     * 蓝牙通道绑定情况，修改蓝牙读取按钮图片状态
     * @param viewGroup 容器
     * @param isBleConnected 是否连接
     */
    private void updateBleReadIbtnBgImg(ViewGroup viewGroup, boolean isBleConnected) {
        // Walks the whole view tree recursively and swaps the image of every button whose tag
        // starts with t_ibtnbleread_.
        if(viewGroup == null){
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ImageButton) {
                if (child.getTag() != null && child.getTag().toString().startsWith("t_ibtnbleread_")) {
                    ((ImageButton) child).setImageResource(isBleConnected ?
                            R.drawable.icon_ble_transfer_normal : R.drawable.icon_ble_transfer_disabled);
                }
            } else if (child instanceof ViewGroup) {
                updateBleReadIbtnBgImg((ViewGroup) child, isBleConnected);
            }
        }
    }

    /**
     * Static, so it is shared across instances and read when rows are built to set the infrared
     * icon.
     */
    private static boolean isDeviceConnected = false;

    /**
     * 红外连接状态下，修改红外读取按钮图片状态
     * @param viewGroup 容器
     * @param isConnected 是否连接
     */
    private void updateInfraredReadIbtnBgImg(ViewGroup viewGroup, boolean isConnected) {
        // Walks the tree the same way as the BLE version, matching t_ibtninfrared_ tags.
        if(viewGroup == null){
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ImageButton) {
                if (child.getTag() != null && child.getTag().toString().startsWith("t_ibtninfrared_")) {
                    ((ImageButton) child).setImageResource(isConnected ?
                            R.drawable.icon_infrared_normal : R.drawable.icon_infrared_disabled);
                }
            } else if (child instanceof ViewGroup) {
                updateInfraredReadIbtnBgImg((ViewGroup) child, isConnected);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Apart from the settings screen, only RESULT_OK results are handled. A cancelled
        // Bluetooth prompt does nothing.
        switch (resultCode) {
            case RESULT_OK: {
                switch (requestCode) {
                    // Runs the enable check again; with the adapter now on, it goes straight to
                    // scanning.
                    case REQCODE_ENABLEBLUETOOTH:
                        enableBluetooth();
                        break;
                    case REQCODE_REMARKS:
                        if (data.hasExtra("extra_content")) {
                            content = data.getStringExtra("extra_content");
                        }
                        break;
                    case REQCODE_TAKE_PHOTO:
                        if (data.hasExtra("extra_datas")) {
                            multiMediaUrls = data.getStringArrayListExtra("extra_datas");
                        }
                        break;
                    case REQCODE_INFRARED:
                        break;
                    // Reached when the settings screen returns RESULT_OK. The permission is
                    // checked again because returning does not mean it was granted.
                    case RC_LOCATION:
                        if(EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
                            enableBluetooth();
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
            default:
                // The settings screen returns without RESULT_OK, so the permission is checked here.
                if (requestCode == RC_LOCATION && EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    enableBluetooth();
                }
                break;
        }
    }

    /**
     * 保存提交时，先上传照片，如果无照片，直接去提交
     */
    private void saveCommit() {
        // Photos, when present, are uploaded first, and save runs only after the last one is
        // handled.
        if (multiMediaUrls == null || multiMediaUrls.size() == 0) {
            save();
        } else {
            // This is the same list object, not a copy, so iterator removals shrink multiMediaUrls
            // itself.
            ArrayList<String> localDatas = multiMediaUrls;
            Iterator<String> iterator = localDatas.iterator();
            if (iterator.hasNext()) {
                if (uploadCompleteUrls == null) {
                    uploadCompleteUrls = new ArrayList<>();
                }
                // The dialog uses false, which the save step passes too, so it stays up through
                // the whole upload chain.
                updateProgressDialog("正在上传，请稍候...", false);
                ossUpload(iterator);
            } else {
                save();
            }
        }
    }

    /**
     * Builds and posts the record. The callback task is created once and reused; only a 201 reply
     * closes the screen, and any other code keeps it open for another try.
     */
    private void save() {
        if (submitPostRespTask == null) {
            submitPostRespTask = new CommPostRespTask(this, new CommRespCallback() {

                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() != HttpURLConnection.HTTP_CREATED) {
                        showSnackToast("保存失败！");
                        return;
                    }
                    showSnackToast("成功保存！");
                    finish();
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }

        updateProgressDialog("正在提交···", false);
        // The current user's name and department are read from stored preferences; without a
        // stored user those fields stay unset.
        GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        PatrolRecordVO submitVo = new PatrolRecordVO();
        submitVo.setPosition(position);
        UserVO userVO = gdcPreferUtil.getUserVo();
        if (userVO != null) {
            submitVo.setPatrolName(userVO.getName());
            submitVo.setDepName(userVO.getOrgName());
            if (userVO.getOrgId() != null) {
                submitVo.setDepId(userVO.getOrgId().toString());
            }
        }

        // Submit type 2 marks a record with items and 1 one without.
        if (patrolStandards != null && patrolStandards.size() > 0) {
            submitVo.setSubmitType(2);//有巡检项
        } else {
            submitVo.setSubmitType(1);//无巡检项
        }
        submitVo.setCardCode(cardId);
        submitVo.setRemark(content);

        // These are the uploaded file names collected by the upload chain.
        if (uploadCompleteUrls != null && uploadCompleteUrls.size() > 0) {
            for (String url : uploadCompleteUrls) {
                submitVo.addFile(url);
            }
        }

        if(StringUtils.isNotBlank(planRecordId)) {
            submitVo.setPlanRecordId(planRecordId);
        }

        // Fields are read into a map keyed by row index, then paired with items by list position.
        // An item whose index has no entry gets null.
        Map<String, String> pointValue = new HashMap<>();
        getPointValue(viewPoint, pointValue);
        if (patrolStandards != null) {
            for (int i = 0; i < patrolStandards.size(); i++) {
                PatrolStandardVO pqc = patrolStandards.get(i);
                pqc.setValue(pointValue.get(String.valueOf(i)));
                submitVo.addLstStandardVal(pqc);
            }
        }
        // The record's toString output is the request body.
        submitPostRespTask.execute("http://patrol.example/odaw/patrol_records", submitVo.toString());
    }

    /**
     * 获取执行项值
     * @param viewGroup 容器
     * @param pointValue key：巡检项序号 value：值
     */
    private void getPointValue(LinearLayout viewGroup, Map<String, String> pointValue) {
        // Collects values from text fields and spinners, taking the key from the last tag part. It
        // recurses only into LinearLayout children, where the inflated rows keep their controls.
        int count = viewGroup.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof EditText) {
                    String tag = childView.getTag().toString();
                    String[] arr = tag.split("_");// 数组顺序为：[0]t [1]edt [2]表示类型值 [3]巡检项序号
                    String etValue = ((EditText) childView).getText().toString();
                    // A blank field is stored as an empty string, not null.
                    if (StringUtils.isBlank(etValue)) {
                        etValue = "";
                    }
                    pointValue.put(arr[3], etValue);
                } else if (childView instanceof Spinner) {
                    String tag = childView.getTag().toString();
                    String[] arr = tag.split("_");// 数组顺序为：[0]t [1]spinner [2]表示类型值 [3]巡检项序号
                    // Spinner position 0 (the normal condition) is stored as "1", and anything
                    // else as "0".
                    pointValue.put(arr[3], ((Spinner) childView).getSelectedItemPosition() == 0 ? "1" : "0");
                } else if (childView instanceof LinearLayout) {
                    getPointValue(((LinearLayout) childView), pointValue);
                }
            }
        }
    }

    /**
     * Continues the upload chain on the UI thread after each OSS result.
     */
    class OnUiThreadRunnable implements Runnable {

        Iterator<String> iterator;
        PutObjectRequest request;
        boolean success;

        public OnUiThreadRunnable(Iterator<String> iterator, PutObjectRequest request, boolean success) {
            this.iterator = iterator;
            this.request = request;
            this.success = success;
        }

        @Override
        public void run() {
            if(success) {
                // Only the file name is stored; ossUpload uses the same name in the object key.
                uploadCompleteUrls.add(FileSizeUtil.getFileNameByPath(request.getUploadFilePath()));
                // Removes the path that ossUpload took with next(), which is the element this
                // remove applies to.
                iterator.remove();
                if (iterator.hasNext()) {
                    ossUpload(iterator);
                } else {
                    closeProgressDialog();
                    save();
                }
            } else {
                // A failure stops the chain, and the path that failed stays in the list; the next
                // save starts again from the remaining paths.
                showSnackToast("上传失败！");
                closeProgressDialog();
            }
        }
    }

    /**
     * OSS reports results on its own thread, so both outcomes are handed to OnUiThreadRunnable
     * through runOnUiThread.
     */
    class MyOSSCompletedCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

        Iterator<String> iterator;

        public MyOSSCompletedCallback(Iterator<String> iterator) {
            this.iterator = iterator;
        }

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            runOnUiThread(new OnUiThreadRunnable(iterator, request, true));
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
            // 请求异常
            if (clientExcepion != null) {
                // 本地异常如网络异常等
                clientExcepion.printStackTrace();
            }
            if (serviceException != null) {
                // 服务异常
                Log.e("ErrorCode", serviceException.getErrorCode());
                Log.e("RequestId", serviceException.getRequestId());
                Log.e("HostId", serviceException.getHostId());
                Log.e("RawMessage", serviceException.getRawMessage());
            }
            // Failure details are only logged, and the user just sees a generic message.
            runOnUiThread(new OnUiThreadRunnable(iterator, request, false));
        }
    }

    //region 文件上传
    private void ossUpload(Iterator<String> iterator) {

        // Takes one path and uploads it asynchronously; the callback calls this again for the next
        // path. Empty paths and missing files are removed and skipped, and if none remain, save
        // runs at once.
        String path = iterator.next();

        if (TextUtils.isEmpty(path)) {
            iterator.remove();
            if (iterator.hasNext()) {
                ossUpload(iterator);
            } else {
                closeProgressDialog();
                save();
            }
            return;
        }

        File file = new File(path);

        if (!file.exists()) {
            iterator.remove();
            if (iterator.hasNext()) {
                ossUpload(iterator);
            } else {
                closeProgressDialog();
                save();
            }
            return;
        }

        // The object key is a fixed prefix plus the file's name, so two files with the same name
        // map to the same key.
        PutObjectRequest put = new PutObjectRequest("gd-ca", String.format(Locale.CHINA, "app/ownerDepApp/%s", FileSizeUtil.getFileNameByPath(path)), path);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // The callback gets the same iterator, so the next call carries on where this one stopped.
        oss.asyncPutObject(put, new MyOSSCompletedCallback(iterator));
    }
    //endregion 文件上传

    @Override
    protected void onDestroy() {
        // Deletes the local photo files still listed, which are the ones that were not uploaded;
        // uploaded paths were already removed from the list.
        if (multiMediaUrls != null && multiMediaUrls.size() > 0) {
            try {
                for (int i = 0; i < multiMediaUrls.size(); i++) {
                    File fileOld = new File(multiMediaUrls.get(i));
                    if (fileOld.exists()) {
                        fileOld.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cancels a running item query so its callback does not build rows after teardown.
        if (queryCriterionTask != null) {
            queryCriterionTask.cancelTasks();
        }
        // The static target is cleared so that no later instance fills a field from this one.
        mCurrentBleEditText = null;
        super.onDestroy();
        try {
            unregisterReceiver(mStatusReceive);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion 业务相关

    /**
     * 适配6.0蓝牙定位权限
     */
    private final int RC_LOCATION = 10002;

    /**
     * Runtime permission exists only from API 23, which is what the SDK check for above 22 tests.
     * Older versions go straight to enabling Bluetooth.
     */
    public void requestPositionPermissions() {
        String permissions[] = {Manifest.permission.ACCESS_COARSE_LOCATION};
        if (Build.VERSION.SDK_INT > 22) {
            if (EasyPermissions.hasPermissions(this, permissions)) {
                enableBluetooth();
            } else {
                EasyPermissions.requestPermissions(this, "需要获取模糊定位权限,以保证蓝牙功能正常使用", RC_LOCATION, permissions);
            }
        } else {
            enableBluetooth();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sends the result to onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only the location request code continues to Bluetooth.
        if (requestCode == RC_LOCATION) {
            enableBluetooth();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        String message = "权限已经被您拒绝";
        if (requestCode == RC_LOCATION) {
            message = "模糊定位权限已经被您拒绝";
        }

        // After a permanent denial, the settings dialog uses the same request code, so its return
        // reaches the RC_LOCATION check in onActivityResult.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(message)
                    .setRationale("如果不打开此权限则无法使用该功能,点击确定去打开权限")
                    .setRequestCode(requestCode)
                    .build()
                    .show();
        } else {
            showTipDialog(requestCode);
        }

    }

    /**
     * Explains the denial. For location, the cancel button asks for the permission again and the
     * confirm button just closes.
     */
    private void showTipDialog(int requestCode) {
        String tipTitle = "拒绝该项权限，功能将不能使用";
        if (requestCode == RC_LOCATION) {
            tipTitle = "拒绝该项权限，蓝牙功能将不能使用";
        }
        new AlertDialog.Builder(mContext)
                .setTitle("提醒")
                .setMessage(tipTitle)
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    if (requestCode == RC_LOCATION) {
                        requestPositionPermissions();
                    }
                })
                .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .create()
                .show();
    }

    //红外设备连接状态处理
    @SuppressLint("HandlerLeak")
    static class MyHandler extends Handler {


        /**
         * A weak reference, so queued messages do not keep a finished activity alive.
         */
        WeakReference<BlePatrolInputActivity> mObject;

        MyHandler(BlePatrolInputActivity handlerActivity) {
            mObject = new WeakReference<>(handlerActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BlePatrolInputActivity activity = mObject.get();
            // Both cases store the state in the static flag, then refresh the infrared buttons'
            // images.
            switch (msg.what) {
                case MSG_DEVICE_CONNECTED:
                    isDeviceConnected = true;
                    activity.updateInfraredReadIbtnBgImg(activity.viewPoint, isDeviceConnected);
                    break;
                case MSG_DEVICE_DISCONNECTED:
                    isDeviceConnected = false;
                    activity.updateInfraredReadIbtnBgImg(activity.viewPoint, isDeviceConnected);
                    break;
            }
        }
    }

}
