/*
 * Serves a sample copy in which the device entry card9 answers code -7, signs in, and opens
 * ElecBasicInfoActivity for that card twice. The first time, the alert's cancel must close it and
 * leave the archive screen current. The second time, its confirm must close it and bring
 * DeviceBindingActivity to the front. openUnboundCard takes the alert seen before, so the second
 * wait ends only on a new CommonTitleCancelDialog and not on the closed one the driver still
 * holds.
 */
package com.calratro.iot.user.widget.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.devicerepair.DeviceBindingActivity;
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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app's alert dialog as BaseCompatActivity.showCustomAlert shows it: the device archive of a
 * patrol card that no device is bound to (code -7) offers the binding screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CommonTitleCancelDialogTest {
    /**
     * Null until startServer runs, which is why tearDown checks it.
     */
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
     * before is the alert already handled; the first call passes null, so any showing alert ends
     * the wait.
     */
    private ElecBasicInfoActivity openUnboundCard(Dialog before) {
        Intent intent = new Intent(AppDriver.app(), ElecBasicInfoActivity.class);
        intent.putExtra("extra_deviceid", "card9");
        // The archive type 2 together with the card id makes the screen ask for that card's device
        // archive.
        intent.putExtra("extra_archivestype", 2);
        ElecBasicInfoActivity archive = driver.start(ElecBasicInfoActivity.class, intent);
        // The wait is limited to 10, and the driver's log is the failure message.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.dialog instanceof CommonTitleCancelDialog
                && driver.dialog != before && driver.dialog.isShowing(), 10));
        return archive;
    }

    @Test
    public void unboundCardAlertCancelsOrOpensBinding() throws Exception {
        Path data = AppDriver.sampleCopy();
        // The sample copy may lack this folder; createDirectories leaves an existing one alone.
        Files.createDirectories(data.resolve("ipsw_devices"));
        // The message is empty, so the expected alert text below comes from the app, not from the
        // server.
        Files.write(data.resolve("ipsw_devices/card9.json"), "{\"code\":-7,\"message\":\"\"}".getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        // signIn returns whether the main screen was reached; a failure stops the test before any
        // archive is opened.
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));

        ElecBasicInfoActivity archive = openUnboundCard(null);
        CommonTitleCancelDialog alert = (CommonTitleCancelDialog) driver.dialog;
        assertEquals("目标信息", ((TextView) alert.findViewById(R.id.tvDialogTitle)).getText().toString());
        assertEquals("该卡未绑定设备，请先进行设备-卡绑定操作。",
                ((TextView) alert.findViewById(R.id.tvDialogMessage)).getText().toString());
        TextView confirm = (TextView) alert.findViewById(R.id.btnConfirm);
        // The confirm button is hidden in some alerts, so its visibility and label are checked
        // here.
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals("绑定", confirm.getText().toString());
        assertEquals("取消", ((TextView) alert.findViewById(R.id.btnCancel)).getText().toString());

        driver.click(alert.findViewById(R.id.btnCancel));
        assertFalse(alert.isShowing());
        // False is expected: for a limit of 1, no other screen replaces the archive after
        // cancelling.
        assertFalse(driver.runUntil(() -> driver.current != archive, 1));

        // Passing the closed alert keeps the wait from ending at once on that old dialog.
        openUnboundCard(alert);
        CommonTitleCancelDialog again = (CommonTitleCancelDialog) driver.dialog;
        driver.click(again.findViewById(R.id.btnConfirm));
        assertFalse(again.isShowing());
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof DeviceBindingActivity, 5));
        // The current screen must be exactly DeviceBindingActivity, not a subclass.
        assertSame(DeviceBindingActivity.class, driver.current.getClass());
    }
}
