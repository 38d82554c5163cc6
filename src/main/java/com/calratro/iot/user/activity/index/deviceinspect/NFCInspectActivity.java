/*
 * Reads a card UID from a scanned NFC tag, from a "key_uid" launch extra or from a sticky
 * NFCEvent, then asks the server which device that card belongs to. Before any query it checks
 * that a non-blank account name and password are stored, and if not it starts a fresh login
 * instead. The server's reply decides what comes next: a binding prompt, or the patrol dialog for
 * the device that was found. The patrol and inspect dialogs share one click listener that holds
 * the current DeviceVO. From there the user can open the device archives, load the current task
 * records, submit a normal patrol record, open patrol input, or file a repair report. Each network
 * task is created once and reused, and while the device query or the normal upload is still
 * running, new card reads are ignored.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.Interface.OnDialogViewClickListener;
import com.calratro.iot.user.activity.base.BaseNFCActivity;
import com.calratro.iot.user.activity.devicefeedback.DeviceFeedbackUploadActivity;
import com.calratro.iot.user.activity.devicerepair.DeviceBindingActivity;
import com.calratro.iot.user.event.NFCEvent;
import com.calratro.iot.user.process.common.CommPostRespTask;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.nfc.Hex;
import com.calratro.iot.user.vo.DeviceParams;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.PatrolRecordVO;
import com.calratro.iot.user.vo.PatrolTaskRecordVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.enums.FeedbackType;
import com.calratro.iot.user.widget.dialog.DeviceInspectDialog;
import com.calratro.iot.user.widget.dialog.DevicePatrolDialog;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备巡检：读取NFC卡后查询设备信息，并进行档案查看、巡检录入、正常提交或维修上报
 */
public class NFCInspectActivity extends BaseNFCActivity {

    private ImageView imageView;

    /**
     * Created on the first queryData call and reused after that; while it is unfinished,
     * resolveIntent and NFCEvent drop incoming cards.
     */
    private CommRespTask queryBaseInfoTask;

    /**
     * Fetches the current patrol task records for the inspect dialog; unlike the other two tasks
     * it never blocks card reads.
     */
    private CommRespTask queryDeviceCurrentTask;

    /**
     * Posts a "normal" patrol record; while it is unfinished, new cards are ignored, just as with
     * queryBaseInfoTask.
     */
    private CommPostRespTask normalUploadTask;

    /**
     * Created lazily in createDeviceInfoDialog; each new card read dismisses it so it never shows
     * the previous card's device.
     */
    private DeviceInspectDialog inspectDialog;

    /**
     * One listener instance is shared by both dialogs, and setDeviceVo swaps in the device from
     * each new query, so buttons in either dialog act on the most recently loaded device.
     */
    private OnDialogClickListener onDialogClickListener;

