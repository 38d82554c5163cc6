/*
 * Inspection screen that shows four task tabs and reacts to a scanned card, which arrives either
 * as a raw NFC intent in resolveIntent or as a sticky NFCEvent from the EventBus. Both paths close
 * any open device dialog and require a stored account name and password. They then record the card
 * UID and call queryData, which reuses one CommRespTask to fetch that card's device info. A device
 * with an id opens the DeviceRepairDialog, whose shared OnDialogClickListener starts
 * ReconditionDetailsActivity with a repair, upkeep or check type; any other result shows a binding
 * prompt or the server message. While the task is unfinished, both card handlers drop new reads.
 */
package com.calratro.iot.user.activity.index.maintain;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.third.util.StringUtils;
import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.bumptech.glide.Glide;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseNFCActivity;
import com.calratro.iot.user.activity.devicerepair.DeviceBindingActivity;
import com.calratro.iot.user.activity.index.maintain.fragment.Fragment_Maintain_Todo_Repair;
import com.calratro.iot.user.event.NFCEvent;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.nfc.Hex;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.enums.DevicesNaviType;
import com.calratro.iot.user.vo.enums.FeedbackType;
import com.calratro.iot.user.vo.enums.TodoType;
import com.calratro.iot.user.widget.dialog.DeviceRepairDialog;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备巡检
 *
 */
public class DeviceMaintainActivity extends BaseNFCActivity {

