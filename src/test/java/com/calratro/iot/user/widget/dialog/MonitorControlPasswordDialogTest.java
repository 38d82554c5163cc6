/*
 * Drives the one-key switching screen against a local API server to check its control password
 * dialog. The test seeds one gateway, signs in and waits for the screen to show it. It then opens
 * the dialog twice: the first time to see OK stay disabled while the field is empty and the
 * dismiss button close the dialog, the second time to type a password and confirm. Finally it
 * reads the server's request log to check what was sent.
 */
package com.calratro.iot.user.widget.dialog;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.powersupply.OneOperationActivity;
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
 * The control password dialog as the one-key switching screen (OneOperationActivity) asks for it
 * before switching every breaker of a gateway off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MonitorControlPasswordDialogTest {
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        driver.stopServices();
        server.stop();
    }

    /**
     * Lists each logged bath_switch request as its method and its params form field, one per line
     * in log order, so an empty string means no switch command reached the server.
     */
    private String switchCommands() {
        StringBuilder sent = new StringBuilder();
        for (ApiServer.LoggedRequest r : server.getRequests()) {
            if (r.path.endsWith("/control/bath_switch")) {
                sent.append(r.method).append(' ').append(r.form.get("params")).append('\n');
            }
        }
        return sent.toString();
    }

    @Test
    public void passwordIsRequiredAndGoesWithTheSwitchCommand() throws Exception {
        Path data = AppDriver.sampleCopy();
        // The gateway file goes into a fresh sample copy before the server starts on it, so the
        // screen sees only this gateway, whose sid GW-01 must come back as moduleSid.
        Files.createDirectories(data.resolve("control"));
        Files.write(data.resolve("control/gateway.json"),
                "[{\"id\":\"g1\",\"name\":\"1号网关\",\"sid\":\"GW-01\"}]".getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        OneOperationActivity screen = driver.start(OneOperationActivity.class, new Intent(AppDriver.app(), OneOperationActivity.class));
        // Waiting for the gateway's name in tvSystemForm makes sure the gateway list has loaded
        // before img_fen is pressed.
        assertTrue(driver.runUntil(() -> "1号网关".equals(((TextView) screen.findViewById(R.id.tvSystemForm)).getText().toString()), 10));

        driver.click(screen.findViewById(R.id.img_fen));
        assertTrue(driver.runUntil(() -> driver.dialog instanceof MonitorControlPasswordDialog && driver.dialog.isShowing(), 2));
        MonitorControlPasswordDialog dialog = (MonitorControlPasswordDialog) driver.dialog;
        EditText password = (EditText) dialog.findViewById(R.id.etPassword);
        assertFalse(dialog.findViewById(R.id.btnOk).isEnabled());
        driver.click(dialog.findViewById(R.id.ibtnDialogDismiss));
        assertFalse(dialog.isShowing());

        driver.click(screen.findViewById(R.id.img_fen));
        MonitorControlPasswordDialog first = dialog;
        // The wait passes only once a dialog other than the first one is showing, so the screen is
        // expected to build a new dialog on each press.
        assertTrue(driver.runUntil(() -> driver.dialog != first && driver.dialog.isShowing(), 2));
        dialog = (MonitorControlPasswordDialog) driver.dialog;
        password = (EditText) dialog.findViewById(R.id.etPassword);
        password.setText("8888");
        assertTrue(dialog.findViewById(R.id.btnOk).isEnabled());
        driver.click(dialog.findViewById(R.id.btnOk));
        MonitorControlPasswordDialog shown = dialog;
        assertTrue(driver.runUntil(() -> !shown.isShowing() && !switchCommands().isEmpty(), 10));
        String sent = switchCommands();
        // Each logged command ends with a newline that split drops, so one command gives one part
        // and a second command would give two.
        assertEquals(sent, 1, sent.split("\n").length);
        assertTrue(sent, sent.startsWith("PUT "));
        assertTrue(sent, sent.contains("\"passWord\":\"8888\"") && sent.contains("\"switchStatus\":\"0\"")
                && sent.contains("\"moduleSid\":\"GW-01\""));
        // The confirmed dialog's password field is expected to be empty once the command has gone
        // out.
        assertEquals("", password.getText().toString());
    }
}