    private DevicePatrolDialog devicePatrolDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData loads the GIF into imageView, which initView assigns, so that view must already
        // be set when this runs.
        initData();
    }


    @Override
    protected void initView(boolean hasSubTitleView) {
        // A window feature must be requested before the content view is set, otherwise Android
        // rejects the request.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_inspect);
        super.initView(hasSubTitleView);
        imageView = (ImageView)findViewById(R.id.imageView);
    }

    /**
     * Sets the title, starts the NFC animation, and handles a launch that already carries a card
     * UID by running the same credential check and device query as a scanned tag.
     */
    private void initData() {
        setTitle(R.string.index_menu_device_inspect);
        Glide.with(this).asGif().load(R.drawable.gif_nfc_inspect).into(imageView);
        if (getIntent().hasExtra("key_uid")) {
            // 未保存账号或密码时需重新登录
            String accName = getPreferUtil().getString("accName", "");
            String accPass = getPreferUtil().getString("accPassword", "");
            if (StringUtils.isBlank(accName) || StringUtils.isBlank(accPass)) {
                showSnackToast("登录超时，请重新登录！");
                reLogin();
                return;
            }
            String uid = getIntent().getStringExtra("key_uid");
            setCardUid(uid);
            queryData(uid);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the GIF and any other Glide loads tied to this activity, matching the pause in
        // onPause.
        Glide.with(this).resumeRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_device_binding_maintenance, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The binding entry here opens the same screen as the confirm button of the "device not
        // bound" prompt.
        if (id == R.id.action_device_binding) {
            Intent intent = new Intent(NFCInspectActivity.this, DeviceBindingActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void resolveIntent(Intent intent, boolean deviceDetectedOnResume) {
        if (queryBaseInfoTask != null && !queryBaseInfoTask.isFinished()) {
            // 在网络请求时，屏蔽读卡等信息
            return;
        }
        if (normalUploadTask != null && !normalUploadTask.isFinished()) {
            // 设备正常时保存巡检信息时，屏蔽读卡等信息
            return;
        }
        // With no tag the stored UID is cleared; the failure toast is shown only when this call
        // did not come from the on-resume detection path.
        if (intent == null || !intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            setCardUid(null);
            if (!deviceDetectedOnResume) {
                showSnackToast("读卡失败，请重新放卡！");
            }
            // 关闭设备信息对话框
            if (inspectDialog != null && inspectDialog.isShowing()) {
                inspectDialog.dismiss();
            }
            return;
        }
        // 关闭设备信息对话框
        if (inspectDialog != null && inspectDialog.isShowing()) {
            inspectDialog.dismiss();
        }
        // 未保存账号或密码时需重新登录
        String accName = getPreferUtil().getString("accName", "");
        String accPass = getPreferUtil().getString("accPassword", "");
        if (StringUtils.isBlank(accName) || StringUtils.isBlank(accPass)) {
            showSnackToast("登录超时，请重新登录！");
            reLogin();
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // When the tag itself is null, the stored card handles are cleared as well as the UID.
        if (tag == null) {
            setIsoDepCpu(null);
            setMifareClassic(null);
            setCardUid(null);
            if (!deviceDetectedOnResume) {
                showSnackToast("读卡失败，请重新放卡！");
            }
            return;
        }
        // Closes any custom alert still showing, such as an earlier binding prompt.
        customDialogDismiss();
        // 播放声音并振动
        playBeepSoundAndVibrate();
        // Each ID byte becomes two hex digits, so a 7-byte tag ID yields a 14-character UID.
        String uid = Hex.encodeHexString(tag.getId());
        setCardUid(uid);
        queryData(getCardUid());
    }

    /**
     * Sends the card UID in the request path; the progress dialog opened here is closed by
     * onFinish, whatever the outcome.
     */
    private void queryData(String uid) {
        if (queryBaseInfoTask == null) {
            queryBaseInfoTask = new CommRespTask(this, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData responseData) {
                    // Code -7 and a code-201 reply without a device id both lead to the same
                    // prompt, whose confirm button opens the binding screen.
                    if (responseData.getCode() == -7) {
                        showCustomAlert(getString(R.string.nfc_device_title), getString(R.string.nfc_device_message), "绑定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view.getId() == R.id.btnConfirm) {
                                    Intent intent = new Intent(NFCInspectActivity.this, DeviceBindingActivity.class);
                                    startActivity(intent);
                                    customDialogDismiss();
                                }
                            }
                        });
                    } else if (responseData.getCode() == 201) {
                        // A reply can carry code 201 yet parse to no device or a device without an
                        // id; that case is treated as unbound.
                        DeviceVO deviceVO = json4Obj(responseData.getData(), DeviceVO.class);
                        if (deviceVO != null && deviceVO.getId() != null) {
                            createDevicePatrolDialog(deviceVO);
                        } else {
                            showCustomAlert(getString(R.string.nfc_device_title), getString(R.string.nfc_device_message), "绑定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (view.getId() == R.id.btnConfirm) {
                                        Intent intent = new Intent(NFCInspectActivity.this, DeviceBindingActivity.class);
                                        startActivity(intent);
                                        customDialogDismiss();
                                    }
                                }
                            });
                        }
                    } else {
                        // Any other code shows the server's message as-is.
                        showSnackToast(responseData.getMessage());
                    }
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }
        updateProgressDialog("加载中···", false);
        // The UID is a plain string inserted with %1$s, so Locale.CHINA has no effect on its text.
        queryBaseInfoTask.execute(String.format(Locale.CHINA,
                "http://server.example/odaw/patrol_cards/%1$s/device_info", uid));
    }

    /**
     * The listener is updated before the showing check, so if the dialog is already open it is not
     * shown again, but its buttons still use the new device.
     */
    final void createDevicePatrolDialog(DeviceVO deviceVO) {
        if (onDialogClickListener == null) {
            onDialogClickListener = new OnDialogClickListener(deviceVO);
        } else {
            onDialogClickListener.setDeviceVo(deviceVO);
        }
        if (devicePatrolDialog == null) {
            devicePatrolDialog = new DevicePatrolDialog(this);
            devicePatrolDialog.setOnDialogViewClickListener(onDialogClickListener);
            devicePatrolDialog.setScreenWidth(getScreenWidth());
        } else if (devicePatrolDialog.isShowing()) {
            return;
        }
        devicePatrolDialog.show();
    }

    /**
     * Fills the dialog with the device's name, install place and model, and clears the previous
     * task list before showing. It then starts the task query, which fills the list
     * asynchronously.
     */
    private void createDeviceInfoDialog(DeviceVO deviceVO) {
        if (onDialogClickListener == null) {
            onDialogClickListener = new OnDialogClickListener(deviceVO);
        } else {
            onDialogClickListener.setDeviceVo(deviceVO);
        }
        if (inspectDialog == null) {
            inspectDialog = new DeviceInspectDialog(this);
            inspectDialog.setOnDialogViewClickListener(onDialogClickListener);
        } else if (inspectDialog.isShowing()) {
            return;
        }
        inspectDialog.setDialogTitle(getString(R.string.nfc_device_title));
        inspectDialog.setDeviceName(deviceVO.getName());
        inspectDialog.setDevicePosition(deviceVO.getInstallPlace());
        inspectDialog.setDeviceType(deviceVO.getModel());
        inspectDialog.setClearDeviceTask();
        inspectDialog.show();
        queryDeviceTask();
    }

    /**
     * Posts the card code and fills the inspect dialog's task list only on code 201; other codes
     * are ignored, and no progress dialog is shown.
     */
    private void queryDeviceTask() {
        if (queryDeviceCurrentTask == null) {
            queryDeviceCurrentTask = new CommRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData responseData) {
                    if (responseData.getCode() == 201) {
                        List<PatrolTaskRecordVO> taskRecordVoList = json4Objs(responseData.getData(), PatrolTaskRecordVO.class);
                        // The dialog may have been nulled in onDestroy by the time this reply
                        // arrives.
                        if (inspectDialog != null) {
                            inspectDialog.setPatrolTaskRecordVoList(taskRecordVoList);
                        }
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        }
        DeviceParams params = new DeviceParams();
        params.setCardCode(getCardUid());
        queryDeviceCurrentTask.execute("http://server.example/odaw/patrol_plan_records/current_task", params.toString());
    }

    /**
     * Dispatches button clicks from both dialogs by view id; the second argument is the task
     * record picked in the dialog and may be null.
     */
    class OnDialogClickListener implements OnDialogViewClickListener<PatrolTaskRecordVO> {

        DeviceVO deviceVo;

        public OnDialogClickListener(DeviceVO deviceVO) {
            this.deviceVo = deviceVO;
        }

        public void setDeviceVo(DeviceVO deviceVo) {
            this.deviceVo = deviceVo;
        }

        @Override
        public void onClick(View view, PatrolTaskRecordVO patrolTaskRecordVO) {
            // Without a device id the archives are keyed by the card UID as a patrol archive;
            // otherwise they are keyed by the device id as a device archive.
            if (view.getId() == R.id.btnDeviceArchives) {
                // 设备档案
                Intent intent = new Intent(NFCInspectActivity.this, DeviceArchivesGridActivity.class);
                if (deviceVo == null || deviceVo.getId() == null) {
                    intent.putExtra("extra_deviceid", getCardUid());
                    intent.putExtra("extra_archivestype", ArchivesType.DEVICEPATROL.getTypeInt());
                } else {
                    intent.putExtra("extra_deviceid", deviceVo.getId());
                    intent.putExtra("extra_archivestype", ArchivesType.DEVICE.getTypeInt());
                }
                if (deviceVo != null) {
                    intent.putExtra("key_title", deviceVo.getName());
                    intent.putExtra("extra_data", deviceVo);
                }
                startActivity(intent);
            } else if (view.getId() == R.id.btnDeviceInspect) {
                // Opens the inspect dialog for the same device, and that dialog in turn loads the
                // current tasks.
                createDeviceInfoDialog(deviceVo);
            } else if (view.getId() == R.id.btnNormal) {
                // Both the normal-upload and patrol-input buttons dismiss the inspect dialog
                // before leaving it.
                inspectDialog.dismiss();
                normalUpload(this.deviceVo, patrolTaskRecordVO);
            } else if (view.getId() == R.id.btnPatrolInput) {
                inspectDialog.dismiss();
                Intent intent = new Intent(NFCInspectActivity.this, BlePatrolInputActivity.class);
                // The id falls back to an empty string when the device has none.
                intent.putExtra("extra_deviceid", this.deviceVo.getId() == null ? "" : this.deviceVo.getId());
                intent.putExtra("extra_cardid", getCardUid());
                // The task id and position are added only when their source objects exist.
                if (patrolTaskRecordVO!=null) intent.putExtra("extra_patrol_task_id", patrolTaskRecordVO.getId());
                if (deviceVo!=null) intent.putExtra("extra_position", deviceVo.getPosition());
                startActivity(intent);
            } else if (view.getId() == R.id.btnRepair) {
                inspectDialog.dismiss();
                Intent intent = new Intent(NFCInspectActivity.this, DeviceFeedbackUploadActivity.class);
                // The feedback screen is opened in device-maintenance mode for this device.
                intent.putExtra("extra_feedbackType", FeedbackType.DEVICE_MAINTENANCE.getTypeInt());
                intent.putExtra("extra_deviceid", this.deviceVo.getId() == null ? "" : this.deviceVo.getId());
                startActivity(intent);
            }
        }
    }

    /**
     * Builds a PatrolRecordVO from the device position, card UID, optional task id and the
     * logged-in user's org id, and posts it. The result is reported only as a toast.
     */
    private void normalUpload(DeviceVO deviceVO, PatrolTaskRecordVO patrolTaskRecordVO) {
        if (normalUploadTask == null) {
            normalUploadTask = new CommPostRespTask(this, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData responseData) {
                    if (responseData.getCode() == 201) {
                        showSnackToast("保存成功！");
                    } else {
                        showSnackToast("保存失败！");
                    }
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }
        // This progress dialog is closed by the upload callback's onFinish.
        updateProgressDialog("正在提交···", false);
        // 巡检信息
        PatrolRecordVO patrolRecordVO = new PatrolRecordVO();
        // A null device leaves the position null instead of failing.
        patrolRecordVO.setPosition(deviceVO != null ? deviceVO.getPosition() : null);
        patrolRecordVO.setCardCode(getCardUid());
        patrolRecordVO.setSubmitType(1);
        if (patrolTaskRecordVO != null) {
            // The plan record id links this submission to the selected task; without a task it is
            // left unset.
            patrolRecordVO.setPlanRecordId(patrolTaskRecordVO.getId());
        }
        // orgid
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVO != null && userVO.getOrgId() != null) {
            patrolRecordVO.setOrgId(userVO.getOrgId().toString());
        }
        normalUploadTask.execute("http://server.example/odaw/patrol_records", patrolRecordVO.toString());
    }

    @Override
    public void onDestroy() {
        // Each task that exists is asked to cancel, and each dialog that is still showing is
        // dismissed and dropped, before the base teardown runs.
        if (queryBaseInfoTask != null) {
            queryBaseInfoTask.cancelTasks();
        }
        if (normalUploadTask != null) {
            normalUploadTask.cancelTasks();
        }
        if (queryDeviceCurrentTask != null) {
            queryDeviceCurrentTask.cancelTasks();
        }
        if (inspectDialog != null && inspectDialog.isShowing()) {
            inspectDialog.dismiss();
            inspectDialog = null;
        }
        if (devicePatrolDialog != null && devicePatrolDialog.isShowing()) {
            devicePatrolDialog.dismiss();
            devicePatrolDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means events arrive only while the
        // activity is started; because the subscriber is sticky, the last posted NFCEvent is
        // delivered as soon as registration happens.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only on events whose tag equals this class's simple name, and skips events with an
     * empty UID. Unlike resolveIntent, it also dismisses the patrol dialog, so the next successful
     * reply opens it afresh instead of only swapping the device behind it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void NFCEvent(NFCEvent event) {
        if (this.getClass().getSimpleName().equals(event.tag)) {
            String uid = event.uid;
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            if (queryBaseInfoTask != null && !queryBaseInfoTask.isFinished()) {
                // 在网络请求时，屏蔽读卡等信息
                return;
            }
            // These are the same busy guards as in resolveIntent, so an event is ignored while a
            // query or upload is still running.
            if (normalUploadTask != null && !normalUploadTask.isFinished()) {
                // 设备正常时保存巡检信息时，屏蔽读卡等信息
                return;
            }
            if (event == null) {
                setCardUid(null);
                // 关闭设备信息对话框
                if (inspectDialog != null && inspectDialog.isShowing()) {
                    inspectDialog.dismiss();
                }
                return;
            }
            // 关闭设备信息对话框
            if (inspectDialog != null && inspectDialog.isShowing()) {
                inspectDialog.dismiss();
            }
            // 未保存账号或密码时需重新登录
            String accName = getPreferUtil().getString("accName", "");
            String accPass = getPreferUtil().getString("accPassword", "");
            if (StringUtils.isBlank(accName) || StringUtils.isBlank(accPass)) {
                showSnackToast("登录超时，请重新登录！");
                reLogin();
                return;
            }
            customDialogDismiss();
            if (devicePatrolDialog != null && devicePatrolDialog.isShowing()) {
                devicePatrolDialog.dismiss();
            }
            // The event's UID replaces the stored card UID, and the query then reads it back
            // through getCardUid.
            setCardUid(uid);
            queryData(getCardUid());
        }
    }

}
