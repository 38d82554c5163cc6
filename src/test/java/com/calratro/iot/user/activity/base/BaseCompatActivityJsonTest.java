/*
 * Checks that screens which read server answers through BaseCompatActivity's JSON helpers keep
 * running when the answer's data is blank or malformed. Each test copies the sample data,
 * overwrites one endpoint's file with an envelope built by answer(), starts ApiServer on that
 * copy, signs in through AppDriver and opens the screen. The first test looks for the toast in the
 * driver's log, and the second checks for the empty view and a list with no rows. tearDown stops
 * the driver's services first and then the server, so the server must be assigned before a test
 * ends.
 */
package com.calratro.iot.user.activity.base;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.maintain.ChoiceDeviceListActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecBasicInfoActivity;
import com.calratro.iot.user.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * BaseCompatActivity's json4Obj/json4Objs as screens read the server's data with them: blank or
 * broken JSON reads as nothing, and the screen says so instead of failing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BaseCompatActivityJsonTest {
    /**
     * Assigned inside each test, because every test first writes its own broken file into a fresh
     * data copy.
     */
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        driver.stopServices();
        server.stop();
    }

    /**
     * Puts data inside a quoted string without escaping it, so answer("") gives
     * {"code":201,"message":"","data":""} and answer("{id:") gives a data string that is not valid
     * JSON.
     */
    private static byte[] answer(String data) throws Exception {
        return ("{\"code\":201,\"message\":\"\",\"data\":\"" + data + "\"}").getBytes("UTF-8");
    }

    @Test
    public void blankOrBrokenDeviceRecordShowsNoDetails() throws Exception {
        Path data = AppDriver.sampleCopy();
        // Files.write does not create parent directories, so the folder has to exist before the
        // two device files are written.
        Files.createDirectories(data.resolve("ipsw_devices"));
        Files.write(data.resolve("ipsw_devices/blank.json"), answer(""));
        Files.write(data.resolve("ipsw_devices/broken.json"), answer("{id:"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        for (String id : new String[]{"blank", "broken"}) {
            // Only log entries added after this point are searched, so a toast from the "blank"
            // pass cannot satisfy the "broken" pass.
            int before = driver.log.size();
            Intent intent = new Intent(AppDriver.app(), ElecBasicInfoActivity.class);
            intent.putExtra("extra_deviceid", id);
            ElecBasicInfoActivity archive = driver.start(ElecBasicInfoActivity.class, intent);
            // The screen must show its "no detail data" toast for this id within the driver's
            // limit of 10.
            assertTrue(id, driver.runUntil(() -> driver.log.subList(before, driver.log.size()).contains("toast: 无详情数据！"), 10));
            // The screen stays open after the toast and is not closed by the parse failure.
            assertFalse(archive.isFinishing());
        }
    }

    @Test
    public void brokenDeviceListShowsTheEmptyView() throws Exception {
        Path data = AppDriver.sampleCopy();
        // An array that is cut off partway, served as the device list.
        Files.write(data.resolve("devices.json"), answer("[{name:"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        ChoiceDeviceListActivity picker = driver.start(ChoiceDeviceListActivity.class,
                new Intent(AppDriver.app(), ChoiceDeviceListActivity.class));
        View empty = picker.findViewById(R.id.viewDataNull);
        // The empty view is the visible sign of the failed read, and the list below it must have
        // no rows.
        assertTrue(driver.runUntil(() -> empty.getVisibility() == View.VISIBLE, 10));
        assertEquals(0, ((ListView) picker.findViewById(R.id.listView)).getCount());
    }
}
