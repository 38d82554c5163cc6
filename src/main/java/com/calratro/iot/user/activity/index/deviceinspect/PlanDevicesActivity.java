/*
 * Shows two tabs in a ViewPager: the inspection plan (uncompleted type) and a RiskCheckFragment
 * for department tasks. A card read by the phone's NFC in resolveIntent, or by a Bluetooth reader
 * through NFCEvent, stores the UID and opens NFCInspectActivity with it. The event bus is
 * registered from onStart to onStop, so reader events only arrive while this screen is visible.
 * initData uses vpager and tabLayout, which are set in initView, but this class never calls
 * initView itself.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Window;

import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseNFCActivity;
import com.calratro.iot.user.activity.index.deviceinspect.fragment.Fragment_Inspection_Plan;
import com.calratro.iot.user.activity.index.deviceinspect.fragment.RiskCheckFragment;
import com.calratro.iot.user.event.NFCEvent;
import com.calratro.iot.user.util.nfc.Hex;
import com.calratro.iot.user.vo.enums.CompleteType;
import com.calratro.iot.user.vo.enums.TaskType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备巡检：巡检计划与风险排查两个标签页。读到巡检卡（手机NFC或蓝牙NFC终端）时，打开设备巡检页查询该卡的设备。
 */
public class PlanDevicesActivity extends BaseNFCActivity {

    private ViewPager vpager;
    private SmartTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate. That is the only call before it that can lead to
        // initView, which sets the views initData needs.
        initData();
    }

    @Override
    protected void initView(boolean isRestored) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_plan_devices);
        super.initView(isRestored);
        vpager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
    }

    private void initData() {
        setTitle(R.string.index_menu_device_inspect);
        // The risk tab loads department tasks, unlike the MYTASK list in PatrolDevicesActivity.
        Bundle riskArgs = new Bundle();
        riskArgs.putInt("key_type", TaskType.DEPARTMENTTASK.getType());
        // Tab order is plan first, risk check second. The adapter creates each fragment from its
        // class and argument bundle.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add(R.string.tab_inspection_plan, Fragment_Inspection_Plan.class,
                                createNavTypeBundle(CompleteType.UNCOMPLERE.getType()))
                        .add(R.string.tab_risk_check, RiskCheckFragment.class, riskArgs)
                        .create());
        vpager.setAdapter(adapter);
        tabLayout.setViewPager(vpager);
    }

    @Override
    protected void resolveIntent(Intent intent, boolean onLaunch) {
        // Unlike the binding screen, a failed read here clears the stored UID, so an earlier card
        // is not kept.
        if (intent == null || !intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            setCardUid(null);
            if (!onLaunch) {
                showSnackToast("读卡失败，请重新放卡！");
            }
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            setIsoDepCpu(null);
            setMifareClassic(null);
            setCardUid(null);
            if (!onLaunch) {
                showSnackToast("读卡失败，请重新放卡！");
            }
            return;
        }
        playBeepSoundAndVibrate();
        setCardUid(Hex.encodeHexString(tag.getId()));
        // Every successful read starts the inspection screen with the new UID.
        openInspect(getCardUid());
    }

    /**
     * The inspection screen looks the card up itself (it reads "key_uid").
     */
    private void openInspect(String uid) {
        Intent intent = new Intent(this, NFCInspectActivity.class);
        intent.putExtra("key_uid", uid);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps reader events limited to when the
        // screen is visible.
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
        // Skips events addressed to another screen (a tag other than "PlanDevicesActivity") and
        // events without a UID.
        if (event == null || !getClass().getSimpleName().equals(event.tag) || TextUtils.isEmpty(event.uid)) {
            return;
        }
        setCardUid(event.uid);
        openInspect(event.uid);
    }
}
