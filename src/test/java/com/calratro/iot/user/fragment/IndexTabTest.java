/*
 * Drives the 首页 tab of MainActivity after signing in against the shared stub data. It covers the
 * menu grid's titles and their editing on MenuManageActivity, the repair report's field checks and
 * the request it sends, and the NFC read-mode dialog opened by the inspection button. Each test
 * gets the tab's view from MainTabs.shown and waits for screens opened by clicks with runUntil on
 * driver.current. Results are read from grid titles, text the driver saw, dialogs, and the
 * requests the server logged.
 */
package com.calratro.iot.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.MainActivity;
import com.calratro.iot.user.activity.devicefeedback.DeviceFeedbackUploadActivity1;
import com.calratro.iot.user.activity.index.appmenu.MenuManageActivity;
import com.calratro.iot.user.activity.index.appmenu.entity.MenuEntity;
import com.calratro.iot.user.activity.index.maintain.ChoiceDeviceListActivity;
import com.calratro.iot.user.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's 首页 tab (Fragment_Index): its menu grid (the home menus of assets/menulist,
 * edited on 全部) and the 设备报修 button's report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class IndexTabTest {
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        driver.stopServices();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Casts the screen the driver shows after sign-in to MainActivity, so the cast fails if
     * sign-in lands anywhere else.
     */
    private MainActivity signedIn() throws Exception {
        server = AppDriver.startServer(new File("stubs/server-data"));
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        return (MainActivity) driver.current;
    }

    /**
     * Reads each item's MenuEntity title in adapter order, so a whole grid can be compared as one
     * list string.
     */
    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((MenuEntity) grid.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void menuGridShowsTheHomeMenusAndTakesTheEditedOnes() throws Exception {
        MainActivity main = signedIn();
        GridView grid = (GridView) MainTabs.shown(main).findViewById(R.id.gv_lanuch_start);
        assertNotNull(grid);
        // Seven entries, with 全部 last.
        assertEquals("[能源管理, 智慧消防, 智慧用电, 环保用电, 给水排水, 空调系统, 全部]", titles(grid).toString());

        // The last item is 全部, and clicking it must open the menu editor.
        shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof MenuManageActivity, 5));
        MenuManageActivity manage = (MenuManageActivity) driver.current;
        // action_complete is clicked once before the pick and once after it, and 保存成功 must follow
        // the second click.
        shadowOf(manage).clickMenuItem(R.id.action_complete);
        GridView all = (GridView) manage.findViewById(R.id.gvAllMenu);
        // Looked up by title, so the test does not depend on where 电梯监测 sits in the all-menu grid.
        int lift = titles(all).indexOf("电梯监测");
        shadowOf(all).performItemClick(lift);
        shadowOf(manage).clickMenuItem(R.id.action_complete);
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("保存成功"), 3));

        // Resuming the main screen by hand makes the grid show the saved menus, with 电梯监测 placed
        // just before 全部.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals("[能源管理, 智慧消防, 智慧用电, 环保用电, 给水排水, 空调系统, 电梯监测, 全部]", titles(grid).toString());
    }

    @Test
    public void repairReportNeedsADeviceAndSendsIt() throws Exception {
        MainActivity main = signedIn();
        driver.click(MainTabs.shown(main).findViewById(R.id.btnDeviceRepair));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof DeviceFeedbackUploadActivity1, 5));
        DeviceFeedbackUploadActivity1 report = (DeviceFeedbackUploadActivity1) driver.current;
        driver.click(report.findViewById(R.id.btnSubmit));
        // Submitting with no device chosen must stop at 请选择报修设备.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("请选择报修设备"), 3));

        driver.click(report.findViewById(R.id.viewDevice));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof ChoiceDeviceListActivity, 5));
        ChoiceDeviceListActivity choice = (ChoiceDeviceListActivity) driver.current;
        ListView devices = (ListView) choice.findViewById(R.id.listView);
        // Waits until the device list has rows before picking the first one.
        assertTrue(driver.log.toString(), driver.runUntil(() -> devices.getAdapter() != null && devices.getAdapter().getCount() > 0, 10));
        shadowOf(devices).performItemClick(0);
        // Takes the intent the report screen started for a result, or a plain intent to the picker
        // when none was recorded, then hands the picker's result back to the report as RESULT_OK.
        Intent asked = shadowOf(report).peekNextStartedActivityForResult() == null ? new Intent(report, ChoiceDeviceListActivity.class)
                : shadowOf(report).peekNextStartedActivityForResult().intent;
        shadowOf(report).receiveResult(asked, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        // The first row of the stub device list shows as 1号变压器 on the report.
        assertEquals("1号变压器", ((TextView) report.findViewById(R.id.tvDevice)).getText().toString());

        driver.click(report.findViewById(R.id.btnSubmit));
        // With a device chosen but no text, the next check fires with 请输入报修内容.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("请输入报修内容"), 3));
        driver.type((EditText) report.findViewById(R.id.etSuggest), "2号柜门锁损坏");
        driver.click(report.findViewById(R.id.btnSubmit));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("成功保存！"), 10));
        ApiServer.LoggedRequest sent = null;
        // Keeps the last logged request whose path ends in /repair_records/public_repairs.
        for (ApiServer.LoggedRequest r : server.getRequests()) {
            if (r.path.endsWith("/repair_records/public_repairs")) {
                sent = r;
            }
        }
        assertNotNull(server.getRequests().toString(), sent);
        String data = sent.form.toString();
        // The form must carry the picked device's id 101 and the typed text.
        assertTrue(data, data.contains("\"deviceId\":\"101\"") && data.contains("2号柜门锁损坏"));
        // After 成功保存！ the report screen is finishing.
        assertTrue(report.isFinishing());
    }

    @Test
    public void inspectionWithBuiltInNfcOffOffersTheReadModes() throws Exception {
        // NFC is turned on before sign-in, so the main screen starts on a phone that has it.
        shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        MainActivity main = signedIn();
        driver.click(MainTabs.shown(main).findViewById(R.id.btnDeviceInspect));
        // The inspect button asks for the read mode in a dialog titled 选择NFC读卡方式, with three
        // choices that begin 内置NFC and end 扫码.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.dialog != null && driver.saw("选择NFC读卡方式"), 2));
        ListView choices = ((AlertDialog) driver.dialog).getListView();
        assertEquals(3, choices.getCount());
        assertEquals("内置NFC", choices.getItemAtPosition(0));
        assertEquals("扫码", choices.getItemAtPosition(2));
    }
}
