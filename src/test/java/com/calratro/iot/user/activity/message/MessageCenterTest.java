/*
 * Drives the app's message screens under Robolectric against a local ApiServer that serves JSON
 * files from stubs/server-data, or from a per-test copy with some files rewritten first. Each test
 * signs in, starts a screen through AppDriver, then polls with runUntil until the screen or the
 * server's request log reaches the expected state, and asserts on views, adapter data,
 * notifications, broadcasts and logged requests. The server and driver fields belong to one test,
 * and tearDown stops both afterwards. open() holds background tasks until MsgActivity is laid out,
 * and shownList looks the list up again on each call because the center swaps its pager pages.
 */
package com.calratro.iot.user.activity.message;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.MainActivity;
import com.calratro.iot.user.activity.message.position.InstallPositionActivity;
import com.calratro.iot.user.fragment.Fragment_Message;
import com.calratro.iot.user.gsyvideoplayer.video.SampleVideo;
import com.calratro.iot.user.service.push.jg.JPushReceiver;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.activity.message.adapter.MessTabHeadAdapter;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.view.LineChartView;
import standin.server.ApiServer;

import static com.calratro.iot.user.activity.index.powersupply.ElecDeviceListsTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message center: a pushed alarm's notification opens it on the unhandled messages; counts of
 * system notices alone open the notice tab; a message's position map opens the install position
 * screen; its point opens the history graph; a reminder's work order needs a completion date; the
 * violation lists ask the violation records (with the filter's category); the shielded devices load
 * page by page; a folded row lets go of its map and its player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MessageCenterTest {
    /**
     * Set by signIn or by a test that starts its own server; it stays null when a test fails
     * before that, which tearDown checks.
     */
    private ApiServer server;
    /**
     * JUnit makes a new test instance per test method, so the driver's log and current screen
     * start fresh in every test.
     */
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        // Runs even after a failed assertion, so neither the driver's services nor the server
        // outlive the test.
        driver.stopServices();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Serves the unmodified sample directory; the driver's log is the assertion message, so a
     * failed sign-in shows what the app did.
     */
    private void signIn() throws Exception {
        server = AppDriver.startServer(new File("stubs/server-data"));
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
    }

    /**
     * Builds a custom-message broadcast in the form the JPush SDK sends, with the message text as
     * its only extra.
     */
    private static Intent push(String message) {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.MESSAGE", message);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * The notifications of pushed messages (the message service's own notification left out).
     */
    private static List<Notification> pushNotifications() {
        // Robolectric's shadow NotificationManager keeps every notification posted so far, so the
        // test can read them back.
        NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> pushed = new java.util.ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            String title = n.extras.getString(Notification.EXTRA_TITLE);
            // Matching on the two titles used by the pushed JSON below keeps only the pushed
            // notifications and drops any other, such as the message service's own.
            if ("火灾报警".equals(title) || "操作".equals(title)) {
                pushed.add(n);
            }
        }
        return pushed;
    }

    /**
     * Opens the message center as the system does, from create to its first layout in one go:
     * Robolectric's activity controller runs the main looper between the steps, where an early
     * answer to the counts request would swap the pages before the pager is laid out, and the new
     * pages, made only at layout, would miss the message type. Background work started meanwhile
     * is held until the screen is up.
     */
    private MsgActivity open(Intent intent) {
        // Every AsyncTask executed while the activity starts is added to this list instead of
        // running.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            return driver.start(MsgActivity.class, intent);
        } finally {
            // Restored in finally, so later tasks run normally even when start throws.
            ShadowPausedAsyncTask.overrideExecutor(null);
            // Releases the held tasks in the order they were queued, only after the screen is up,
            // so the counts answer cannot arrive between create and layout.
            held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        }
    }

    /**
     * The message list of the pager's first page as it is now (the center replaces its pages once
     * the counts are in, and on a header tap).
     */
    private static RecyclerView shownList(MsgActivity center) {
        // findViewById on the pager returns the first recyclerView among its current children,
        // which is why this is called again instead of being kept.
        return (RecyclerView) center.findViewById(R.id.viewpager).findViewById(R.id.recyclerView);
    }

    /**
     * The adapter's element type is erased at runtime, so the cast is unchecked; getData is the
     * adapter's live list, so later reloads show in it.
     */
    @SuppressWarnings("unchecked")
    private static List<NotifiesVO> unhandled(RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<NotifiesVO, ?>) list.getAdapter()).getData();
    }

    /**
     * getCount includes header and footer views, such as a load-more footer; for example 50
     * devices plus one footer give 51 - 0 - 1 = 50 rows.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void pushedAlarmOpensTheMessageCenterOnTheUnhandledMessages() throws Exception {
        signIn();
        // The ALARM push is the one expected to open the message center.
        new JPushReceiver().onReceive(AppDriver.app(), push("{\"mtype\":\"ALARM\",\"time\":1797467400000,\"title\":\"火灾报警\",\"content\":\"3号楼烟感报警\"}"));
        // an unknown kind notifies too, but opens the main screen
        new JPushReceiver().onReceive(AppDriver.app(), push("{\"mtype\":\"ACTION\",\"time\":1797467500000,\"title\":\"操作\",\"content\":\"合闸\"}"));
        // no message, no notification
        new JPushReceiver().onReceive(AppDriver.app(), push(""));
        // Two notifications: the empty push posted none.
        List<Notification> shown = pushNotifications();
        assertEquals(2, shown.size());
        // getSavedIntent unwraps the Intent inside each PendingIntent; the loop below makes no
        // assumption about which notification comes first.
        Intent[] opens = {shadowOf(shown.get(0).contentIntent).getSavedIntent(), shadowOf(shown.get(1).contentIntent).getSavedIntent()};
        Intent alarm = null;
        for (Intent open : opens) {
            if (MsgActivity.class.getName().equals(open.getComponent().getClassName())) {
                alarm = open;
            } else {
                assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            }
        }
        assertTrue(alarm != null);
        // The receiver also rebroadcasts the message; every recorded broadcast is checked, since
        // others are sent too.
        boolean rebroadcast = false;
        for (Intent b : shadowOf(AppDriver.app()).getBroadcastIntents()) {
            rebroadcast |= "com.calratro.iot.ddy.Received.message.jpush".equals(b.getAction());
        }
        assertTrue(rebroadcast);

        // Opens the center with the notification's own intent, as tapping it would.
        MsgActivity center = open(alarm);
        // The sample untreated data holds two messages, asserted in order below.
        assertTrue(driver.log.toString(), driver.runUntil(() -> unhandled(shownList(center)).size() == 2, 10));
        RecyclerView list = shownList(center);
        assertEquals("3号楼配电室烟感报警，请立即处理！", unhandled(list).get(0).getRemind());
        assertEquals("1号配电柜A相温度超过上限", unhandled(list).get(1).getRemind());
        RecyclerView heads = (RecyclerView) center.findViewById(R.id.recyTabHead);
        // Seven header tabs, one per message category shown.
        assertEquals(7, heads.getAdapter().getItemCount());
    }

    @Test
    public void noticeOnlyCountsOpenTheNoticeTab() throws Exception {
        // A copy is rewritten so the shared stubs directory stays unchanged for other tests.
        Path data = AppDriver.sampleCopy();
        // Every count is zero except systemNotice, which is the case under test.
        Files.write(data.resolve("message_center/message_display.json"), ("{\"flamingFire\":0,\"fire\":0,\"event\":0,\"violation\":0,"
                + "\"remindMessage\":0,\"hiddenHazard\":0,\"offLine\":0,\"fault\":0,\"systemNotice\":3}").getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        MsgActivity center = open(new Intent(AppDriver.app(), MsgActivity.class));
        RecyclerView heads = (RecyclerView) center.findViewById(R.id.recyTabHead);
        ViewPager pages = (ViewPager) center.findViewById(R.id.viewpager);
        // Header child 6 is the seventh and last header; the test waits until the counts answer
        // writes 3 into it.
        assertTrue(driver.log.toString(), driver.runUntil(() -> "3".equals(((TextView) heads.getChildAt(6).findViewById(R.id.tvNumber)).getText().toString()), 10));
        assertEquals("系统通知", ((TextView) heads.getChildAt(6).findViewById(R.id.tvName)).getText().toString());
        // The selected tab type equals that header's index, so the center switched to the notice
        // tab on its own.
        assertEquals(6, ((MessTabHeadAdapter) heads.getAdapter()).getHeadTabType());
        assertEquals("未读", pages.getAdapter().getPageTitle(0).toString());
    }

    @Test
    public void reminderOnlyCountsOpenTheReminderTab() throws Exception {
        Path data = AppDriver.sampleCopy();
        // Only remindMessage is non-zero here.
        Files.write(data.resolve("message_center/message_display.json"), ("{\"flamingFire\":0,\"fire\":0,\"event\":0,\"violation\":0,"
                + "\"remindMessage\":2,\"hiddenHazard\":0,\"offLine\":0,\"fault\":0,\"systemNotice\":0}").getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        MsgActivity center = open(new Intent(AppDriver.app(), MsgActivity.class));
        RecyclerView heads = (RecyclerView) center.findViewById(R.id.recyTabHead);
        // Header child 2 is the reminder header, and it should pick up the count of 2.
        assertTrue(driver.log.toString(), driver.runUntil(() -> "2".equals(((TextView) heads.getChildAt(2).findViewById(R.id.tvNumber)).getText().toString()), 10));
        assertEquals("提醒", ((TextView) heads.getChildAt(2).findViewById(R.id.tvName)).getText().toString());
        // Selected type 2 matches header index 2.
        assertEquals(2, ((MessTabHeadAdapter) heads.getAdapter()).getHeadTabType());
    }

    @Test
    public void violationDetailOffersMarkRead() throws Exception {
        signIn();
        // The message is built in the test, so only sign-in needs the server.
        NotifiesVO violation = new NotifiesVO();
        violation.setId("v-1");
        violation.setMsgTypeFlag("8");
        violation.setDeviceName("2号楼门禁");
        DeviceMsgDetailActivity detail = driver.start(DeviceMsgDetailActivity.class,
                new Intent(AppDriver.app(), DeviceMsgDetailActivity.class).putExtra("extra_data", violation).putExtra("key_type", 0));
        // tvAll reveals the actions; for this message the mark-read action shows and tvFalse stays
        // hidden.
        driver.click(detail.findViewById(R.id.tvAll));
        assertTrue(detail.findViewById(R.id.tvViolationGot).isShown());
        assertFalse(detail.findViewById(R.id.tvFalse).isShown());
        driver.click(detail.findViewById(R.id.tvViolationGot));
        // Passes once the driver has seen the mark-read text appear.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("进行已读操作"), 3));
    }

    @Test
    public void violationListsAskTheViolationRecordsAndTheFilterSendsItsCategory() throws Exception {
        signIn();
        CommonMessageActivity center = driver.start(CommonMessageActivity.class,
                new Intent(AppDriver.app(), CommonMessageActivity.class).putExtra("extra_navtype", 109));
        ListView records = (ListView) center.findViewById(R.id.listView);
        // The sample fire_record answer yields one row.
        assertTrue(driver.log.toString(), driver.runUntil(() -> rows(records) == 1, 10));
        // sent searches the driver's requests to the given path for each fragment; the Java
        // literal is \"type\":\"violation\" with backslashes, so it matches the body in its
        // escaped form.
        assertTrue(driver.log.toString(), sent(driver, server, "message_center/fire_record", "\\\"type\\\":\\\"violation\\\""));

        ViolationActivity violations = driver.start(ViolationActivity.class, new Intent(AppDriver.app(), ViolationActivity.class));
        ListView list = (ListView) violations.findViewById(R.id.listView);
        assertTrue(driver.log.toString(), driver.runUntil(() -> rows(list) == 1, 10));
        // clickMenuItem runs the activity's option-item handling for the filter action, which
        // shows a popup window.
        shadowOf(violations).clickMenuItem(R.id.action_msg_filter);
        View menu = shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView();
        ((RadioGroup) menu.findViewById(R.id.radioGroup)).check(R.id.rbFire);
        // The new request must carry the chosen category, the organisation id and still the
        // violation type.
        assertTrue(driver.log.toString(), sent(driver, server, "message_center/fire_record",
                "\\\"promptMsgType\\\":\\\"2\\\"", "\\\"orgId\\\":\\\"1001\\\"", "\\\"type\\\":\\\"violation\\\""));
    }

    @Test
    public void shieldedDevicesLoadPageByPage() throws Exception {
        Path data = AppDriver.sampleCopy();
        // Builds 51 devices, n-1 to n-51, one more than the 50 expected on the first page.
        StringBuilder devices = new StringBuilder("[");
        for (int i = 1; i <= 51; i++) {
            devices.append(i > 1 ? "," : "").append("{\"id\":\"n-").append(i).append("\",\"deviceId\":\"dev-").append(i)
                    .append("\",\"deviceName\":\"设备").append(i).append("\"}");
        }
        Files.write(data.resolve("message_center/devices.json"), devices.append("]").toString().getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        MyUnsubscribeActivity shielded = driver.start(MyUnsubscribeActivity.class, new Intent(AppDriver.app(), MyUnsubscribeActivity.class));
        ListView list = (ListView) shielded.findViewById(R.id.listView);
        // The first page shows 50 rows, leaving device 51 for the next page.
        assertTrue(driver.log.toString(), driver.runUntil(() -> rows(list) == 50, 10));
        // Selecting the last position scrolls the list to its end, which should load the next
        // page.
        list.setSelection(list.getCount() - 1);
        // The second page adds the one remaining device.
        assertTrue(driver.log.toString(), driver.runUntil(() -> rows(list) == 51, 5));
    }

    @Test
    public void collapsedRowsReleaseTheirMapAndVideo() throws Exception {
        // The A相温度 alarm gets a stream, so its row offers both a map and a video.
        MsgActivity center = centerWithStreamOn(AppDriver.sampleCopy(), "A相温度");
        RecyclerView list = shownList(center);
        // Expanding the position area draws the map with one overlay.
        driver.click(list.getChildAt(0).findViewById(R.id.llPosition));
        TextureMapView map = (TextureMapView) list.getChildAt(0).findViewById(R.id.mapBaidu);
        // The overlay count is read from BaiduMap's private mOverlays list by reflection.
        Field overlays = BaiduMap.class.getDeclaredField("mOverlays");
        overlays.setAccessible(true);
        assertEquals(1, ((List<?>) overlays.get(map.getMap())).size());
        // A second tap folds the row, and the map's overlays are removed.
        driver.click(list.getChildAt(0).findViewById(R.id.llPosition));
        assertTrue(((List<?>) overlays.get(map.getMap())).isEmpty());

        // Row 1 may lie outside the laid-out area; scroll there and wait for its view before
        // touching it.
        list.scrollToPosition(1);
        driver.runUntil(() -> list.getLayoutManager().findViewByPosition(1) != null, 3);
        driver.click(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.llVideo));
        // Once the video area is open, the player is the first child of frameLayout.
        SampleVideo video = (SampleVideo) ((FrameLayout) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.frameLayout)).getChildAt(0);
        // Playback is started by the test, so the fold below has a playing video to stop.
        video.startPlayLogic();
        assertTrue(driver.runUntil(() -> video.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, 3));
        // Folding returns the player to its normal, not playing, state.
        driver.click(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.llVideo));
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL, video.getCurrentState());
    }

    /** The first alarm with a stream opens its video on load, and a rebind of the list leaves it open. */
    @Test
    public void firstAlarmWithAStreamKeepsItsVideoOpen() throws Exception {
        // Here the stream is put on the 烟雾浓度 alarm, whose row is row 0.
        MsgActivity center = centerWithStreamOn(AppDriver.sampleCopy(), "烟雾浓度");
        RecyclerView list = shownList(center);
        assertTrue(driver.runUntil(() -> list.getChildCount() > 0
                && ((FrameLayout) list.getChildAt(0).findViewById(R.id.frameLayout)).getChildAt(0) instanceof SampleVideo, 3));
        // Rebinds every row; the video must survive the rebind.
        list.getAdapter().notifyDataSetChanged();
        // A condition that never holds just lets loopers run for the whole limit.
        driver.runUntil(() -> false, 1);
        assertTrue(((FrameLayout) list.getChildAt(0).findViewById(R.id.frameLayout)).getChildAt(0) instanceof SampleVideo);
    }

    /** A refresh that brings fewer messages forgets the row expanded before it, so the next tap works. */
    @Test
    public void tapAfterAShorterRefreshStaysInTheList() throws Exception {
        Path data = AppDriver.sampleCopy();
        MsgActivity center = centerWithStreamOn(data, "A相温度");
        Path untreated = data.resolve("message_center/untreated.json");
        // Holds both messages, so the file can be cut down after the video is opened.
        String both = new String(Files.readAllBytes(untreated), "UTF-8");
        RecyclerView list = shownList(center);
        list.scrollToPosition(1);
        driver.runUntil(() -> list.getLayoutManager().findViewByPosition(1) != null, 3);
        // Opening row 1's video makes row 1 the expanded one before the refresh.
        driver.click(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.llVideo));
        // Keeps the text up to and including the first "}" of "},", then closes the array, so
        // "[{a},{b}]" becomes "[{a}]", a single message.
        Files.write(untreated, (both.substring(0, both.indexOf("},") + 1) + "]").getBytes("UTF-8"));
        ((Fragment_Message) center.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getView().findViewById(R.id.recyclerView) == list).findFirst().get()).onRefresh();
        // Only one message is left, so the expanded index 1 no longer exists.
        assertTrue(driver.log.toString(), driver.runUntil(() -> unhandled(list).size() == 1, 10));
        // Tapping row 0 must expand that row, not touch a row from before the refresh.
        driver.click(list.getChildAt(0).findViewById(R.id.llPosition));
        assertTrue(unhandled(list).get(0).isPositionExpand());
    }

    /** Serves data whose alarm on pointName has a stream, signs in and opens the message center with its two alarms. */
    private MsgActivity centerWithStreamOn(Path data, String pointName) throws Exception {
        // The replace needs the file's exact spacing, "pointName": "X" with one space after the
        // colon; otherwise no hlsAddr is added.
        Path untreated = data.resolve("message_center/untreated.json");
        Files.write(untreated, new String(Files.readAllBytes(untreated), "UTF-8")
                .replace("\"pointName\": \"" + pointName + "\"", "\"pointName\": \"" + pointName + "\", \"hlsAddr\": \"http://video.example/live.m3u8\"").getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        MsgActivity center = open(new Intent(AppDriver.app(), MsgActivity.class));
        // Both sample alarms must be listed before the caller touches the rows.
        assertTrue(driver.log.toString(), driver.runUntil(() -> unhandled(shownList(center)).size() == 2, 10));
        return center;
    }

    @Test
    public void refusedWorkOrderCanBeSentAgain() throws Exception {
        Path data = AppDriver.sampleCopy();
        // Creates the work_order directory in case the sample copy lacks it; createDirectories
        // does nothing when it exists.
        Files.createDirectories(data.resolve("work_order"));
        // Every generate request is answered with code 500 and this failure message.
        Files.write(data.resolve("work_order/generate.json"), "{\"code\":500,\"message\":\"工单生成失败\"}".getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        NotifiesVO reminder = new NotifiesVO();
        reminder.setId("m-9");
        reminder.setMsgTypeFlag("workOrder");
        reminder.setDataSources("1");
        reminder.setDeviceName("1号配电柜");
        MaintainActivity maintain = driver.start(MaintainActivity.class,
                new Intent(AppDriver.app(), MaintainActivity.class).putExtra("extra_data", reminder));
        ((TextView) maintain.findViewById(R.id.tvPlanRepairTime)).setText("2026-12-31");
        driver.click(maintain.findViewById(R.id.tvSure));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("工单生成失败"), 5));
        // A second tap after the failure must send the request again.
        driver.click(maintain.findViewById(R.id.tvSure));
        // Exactly two generate requests show that the failure left the screen usable.
        assertTrue(server.getRequests().toString(), driver.runUntil(() -> server.getRequests().stream()
                .filter(r -> r.path.endsWith("work_order/generate")).count() == 2, 5));
    }

    @Test
    public void workOrderWithoutADateIsRefused() throws Exception {
        Path data = AppDriver.sampleCopy();
        // The untreated list is replaced by one work-order reminder.
        Files.write(data.resolve("message_center/untreated.json"), ("[{\"id\":\"m-9\",\"msgTypeFlag\":\"workOrder\",\"dataSources\":\"1\","
                + "\"title\":\"保养提醒\",\"deviceId\":\"dev-1\",\"deviceName\":\"1号配电柜\",\"content\":\"配电柜季度保养\",\"htime\":1797467400000}]").getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        MsgActivity center = open(new Intent(AppDriver.app(), MsgActivity.class));
        RecyclerView heads = (RecyclerView) center.findViewById(R.id.recyTabHead);
        // the 提醒 header, once the counts are in
        assertTrue(driver.log.toString(), driver.runUntil(() -> heads.getChildAt(2).findViewById(R.id.tvNumber).isShown(), 10));
        // Tapping the reminder header swaps the pager to that list.
        driver.click(heads.getChildAt(2).findViewById(R.id.rlItem));
        assertTrue(driver.log.toString(), driver.runUntil(() -> shownList(center).getChildCount() > 0
                && shownList(center).getChildAt(0).findViewById(R.id.tvKnow) != null, 10));
        RecyclerView list = shownList(center);
        assertEquals("生成工单", ((TextView) list.getChildAt(0).findViewById(R.id.tvKnow)).getText().toString());
        driver.click(list.getChildAt(0).findViewById(R.id.tvKnow));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof MaintainActivity, 5));
        // No date was set, so the screen must refuse.
        driver.click(driver.current.findViewById(R.id.tvSure));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("要求完成时间不能为空"), 3));
        // Extra run time lets a request that was started anyway reach the server log.
        driver.runUntil(() -> false, 2);
        // No request path containing work_order may have been logged.
        assertFalse(server.getRequests().toString(), server.getRequests().toString().contains("work_order"));
    }

    @Test
    public void messagePositionMapOpensTheInstallPosition() throws Exception {
        signIn();
        // Grants both location permissions up front, so the position screen runs with them.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MsgActivity center = open(new Intent(AppDriver.app(), MsgActivity.class));
        assertTrue(driver.log.toString(), driver.runUntil(() -> unhandled(shownList(center)).size() == 2, 10));
        RecyclerView list = shownList(center);
        View alarmRow = list.getChildAt(0);
        driver.click(alarmRow.findViewById(R.id.llPosition));
        // The expanded row's transparent layer over the map is what receives the tap.
        View transparent = list.getChildAt(0).findViewById(R.id.llTransparent);
        assertTrue(transparent != null);
        driver.click(transparent);
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof InstallPositionActivity, 10));
        assertTrue(driver.log.toString(), driver.runUntil(() -> "3号楼2层配电室".equals(
                ((TextView) driver.current.findViewById(R.id.tvInstallationSite)).getText().toString()), 5));
        // Both route labels, walking and bus, must have been shown.
        assertTrue(driver.log.toString(), driver.saw("步行") && driver.saw("公交"));
    }

    @Test
    public void messagePointShowsItsHistoryAndNoPointClosesTheGraph() throws Exception {
        signIn();
        NotifiesVO message = new NotifiesVO();
        // A point id is what makes the graph load a history.
        message.setPointId("pt-1");
        message.setPointName("A相温度");
        GraphScreenActivity graph = driver.start(GraphScreenActivity.class,
                new Intent(AppDriver.app(), GraphScreenActivity.class).putExtra("extra_data", message));
        LineChartView chart = (LineChartView) graph.findViewById(R.id.lineChartView);
        // The sample history yields one line of four values.
        assertTrue(driver.log.toString(), driver.runUntil(() -> chart.getLineChartData().getLines().size() == 1
                && chart.getLineChartData().getLines().get(0).getValues().size() == 4, 10));
        assertEquals("A相温度", ((TextView) graph.findViewById(R.id.tvPointName)).getText().toString());

        // A message without a point must make the graph screen finish at once.
        GraphScreenActivity none = driver.start(GraphScreenActivity.class,
                new Intent(AppDriver.app(), GraphScreenActivity.class).putExtra("extra_data", new NotifiesVO()));
        assertTrue(none.isFinishing());
    }
}