    /**
     * Saved and restored under the key extra_navtype; within this class it is only carried across
     * recreation and not otherwise read.
     */
    private FeedbackType feedbackType;
    private ImageView imageView;
    private FragmentManager fragmentManager;
    private FragmentPagerItemAdapter viewPagerAdapter; //ViewPager的适配器
    private ViewPager vpager;
    private SmartTabLayout tabLayout;
    /**
     * Created on the first card query and reused for every later one; both card handlers check its
     * isFinished state to drop reads while a query runs.
     */
    private CommRespTask queryBaseInfoTask;
    /**
     * Created once in createDeviceInfoDialog and refilled for each device; both card handlers
     * dismiss it before acting on a new read.
     */
    DeviceRepairDialog repairDialog;
    /**
     * One listener serves the dialog for its whole life; its device is swapped in place so the
     * buttons act on the latest scanned device.
     */
    OnDialogClickListener onDialogClickListener;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when no type came with the intent, so nothing is saved and a restore leaves the
        // field untouched.
        if(feedbackType != null) {
            outState.putInt("extra_navtype", feedbackType.getTypeInt());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Because of the key check, the getInt default never applies here; a missing key keeps
        // whatever initData set.
        if(savedInstanceState.containsKey("extra_navtype")) {
            feedbackType = FeedbackType.getFeedbackType(savedInstanceState.getInt("extra_navtype",
                    FeedbackType.DEVICE_MAINTENANCE.getTypeInt()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData uses imageView, vpager, tabLayout and fragmentManager, so the views assigned in
        // initView must already be set when it runs.
        initData();
    }

    @Override
    protected void initView(boolean isRestored) {
        // The no-title feature is requested before setContentView, which is the order the window
        // framework requires.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_inspect_manage);
        super.initView(isRestored);

        imageView = findViewById(R.id.imageView);
        fragmentManager = getSupportFragmentManager();
        vpager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
    }

    private void initData() {
        setTitle(R.string.index_menu_device_maintain);
        Intent intent = getIntent();
        // Without this extra feedbackType stays null, which onSaveInstanceState tolerates.
        if (intent.hasExtra("extra_feedbackType")) {
            feedbackType = FeedbackType.getFeedbackType(intent.getIntExtra("extra_feedbackType",
                    FeedbackType.DEVICE_MAINTENANCE.getTypeInt()));
        }
        Glide.with(this).asGif().load(R.drawable.gif_device_inspect).into(imageView);
        viewPagerAdapter = new FragmentPagerItemAdapter(fragmentManager,
                FragmentPagerItems.with(this).add(R.string.tab_message_center_todo_temporary,
                        Fragment_Maintain_Todo_Repair.class, createNavTypeBundle(TodoType.TEMPORARY.getType()))
                        .add(R.string.tab_message_center_todo_rob, Fragment_Maintain_Todo_Repair.class,
                                createNavTypeBundle(TodoType.ROB.getType()))
                        .add(R.string.tab_message_center_todo_plan, Fragment_Maintain_Todo_Repair.class,
                                createNavTypeBundle(TodoType.PLAN.getType()))
                        .add(R.string.tab_message_center_todo_return, Fragment_Maintain_Todo_Repair.class,
                                createNavTypeBundle(TodoType.RETURN.getType()))
                        .create());
        vpager.setAdapter(viewPagerAdapter);
        // The tab strip is bound after the adapter is set so it can read the four tab titles from
        // it.
        tabLayout.setViewPager(vpager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // GIF loading is paused in onPause and resumed here, so the animation only loads while the
        // screen is in the foreground.
        Glide.with(this).resumeRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_repair, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Claim opens the pending-claim order list, device list opens DevicesListActivity in
        // MAINTAIN mode, and other items fall through to the superclass.
        if (itemId == R.id.action_device_claim) {
            startActivity(new Intent(this, DeviceRepairClaimActivity.class));
            return true;
        } else if (itemId == R.id.action_device_list) {
            DevicesListActivity.openSelf(this, DevicesNaviType.MAINTAIN);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void resolveIntent(Intent intent, boolean silent) {
        // While a device query is running the new intent is dropped entirely, so repeated taps
        // cannot start a second request on the shared task.
        if(queryBaseInfoTask != null && !queryBaseInfoTask.isFinished()) {
            return;
        }
        // No tag extra: forget the last UID, close any dialog and, unless silent, ask the user to
        // present the card again.
        if(intent == null || !intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            setCardUid(null);
            if(!silent) {
                showSnackToast("读卡失败，请重新放卡！");
            }
            if(repairDialog!=null && repairDialog.isShowing()){
                repairDialog.dismiss();
            }
            return;
        }
        // The previous device's dialog is closed before a fresh read is handled.
        if(repairDialog!=null && repairDialog.isShowing()){
            repairDialog.dismiss();
        }
        String accName = getPreferUtil().getString("accName", "");
        String accPassword = getPreferUtil().getString("accPassword", "");
        // Both credentials must be non-blank; otherwise the user is sent to log in again and the
        // card is not queried.
        if(StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)) {
            showSnackToast("登录超时，请重新登录！");
            reLogin();
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // A tag extra that is present but null also clears the stored IsoDep and MifareClassic
        // handles, not just the UID.
        if(tag == null) {
            setIsoDepCpu(null);
            setMifareClassic(null);
            setCardUid(null);
            if(!silent) {
                showSnackToast("读卡失败，请重新放卡！");
            }
            return;
        }
        customDialogDismiss();
        playBeepSoundAndVibrate();
        // The tag ID bytes are hex-encoded to form the UID that queryData places in the request
        // path.
        setCardUid(Hex.encodeHexString(tag.getId()));
        queryData(getCardUid());
    }

    private void queryData(String cardId) {
        // The task and callback are built once and reused, so the callback holds no per-call
        // state; the card id only reaches the request through the URL.
        if(queryBaseInfoTask == null) {
            queryBaseInfoTask = new CommRespTask(this, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // Code -7, like a success response without a device id, shows a binding prompt
                    // whose confirm button opens DeviceBindingActivity and closes the prompt.
                    if (resData.getCode() == -7) {
                        showCustomAlert(getString(R.string.nfc_device_title), getString(R.string.nfc_device_message), "绑定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.btnConfirm) {
                                    Intent intent = new Intent(DeviceMaintainActivity.this, DeviceBindingActivity.class);
                                    startActivity(intent);
                                    customDialogDismiss();
                                }
                            }
                        });

                    } else if (resData.getCode() == 201) {
                        // Only a parsed device with a non-null id opens the device dialog; a null
                        // parse result or missing id falls back to the binding prompt.
                        DeviceVO deviceVo = json4Obj(resData.getData(), DeviceVO.class);
                        if (deviceVo != null && deviceVo.getId() != null) {
                            createDeviceInfoDialog(deviceVo);
                        }else{
                            showCustomAlert(getString(R.string.nfc_device_title), getString(R.string.nfc_device_message), "绑定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v.getId() == R.id.btnConfirm) {
                                        Intent intent = new Intent(DeviceMaintainActivity.this, DeviceBindingActivity.class);
                                        startActivity(intent);
                                        customDialogDismiss();
                                    }
                                }
                            });
                        }
                    } else {
                        // Any other code just shows the server's message.
                        showSnackToast(resData.getMessage());
                    }
                }
                @Override
                public void onFinish() {
                    // Closes the progress dialog opened in queryData, whatever the response was.
                    closeProgressDialog();
                }
            });
        }
        // Shown before execute so it covers the request until onFinish closes it.
        updateProgressDialog("加载中···", false);
        // The card UID is inserted unchanged as the single path argument.
        queryBaseInfoTask.execute(String.format(Locale.CHINA,
                "http://iot.example/odaw/patrol_cards/%1$s/device_info", cardId));
    }

    private void createDeviceInfoDialog(DeviceVO deviceVo){
        // Listener and dialog are created on first use and afterwards only updated, so the dialog
        // keeps one listener whose device is replaced on each scan.
        if(onDialogClickListener==null){
            onDialogClickListener = new OnDialogClickListener(deviceVo);
        }else{
            onDialogClickListener.setDeviceVo(deviceVo);
        }
        if(repairDialog==null){
            repairDialog = new DeviceRepairDialog(DeviceMaintainActivity.this);
            repairDialog.setOnDialogClickListener(onDialogClickListener);
        }
        // All fields are rewritten on every call because the same dialog instance is reused across
        // devices.
        repairDialog.setDialogTitle(getString(R.string.nfc_device_title));
        repairDialog.setDeviceName(deviceVo.getName());
        repairDialog.setDevicePosition(deviceVo.getInstallPlace());
        repairDialog.setDeviceType(deviceVo.getModel());
        repairDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart delivers any pending sticky NFCEvent at once; unregistering in
        // onStop means events posted while stopped wait until the next start.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收集卡片反馈的信息
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void NFCEvent(NFCEvent event) {
        // Same guard as resolveIntent: an event arriving during a query is ignored.
        if (queryBaseInfoTask != null && !queryBaseInfoTask.isFinished()) {
            return;
        }
        if (event == null) {
            setCardUid(null);
            if(repairDialog!=null && repairDialog.isShowing()){
                repairDialog.dismiss();
            }
            return;
        }
        if(repairDialog!=null && repairDialog.isShowing()){
            repairDialog.dismiss();
        }
        String accName = getPreferUtil().getString("accName","");
        String accPassword = getPreferUtil().getString("accPassword","");
        if(StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)) {
            showSnackToast("登录超时，请重新登录！");
            reLogin();
            return;
        }
        customDialogDismiss();
        // Only events whose tag matches this class's simple name are acted on; an empty uid does
        // nothing beyond the dialog dismissals already done.
        if (this.getClass().getSimpleName().equals(event.tag)) {
            String cardId = event.uid;
            if (!TextUtils.isEmpty(cardId)) {
                setCardUid(cardId);
                queryData(getCardUid());
            }
        }
    }

    class OnDialogClickListener implements View.OnClickListener{

        DeviceVO deviceVo;
        public OnDialogClickListener(DeviceVO deviceVo){
            this.deviceVo = deviceVo;
        }

        public void setDeviceVo(DeviceVO deviceVo) {
            this.deviceVo = deviceVo;
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.btnRealTimeMon){
                repairDialog.dismiss();
            }else if(v.getId() == R.id.btnRepair){
                repairDialog.dismiss();
                Intent intent = new Intent(DeviceMaintainActivity.this, ReconditionDetailsActivity.class);
                intent.putExtra("extra_data", deviceVo);
                intent.putExtra("extra_navtype", TodoType.REPAIR.getType());
                // Repair uses request code 1; upkeep and check both use 2.
                startActivityForResult(intent, 1);
            }else if(v.getId() == R.id.btnUpkeep){
                repairDialog.dismiss();
                Intent intent = new Intent(DeviceMaintainActivity.this, ReconditionDetailsActivity.class);
                intent.putExtra("extra_data", deviceVo);
                intent.putExtra("extra_navtype", TodoType.UPKEEP.getType());
                startActivityForResult(intent, 2);
            }else if(v.getId() == R.id.btnCheck){
                repairDialog.dismiss();
                Intent intent = new Intent(DeviceMaintainActivity.this, ReconditionDetailsActivity.class);
                intent.putExtra("extra_data", deviceVo);
                intent.putExtra("extra_navtype", TodoType.CHECK.getType());
                startActivityForResult(intent, 2);
            }
        }
    }
}
