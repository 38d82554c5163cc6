/*
 * Replaces devices.json in a sample copy with two devices, signs in, and opens DevicesListActivity
 * in MAINTAIN mode. Tapping row 1 must show device 1 and tapping row 0 must show device 2. The
 * dialog's fields and each started intent's DeviceVO id are checked against the tapped row. The
 * same DeviceRepairDialog object is shown again for the second tap with its fields refilled; when
 * installPlace is empty, the place row is hidden.
 */
package com.calratro.iot.user.widget.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.maintain.DevicesListActivity;
import com.calratro.iot.user.activity.index.maintain.MaintainRepairsActivity;
import com.calratro.iot.user.activity.index.maintain.MaintainUpkeepCheckActivity;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.enums.DevicesNaviType;
import com.calratro.iot.user.vo.enums.TodoType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Path;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device dialog of the maintenance device list (DevicesListActivity): a tapped device's name,
 * place and model, and its repair / upkeep buttons opening the matching screens for that device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DeviceRepairDialogTest {
    /**
     * Set before any step that can fail in the test, since tearDown stops it without a null check.
     */
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        driver.stopServices();
        server.stop();
    }

    /**
     * Reads a dialog TextView's text by id so the field checks below stay short.
     */
    private static String text(DeviceRepairDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedDeviceIsShownAndItsButtonsOpenRepairOrUpkeep() throws Exception {
        Path data = AppDriver.sampleCopy();
        // The second device has an empty installPlace, which is used later to check that the place
        // row is hidden.
        Files.write(data.resolve("devices.json"), ("[{\"id\":\"1\",\"name\":\"水泵\",\"installPlace\":\"地下一层泵房\",\"model\":\"XBD-40\"},"
                + "{\"id\":\"2\",\"name\":\"配电柜\",\"installPlace\":\"\",\"model\":\"GGD-2\"}]").getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        Intent intent = new Intent(AppDriver.app(), DevicesListActivity.class);
        // The navigation type MAINTAIN is passed as its int value.
        intent.putExtra("extra_navtype", DevicesNaviType.MAINTAIN.getType());
        DevicesListActivity devices = driver.start(DevicesListActivity.class, intent);
        ListView list = (ListView) devices.findViewById(R.id.listView);
        // Both devices must be listed within the limit of 10 before any row is tapped.
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getCount() == 2, 10));

        // Row 1 is tapped with a null view and id 0; only the position matters for the check.
        list.performItemClick(null, 1, 0);
        assertTrue(driver.runUntil(() -> driver.dialog instanceof DeviceRepairDialog && driver.dialog.isShowing(), 2));
        DeviceRepairDialog dialog = (DeviceRepairDialog) driver.dialog;
        assertEquals("水泵", text(dialog, R.id.tvDeviceName));
        assertEquals("地下一层泵房", text(dialog, R.id.tvDevicePosition));
        assertEquals("XBD-40", text(dialog, R.id.tvDeviceType));
        driver.click(dialog.findViewById(R.id.btnRepair));
        assertFalse(dialog.isShowing());
        // The repair screen is started for result and takes the tapped device as a serializable
        // extra_data.
        ShadowActivity.IntentForResult repair = shadowOf(devices).getNextStartedActivityForResult();
        assertEquals(MaintainRepairsActivity.class.getName(), repair.intent.getComponent().getClassName());
        assertEquals("1", ((DeviceVO) repair.intent.getSerializableExtra("extra_data")).getId());

        list.performItemClick(null, 0, 0);
        // No wait is needed: the same dialog object is shown again at once with the other device's
        // fields.
        assertTrue(dialog.isShowing());
        assertEquals("配电柜", text(dialog, R.id.tvDeviceName));
        // With an empty installPlace, the whole place row is GONE, not just left blank.
        assertEquals(View.GONE, dialog.findViewById(R.id.viewDevicePosition).getVisibility());
        driver.click(dialog.findViewById(R.id.btnUpkeep));
        ShadowActivity.IntentForResult upkeep = shadowOf(devices).getNextStartedActivityForResult();
        assertEquals(MaintainUpkeepCheckActivity.class.getName(), upkeep.intent.getComponent().getClassName());
        assertEquals("2", ((DeviceVO) upkeep.intent.getSerializableExtra("extra_data")).getId());
        assertEquals(TodoType.UPKEEP.getType(), upkeep.intent.getIntExtra("extra_navtype", -1));
    }
}
