/*
 * Records a device feedback entry whose mode comes from the feedbackType extra: patrol, repair,
 * upkeep, check or maintenance. Each entry has a text of up to 200 characters and up to 8 photos,
 * and in patrol mode also holds sensor readings pulled over Bluetooth LE into one field per
 * inspection point. On confirm, photos are uploaded one at a time through the OSS client by
 * ossUpload, which walks the head of the adapter list and then hands off to feedBackUpload for the
 * HTTP post. The Bluetooth path runs switch button, location permission, enableBluetooth,
 * startScan, bleConnect, onConnectSuccess and channel binding. A read button then writes a
 * command, and the reply comes back through bleHandler to setBleText. The adapter's trailing item
 * with id -1 is the add-photo tile, and mCurrentBleEditText is the one field waiting for a
 * Bluetooth reply.
 */
package com.calratro.iot.user.activity.devicefeedback;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.android.third.widget.ScrollBarGridView;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.Interface.PhotoSelectionListener;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.devicefeedback.bluetooth.BluetoothDeviceManager;
import com.calratro.iot.user.activity.devicefeedback.fragment.adapter.MultiMediaAdapter;
import com.calratro.iot.user.activity.devicefeedback.fragment.vo.MultiMediaVo;
import com.calratro.iot.user.activity.devicefeedback.vo.BleDataPkgVo;
import com.calratro.iot.user.activity.devicefeedback.vo.DataPackage;
import com.calratro.iot.user.process.common.CommPostRespTask;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.CommsPostRespTask;
import com.calratro.iot.user.process.common.CommsRespCallback;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.FileSizeUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.cons.OssConst;
import com.calratro.iot.user.util.nfc.ByteUtil;
import com.calratro.iot.user.util.nfc.Hex;
import com.calratro.iot.user.vo.PqcVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.FeedbackType;
import com.calratro.iot.user.vo.params.ConentUrlsDeviceIdParams;
import com.calratro.iot.user.widget.TakePhotoDialog;
import com.calratro.iot.user.widget.datepicker.CustomDatePicker;
import com.calratro.iot.user.widget.datepicker.DateFormatUtils;
import com.calratro.iot.user.widget.dialog.BluetoothListDialog;
import com.kincai.libjpeg.ImageUtils;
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
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 设备巡检录入（蓝牙模式）
 */
public class DeviceFeedbackUploadActivity extends BaseCompatActivity implements PhotoSelectionListener,EasyPermissions.PermissionCallbacks {

	/**
	 * Message codes handled by bleHandler. For WHAT_CONNECTFAIL, obj carries an Integer: 2 for a
	 * disconnect and 3 for a failed connect.
	 */
	private static final int WHAT_CLOSEPROGRESS = 500;
	private static final int WHAT_CONNECTFAIL = 501;
	private static final int WHAT_BINDCHANNEL = 502;
	
	/** 意见 */
	private EditText etSuggest;
	/**
	 * Shows the required completion date as yyyy-style text. feedBackUpload reads it back as
	 * planTime, and the date picker opens on it.
	 */
	private TextView tvSolveDay;
	/** 提交用户建议 */
	private Button btnConfirm,btnSubmit;
	/** 字数统计 */
	private TextView tvCounter,tvSuggestTitle;
	/** 底部拍照、选取图片Dialog */
	private TakePhotoDialog dialog;
	/** 多媒体适配器 */
	private MultiMediaAdapter adapter;
	/** oss上传对象 */
	private OSS oss;
	/**
	 * File names of photos already uploaded, in upload order. The list is created on the first
	 * upload click and filled by OnUiThreadRunnable. It survives activity recreation through the
	 * saved instance state.
	 */
	private ArrayList<String> uploadCompleteUrls;
	/**
	 * Raw int from the intent (0 when absent). It is always compared through
	 * FeedbackType.getFeedbackType to choose the screen mode and the post endpoint.
	 */
	private int feedbackType;
	private String cardId,deviceId;
	/**
	 * Millisecond timestamp sent only for maintenance. initData sets it to now, and the picker
	 * replaces it only with a date that is today or later.
	 */
	private long planRepairTime;
	CustomDatePicker mDatePicker;
	/**
	 * These request codes serve both EasyPermissions and onActivityResult, because the settings
	 * dialog in onPermissionsDenied is built with the same code.
	 */
	private final int RC_CAMERA = 10000;
	private final int RC_READ_WRITE = 10001;
	private final int RC_LOCATION = 10002;
	/**
	 * Base name (current millis) of the camera output file, set when the camera is chosen.
	 * openCamera, getImageUri and getImageToView all rebuild the path from it, so it is saved
	 * across recreation while the camera app is in front.
	 */
	private String lastFilePath;
	private LinearLayout rlHours;
	/**
	 * Lazily created task for the patrol-plus-repair submit. It is kept so a second tap reuses the
	 * same instance.
	 */
	private CommsPostRespTask submitPostsRespTask;
	private CommPostRespTask submitPostRespTask;
	private LinearLayout viewPoint;
	private BluetoothListDialog bluetoothListDialog;
	/**
	 * One callback instance reused across connections. bindNotifyChannel swaps in the current
	 * DeviceMirror before each bind.
	 */
	private BindChannelBleCallback bindChannelBleCallback;
	/**
	 * Set only by createSubTitleTextView, which runs only after patrol points load. In every other
	 * mode it stays null, hence the null checks wherever its icon is changed.
	 */
	private ImageButton mIbtnBluetoothSwitch;

