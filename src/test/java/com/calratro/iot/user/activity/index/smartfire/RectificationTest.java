/*
 * Exercises the rectification-notice list, its details and the feedback screen, using
 * SmartFireTestSupport to start the server, sign in, open activities and read the screen's texts.
 * Each test starts its own server with serve, optionally overriding one endpoint's answer, signs
 * in, then polls with driver.runUntil. The feedback test walks list, details and feedback in order
 * and feeds the result back to the details screen by hand.
 */
package com.calratro.iot.user.activity.index.smartfire;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.smartfire.rectification.RectificationFeedbackActivity;
import com.calratro.iot.user.activity.index.smartfire.rectification.RectificationNoticeDetailsActivity;
import com.calratro.iot.user.activity.index.smartfire.rectification.RectificationNoticesListActivity;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.vo.RectificationNoticeVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;

import standin.server.ApiServer;

import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.open;
import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.request;
import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.serve;
import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.signIn;
import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 隐患整改：通知单列表、详情和整改反馈。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class RectificationTest {
    /**
     * Assigned inside each test, so it stays null if serve fails first.
     */
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        driver.stopServices();
        // Guards against a test that failed before its server was started.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Reads the model at position 0 from the adapter, so the sort order is checked on the data
     * rather than on the drawn rows; the adapter's items must be RectificationNoticeVO.
     */
    private static String firstCode(ListView list) {
        return ((RectificationNoticeVO) list.getAdapter().getItem(0)).getCode();
    }

    /** List -> details -> feedback: the chosen state is sent and the details reload. */
    @Test
    public void feedbackSendsTheChosenStateAndDetailsReload() throws Exception {
        server = serve();
        signIn(driver);
        RectificationNoticesListActivity list = open(driver, RectificationNoticesListActivity.class, new Intent());
        ListView notices = (ListView) list.findViewById(R.id.listView);
        // The stub answer holds two notices.
        assertTrue(driver.log.toString(), driver.runUntil(() -> notices.getAdapter().getCount() == 2, 10));
        assertTrue(texts(list), texts(list).contains("疏散通道堆放杂物") && texts(list).contains("2024-03-01"));

        // Clicks position 0 with no view and id 0, which is enough to run the list's item
        // listener.
        notices.performItemClick(null, 0, 0);
        assertTrue(driver.runUntil(() -> driver.current instanceof RectificationNoticeDetailsActivity, 5));
        Activity details = driver.current;
        assertTrue(texts(details), texts(details).contains("ZG-2024-001") && texts(details).contains("7天"));

        // Feedback is reached through the details screen's menu.
        shadowOf(details).clickMenuItem(R.id.action_feedback);
        assertTrue(driver.runUntil(() -> driver.current instanceof RectificationFeedbackActivity, 5));
        Activity feedback = driver.current;
        ListView states = (ListView) feedback.findViewById(R.id.listView);
        // The feedback screen offers four states.
        assertTrue(driver.runUntil(() -> states.getAdapter().getCount() == 4, 10));
        states.performItemClick(null, 1, 1); // 整改中
        // A successful save must finish the screen with RESULT_OK.
        shadowOf(feedback).clickMenuItem(R.id.action_save);
        assertTrue(driver.log.toString(), driver.runUntil(feedback::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        // The save may be sent as either PUT or POST to rectification_notices, so both are looked
        // up.
        ApiServer.LoggedRequest sent = request(server, "PUT", "rectification_notices");
        if (sent == null) {
            sent = request(server, "POST", "rectification_notices");
        }
        assertNotNull(server.getRequests().toString(), sent);
        // The form is URL-decoded before searching; picking position 1 must send
        // rectificationStateCode "2".
        String body = URLDecoder.decode(sent.form.toString(), "UTF-8");
        assertTrue(body, body.contains("\"rectificationStateCode\":\"2\""));

        // back on the details, which reload the notice (rectification_notices/rn1 says 整改中)
        shadowOf(details).receiveResult(new Intent(AppDriver.app(), RectificationFeedbackActivity.class),
                Activity.RESULT_OK, null);
        // Robolectric does not deliver the result by itself, so receiveResult hands RESULT_OK to
        // the details, which must then show the reloaded 整改中.
        assertTrue(driver.log.toString(), driver.runUntil(() ->
                "整改中".equals(((TextView) details.findViewById(R.id.tvState)).getText().toString()), 10));
    }

    /** The order menu sorts by state: ascending first, then descending. */
    @Test
    public void orderMenuTogglesStateOrder() throws Exception {
        server = serve();
        signIn(driver);
        RectificationNoticesListActivity list = open(driver, RectificationNoticesListActivity.class, new Intent());
        ListView notices = (ListView) list.findViewById(R.id.listView);
        assertTrue(driver.runUntil(() -> notices.getAdapter().getCount() == 2, 10));
        // The first tap sorts ascending by state.
        shadowOf(list).clickMenuItem(R.id.action_order);
        String asc = firstCode(notices);
        // The second tap on the same item flips the order to descending.
        shadowOf(list).clickMenuItem(R.id.action_order);
        String desc = firstCode(notices);
        assertEquals("ZG-2024-001", asc);   // state 1 待整改 before 3 已整改
        assertEquals("ZG-2024-002", desc);
    }

    /** A refused save keeps the feedback screen open with the server's message. */
    @Test
    public void refusedFeedbackStaysOpen() throws Exception {
        // Every rectification_notices request gets code 403 with a message, so the save is
        // refused.
        server = serve("rectification_notices", "{\"code\": 403, \"message\": \"无权反馈\"}");
        signIn(driver);
        // The notice is built directly with id rn1 and state 1, skipping the list and the details.
        RectificationNoticeVO notice = new RectificationNoticeVO();
        notice.setId("rn1");
        notice.setRectificationStateCode("1");
        RectificationFeedbackActivity feedback = open(driver, RectificationFeedbackActivity.class,
                new Intent().putExtra("extra_data", notice));
        ListView states = (ListView) feedback.findViewById(R.id.listView);
        assertTrue(driver.runUntil(() -> states.getAdapter().getCount() == 4, 10));
        shadowOf(feedback).clickMenuItem(R.id.action_save);
        // The server's message must reach the user.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("无权反馈"), 10));
        // A refused save leaves the screen open for another try.
        assertFalse(feedback.isFinishing());
    }
}
