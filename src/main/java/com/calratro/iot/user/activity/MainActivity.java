/*
 * Builds four tabs as RadioButtons whose ids are their list indexes. A tab switch hides the other
 * fragments and shows the chosen one, or adds it tagged with its index, so fragments restored
 * after recreation are found and reused. onResume builds the home tab's menu grid once and
 * refreshes it afterwards. The NFC reader is created on the first connect or close event and
 * connects to the saved address. It posts each card UID tagged with the current activity's class
 * name. Its connection state is saved and announced after every change and disconnected on
 * destroy.
 */
package com.calratro.iot.user.activity;

import android.Manifest;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.event.NFCEvent;
import com.calratro.iot.user.fragment.Fragment_Index;
import com.calratro.iot.user.fragment.Fragment_Mine;
import com.calratro.iot.user.fragment.Fragment_Push_Setting;
import com.calratro.iot.user.fragment.Fragment_Webview;
import com.calratro.iot.user.start.SystemApplication;
import com.dk.bleNfc.DeviceManager.BleNfcDevice;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: a bottom bar of tabs, each showing one fragment. It also holds the Bluetooth
 * NFC reader that the home tab's device checks use.
 */
public class MainActivity extends BaseCompatActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Matched in onRequestPermissionsResult to resume the reader search.
     */
    private static final int REQCODE_LOCATION = 11;
    /**
     * The Bluetooth NFC reader, null until one is looked for; the home tab checks it is connected.
     */
    public BleNfcDevice bleNfcDevice;
    private final List<Fragment> fragments = new ArrayList<>();
    private RadioGroup rgTabs;
    /**
     * Starts at -1 so the first check(0) is not dropped by the same-tab guard.
     */
    private int current = -1;
    private Fragment_Index indexFragment;
    /**
     * False until the menu grid is first built; later resumes only refresh it.
     */
    private boolean indexMenuShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        initView(true);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (bleNfcDevice != null) {
            bleNfcDevice.requestDisConnect();
            getPreferUtil().saveBoolean("nfcble_statu", false);
        }
        super.onDestroy();
    }

    @Override
    protected void initView(boolean init) {
        super.initView(init);
        rgTabs = (RadioGroup) findViewById(R.id.rgTabs);
        // After recreation the fragment manager still holds the home fragment under tag "0";
        // reusing it keeps onResume working on the fragment that is shown.
        Fragment restoredIndex = getSupportFragmentManager().findFragmentByTag("0");
        indexFragment = restoredIndex instanceof Fragment_Index ? (Fragment_Index) restoredIndex : new Fragment_Index();
        addTab(R.string.main_tab_index, indexFragment, new Bundle());
        Bundle web = new Bundle();
        // The device service tab loads the portal address built with act=login and type=2.
        web.putString("key_url", getDeviceSayUrl("login", "2"));
        addTab(R.string.main_tab_device_service, new Fragment_Webview(), web);
        addTab(R.string.main_tab_push, new Fragment_Push_Setting(), new Bundle());
        addTab(R.string.main_tab_mine, new Fragment_Mine(), new Bundle());
        // The listener is set before check(0) so tab 0 is shown through onCheckedChanged.
        rgTabs.setOnCheckedChangeListener(this);
        rgTabs.check(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The home tab's menu grid is built once the tab's view exists and read again from the
        // cache on coming back, as MenuManageActivity edits it.
        if (indexFragment != null && indexFragment.getView() != null) {
            if (indexMenuShown) {
                indexFragment.updataMenuData();
            } else {
                indexFragment.initMenuData();
                indexMenuShown = true;
            }
        }
    }

    private void addTab(int titleRes, Fragment fragment, Bundle args) {
        // Looks up the tag this tab will get; for example, the third tab, added when the list
        // holds two, looks up "2". A restored fragment keeps its own arguments.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(fragments.size()));
        if (restored != null) {
            fragment = restored;
        } else {
            fragment.setArguments(args);
        }
        RadioButton button = new RadioButton(this);
        // The id equals the list index, so onCheckedChanged can use checkedId to index the
        // fragments.
        button.setId(fragments.size());
        button.setText(titleRes);
        button.setButtonDrawable(null);
        button.setGravity(android.view.Gravity.CENTER);
        button.setTextColor(ContextCompat.getColorStateList(this, R.color.main_tab_text));
        // A width of 0 with weight 1 gives every tab an equal share of the bar.
        rgTabs.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1));
        fragments.add(fragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ignores ids outside the list and a second selection of the tab already shown.
        if (checkedId < 0 || checkedId >= fragments.size() || checkedId == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            // Only fragments already added can be hidden; a tab's fragment is first added when it
            // is selected.
            if (i != checkedId && fragments.get(i).isAdded()) {
                ft.hide(fragments.get(i));
            }
        }
        Fragment fragment = fragments.get(checkedId);
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            // Uses the same index tag that addTab and initView look up on recreation.
            ft.add(R.id.flContent, fragment, String.valueOf(checkedId));
        }
        // Unlike commit, this does not throw when the state is already saved; the switch may be
        // lost instead.
        ft.commitAllowingStateLoss();
        current = checkedId;
    }

    /**
     * The Bluetooth NFC reader needs location switched on and granted; asks for what is missing
     * and then looks for the reader.
     */
    public void checkGpsAndPermisson() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without a GPS provider the user is sent to location settings, and the search does not
        // continue by itself here.
        if (lm == null || !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showSnackToast(getString(R.string.main_open_gps));
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult with REQCODE_LOCATION.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQCODE_LOCATION);
            return;
        }
        searchNfcDevice();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so the first result decides; a denial does nothing.
        if (requestCode == REQCODE_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            searchNfcDevice();
        }
    }

    private void searchNfcDevice() {
        // Goes through the event handler so the reader is created and connected the same way as
        // from settings.
        onNfcEvent(new NFCEvent("connectBle"));
        // Checked straight after the connect request, so the toast shows whenever the reader is
        // not yet reported connected.
        if (bleNfcDevice.isConnection() != BluetoothProfile.STATE_CONNECTED) {
            showSnackToast(getString(R.string.main_nfc_not_found));
        }
    }

    /**
     * The reader's events from 设置: "connectBle" and "enableBle" connect the saved reader
     * (nfcble_mac), "closeBle" lets it go; the state is kept (nfcble_statu) and "update" posted
     * for 设置 to show it. A card the reader reads goes to the screen in front as
     * NFCEvent(its simple name, uid).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNfcEvent(NFCEvent event) {
        boolean connect = "connectBle".equals(event.tag) || "enableBle".equals(event.tag);
        // This also drops the "update" events this method posts itself and the card events that
        // carry a screen name.
        if (!connect && !"closeBle".equals(event.tag)) {
            return;
        }
        // Created once; the card listener is attached only at creation.
        if (bleNfcDevice == null) {
            bleNfcDevice = new BleNfcDevice(getApplicationContext());
            // Each card is tagged with the simple class name of the activity SystemApplication
            // reports as current when the card arrives.
            bleNfcDevice.setOnCardListener(uid -> EventBus.getDefault().post(new NFCEvent(
                    SystemApplication.getInstance().getCurrentActivity().getClass().getSimpleName(), uid)));
        }
        if (connect) {
            // Connects to an empty address when no reader has been saved.
            bleNfcDevice.requestConnect(getPreferUtil().getString("nfcble_mac", ""));
        } else {
            bleNfcDevice.requestDisConnect();
        }
        // Saves the state reported straight after the request.
        getPreferUtil().saveBoolean("nfcble_statu", bleNfcDevice.isConnection() == BluetoothProfile.STATE_CONNECTED);
        EventBus.getDefault().post(new NFCEvent("update"));
    }
}
