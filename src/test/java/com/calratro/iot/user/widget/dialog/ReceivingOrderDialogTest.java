/*
 * Opens the repair order details screen for an order in state 0, after signing in against a server
 * started on stubs/server-data. The test presses the accept button twice. Cancelling the dialog
 * must leave dispatches empty. Confirming must close the dialog, show the success toast, send a
 * dispatch PUT for order r1 with the account's handler ids, and finish the screen.
 */
package com.calratro.iot.user.widget.dialog;

import android.content.Intent;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.maintain.RepairOrderDetailsActivity;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.vo.DeviceRepairVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The accept-order dialog of a repair work order (RepairOrderDetailsActivity, order state 0):
 * cancel sends nothing, confirm accepts the order for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ReceivingOrderDialogTest {
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        driver.stopServices();
        server.stop();
    }

    /**
     * Lists each logged work_order/dispatch request as its method and its commitData form field,
     * one per line, so an empty string means nothing was dispatched.
     */
    private String dispatches() {
        StringBuilder sent = new StringBuilder();
        for (ApiServer.LoggedRequest r : server.getRequests()) {
            if (r.path.endsWith("/work_order/dispatch")) {
                sent.append(r.method).append(' ').append(r.form.get("commitData")).append('\n');
            }
        }
        return sent.toString();
    }

    @Test
    public void cancelSendsNothingAndConfirmAcceptsTheOrder() throws Exception {
        server = AppDriver.startServer(new File("stubs/server-data"));
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        // The order is handed over in the extra_data extra with only id and state set.
        DeviceRepairVO order = new DeviceRepairVO();
        order.setId("r1");
        order.setState(0);
        Intent intent = new Intent(AppDriver.app(), RepairOrderDetailsActivity.class);
        intent.putExtra("extra_data", order);
        RepairOrderDetailsActivity details = driver.start(RepairOrderDetailsActivity.class, intent);

        driver.click(details.findViewById(R.id.llReceivingOrder));
        assertTrue(driver.runUntil(() -> driver.dialog instanceof ReceivingOrderDialog && driver.dialog.isShowing(), 2));
        ReceivingOrderDialog dialog = (ReceivingOrderDialog) driver.dialog;
        driver.click(dialog.findViewById(R.id.tvCancel));
        assertFalse(dialog.isShowing());
        // The condition never holds, so this runs the driver for the whole limit, giving any
        // request sent by cancel time to reach the log before it is checked.
        driver.runUntil(() -> false, 1);
        assertEquals("", dispatches());

        driver.click(details.findViewById(R.id.llReceivingOrder));
        // The old dialog reference shows again, so the screen is expected to reuse one dialog
        // instead of building a new one.
        assertTrue(dialog.isShowing());
        driver.click(dialog.findViewById(R.id.tvSure));
        assertFalse(dialog.isShowing());
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("toast: 接单成功"), 10));
        String sent = dispatches();
        // handleUser 1 and handleOrgId 1001 are the ids the test expects for the demo account in
        // the server data.
        assertTrue(sent, sent.startsWith("PUT ") && sent.contains("\"id\":\"r1\"")
                && sent.contains("\"handleUser\":\"1\"") && sent.contains("\"handleOrgId\":\"1001\""));
        assertTrue(details.isFinishing());
    }
}
