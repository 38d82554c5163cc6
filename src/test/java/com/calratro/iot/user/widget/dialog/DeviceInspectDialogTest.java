/*
 * Serves a sample copy whose current_task list holds two tasks, t9 with state 1 and t1 with state
 * 0, signs in, and opens NFCInspectActivity for the card uid 04a1b2c3. The test walks the dialog
 * chain: the patrol dialog's inspect button, then the inspection dialog's fields. Next comes a
 * patrol input refused while no task is chosen, then the task list, where only the state-0 row
 * closes the list when tapped. Last, the patrol input starts BlePatrolInputActivity with the task,
 * card and device ids. Each step waits on driver.dialog, which the driver updates as each dialog
 * opens.
 */
package com.calratro.iot.user.widget.dialog;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.deviceinspect.BlePatrolInputActivity;
import com.calratro.iot.user.activity.index.deviceinspect.NFCInspectActivity;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inspection dialogs of a read patrol card (NFCInspectActivity): the card's device dialog
 * (DevicePatrolDialog) opens the inspection dialog (DeviceInspectDialog), whose patrol input needs
 * a task picked in the task list (DeviceTaskSelectDialog; only pending tasks can be picked).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DeviceInspectDialogTest {
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        driver.stopServices();
        server.stop();
    }

    @Test
    public void patrolInputNeedsAPendingTaskPicked() throws Exception {
        Path data = AppDriver.sampleCopy();
        // The sample copy may lack this folder; createDirectories leaves an existing one alone.
        Files.createDirectories(data.resolve("patrol_plan_records"));
        // The task with state 1 comes first, so tapping row 0 checks that a task that is not
        // pending is refused.
        Files.write(data.resolve("patrol_plan_records/current_task.json"), ("[{\"id\":\"t9\",\"planName\":\"上周巡检\",\"state\":1},"
                + "{\"id\":\"t1\",\"planName\":\"日常巡检\",\"state\":0}]").getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        NFCInspectActivity nfc = driver.start(NFCInspectActivity.class,
                new Intent(AppDriver.app(), NFCInspectActivity.class).putExtra("key_uid", "04a1b2c3"));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.dialog instanceof DevicePatrolDialog
                && driver.dialog.isShowing(), 10));
        driver.click(driver.dialog.findViewById(R.id.btnDeviceInspect));
        assertTrue(driver.runUntil(() -> driver.dialog instanceof DeviceInspectDialog && driver.dialog.isShowing(), 5));
        DeviceInspectDialog inspect = (DeviceInspectDialog) driver.dialog;
        // The device name and place come from the sample data, not from files written by this
        // test.
        assertEquals("1号消防水泵", ((TextView) inspect.findViewById(R.id.tvDeviceName)).getText().toString());
        assertEquals("地下一层泵房", ((TextView) inspect.findViewById(R.id.tvDevicePosition)).getText().toString());
        // The condition never holds, so this lets any pending loads finish before the first click.
        driver.runUntil(() -> false, 1);

        driver.click(inspect.findViewById(R.id.btnPatrolInput));
        // Without a task, the expected toast appears, the inspection dialog stays open and no
        // activity is started.
        assertTrue(driver.runUntil(() -> driver.saw("toast: 请选择巡检任务"), 2));
        assertTrue(inspect.isShowing());
        assertNull(shadowOf(nfc).getNextStartedActivity());

        driver.click(inspect.findViewById(R.id.tvDeviceTask));
        assertTrue(driver.runUntil(() -> driver.dialog instanceof DeviceTaskSelectDialog && driver.dialog.isShowing(), 2));
        DeviceTaskSelectDialog tasks = (DeviceTaskSelectDialog) driver.dialog;
        ListView list = (ListView) tasks.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        // Row 0 is t9 (state 1); the list must stay open because that task cannot be picked.
        list.performItemClick(null, 0, 0);
        assertTrue(tasks.isShowing());
        // Row 1 is t1 (state 0); picking it closes the list and writes its plan name into the
        // inspection dialog.
        list.performItemClick(null, 1, 0);
        assertFalse(tasks.isShowing());
        assertEquals("日常巡检", ((TextView) inspect.findViewById(R.id.tvDeviceTask)).getText().toString());

        driver.click(inspect.findViewById(R.id.btnPatrolInput));
        assertFalse(inspect.isShowing());
        Intent input = shadowOf(nfc).getNextStartedActivity();
        assertEquals(BlePatrolInputActivity.class.getName(), input.getComponent().getClassName());
        // The chosen task's id, the card uid and the device id 11 from the sample data are passed
        // as string extras.
        assertEquals("t1", input.getStringExtra("extra_patrol_task_id"));
        assertEquals("04a1b2c3", input.getStringExtra("extra_cardid"));
        assertEquals("11", input.getStringExtra("extra_deviceid"));
    }
}
