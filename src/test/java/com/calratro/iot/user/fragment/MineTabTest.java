/*
 * Both tests sign in against an ApiServer and open the 我的 tab. The first walks the tab's entries
 * one after another on the same MainActivity and follows each screen the driver opens. The second
 * serves an empty plan list from a temp copy of the sample data, then restores the file and
 * refreshes the plan screen.
 */
package com.calratro.iot.user.fragment;

import android.Manifest;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.MainActivity;
import com.calratro.iot.user.activity.SettingsActivity;
import com.calratro.iot.user.activity.ShareActivity;
import com.calratro.iot.user.activity.message.MyUnsubscribeActivity;
import com.calratro.iot.user.activity.mine.plane.MyPlaneActivity;
import com.calratro.iot.user.start.AppDriver;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's 我的 tab (Fragment_Mine): the signed-in account and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MineTabTest {
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        // Services are stopped before the server, so their requests settle while it still answers.
        driver.stopServices();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void mineTabShowsTheAccountAndOpensItsScreens() throws Exception {
        server = AppDriver.startServer(new File("stubs/server-data"));
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        MainActivity main = (MainActivity) driver.current;
        driver.click(MainTabs.tab(main, "我的"));
        TextView account = (TextView) main.findViewById(R.id.tvAccount);
        assertNotNull(account);
        // The account demo shows with its first and last letters kept and the middle two masked.
        assertEquals("账号：d**o", account.getText().toString());
        assertEquals("Demo Facility", ((TextView) main.findViewById(R.id.tvCompany)).getText().toString());

        // renewal is not opened to users: a notice only
        driver.click(main.findViewById(R.id.tvServiceRenewal));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("暂未开通！"), 3));
        // An identity check: the notice must not have opened another activity.
        assertTrue(driver.current == main);

        // Taps go to views of main even while another activity is current; the driver follows each
        // activity it starts.
        driver.click(main.findViewById(R.id.tvMyUnsubscribe));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof MyUnsubscribeActivity, 5));
        ListView shielded = (ListView) driver.current.findViewById(R.id.listView);
        // The adapter may be set late, so it is null-checked first. Footer views are subtracted so
        // that only the two device rows count.
        assertTrue(driver.log.toString(), driver.runUntil(() -> shielded.getAdapter() != null && shielded.getAdapter().getCount() - shielded.getFooterViewsCount() == 2, 10));
        // cancelling needs a ticked device
        driver.click(driver.current.findViewById(R.id.btnOk));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("请至少选择一个设备"), 3));

        driver.click(main.findViewById(R.id.tvShare));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof ShareActivity, 5));
        driver.click(main.findViewById(R.id.tvSetting));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof SettingsActivity, 5));
    }

    @Test
    public void myPlanShowsThePlansAfterAnEmptyList() throws Exception {
        Path data = AppDriver.sampleCopy();
        Path plans = data.resolve("reserve_plan.json");
        // The sample bytes are kept so that the same served file can be restored later in the
        // test.
        byte[] sample = Files.readAllBytes(plans);
        Files.write(plans, "[]".getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        // Storage permissions are granted on the application's shadow before the plan screen
        // opens.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = (MainActivity) driver.current;
        driver.click(MainTabs.tab(main, "我的"));
        driver.click(main.findViewById(R.id.tvMyPlan));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof MyPlaneActivity, 5));
        MyPlaneActivity plan = (MyPlaneActivity) driver.current;
        ListView list = (ListView) plan.findViewById(R.id.listView);
        // With the served list empty, the list view must end up GONE.
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getVisibility() == View.GONE, 10));

        Files.write(plans, sample);
        // This is called directly rather than through a pull gesture. The list must then fill from
        // the restored file and become visible again.
        plan.onRefresh();
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getAdapter().getCount() > 0, 10));
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
