/*
 * Links a patrol card to a facility. The card UID comes either from the phone's NFC
 * (resolveIntent) or from a Bluetooth reader event (NFCEvent), and the facility comes from
 * ChoiceDeviceListActivity. bind sends both as path segments of a PUT request. The UID is stored
 * in the base class through getCardUid and setCardUid and the facility in deviceVo; both are put
 * into the saved-instance bundle and shown again on restore. The event bus is registered from
 * onStart to onStop, so reader events only arrive while the screen is visible.
 */
package com.calratro.iot.user.activity.devicerepair;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseNFCActivity;
import com.calratro.iot.user.activity.index.maintain.ChoiceDeviceListActivity;
import com.calratro.iot.user.event.NFCEvent;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.util.nfc.Hex;
import com.calratro.iot.user.vo.FireFightingDeviceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.params.BaseParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

/**
 * 设备绑定：读取巡检卡，选择设施，把卡与设施关联
 */
public class DeviceBindingActivity extends BaseNFCActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to take the chosen facility.
     */
    private static final int REQCODE_CHOICE_DEVICE = 110;

    private TextView tvCardUid;
    private TextView tvDeviceName;
    /** 选中的设施 */
    private FireFightingDeviceVO deviceVo;
    /**
     * Built on the first bind and reused. A tap while it is still running is ignored.
     */
    private DelegateRespTask<ResData> bindTask;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each value is saved only when present. onRestoreInstanceState checks each key before
        // reading it.
        if (getCardUid() != null) {
            outState.putString("key_uid", getCardUid());
        }
        if (deviceVo != null) {
            outState.putSerializable("extra_data", deviceVo);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("key_uid")) {
            setCardUid(savedInstanceState.getString("key_uid"));
        }
        if (savedInstanceState.containsKey("extra_data")) {
            deviceVo = (FireFightingDeviceVO) savedInstanceState.getSerializable("extra_data");
        }
        // Redraws both labels after restore, showing the prompt text for anything that was not
        // saved.
        showCard();
        showDevice();
    }

    @Override
    protected void initView(boolean isRestored) {
        // Android requires the no-title feature to be requested before setContentView is called.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_binding);
        super.initView(isRestored);
        setTitle("设备绑定");
        tvCardUid = findViewById(R.id.tvCardUid);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        findViewById(R.id.llDevice).setOnClickListener(this);
        findViewById(R.id.btnBind).setOnClickListener(this);
        showCard();
        showDevice();
    }

    private void showCard() {
        // A blank UID shows the prompt to hold the card against the back of the phone.
        tvCardUid.setText(StringUtils.isBlank(getCardUid()) ? "请将巡检卡靠近手机背面" : getCardUid());
    }

    private void showDevice() {
        tvDeviceName.setText(deviceVo == null ? "请选择设施" : deviceVo.getName());
    }

    @Override
    protected void resolveIntent(Intent intent, boolean onLaunch) {
        // When onLaunch is true a missing tag is silent, so opening the screen without a card
        // shows no error. A failed read later on shows a toast.
        if (intent == null || !intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            if (!onLaunch) {
                showSnackToast("读卡失败，请重新放卡！");
            }
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // The base class's card handles are cleared, but any UID read earlier stays in place.
        if (tag == null) {
            setIsoDepCpu(null);
            setMifareClassic(null);
            if (!onLaunch) {
                showSnackToast("读卡失败，请重新放卡！");
            }
            return;
        }
        playBeepSoundAndVibrate();
        // The UID is the tag's id bytes written as a hex string. This is the form sent in the bind
        // URL.
        setCardUid(Hex.encodeHexString(tag.getId()));
        showCard();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llDevice) {
            Intent intent = new Intent(this, ChoiceDeviceListActivity.class);
            intent.putExtra("key_title", "选择设施");
            startActivityForResult(intent, REQCODE_CHOICE_DEVICE);
        } else if (id == R.id.btnBind) {
            bind();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data replaces the facility.
        if (requestCode == REQCODE_CHOICE_DEVICE && resultCode == Activity.RESULT_OK && data != null) {
            deviceVo = (FireFightingDeviceVO) data.getSerializableExtra("extra_data");
            showDevice();
        }
    }

    private void bind() {
        // The card is checked before the facility, and a facility without an id counts as not
        // chosen.
        if (StringUtils.isBlank(getCardUid())) {
            showSnackToast("请先读取巡检卡");
            return;
        }
        if (deviceVo == null || StringUtils.isBlank(deviceVo.getId())) {
            showSnackToast("请选择设施");
            return;
        }
        if (bindTask == null) {
            bindTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    // The card UID and facility id are read when the task runs, not when bind was
                    // tapped.
                    String url = String.format(Locale.CHINA, "http://server.example/odaw/patrol_cards/bind/%1$s/%2$s",
                            getCardUid(), deviceVo.getId());
                    // The body is an empty BaseParams. The card and facility travel only in the
                    // URL path.
                    return OkHttpUtil.PutResDataCommon(DeviceBindingActivity.this, url, new BaseParams().toString(), false);
                }

                @Override
                public void onPostExecute(ResData resData) {
                    // 201 means bound and closes the screen. Any other code shows the server's
                    // message and keeps the screen open.
                    if (resData.getCode() == 201) {
                        showSnackToast("绑定成功");
                        finish();
                    } else {
                        showSnackToast(resData.getMessage());
                    }
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        } else if (!bindTask.isFinished()) {
            return;
        }
        updateProgressDialog("正在提交···", false);
        bindTask.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the subscription matched to the
        // screen being visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cards read by the Bluetooth NFC reader, addressed to this screen by its simple name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NFCEvent(NFCEvent event) {
        // Skips events addressed to another screen (a tag other than "DeviceBindingActivity") and
        // events without a UID.
        if (event == null || !getClass().getSimpleName().equals(event.tag) || TextUtils.isEmpty(event.uid)) {
            return;
        }
        setCardUid(event.uid);
        showCard();
    }

    @Override
    protected void onDestroy() {
        if (bindTask != null) {
            // Cancels a bind that may still be running before the activity is destroyed.
            bindTask.cancelTasks();
        }
        super.onDestroy();
    }
}
