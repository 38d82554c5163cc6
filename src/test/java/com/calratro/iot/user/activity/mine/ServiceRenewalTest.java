/*
 * Walks the renewal flow from the device list through order submission to the pay-way screen
 * against the local server, then checks that each pay choice ends without a payment. toPayWays
 * signs in, tries paying with nothing selected, selects every device, submits the order and opens
 * the pay ways, asserting the amount at each step. paid() counts a payment when either an
 * order-query request was logged or the pay-success broadcast was sent. tearDown stops the
 * driver's services and the server after each test.
 */
package com.calratro.iot.user.activity.mine;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.mine.renewal.PayWaysActivity;
import com.calratro.iot.user.activity.mine.renewal.ServiceRenewalActivity;
import com.calratro.iot.user.activity.mine.renewal.ServiceRenewalSubmitActivity;
import com.calratro.iot.user.start.AppDriver;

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
import static org.robolectric.Shadows.shadowOf;

/**
 * Service renewal: pick the devices, submit the order, choose how to pay. No payment goes through
 * here: WeChat is not installed and the server gives no payment order, so nothing is paid and no
 * payment success is announced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ServiceRenewalTest {
    /**
     * Null until toPayWays starts the server.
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

    private PayWaysActivity toPayWays() throws Exception {
        return toPayWays(new File("stubs/server-data"));
    }

    /**
     * Takes a data directory, so a test can serve a copy with payment_method rewritten.
     */
    private PayWaysActivity toPayWays(File data) throws Exception {
        server = AppDriver.startServer(data);
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        ServiceRenewalActivity renewal = driver.start(ServiceRenewalActivity.class,
                new Intent(AppDriver.app(), ServiceRenewalActivity.class));
        ListView list = (ListView) renewal.findViewById(R.id.listView);
        // The sample renewal data lists two devices.
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10));

        // Paying with nothing selected must only prompt for a choice.
        driver.click(renewal.findViewById(R.id.btnToPay));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("请选择要续费的设备"), 3));

        ((CheckBox) renewal.findViewById(R.id.ckbSelectAll)).setChecked(true);
        // Select-all checks both devices, so the count reads 2.
        assertEquals("2", ((TextView) renewal.findViewById(R.id.tvSelectedNum)).getText().toString());
        driver.click(renewal.findViewById(R.id.btnToPay));
        // The submit screen shows a total of 500, which the pay screen then formats as ¥500.00.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof ServiceRenewalSubmitActivity
                && "500".equals(((TextView) driver.current.findViewById(R.id.tvMoney)).getText().toString()), 10));

        driver.click(driver.current.findViewById(R.id.btnPay));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof PayWaysActivity, 10));
        PayWaysActivity payWays = (PayWaysActivity) driver.current;
        assertTrue(driver.log.toString(), driver.runUntil(() ->
                "¥500.00".equals(((TextView) payWays.findViewById(R.id.tvMoney)).getText().toString()), 10));
        return payWays;
    }

    private boolean paid() {
        // Either sign means a payment went through: a logged request ending in /order_query, or
        // the pay-success broadcast.
        for (ApiServer.LoggedRequest r : server.getRequests()) {
            if (r.path.endsWith("/order_query")) {
                return true;
            }
        }
        for (Intent broadcast : shadowOf(AppDriver.app()).getBroadcastIntents()) {
            if (PayWaysActivity.B_ACTION_PAY_SUCCESS.equals(broadcast.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void alipayWithoutAPaymentOrderPaysNothing() throws Exception {
        PayWaysActivity payWays = toPayWays();
        ListView ways = (ListView) payWays.findViewById(R.id.listView);
        assertEquals(2, ways.getAdapter().getCount());
        // Alipay is checked first
        driver.click(payWays.findViewById(R.id.viewPayConfirm));
        // With no payment_method file the server answers with its no-data message, and the screen
        // stays open.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("no data file for /odaw/service_renewal/payment_method"), 10));
        assertFalse(paid());
        assertFalse(payWays.isFinishing());
    }

    @Test
    public void alipayOrderThatAlipayCannotPayIsNotPaid() throws Exception {
        java.nio.file.Path data = AppDriver.sampleCopy();
        java.nio.file.Files.write(data.resolve("service_renewal/payment_method.json"),
                "\"app_id=2021000000000000&biz_content=%7B%22out_trade_no%22%3A%22R20261217001%22%7D&sign=x\"".getBytes("UTF-8"));
        PayWaysActivity payWays = toPayWays(data.toFile());
        driver.click(payWays.findViewById(R.id.viewPayConfirm));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("支付失败"), 30));
        assertFalse(paid());
    }

    @Test
    public void wechatPayNeedsWechatInstalled() throws Exception {
        PayWaysActivity payWays = toPayWays();
        ListView ways = (ListView) payWays.findViewById(R.id.listView);
        // performItemClick on position 1 selects the second pay way; getView builds a row view to
        // pass along.
        ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
        driver.click(payWays.findViewById(R.id.viewPayConfirm));
        // Without WeChat installed the screen only shows this prompt.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("当前版本微信不支持支付，请升级！"), 3));
        assertFalse(paid());
    }
}
