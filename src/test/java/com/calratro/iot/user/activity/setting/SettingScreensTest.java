/*
 * Drives the settings screens through AppDriver against a stub ApiServer, then checks what each
 * one leaves behind: field errors, requests the server logged, preference values and the screen
 * shown next. Each test signs in as demo first, through signIn or through its own server setup
 * when the device data must be replaced. It then starts a screen, or reaches it by a click, and
 * waits with runUntil before asserting. After every test the driver's services and the server are
 * stopped, and server stays null when a test fails before starting one.
 */
package com.calratro.iot.user.activity.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.LoginActivity;
import com.calratro.iot.user.activity.SettingsActivity;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screens: password change (its field rules, then signing in again), push silence,
 * the message sound, the NFC read mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SettingScreensTest {
    /**
     * Set by signIn or by a test that starts its own server, read by last, and stopped in
     * tearDown.
     */
    private ApiServer server;
    /**
     * One driver per test instance; its log is the failure message of every assertion that waits
     * on the app.
     */
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        // The driver stops first, then the server; the null check covers a test that failed before
        // any server was started.
        driver.stopServices();
        if (server != null) {
            server.stop();
        }
    }

    private void signIn() throws Exception {
        // Uses the shared stubs/server-data files; sign-in must succeed before any screen is
        // opened, and the driver's log explains a failure.
        server = AppDriver.startServer(new File("stubs/server-data"));
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
    }

    /**
     * Returns the latest logged request whose path contains pathEnd, because a later match
     * overwrites an earlier one; null when none was logged, which the mismatch step relies on.
     */
    private ApiServer.LoggedRequest last(String pathEnd) {
        ApiServer.LoggedRequest found = null;
        for (ApiServer.LoggedRequest r : server.getRequests()) {
            if (r.path.contains(pathEnd)) {
                found = r;
            }
        }
        return found;
    }

    @Test
    public void passwordChangeChecksTheFieldsThenAsksToSignInAgain() throws Exception {
        signIn();
        // Started directly with an explicit intent, while the password screen is reached by a real
        // click so its launch path is exercised.
        SettingsActivity settings = driver.start(SettingsActivity.class, new Intent(AppDriver.app(), SettingsActivity.class));
        driver.click(settings.findViewById(R.id.tvModifyPassword));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof ModifyPasswordActivity, 5));
        ModifyPasswordActivity modify = (ModifyPasswordActivity) driver.current;
        EditText old = (EditText) modify.findViewById(R.id.etPassword);
        EditText fresh = (EditText) modify.findViewById(R.id.etNewPassword);
        EditText again = (EditText) modify.findViewById(R.id.etReNewPassword);

        // With every field empty the click must put 此项不能为空 on the old and new fields and stay on
        // this screen.
        driver.click(modify.findViewById(R.id.btnModifyPassword));
        assertEquals("此项不能为空", String.valueOf(old.getError()));
        assertEquals("此项不能为空", String.valueOf(fresh.getError()));

        driver.type(old, "demo123");
        driver.type(fresh, "new456");
        // new457 differs from new456 in one character, so only the repeat check can fail.
        driver.type(again, "new457");
        driver.click(modify.findViewById(R.id.btnModifyPassword));
        assertEquals("两次新密码输入不一致！", String.valueOf(again.getError()));
        // The mismatch is caught before any request is made: no renewPsw call is logged.
        assertNull(last("users/renewPsw"));

        driver.type(again, "new456");
        driver.click(modify.findViewById(R.id.btnModifyPassword));
        // A matching pair is sent, and the app must land on LoginActivity within the wait limit of
        // 10.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof LoginActivity, 10));
        assertTrue(driver.log.toString(), driver.saw("密码修改成功，请重新登录！"));
        // last gives the most recent renewPsw request, which must use PATCH.
        assertEquals("PATCH", last("users/renewPsw").method);
        // the saved account is gone with the old password
        assertEquals("", driver.current.getSharedPreferences(driver.current.getPackageName() + "_preferences", 0).getString("accName", ""));
    }

    @Test
    public void pushSilenceShowsTheServerStateAndSavesTheSwitch() throws Exception {
        signIn();
        PushSilentActivity silent = driver.start(PushSilentActivity.class, new Intent(AppDriver.app(), PushSilentActivity.class));
        View on = silent.findViewById(R.id.tvKai);
        // The screen reads the silence state from the server; tvKai turning visible shows the stub
        // state has arrived.
        assertTrue(driver.log.toString(), driver.runUntil(() -> on.getVisibility() == View.VISIBLE, 10));

        // Clicking the seek bar area flips the switch, so tvKai hides and tvGuan shows.
        driver.click(silent.findViewById(R.id.llSeekbar));
        assertEquals(View.GONE, on.getVisibility());
        assertEquals(View.VISIBLE, silent.findViewById(R.id.tvGuan).getVisibility());
        driver.click(silent.findViewById(R.id.btnSave));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("成功保存！"), 10));
        ApiServer.LoggedRequest save = last("push_config/push_silence");
        assertNotNull(server.getRequests().toString(), save);
        // The commitData form field carries JSON text, and the flipped switch is sent as
        // pushSilenceFlag "0".
        assertTrue(save.toString(), save.form.get("commitData").contains("\"pushSilenceFlag\":\"0\""));
    }

    @Test
    public void messageSoundChoiceIsKept() throws Exception {
        signIn();
        // Fetched from BFactoryHelper's factory; the test seeds the cache through it and later
        // reads the result back from it.
        GdcPreferUtil prefer = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        GdcPreferUtil.MessageSettingCache cache = prefer.getMessageSettingCache();
        // Position 3 is seeded so that picking the first row visibly changes the stored value.
        cache.setAudioPosition(3);
        prefer.saveMessageSettingCache(cache);

        SettingsActivity settings = driver.start(SettingsActivity.class, new Intent(AppDriver.app(), SettingsActivity.class));
        driver.click(settings.findViewById(R.id.viewMessageSetting));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof MessageSettingActivity, 5));
        ListView list = (ListView) driver.current.findViewById(R.id.listView);
        // A row view is built by the adapter with no view to reuse, and row 0 must be titled 系统默认.
        assertEquals("系统默认", ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvTitle)).getText().toString());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Choosing row 0 stores -1 rather than 0.
        assertEquals(-1, prefer.getMessageSettingCache().getAudioPosition());
    }

    @Test
    public void nfcReadModeOffersThreeChoicesAndSavesThePick() throws Exception {
        signIn();
        PreferUtil prefer = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        // Mode 1 is seeded, and 设置 must show it as 外接读卡器 when it starts.
        prefer.saveInt("nfc_checked", 1);
        // a phone with NFC, where 设置 offers the choice
        shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        SettingsActivity settings = driver.start(SettingsActivity.class, new Intent(AppDriver.app(), SettingsActivity.class));
        TextView value = (TextView) settings.findViewById(R.id.tvNfcCheckValue);
        assertEquals("外接读卡器", value.getText().toString());

        // isShown is true only when the row and every ancestor are visible.
        assertTrue(settings.findViewById(R.id.viewNfcCheck).isShown());
        driver.click(settings.findViewById(R.id.viewNfcCheck));
        // The choice dialog is caught through driver.dialog and its title text within a short wait
        // of 2.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.dialog != null && driver.saw("选择NFC读卡方式"), 2));
        ListView choices = ((android.support.v7.app.AlertDialog) driver.dialog).getListView();
        assertEquals(3, choices.getCount());
        assertEquals("内置NFC", choices.getItemAtPosition(0));
        assertEquals("外接读卡器", choices.getItemAtPosition(1));
        assertEquals("扫码", choices.getItemAtPosition(2));
        // Picking position 2 saves 2 under nfc_checked and updates the shown value with no wait in
        // between.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        assertEquals(2, prefer.getInt("nfc_checked"));
        assertEquals("扫码", value.getText().toString());
    }

    @Test
    public void pushSubscriptionSearchAfterAFailedDeviceQueryKeepsTheScreen() throws Exception {
        Path data = AppDriver.sampleCopy();
        // The replaced devices.json answers with code 500 and a message that the app then shows.
        Files.write(data.resolve("devices.json"), "{\"code\":500,\"message\":\"设备查询失败\"}".getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        PushSubscriptionActivity push = driver.start(PushSubscriptionActivity.class, new Intent(AppDriver.app(), PushSubscriptionActivity.class));
        // Seeing the failure message shows that the device query has returned.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("设备查询失败"), 10));
        driver.type((EditText) push.findViewById(R.id.edtSearch), "烟感");
        driver.click(push.findViewById(R.id.btSearch));
        // A search run on the list the failed query left behind completes and shows no items.
        assertEquals(0, ((RecyclerView) push.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