	/**
	 * The keys match the intent extras read in initData. onRestoreInstanceState runs after
	 * onCreate, so restored values override the intent values. lastFilePath is written even when
	 * null.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (StringUtils.isNotBlank(cardId)) {
			outState.putString("extra_data", cardId);
		}
		if (StringUtils.isNotBlank(deviceId)) {
			outState.putString("extra_deviceid", deviceId);
		}
		outState.putInt("extra_feedbackType", feedbackType);
		if (uploadCompleteUrls != null) {
			outState.putStringArrayList("extra_datas_succ", uploadCompleteUrls);
		}
		outState.putString("extra_lastFilePath", lastFilePath);
	}

	/**
	 * Each key is checked with containsKey so a field keeps its initData value when the key was
	 * never saved, for example a blank cardId.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("extra_data")) {
			cardId = savedInstanceState.getString("extra_data");
		}
		if (savedInstanceState.containsKey("extra_deviceid")) {
			deviceId = savedInstanceState.getString("extra_deviceid");
		}
		if (savedInstanceState.containsKey("extra_feedbackType")) {
			feedbackType = savedInstanceState.getInt("extra_feedbackType");
		}
		if (savedInstanceState.containsKey("extra_datas_succ")) {
			uploadCompleteUrls = savedInstanceState.getStringArrayList("extra_datas_succ");
		}
		if (savedInstanceState.containsKey("extra_lastFilePath")) {
			lastFilePath = savedInstanceState.getString("extra_lastFilePath");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order has to stay.
		this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_device_feedback_upload);
		// initView must run first because initDatePicker's callback and initData both use the
		// views it looks up.
		initView(true);
		initDatePicker();
		initData();
	}

	@Override
	protected void initView(boolean hasBack) {
		super.initView(hasBack);
		viewPoint = (LinearLayout) findViewById(R.id.viewPoint);
        tvSuggestTitle =  findViewById(R.id.tvSuggestTitle);
		tvCounter =  findViewById(R.id.tvCounter);
		etSuggest =  findViewById(R.id.etSuggest);
		tvSolveDay =  findViewById(R.id.tvSolveDay);
		rlHours =  findViewById(R.id.rlHours);

		etSuggest.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String temp = etSuggest.getText().toString();
				// The counter shows the raw length before truncation. Pasting to 205 characters
				// first shows 205/200; the setText below re-enters this watcher with 200
				// characters, which shows 200/200 and clears the error. Back in this outer call,
				// the error is then set again.
				tvCounter.setText(String.format(Locale.CHINA, "%d/%d", temp.length(), 200));
				Editable editable = etSuggest.getText();
				int len = editable.length();
				if (len > 200) {
					// The caret is clamped to the new end. A caret at 205 moves to 200, while a
					// caret at 50 stays at 50.
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取最大长度内内容
					String newStr = str.substring(0, 200);
					etSuggest.setText(newStr);
					editable = etSuggest.getText();
					// 新字符串长度
					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
					etSuggest.setError("超出最大输入长度");
				} else {
					etSuggest.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		ScrollBarGridView gridView = (ScrollBarGridView) findViewById(R.id.gridView);
		adapter = new MultiMediaAdapter(DeviceFeedbackUploadActivity.this, gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MultiMediaVo multiMediaVo = (MultiMediaVo) parent.getItemAtPosition(position);

				if (multiMediaVo != null) {
					// Id -1 marks the add-photo tile, which opens the camera or gallery chooser.
					// Photo items use id 0, so tapping a photo does nothing. The dialog is built
					// once and reused.
					if (multiMediaVo.getId() == -1) {
						if (DeviceFeedbackUploadActivity.this.dialog == null) {
							DeviceFeedbackUploadActivity.this.dialog = new TakePhotoDialog(DeviceFeedbackUploadActivity.this, DeviceFeedbackUploadActivity.this);
						}
						DeviceFeedbackUploadActivity.this.dialog.show(new View(DeviceFeedbackUploadActivity.this));
					}
				}
			}
		});
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		// A blank text stops the save. Otherwise, with no real photos, the post goes out directly;
		// with photos, uploads start from the first list item.
		btnConfirm.setOnClickListener(v -> {
			if (StringUtils.isBlank(etSuggest.getText().toString())) {
				etSuggest.setError("记录不能为空！");
				etSuggest.requestFocus();
				return;
			}
			// "No photos" means either an empty list or only the placeholder. For example, two
			// photos plus the placeholder give a count of 3, so the upload branch runs.
			if (DeviceFeedbackUploadActivity.this.adapter.getCount() == 0 || (DeviceFeedbackUploadActivity.this.adapter.getCount() == 1 && DeviceFeedbackUploadActivity.this.adapter.getItem(0).getId() == -1)) {
				DeviceFeedbackUploadActivity.this.feedBackUpload();
			} else {
				DeviceFeedbackUploadActivity.this.updateProgressDialog("正在上传，请稍候...", false);
				if (DeviceFeedbackUploadActivity.this.uploadCompleteUrls == null) {
					DeviceFeedbackUploadActivity.this.uploadCompleteUrls = new ArrayList<String>();
				}
				// ossUpload removes each item from the head of the adapter as it finishes, so the
				// grid empties while the chain proceeds.
				DeviceFeedbackUploadActivity.this.ossUpload(DeviceFeedbackUploadActivity.this.adapter.getItem(0).getMediaPath());
			}
		});

		// Visible only in patrol mode (see initData). It shares the validation and the photo check
		// with btnConfirm.
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setVisibility(View.GONE);
		btnSubmit.setOnClickListener(v -> {
			if (StringUtils.isBlank(etSuggest.getText().toString())) {
				etSuggest.setError("记录不能为空！");
				etSuggest.requestFocus();
				return;
			}
			// With no photos this goes to feedBackUploadAndCallRepair. With photos, the ossUpload
			// chain ends in feedBackUpload.
			if (adapter.getCount() == 0 || (adapter.getCount() == 1 && adapter.getItem(0).getId() == -1)) {
				feedBackUploadAndCallRepair();
			} else {
				updateProgressDialog("正在上传，请稍候...", false);
				if (uploadCompleteUrls == null) {
					uploadCompleteUrls = new ArrayList<String>();
				}
				ossUpload(adapter.getItem(0).getMediaPath());
			}
		});
		// The picker opens on the date currently shown, or on today when the text is blank. The
		// text must be in a format CustomDatePicker.show accepts.
		tvSolveDay.setOnClickListener(v -> {
			String nowDate = DateUtil.getCurrDate();
			String startDate = StringUtils.isNotBlank(tvSolveDay.getText().toString()) ? tvSolveDay.getText().toString() : nowDate;
			mDatePicker.show(startDate);
		});
	}


	/**
	 * Date-only picker limited to 2009-05-01 through 2100-05-01. It cannot be closed without
	 * choosing, has no looping wheels and no animation.
	 */
	private void initDatePicker() {
		long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
		long endTimestamp = DateFormatUtils.str2Long("2100-05-01", false);
		// 通过时间戳初始化日期，毫秒级别
		mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
			@Override
			public void onTimeSelected(long timestamp) {
				String date = DateFormatUtils.long2Str(timestamp, false);
				String now = DateUtil.getCurrDate();
				// A negative difference means the chosen date is before today. In that case only a
				// toast appears, and both planRepairTime and the shown date stay unchanged.
				long dif = DateUtil.compareDaysDiff(now, date);
				if (dif < 0) {
					showSnackToast("要求完成时间不能早于今天");
				} else {
					planRepairTime = timestamp;
					tvSolveDay.setText(date);
				}
			}
		}, beginTimestamp, endTimestamp);
		mDatePicker.setCancelable(false);//不允许点击屏幕或物理返回键关闭
		mDatePicker.setCanShowPreciseTime(false);//不显示时和分
		mDatePicker.setScrollLoop(false);//不允许循环滚动
		mDatePicker.setCanShowAnim(false);//不允许动画
	}

	/**
	 * Reads the mode and IDs from the intent, adjusts titles, buttons and visible sections per
	 * mode, adds the add-photo tile, gets the OSS client and registers the Bluetooth state
	 * receiver.
	 */
	private void initData() {
		setTitle(R.string.title_activity_device_feedback_upload);
		tvSolveDay.setText(DateUtil.getCurrDate());
		planRepairTime= System.currentTimeMillis();
		// Default 0 when the extra is absent. A type none of the branches match leaves the default
		// layout texts in place.
		feedbackType = getIntent().getIntExtra("extra_feedbackType", 0);
		if (getIntent().hasExtra("extra_data")) {
			cardId = getIntent().getStringExtra("extra_data");
		}
		if (getIntent().hasExtra("extra_deviceid")) {
			deviceId = getIntent().getStringExtra("extra_deviceid");
		}

		// Patrol is the only mode that calls queryPqc, so it is the only mode where bleHandler and
		// the point rows exist.
		if (FeedbackType.DEVICE_PATROL == FeedbackType.getFeedbackType(feedbackType)) {
			setTitle(R.string.title_activity_patrol_input);
			tvSuggestTitle.setText("巡检记录：");
            btnConfirm.setText("保存");
            btnSubmit.setVisibility(View.VISIBLE);
			etSuggest.setMinLines(4);

			rlHours.setVisibility(View.GONE);
			queryPqc();
		} else if (FeedbackType.DEVICE_REPAIR == FeedbackType.getFeedbackType(feedbackType)) {
			setTitle("维修");
            tvSuggestTitle.setText("维修记录：");
            btnConfirm.setText("保存");
			// Repair hides the photo section entirely, so confirm always takes the no-photo path
			// there.
			findViewById(R.id.viewMultimediaContent).setVisibility(View.GONE);
		} else if (FeedbackType.DEVICE_UPKEEP == FeedbackType.getFeedbackType(feedbackType)) {
			setTitle("设备保养");
            tvSuggestTitle.setText("保养内容：");
            btnConfirm.setText("提交");
			rlHours.setVisibility(View.GONE);
		} else if (FeedbackType.DEVICE_CHECK == FeedbackType.getFeedbackType(feedbackType)) {
			setTitle("设备检测");
            tvSuggestTitle.setText("检测内容：");
            btnConfirm.setText("提交");
			rlHours.setVisibility(View.GONE);
		} else if (FeedbackType.DEVICE_MAINTENANCE == FeedbackType.getFeedbackType(feedbackType)) {
			// Maintenance is the only mode that shows the hours row with the completion date.
			// feedBackUpload requires that date in this mode.
			rlHours.setVisibility(View.VISIBLE);
			setTitle(R.string.index_menu_device_repair);
            tvSuggestTitle.setText("报修内容：");
            btnConfirm.setText("提交");
			rlHours.setVisibility(View.VISIBLE);
		}
		// The grid starts with just the add tile. Every photo-adding path removes it, appends the
		// photo and re-adds it while under 8 items.
		adapter.appendData(new MultiMediaVo(-1, ""));

		oss = OssConst.getOssClient(getApplicationContext());

		// 注册广播接收者
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Registered in every mode and unregistered in onDestroy, where a failure to unregister is
		// caught.
		registerReceiver(mStatusReceive, filter);
	}

	/**
	 * Reacts only to adapter on/off states. Both reset the switch icon, grey out every read button
	 * and close any progress dialog. STATE_ON also shows "disconnected", because a newly enabled
	 * adapter has no connection.
	 */
	private BroadcastReceiver mStatusReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {

					case BluetoothAdapter.STATE_OFF:
						if (mIbtnBluetoothSwitch != null) {
							mIbtnBluetoothSwitch.setImageResource(R.drawable.icon_bluetooth_normal);
						}
						updateBleReadIbtnBgImg(viewPoint, false);
						// bleHandler exists only in patrol mode
						if (bleHandler != null) {
							bleHandler.obtainMessage(WHAT_CLOSEPROGRESS).sendToTarget();
						}
						break;

					case BluetoothAdapter.STATE_ON:
						if (mIbtnBluetoothSwitch != null) {
							mIbtnBluetoothSwitch.setImageResource(R.drawable.icon_bluetooth_disconnect);
						}
						updateBleReadIbtnBgImg(viewPoint, false);
						if (bleHandler != null) {
							bleHandler.obtainMessage(WHAT_CLOSEPROGRESS).sendToTarget();
						}
						break;

					default:
						break;
				}
			}
		}
	};

	/**
	 * Dismissing the device list fires its dismiss listener, which stops the running scan before
	 * the activity leaves view.
	 */
	@Override
	protected void onStop() {
		if(bluetoothListDialog != null && bluetoothListDialog.isShowing()){
			bluetoothListDialog.dismiss();
		}
		super.onStop();
	}

	/**
	 * Reuses a connection kept by the BluetoothDeviceManager singleton from an earlier screen. If
	 * it is still connected, the channels are rebound and the UI shows connected; otherwise the
	 * read buttons show disabled. The manager's init runs in both cases.
	 */
	private void initBle(){
		DeviceMirror deviceMirror = BluetoothDeviceManager.getInstance().getCurrentDeviceMirror();
		if(deviceMirror != null){
			Log.e("bluetooth_","initBle-deviceMirror != null");
			if(deviceMirror.isConnected()){
				onConnectSuccess(deviceMirror);
			} else {
				if (mIbtnBluetoothSwitch != null) {
					mIbtnBluetoothSwitch.setImageResource(R.drawable.icon_bluetooth_disconnect);
				}
				updateBleReadIbtnBgImg(viewPoint, false);
			}
		}
		BluetoothDeviceManager.getInstance().init();
	}

	/**
	 * When Bluetooth is off, the system enable request uses request code 1. An OK result for it
	 * comes back in onActivityResult, which calls this method again, and the scan then starts.
	 */
	private void enableBluetooth() {
		if (BleUtil.isSupportBle(this)) {
			if (!BleUtil.isBleEnable(this)) {
				BleUtil.enableBluetooth(this, 1);
			} else {
				startScan();
			}
		} else {
			showSnackToast("不支持蓝牙！");
		}
	}

	/**
	 * The dialog and its listeners are built once. Item click, cancel and dismiss each stop the
	 * scan. Choosing a device starts the connect and closes the list.
	 */
	private void startScan(){
		if(bluetoothListDialog == null){
			bluetoothListDialog = new BluetoothListDialog(this);
			bluetoothListDialog.setOnDialogClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViseBle.getInstance().stopScan(periodScanCallback);
				}
			});
			bluetoothListDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ViseBle.getInstance().stopScan(periodScanCallback);
				}
			});
			bluetoothListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ViseBle.getInstance().stopScan(periodScanCallback);
				}
			});
			bluetoothListDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BluetoothLeDevice bluetoothLeDevice = (BluetoothLeDevice) parent.getItemAtPosition(position);
					if(bluetoothLeDevice == null){
						return;
					}
					bleConnect(bluetoothLeDevice);
					bluetoothListDialog.dismiss();
				}
			});
		}
		if(!bluetoothListDialog.isShowing()){
			bluetoothListDialog.show();
		}
		// The scan starts on every call, even if the dialog was already showing.
		ViseBle.getInstance().startScan(periodScanCallback);
	}

	/**
	 * Results are posted with runOnUiThread before they touch the dialog. Finish and timeout are
	 * ignored, so the list keeps its last contents.
	 */
	private ScanCallback periodScanCallback = new ScanCallback(new IScanCallback() {
		private SetDeviceRunnable setDeviceRunnable;

		@Override
		public void onDeviceFound(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
			if(bluetoothLeDeviceStore == null){
				return;
			}
			// One runnable is reused and only its store is swapped. A run that is still queued
			// therefore shows the latest store instead of an older one.
			if(setDeviceRunnable == null){
				setDeviceRunnable = new SetDeviceRunnable(bluetoothLeDeviceStore);
			} else {
				setDeviceRunnable.setBluetoothLeDeviceStore(bluetoothLeDeviceStore);
			}

			runOnUiThread(setDeviceRunnable);
		}

		@Override
		public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
		}

		@Override
		public void onScanTimeout() {
		}
	});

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
			// The screen height is passed so the dialog can size its list. The dialog already
			// exists, because scanning starts only from startScan.
			bluetoothListDialog.setAllList(bluetoothLeDeviceStore.getDeviceList(), getScreenHeight());
		}
	}

	/**
	 * The progress dialog opened here is closed by ConnectResultRunnable on success, or by the
	 * WHAT_CONNECTFAIL handler with status 3 (failure) or 2 (disconnect).
	 */
	private void bleConnect(BluetoothLeDevice bluetoothLeDevice) {
		updateProgressDialog("连接中...");
		ViseBle.getInstance().connect(bluetoothLeDevice, new IConnectCallback() {
			@Override
			public void onConnectSuccess(DeviceMirror deviceMirror) {
				connectRunOnUiThread(deviceMirror);
			}

			@Override
			public void onConnectFailure(BleException exception) {
				// bleHandler exists here because the scan can only be reached from the switch
				// button, which is created after queryPqc has built the handler.
				bleHandler.obtainMessage(WHAT_CONNECTFAIL,3).sendToTarget();
			}

			@Override
			public void onDisconnect(boolean isActive) {
				bleHandler.obtainMessage(WHAT_CONNECTFAIL,2).sendToTarget();
			}
		});
	}

	private void connectRunOnUiThread(DeviceMirror deviceMirror){
		runOnUiThread(new ConnectResultRunnable(deviceMirror));
	}

	/**
	 * Carries the connected mirror to the main thread, where the toast, the channel binding and
	 * the closing of the progress dialog happen in that order.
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

	/**
	 * Index 1 picks the camera, and any other index picks the gallery. lastFilePath is fixed
	 * before the permission check so the file name is known when the camera returns.
	 */
	@Override
	public void selectionPhoto(int index) {
		if (index == 1) {
			lastFilePath = String.valueOf(System.currentTimeMillis());
			requestPermissions();
		} else {
			requestRWPermissions();
		}
	}

	/**
	 * Opens a picker for images. The chosen Uri returns in onActivityResult under request code
	 * 117.
	 */
	private void openFielSelect() {
		Intent it = new Intent(Intent.ACTION_PICK);
		it.setType("image/*");

		startActivityForResult(it, 117);
	}

	/**
	 * Creates the empty target file and its folder so FileProvider can build a Uri for it.
	 * Creation errors are swallowed, and the camera is launched anyway.
	 */
	private void openCamera() {
		File file = new File(DeviceUtil.getPicturePath(this), lastFilePath + ".jpg");
		try {
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				file.createNewFile();
			}
		} catch (Exception e) {
		}
		Uri imageUri = null;
		// On Android N and later, a content Uri from the FileProvider authority is required. That
		// authority must match the provider declared for the app. Older versions take a plain file
		// Uri.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			imageUri = FileProvider.getUriForFile(mContext, "com.calratro.iot.ddy.fileProvider", file);//通过FileProvider创建一个content类型的Uri
		} else {
			imageUri = Uri.fromFile(file);
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 116);
	}

	/**
	 * A main-looper handler created only in queryPqc. Bluetooth callbacks from other threads send
	 * it WHAT_* messages so dialogs and fields are touched on the UI thread.
	 */
	private Handler bleHandler;

	/**
	 * Marks the UI connected and enables the read buttons. It binds the write channel, then the
	 * notify channel, and then sends a fixed 7-byte packet through the manager.
	 */
	private void onConnectSuccess(DeviceMirror deviceMirror){

		if (mIbtnBluetoothSwitch != null) {
			mIbtnBluetoothSwitch.setImageResource(R.drawable.icon_bluetooth_connect);
		}
		updateBleReadIbtnBgImg(viewPoint, true);
		bindWriteChannel(deviceMirror);
		bindNotifyChannel(deviceMirror);
		BluetoothDeviceManager.getInstance().write(deviceMirror.getBluetoothLeDevice(), new byte[]{0x01, (byte) 0x80, 0x02, 0x00, 0x00, 0x00, (byte) 0x92});
	}

	/**
	 * Binds the write characteristic under the shared service UUID. A bind failure only closes the
	 * progress dialog through bleHandler.
	 */
	private void bindWriteChannel(DeviceMirror deviceMirror) {
		if(deviceMirror == null){
			return;
		}
		BluetoothDeviceManager.getInstance().bindChannel(deviceMirror.getBluetoothLeDevice(), PropertyType.PROPERTY_WRITE, UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),  null, new IBleCallback() {
			@Override
			public void onSuccess(byte[] data, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
				Log.e("bluetooth_","write-onSuccess-" + Hex.encodeHexString(data));
			}

			@Override
			public void onFailure(BleException exception) {
				Log.e("bluetooth_","write-onFailure");
				bleHandler.obtainMessage(WHAT_CLOSEPROGRESS).sendToTarget();
			}
		});
	}
	/**
	 * The notify listener is not attached here. BindChannelBleCallback attaches it once the bind
	 * succeeds. registerNotify(false) is then called on the mirror.
	 */
	private void bindNotifyChannel(DeviceMirror deviceMirror) {
		if(deviceMirror == null){
			return;
		}
		if(bindChannelBleCallback == null){
			bindChannelBleCallback = new BindChannelBleCallback();
		}
		bindChannelBleCallback.setDeviceMirror(deviceMirror);
		BluetoothDeviceManager.getInstance().bindChannel(deviceMirror.getBluetoothLeDevice(), PropertyType.PROPERTY_NOTIFY, UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),  null, bindChannelBleCallback);
		deviceMirror.registerNotify(false);
	}
	/**
	 * The field waiting for the one outstanding read. A read click sets it. It is cleared after a
	 * reply is handled, when the device is not connected, and in onDestroy, so a new click simply
	 * retargets it.
	 */
	private EditText mCurrentBleEditText;

	/**
	 * Runs on the main thread from bleHandler. Replies arriving when no field is waiting are
	 * dropped.
	 */
	private void setBleText(byte[] bits) {

		Log.e("bluetooth_","read-setBleText-" + Hex.encodeHexString(bits));
		Log.e("bluetooth_",mCurrentBleEditText == null ? "null" : "not null");
		if(mCurrentBleEditText == null){
			return;
		}
		// An empty reply cancels the pending read without writing anything.
		if(bits == null || bits.length == 0){
			mCurrentBleEditText = null;
			return;
		}
		// Only packets of at most 20 bytes are parsed into a BleDataPkgVo; longer ones cancel the
		// pending read.
		if(bits.length <= 20){
			BleDataPkgVo bleDataPkgVo = new BleDataPkgVo(bits);
			Log.e("bluetooth_","read-getAddr-" + Hex.encodeHexString( new byte[]{bleDataPkgVo.getAddr()}));
			// Only replies whose address byte equals ADDR_SUCCESS fill a field. Any other address
			// is logged and the pending read is cleared.
			if(bleDataPkgVo.getAddr() == DataPackage.ADDR_SUCCESS){
				String tagText = mCurrentBleEditText.getTag().toString();
				// Field tags have the form t_edt_<pointType>_<pointId>, so index 2 is the type.
				// For example, "t_edt_650_17" gives 650.
				int pointType = Integer.parseInt(tagText.split("_")[2]);
				Log.e("bluetooth_","read-getAddr-" + Hex.encodeHexString( new byte[]{bleDataPkgVo.getCmd()}) + "-" + pointType);
				byte[] bits1 = bleDataPkgVo.getExtend();
				// Each command is accepted only when the waiting field's point type matches it.
				// This keeps a reply from filling a field of another measurement type.
				if(bleDataPkgVo.getCmd() == DataPackage.CMD_GET_ACCELERATION && pointType == 0x28C /*652*/){
					if(bits1.length < 4){
						Log.e("bluetooth_","read-setNotifyListener-加速度-data-error");
						return;
					}
					// Bytes 2 and 3 are read unsigned as the integer and fraction parts. 0x03 and
					// 0x07 give "3.7", and 0x03 and 0x0A give "3.10", because the fraction is the
					// byte's decimal value. MessageFormat adds no grouping since each value is at
					// most 255.
					int value = bits1[2] & 0xff;
					int value1 = bits1[3] & 0xff;
					String reading = value
							+ "."
							+ value1 + "m/s2";
					Log.e("bluetooth_","read-setNotifyListener-加速度：" + reading);
					mCurrentBleEditText.setText(MessageFormat.format("{0}.{1}",value,value1));
				} else if(bleDataPkgVo.getCmd() == DataPackage.CMD_GET_HIGH_FREQUENCY_ACCELERATION && pointType == 0x28D /*653*/){
					if(bits1.length < 4){
						Log.e("bluetooth_","read-setNotifyListener-高频加速度-data-error");
						return;
					}
					int value = bits1[2] & 0xff;
					int value1 = bits1[3] & 0xff;
					String reading = value
							+ "."
							+ value1 + "m/s2";
					Log.e("bluetooth_","read-setNotifyListener-高频加速度：" + reading);
					mCurrentBleEditText.setText(MessageFormat.format("{0}.{1}",value,value1));
				} else if(bleDataPkgVo.getCmd() == DataPackage.CMD_GET_SPEED && pointType == 0x28B /*651*/){
					if(bits1.length < 4){
						Log.e("bluetooth_","read-setNotifyListener-速度-data-error");
						return;
					}
					int value = bits1[2] & 0xff;
					int value1 = bits1[3] & 0xff;
					String reading = value
							+ "."
							+ value1 + "m/s^2";
					Log.e("bluetooth_","read-setNotifyListener-速度：" + reading);
					mCurrentBleEditText.setText(MessageFormat.format("{0}.{1}",value,value1));
				} else if(bleDataPkgVo.getCmd() == DataPackage.CMD_GET_DISPLACEMENT && pointType == 0x28E /*654*/){
					if(bits1.length < 4){
						Log.e("bluetooth_","read-setNotifyListener-位移-data-error");
						return;
					}
					// Bytes 2 and 3 are joined by ByteUtil.bytes2short into a signed short. It is
					// shown as a plain integer with no decimal part.
					byte[] temp = new byte[2];
					System.arraycopy(bits1,2,temp,0,temp.length);
					short value = ByteUtil.bytes2short(temp);
					Log.e("bluetooth_","read-setNotifyListener-位移：" + value + "um");
					mCurrentBleEditText.setText(String.valueOf(value));
				} else if(bleDataPkgVo.getCmd() == DataPackage.CMD_GET_TEMPERATURE && pointType == 0x28A /*650*/){
					// Temperature needs 7 bytes: byte 4 is a sign flag, and bytes 5 and 6 are the
					// integer and fraction. A flag of 0x00 gives "v.f" and 0xFF gives "-v.f". Any
					// other flag leaves the field unchanged but still clears the pending read.
					if(bits1.length < 7){
						Log.e("bluetooth_","read-setNotifyListener-温度-data-error");
						return;
					}
					int flag  = bits1[4];
					int value = bits1[5] & 0xff;
					int value1 = bits1[6] & 0xff;
					String reading = value
							+ "."
							+ value1 + "℃";
					if(flag  == 0x00){
						Log.e("bluetooth_","read-setNotifyListener-温度：" + reading);
						mCurrentBleEditText.setText(value + "." + value1);
					} else if ((flag  & 0xff) == 0xff){
						Log.e("bluetooth_","read-setNotifyListener-温度：-" + reading);
						mCurrentBleEditText.setText("-" + value + "." + value1);
					}
				} else if(bleDataPkgVo.getCmd() == DataPackage.CMD_GET_RFID){
					if(bits1.length < 5){
						Log.e("bluetooth_","read-setNotifyListener-RFID-data-error");
						return;
					}
					byte[]  temp = new byte[4];
					System.arraycopy(bits1,1,temp,0,temp.length);
					Log.e("bluetooth_","read-setNotifyListener-RFID：" + Hex.encodeHexString(temp));
				}
			} else {
				Log.e("bluetooth_","read-setNotifyListener-失败数据，暂不处理");
			}
			// Reached after any parsed packet. The short-data returns above skip it and leave the
			// field waiting.
			mCurrentBleEditText = null;
		} else {
			Log.e("bluetooth_","read-setNotifyListener-data-not-support");
			mCurrentBleEditText = null;
		}
	}

	/**
	 * Once the notify bind succeeds, it attaches a listener that copies each notification into a
	 * WHAT_BINDCHANNEL message under the bundle key "data". Parsing therefore happens on the main
	 * thread.
	 */
	class BindChannelBleCallback implements IBleCallback{

		private DeviceMirror deviceMirror;

		public void setDeviceMirror(DeviceMirror deviceMirror) {
			this.deviceMirror = deviceMirror;
		}

		@Override
		public void onSuccess(byte[] data, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
			Log.e("bluetooth_","read-bindChannel-onSuccess-" + Hex.encodeHexString(data));
			deviceMirror.setNotifyListener(bluetoothGattChannel.getGattInfoKey(), new IBleCallback() {
				@Override
				public void onSuccess(byte[] data, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
					Message msg = bleHandler.obtainMessage(WHAT_BINDCHANNEL);
					Bundle bundle = new Bundle();
					bundle.putByteArray("data",data);
					msg.setData(bundle);
					msg.sendToTarget();
				}

				@Override
				public void onFailure(BleException exception) {
					bleHandler.obtainMessage(WHAT_CLOSEPROGRESS).sendToTarget();
					Log.e("bluetooth_","read-setNotifyListener-onFailure");
				}
			});
		}

		@Override
		public void onFailure(BleException exception) {
			Log.e("bluetooth_","read-bindChannel-onFailure");
		}
	}

	/**
	 * 查询人工巡检点
	 */
	private  CommRespTask queryPqcTask;
	/**
	 * Builds bleHandler before anything else, so Bluetooth messages can be handled once points
	 * load. If an earlier task has not finished, it returns before showing a second progress
	 * dialog.
	 */
	private void queryPqc() {
		bleHandler = new Handler(getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				Log.e("bluetooth_","currentThread-" + Thread.currentThread().getName());
				switch (msg.what){
					case WHAT_CLOSEPROGRESS:
						closeProgressDialog();
						break;
					case WHAT_CONNECTFAIL:
						// Every sender passes 2 (disconnect) or 3 (failed connect). Anything other
						// than 2 is reported as a failed connect.
						int status = (int) msg.obj;
						if(status == 2){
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
					// A parsing exception is only logged. The finally block closes the spinner
					// that the read click opened, whatever the reply was.
					case WHAT_BINDCHANNEL:
						try{
							Bundle bundle = msg.getData();
							byte[] data = bundle.getByteArray("data");
							setBleText(data);
						}catch (Exception e){
							e.printStackTrace();
						}finally {
							closeProgressDialog();
						}
						break;
					default:
						break;
				}
			}
		};
		if (queryPqcTask == null) {
			queryPqcTask = new CommRespTask(this, new QueryPqcCallback());
		} else if (!queryPqcTask.isFinished()) {
			return;
		}

		updateProgressDialog("加载中···");
	}

	/**
	 * Code 201 means success; any other code shows the server message. A non-empty list is sorted
	 * by PqcVo's natural order and rendered under a header that holds the Bluetooth switch.
	 * initBle runs only then, because the read buttons it updates must already exist.
	 */
	class QueryPqcCallback implements CommRespCallback {

		public QueryPqcCallback() {
		}

			@Override
			public void onPostExecute(ResData ResData) {
				if (ResData.getCode() != 201) {
					showSnackToast(ResData.getMessage());
				} else {
					List<PqcVo> dataList = json4Objs(ResData.getData(), PqcVo.class);
					if (dataList != null && dataList.size() > 0) {
						Log.e("bluetooth_",ResData.getData());
						Collections.sort(dataList);
						createSubTitleTextView(viewPoint,"人工巡检点",true);
						createContentView(viewPoint,dataList);
						initBle(); //查询到PQCS点后，才进行蓝牙相关操作
					}
				}
			}

			@Override
			public void onFinish() {
				closeProgressDialog();
			}
	}

	/**
	 * With isInflatImageButton set, it builds a horizontal row: the title gets weight 1 and the
	 * Bluetooth switch button comes after it, and the button is stored in mIbtnBluetoothSwitch.
	 * Otherwise the title alone is added with vertical margins.
	 */
	private void createSubTitleTextView(LinearLayout parentLayout,String title,boolean isInflatImageButton) {

		TextView t = new TextView(this);
		t.setText(title);
		// The setTextAppearance(int) overload exists only from API 23. Older versions need the
		// Context overload.
		if (Build.VERSION.SDK_INT >= 23) {
			t.setTextAppearance(R.style.listItemTitle);
		} else {
			t.setTextAppearance(this, R.style.listItemTitle);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (isInflatImageButton) {
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			params.setMargins(DensityUtil.dip2px(this,25), 0, DensityUtil.dip2px(this,15), 0);
			parentLayout.addView(linearLayout, params);
			linearLayout.addView(t, new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			ImageButton imageButton = new ImageButton(this);
			imageButton.setMinimumHeight(DensityUtil.dip2px(this,32));
			// The initial icon reflects the adapter: disabled when Bluetooth LE is unsupported,
			// "normal" when Bluetooth is off, and "disconnected" when it is on. A tap starts the
			// location-permission step that leads to scanning.
			if(!BleUtil.isSupportBle(this)){
				imageButton.setEnabled(false);
				imageButton.setImageResource(R.drawable.icon_bluetooth_normal);
			} else if(!BleUtil.isBleEnable(this)){
				imageButton.setImageResource(R.drawable.icon_bluetooth_normal);
			}else {
				imageButton.setImageResource(R.drawable.icon_bluetooth_disconnect);
			}
			imageButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
			imageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestPositionPermissions();
				}
			});
			linearLayout.addView(imageButton, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			mIbtnBluetoothSwitch = imageButton;
		} else {
			params.setMargins(DensityUtil.dip2px(this,25), DensityUtil.dip2px(this,10.5f), 0, DensityUtil.dip2px(this,10.5f));
			parentLayout.addView(t, params);
		}

		t.getPaint().setFakeBoldText(true);
	}

	/**
	 * Adds one row per point, with a 1dp divider between rows and none after the last row.
	 */
	private void createContentView(LinearLayout parentLayout,List<PqcVo> dataList) {
		for (int i = 0; i < dataList.size(); i++) {
			createContentView(parentLayout,dataList.get(i),i);
			if (i != dataList.size() - 1) {
				createSplitLineView(parentLayout);
			}
		}
	}

	/**
	 * Inflates one point row. The read button and the value field get matching tags that differ
	 * only in prefix; the click handler and setBleText use them to find the target field and its
	 * type.
	 */
	private void createContentView(LinearLayout parentLayout,PqcVo pqcVo,int i) {
		View view=getLayoutInflater().inflate(R.layout.include_patrol_input_point_edit, null);
		ImageView imgIcon = (ImageView) view.findViewById(R.id.ivIcon);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		EditText tvValue = (EditText) view.findViewById(R.id.etValue);
		// Every row inflates the same etValue id. Automatic id-based state saving is off so
		// restored text cannot land in the wrong row.
		tvValue.setSaveEnabled(false);
		TextView tvUnit = (TextView) view.findViewById(R.id.tvUnit);
		ImageButton imageButton = (ImageButton) view.findViewById(R.id.ibtnBleRead);
		imageButton.setTag("t_ibtn_" + pqcVo.getPointType() + "_" + pqcVo.getPointId());
		tvValue.setTag("t_edt_" + pqcVo.getPointType() + "_" + pqcVo.getPointId());
		// Read buttons are shown only for types 650, 651, 652 and 654. Type 653 hides the button
		// even though the click handler can build its command.
		switch (pqcVo.getPointType()) {
			case 650:
			case 651:
			case 652:
			case 654:
				break;
			default:
				imageButton.setVisibility(View.GONE);
				break;
		}
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceMirror deviceMirror = BluetoothDeviceManager.getInstance().getCurrentDeviceMirror();
				if(deviceMirror == null || !deviceMirror.isConnected()){
					mCurrentBleEditText = null;
					showSnackToast("蓝牙未连接！");
					return;
				}
				// Swaps the prefix to find the field. For example, "t_ibtn_651_9" becomes
				// "t_edt_651_9", which is looked up under viewPoint.
				Object tag = v.getTag();
				String valueFieldTag = tag.toString().replace("t_ibtn_","t_edt_");
				mCurrentBleEditText = viewPoint.findViewWithTag(valueFieldTag);
                Log.e("bluetooth_", "tag-" + tag.toString());
                byte[] bits = null;
                int pointType = Integer.parseInt(tag.toString().split("_")[2]);
                BleDataPkgVo bleDataPkgVo = null;
                if (pointType == 0x28A /* 温度 650 */) {
                    bleDataPkgVo = new BleDataPkgVo(DataPackage.CMD_GET_TEMPERATURE);
                } else if (pointType == 0x28B /* 速度 651 */) {
                    bleDataPkgVo = new BleDataPkgVo(DataPackage.CMD_GET_SPEED);
                } else if (pointType == 0X28C /* 加速度 652 */) {
                    bleDataPkgVo = new BleDataPkgVo(DataPackage.CMD_GET_ACCELERATION);
                } else if (pointType == 0X28D /* 高频加速度 653 */) {
                    bleDataPkgVo = new BleDataPkgVo(DataPackage.CMD_GET_HIGH_FREQUENCY_ACCELERATION);
                } else if (pointType == 0X28E /* 位移 654 */) {
					bleDataPkgVo = new BleDataPkgVo(DataPackage.CMD_GET_DISPLACEMENT);
                }
                if(bleDataPkgVo != null){
					bits  = bleDataPkgVo.toByte();
				}

                // The progress dialog opens only when a command was built. It closes through
                // WHAT_BINDCHANNEL or a failure message from bleHandler.
                if(bits != null){
					updateProgressDialog("加载中···");
					BluetoothDeviceManager.getInstance().write(deviceMirror.getBluetoothLeDevice(),bits);
                }
			}
		});

		// Temperature and vibration icons alternate red and blue by row parity: even rows are red.
		// Other types always use the red "other" icon.
		if (pqcVo.getPointType() == 650) {
			imgIcon.setImageResource(i % 2 == 0 ? R.drawable.icon_feedback_point_temp_red : R.drawable.icon_feedback_point_temp_blue);
		} else if (pqcVo.getPointType() >= 651 && pqcVo.getPointType() <= 654) {
			imgIcon.setImageResource(i % 2 == 0 ? R.drawable.icon_feedback_point_vibrate_red : R.drawable.icon_feedback_point_vibrate_blue);
		} else {
			imgIcon.setImageResource(R.drawable.icon_feedback_point_other_red);
		}

		String pointName = pqcVo.getPointName();
		if (StringUtils.isNotBlank(pointName)) {
			// Names shorter than four characters are padded with ideographic spaces to four. A
			// 2-character name gets two U+3000 spaces, so the values line up.
			if (pointName.length() == 1) {
				tvTitle.setText(pqcVo.getPointName() + "\u3000\u3000\u3000");
			} else if (pointName.length() == 2) {
				tvTitle.setText(pqcVo.getPointName() + "\u3000\u3000");
			} else if (pointName.length() == 3) {
				tvTitle.setText(pqcVo.getPointName() + "\u3000");
			} else {
				tvTitle.setText(pqcVo.getPointName());
			}
		} else {
			tvTitle.setText("");
		}
		tvUnit.setText(pqcVo.getPointUnit());
		parentLayout.addView(view);
	}

	private void createSplitLineView(LinearLayout parentLayout) {
		parentLayout.addView(new View(this), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,1)));
	}

	/**
	 * Walks the view tree recursively and restyles only ImageButtons whose tag starts with
	 * t_ibtn_. This leaves the Bluetooth switch, which has no tag, unchanged.
	 */
	private  void updateBleReadIbtnBgImg(ViewGroup viewGroup,boolean isEnable){
		if(viewGroup != null){
			for (int i = 0; i < viewGroup.getChildCount(); i++){
				View view = viewGroup.getChildAt(i);
				if(view instanceof ImageButton){
					if(view.getTag() != null && view.getTag().toString().startsWith("t_ibtn_")){
						ImageButton imageButton = (ImageButton) view;
						imageButton.setImageResource(isEnable ? R.drawable.icon_ble_transfer_normal : R.drawable.icon_ble_transfer_disabled);
					}
				} else if(view instanceof  ViewGroup){
					updateBleReadIbtnBgImg((ViewGroup)view,isEnable);
				}
			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The permission codes pass even when the result is not OK, because a return from the
		// settings screen arrives here. The permission is then checked again before continuing.
		if (resultCode == RESULT_OK || requestCode == RC_CAMERA || requestCode == RC_READ_WRITE || requestCode == RC_LOCATION) {
			// The camera result is read from the file at getImageUri. It is compressed into a new
			// timestamped file that replaces the add tile, and the raw camera file is deleted.
			if (requestCode == 116) {
				if (DeviceUtil.checkSDCard()) {
					Uri imageUri = getImageUri();
					if (imageUri != null) {
						File newFile = new File(DeviceUtil.getPicturePath(this), System.currentTimeMillis() + ".jpg");
						String newFilePath = newFile.getPath();
						ImageUtils.compressBitmap(imageUri.getPath(), newFilePath);
						adapter.removeData(adapter.getCount() - 1);
						adapter.appendData(new MultiMediaVo(0, newFilePath));
						// This caps the grid at 8 items. With 7 photos the tile is re-added,
						// giving 8 items. An eighth photo fills the last slot and no tile returns.
						if (adapter.getCount() < 8) {
							adapter.appendData(new MultiMediaVo(-1, ""));
						}
						File file=new File(imageUri.getPath());
						if(file.exists()){
							file.delete();
						}
					} else {
						getImageToView(data);
					}
				} else {
					showSnackToast("未找到存储卡，无法存储照片！");
				}
			} else  if (requestCode == 117){
				// Only OK results reach this branch, since 117 is not one of the permission codes.
				// The chosen Uri is turned into a file path for upload.
				Uri uri = data.getData();
				if(uri != null ){
					String realPathFromURI = FileSizeUtil.getRealPathFromURI(DeviceFeedbackUploadActivity.this, uri);
					adapter.removeData(adapter.getCount() - 1);
					adapter.appendData(new MultiMediaVo(0, realPathFromURI));
					if (adapter.getCount() < 8) {
						adapter.appendData(new MultiMediaVo(-1, ""));
					}

				}
			} else  if (requestCode == 1) {
				// Request code 1 is the enable request from enableBluetooth. A successful enable
				// re-enters it and starts the scan.
				enableBluetooth();
			} else if (requestCode == RC_CAMERA) {
				if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
					this.openCamera();
				}
			} else if (requestCode == RC_READ_WRITE) {
				if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					this.openFielSelect();
				}
			} else if (requestCode == RC_LOCATION) {
				if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
					this.enableBluetooth();
				}
			}
		}
	}

	/**
	 * Takes the thumbnail bitmap from the "data" extra and compresses it at quality 40 to the path
	 * built from lastFilePath. A result of "1" means it was written.
	 */
	protected void getImageToView(final Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			String photoPath = String.format("%s%s.jpg", DeviceUtil.getPicturePath(this), File.separator + this.lastFilePath);
			String resultStr = ImageUtils.compressBitmap(photo, photo.getWidth(), photo.getHeight(), 40, photoPath.getBytes(),
					true);
			if ("1".equals(resultStr)) {
				adapter.removeData(adapter.getCount() - 1);
				adapter.appendData(new MultiMediaVo(0, photoPath));
				if (adapter.getCount() < 8) {
					adapter.appendData(new MultiMediaVo(-1, ""));
				}
			} else {
				showSnackToast("照片存储失败！");
			}
		}
	}

	/**
	 * Builds the same path openCamera wrote to. It depends on lastFilePath still holding the value
	 * from when the camera was chosen.
	 */
	protected Uri getImageUri() {
		return Uri.fromFile(new File(DeviceUtil.getPicturePath(this), this.lastFilePath + ".jpg"));
	}

	/**
	 * 上报巡检数据
	 */
	private void feedBackUpload() {
		// The text must be read before any early return. In maintenance mode an empty date stops
		// the post.
		String planTime = tvSolveDay.getText().toString().trim();
		String txt = etSuggest.getText().toString();

		if (FeedbackType.DEVICE_MAINTENANCE == FeedbackType.getFeedbackType(feedbackType ) && TextUtils.isEmpty(planTime) ) {
			showSnackToast("要求完成时间不能为空");
			return;
		}

		// Created once and reused. On code 201 it returns RESULT_OK to the caller and finishes,
		// and it always closes the progress dialog when done.
		if (submitPostRespTask == null) {
			submitPostRespTask = new CommPostRespTask(this, new CommRespCallback() {
				@Override
				public void onPostExecute(ResData ResData) {
					if (ResData.getCode() != 201) {
						showSnackToast("保存失败！");
					} else {
						showSnackToast("成功保存！");
						setResult(RESULT_OK);
						finish();
					}
				}

				@Override
				public void onFinish() {
					closeProgressDialog();
				}
			});
		}

			updateProgressDialog("正在提交···", false);
			// The params collect the device ID, the org ID of the stored user when present, and
			// every uploaded file name.
			GdcPreferUtil prefer = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
			ConentUrlsDeviceIdParams params = new ConentUrlsDeviceIdParams();
			params.setDeviceId(deviceId);
			UserVO userVO = prefer.getUserVo();
			if (userVO != null && userVO.getOrgId() != null) {
				params.setOrgId(userVO.getOrgId().toString());
			}
			if (uploadCompleteUrls != null && uploadCompleteUrls.size() > 0) {
				for (String url : uploadCompleteUrls) {
					params.addUrl(url);
				}
			}
			// Maintenance, upkeep and check each post to their own endpoint and put the text in a
			// different field.
			if (FeedbackType.DEVICE_MAINTENANCE == FeedbackType.getFeedbackType( feedbackType)) {
				String url = "http://feedback.example/api/repair_records/public_repairs";
				params.setPlanRepairTime(planRepairTime);
				params.setReportContent(txt);
				submitPostRespTask.execute(url, params.toString());
			} else if (FeedbackType.DEVICE_UPKEEP == FeedbackType.getFeedbackType( feedbackType)) {
				String url = "http://feedback.example/api/maintenance_records";
				params.setMaintenanceSpecification(txt);
				submitPostRespTask.execute(url, params.toString());
			} else if (FeedbackType.DEVICE_CHECK == FeedbackType.getFeedbackType(feedbackType)) {
				String url = "http://feedback.example/api/detection_records";
				params.setDetectionType("1");
				params.setDetectionSpecification(txt);
				submitPostRespTask.execute(url, params.toString());
			} else {
				// The other types (patrol, repair) have no address here, so nothing is sent: the
				// dialog closes and the save shows as failed.
				closeProgressDialog();
				showSnackToast("保存失败！");
			}
	}

	/**
	 * Collects every EditText under the layout into map, keyed by the point ID at tag index 3. For
	 * example, "t_edt_650_17" maps 17 to the field text, and blank text is stored as an empty
	 * string.
	 */
	private void getPointValue(LinearLayout linearLayout,Map<Long, String> map){
		int count = linearLayout.getChildCount();
		if(count > 0){
			for (int i = 0; i < count; i++) {
				View view = linearLayout.getChildAt(i);
				if(view instanceof EditText){
					String tag = view.getTag().toString();
					String pointId = tag.split("_")[3];
					String value = ((EditText) view).getText().toString();
					map.put(Long.valueOf(pointId),StringUtils.isBlank(value) ? "" : value);
				}else if(view instanceof LinearLayout){
					getPointValue((LinearLayout) view,map);
				}
			}
		}
	}

	private void feedBackUploadAndCallRepair() {
		String txt = etSuggest.getText().toString();

		// Lazily creates the multi-response task. Its callback treats the save as successful only
		// if every response has code 201 and data equal to "true".
		if (submitPostsRespTask == null) {
			submitPostsRespTask = new CommsPostRespTask(this, new CommsRespCallback() {

				@Override
				public void onPostExecute(ResData[] ResDatas) {
					for (int i = 0; i < ResDatas.length; i++) {
						if (ResDatas[i].getCode() != 201) {
							showSnackToast(ResDatas[i].getMessage());
							return;
						} else if (!ResDatas[i].getData().equals("true")) {
							showSnackToast("保存失败！");
							return;
						}
					}
					showSnackToast("成功保存！");
					finish();
				}

				@Override
				public void onFinish() {
					closeProgressDialog();
				}

				@Override
				public void inBackground(ResData ResData) {

				}

				@Override
				public void onPreExecute() {

				}
			});
		}

		updateProgressDialog("正在提交···", false);
		// The patrol record and the repair call have no address here, so nothing is sent: the
		// dialog closes and the save shows as failed.
		closeProgressDialog();
		showSnackToast("保存失败！");
	}

	/**
	 * oss上传资源
	 */
	private void ossUpload(String filePath) {

		// Takes the file from the head of the adapter list. An empty path (the add tile) or a
		// missing file drops that item and moves on to the next. When only the tile or nothing is
		// left, it closes the progress dialog and calls feedBackUpload.
		if (TextUtils.isEmpty(filePath)) {

			adapter.removeData(0);
			MultiMediaVo multiMediaVo = adapter.getItem(0);
			if (multiMediaVo != null && multiMediaVo.getId() != -1) {
				ossUpload(multiMediaVo.getMediaPath());
			} else {
				closeProgressDialog();
				feedBackUpload();
			}
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			adapter.removeData(0);
			MultiMediaVo multiMediaVo = adapter.getItem(0);
			if (multiMediaVo != null && multiMediaVo.getId() != -1) {
				ossUpload(multiMediaVo.getMediaPath());
			} else {
				closeProgressDialog();
				feedBackUpload();
			}
			return;
		}

		// 构造上传请求
		PutObjectRequest put = new PutObjectRequest("gd-ca", String.format(Locale.CHINA, "app/ownerDepApp/%s",
				FileSizeUtil.getFileNameByPath(filePath)), filePath);
		// 异步上传时可以设置进度回调
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
			}
		});

		// The put runs asynchronously. Both outcomes are posted to the main thread so the adapter
		// and dialogs change only there.
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				runOnUiThread(new OnUiThreadRunnable(request, true));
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
				runOnUiThread(new OnUiThreadRunnable(request, false));
			}

			// On success it records the file name, removes the head item and continues the chain.
			// On failure it stops: the failed item stays at the head, so the next confirm tap
			// retries from it, with earlier names still in uploadCompleteUrls.
			class OnUiThreadRunnable implements Runnable {
				PutObjectRequest request;
				boolean success;

				public OnUiThreadRunnable(PutObjectRequest request, boolean success) {
					this.request = request;
					this.success = success;
				}

				@Override
				public void run() {
					if (success) {
						// The name is the same one used at the end of the object key,
						// app/ownerDepApp/<name>.
						uploadCompleteUrls.add(FileSizeUtil.getFileNameByPath(request.getUploadFilePath()));
						adapter.removeData(0);
						MultiMediaVo multiMediaVo = adapter.getItem(0);
						if (multiMediaVo != null && multiMediaVo.getId() != -1) {
							ossUpload(multiMediaVo.getMediaPath());
						} else {
							closeProgressDialog();
							feedBackUpload();
						}
					} else {
						showSnackToast("上传失败！");
						closeProgressDialog();
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Deletes only photos whose file sits directly in the app picture folder, which are the
		// compressed camera shots. Gallery picks elsewhere are left alone.
		if (adapter != null && adapter.getCount() > 0) {
			try {
				for (int i = 0; i < adapter.getCount(); i++) {
					MultiMediaVo multiMediaVo = adapter.getItem(i);
					if (multiMediaVo != null && multiMediaVo.getId() != -1) {
						File file = new File(multiMediaVo.getMediaPath());
						if (file.exists() && new File(DeviceUtil.getPicturePath(this), file.getName()).equals(file)) {
							file.delete();
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Cancels the point query so its callback cannot build rows after the activity is gone.
		if (queryPqcTask != null) {
			queryPqcTask.cancelTasks();
		}
		mCurrentBleEditText = null;
		super.onDestroy();
		// Unregistering is wrapped because it throws when the receiver is not registered.
		try{
			unregisterReceiver(mStatusReceive);
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Bluetooth LE scanning needs coarse location from API 23. Older versions go straight to
	 * enableBluetooth.
	 */
	public void requestPositionPermissions(){

		String[] perms = {
				Manifest.permission.ACCESS_COARSE_LOCATION
		};
		if (Build.VERSION.SDK_INT > 22) {
			if (EasyPermissions.hasPermissions(this, perms)) {
				this.enableBluetooth();
			} else {
				EasyPermissions.requestPermissions(this,  "需要获取模糊定位权限,以保证蓝牙功能正常使用", RC_LOCATION, perms);
			}
		} else {
			this.enableBluetooth();
		}
	}

	/**
	 * Same pattern for the camera: when the permission is already held it opens at once, otherwise
	 * the result arrives in onPermissionsGranted or onPermissionsDenied.
	 */
	public void requestPermissions() {

		String[] perms = {
				Manifest.permission.CAMERA
		};
		if (Build.VERSION.SDK_INT > 22) {
			if (EasyPermissions.hasPermissions(this, perms)) {
				this.openCamera();
			} else {
				EasyPermissions.requestPermissions(this,  "需要获取相机权限,以保证拍照功能正常使用", RC_CAMERA, perms);
			}
		} else {
			this.openCamera();
		}
	}

	/**
	 * Both storage permissions must be granted before the gallery picker opens.
	 */
	public void requestRWPermissions() {

		String[] perms = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE
		};
		if (Build.VERSION.SDK_INT > 22) {
			if (EasyPermissions.hasPermissions(this, perms)) {
				this.openFielSelect();
			} else {
				EasyPermissions.requestPermissions(this,  "需要获取读写权限,以保证选取图片功能正常使用", RC_READ_WRITE, perms);
			}
		} else {
			this.openFielSelect();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
		// calls.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		if (requestCode == RC_CAMERA) {
			this.openCamera();
		} else if (requestCode == RC_READ_WRITE) {
			this.openFielSelect();
		} else if (requestCode == RC_LOCATION) {
			this.enableBluetooth();
		}
	}

	/**
	 * A permanent denial opens the settings dialog under the same request code, which
	 * onActivityResult checks again on return. Otherwise a tip dialog explains the loss.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		String prompt = "权限已经被您拒绝";
		if (requestCode == RC_CAMERA) {
			prompt = "相机权限已经被您拒绝";
		} else if (requestCode == RC_READ_WRITE) {
			prompt = "读写权限已经被您拒绝";
		} else if (requestCode == RC_LOCATION) {
			prompt = "模糊定位权限已经被您拒绝";
		}
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).setTitle(prompt).setRationale("如果不打开此权限则无法使用该功能,点击确定去打开权限").setRequestCode(requestCode).build().show();
		} else {
			this.showTipDialog(requestCode);
		}
	}

	/**
	 * The negative "取消" button asks for the permission again through the matching request method.
	 * The positive button only closes the dialog.
	 */
	private void showTipDialog(int requestCode) {
		String prompt = "拒绝该项权限，功能将不能使用";
		if (requestCode == RC_CAMERA) {
			prompt = "拒绝该项权限，拍照功能将不能使用";
		} else if (requestCode == RC_READ_WRITE) {
			prompt = "拒绝该项权限，选取图片功能将不能使用";
		} else if (requestCode == RC_LOCATION) {
			prompt = "拒绝该项权限，蓝牙功能将不能使用";
		}
		AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提醒").setMessage(prompt).setNegativeButton("取消", (d, which) -> {
			d.dismiss();
			if (requestCode == RC_CAMERA) {
				this.requestPermissions();
			} else if (requestCode == RC_READ_WRITE) {
				this.requestRWPermissions();
			} else if (requestCode == RC_LOCATION) {
				this.requestPositionPermissions();
			}
		}).setPositiveButton("确定", (d, which) -> {
			d.dismiss();
		}).setCancelable(false).create();
		dialog.show();
	}
}
