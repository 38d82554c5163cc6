/*
 * Each test starts an ApiServer over sample data, signs in through an AppDriver and then drives
 * MainActivity's tabs with MainTabs, which finds a tab button by its title and the view of the
 * visible tab fragment. Assertion messages carry the driver's log, so a failure shows the screens
 * and toasts seen up to that point.
 */
package com.calratro.iot.user.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.MainActivity;
import com.calratro.iot.user.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's tabs, its web tab (Fragment_Webview) and push-settings tab
 * (Fragment_Push_Setting) after signing in with the sample account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainTabsTest {
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        // Services go first, so their background requests settle while the server still answers
        // rather than against a stopped port.
        driver.stopServices();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * signIn succeeds only once the driver's current activity is a MainActivity, so the cast below
     * holds.
     */
    private MainActivity signedIn() throws Exception {
        server = AppDriver.startServer(new File("stubs/server-data"));
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        return (MainActivity) driver.current;
    }

    @Test
    public void mainScreenHasFourTabs() throws Exception {
        MainActivity main = signedIn();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rgTabs);
        // Each title gets one trailing space, so the expected string also ends in a space.
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append(((TextView) tabs.getChildAt(i)).getText()).append(' ');
        }
        assertEquals("首页 设备邦 推送设置 我的 ", titles.toString());
    }

    @Test
    public void recreatedMainScreenShowsOneTabOnly() throws Exception {
        signedIn();
        // This activity is built straight through Robolectric, outside the driver; recreate
        // destroys and rebuilds it, so its fragment manager restores the tab fragments it held.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        // A restored tab fragment left visible beside a newly added one in flContent would make
        // this count two.
        int shown = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.flContent && !f.isHidden()) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    @Test
    public void webTabOpensTheDevicePortalAsTheSignedInAccount() throws Exception {
        MainActivity main = signedIn();
        driver.click(MainTabs.tab(main, "设备邦"));
        WebView web = (WebView) main.findViewById(R.id.wvContent);
        assertNotNull(web);
        // The shadow records the last URL given to the WebView without loading it.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url != null && url.endsWith("?act=login&type=2&loginName=demo&orgId=1001"));
    }

    @Test
    public void pushTabWithoutWarningEventsListsNoneAndSendsNothing() throws Exception {
        // A copy whose push_config.json holds only event 201 under 通知, so the default category is
        // empty.
        Path data = AppDriver.sampleCopy();
        Files.write(data.resolve("push_config.json"),
                "{\"通知\":[{\"eventId\":\"201\",\"eventName\":\"维保提醒\",\"voiceOpen\":0,\"messageOpen\":0}]}".getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        MainActivity main = (MainActivity) driver.current;
        driver.click(MainTabs.tab(main, "推送设置"));
        // The condition is never true, so this just runs the app for two full seconds while the
        // list loads.
        driver.runUntil(() -> false, 2);
        assertEquals(0, ((RecyclerView) MainTabs.shown(main).findViewById(R.id.recyclerView)).getChildCount());
        driver.click(MainTabs.shown(main).findViewById(R.id.btnSave));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("暂无可选推送"), 2));
        // No request in the server's log mentions push_config, so no save was sent.
        assertFalse(server.getRequests().toString().contains("push_config"));
    }

    @Test
    public void pushTabListsTheWarningEventsAndSavesTheTicks() throws Exception {
        MainActivity main = signedIn();
        driver.click(MainTabs.tab(main, "推送设置"));
        android.view.View push = MainTabs.shown(main);
        RecyclerView list = (RecyclerView) push.findViewById(R.id.recyclerView);
        // Waits up to ten seconds for exactly two rows.
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getChildCount() == 2, 10));
        assertEquals("火灾报警", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("设备故障", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());

        // the second event's voice box on, the first event's message box off, then save
        driver.click(list.getChildAt(1).findViewById(R.id.ivVoice));
        driver.runUntil(() -> false, 1);
        driver.click(list.getChildAt(0).findViewById(R.id.ivMessage));
        driver.click(push.findViewById(R.id.btnSave));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("成功保存！"), 10));

        ApiServer.LoggedRequest save = null;
        // Keeps the last request whose path ends in /push_config, so the latest save is the one
        // checked.
        for (ApiServer.LoggedRequest r : server.getRequests()) {
            if (r.path.endsWith("/push_config")) {
                save = r;
            }
        }
        assertNotNull(server.getRequests().toString(), save);
        assertEquals("PUT", save.method);
        String sent = save.form.get("commitData");
        assertTrue(sent, sent.contains("\"userId\":\"1\""));
        // Rows are matched as exact text, so key order and value types must agree. After the taps,
        // event 101 has voice 1 and message 0, and event 102 has both at 1.
        assertTrue(sent, sent.contains("{\"eventId\":\"101\",\"messageOpen\":0,\"userId\":\"1\",\"voiceOpen\":1}"));
        assertTrue(sent, sent.contains("{\"eventId\":\"102\",\"messageOpen\":1,\"userId\":\"1\",\"voiceOpen\":1}"));
        // only the rows of the default category (预警) are listed and sent
        assertTrue(sent, !sent.contains("\"eventId\":\"201\""));
    }
}
