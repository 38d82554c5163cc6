package com.calratro.iot.user.activity.message;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.MainActivity;
import com.calratro.iot.user.activity.message.position.InstallPositionActivity;
import com.calratro.iot.user.service.push.jg.JPushReceiver;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.vo.NotifiesVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import lecho.lib.hellocharts.view.LineChartView;
import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message center: a pushed alarm's notification opens it on the unhandled messages; a
 * message's position map opens the install position screen; its point opens the history graph.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MessageCenterTest {
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        driver.stopServices();
        if (server != null) {
            server.stop();
        }
    }

    private void signIn() throws Exception {
        server = AppDriver.startServer(new File("stubs/server-data"));
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
    }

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
        NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> pushed = new java.util.ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            String title = n.extras.getString(Notification.EXTRA_TITLE);
            if ("火灾报警".equals(title) || "操作".equals(title)) {
                pushed.add(n);
            }
        }
        return pushed;
    }

    @SuppressWarnings("unchecked")
    private static List<NotifiesVO> unhandled(RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<NotifiesVO, ?>) list.getAdapter()).getData();
    }

    @Test
    public void pushedAlarmOpensTheMessageCenterOnTheUnhandledMessages() throws Exception {
        signIn();
        new JPushReceiver().onReceive(AppDriver.app(), push("{\"mtype\":\"ALARM\",\"time\":1797467400000,\"title\":\"火灾报警\",\"content\":\"3号楼烟感报警\"}"));
        // an unknown kind notifies too, but opens the main screen
        new JPushReceiver().onReceive(AppDriver.app(), push("{\"mtype\":\"ACTION\",\"time\":1797467500000,\"title\":\"操作\",\"content\":\"合闸\"}"));
        // no message, no notification
        new JPushReceiver().onReceive(AppDriver.app(), push(""));
        List<Notification> shown = pushNotifications();
        assertEquals(2, shown.size());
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
        boolean rebroadcast = false;
        for (Intent b : shadowOf(AppDriver.app()).getBroadcastIntents()) {
            rebroadcast |= "com.calratro.iot.ddy.Received.message.jpush".equals(b.getAction());
        }
        assertTrue(rebroadcast);

        MsgActivity center = driver.start(MsgActivity.class, alarm);
        RecyclerView list = (RecyclerView) center.findViewById(R.id.viewpager).findViewById(R.id.recyclerView);
        assertTrue(driver.log.toString(), driver.runUntil(() -> unhandled(list).size() == 2, 10));
        assertEquals("3号楼配电室烟感报警，请立即处理！", unhandled(list).get(0).getRemind());
        assertEquals("1号配电柜A相温度超过上限", unhandled(list).get(1).getRemind());
        RecyclerView heads = (RecyclerView) center.findViewById(R.id.recyTabHead);
        assertEquals(7, heads.getAdapter().getItemCount());
    }

    @Test
    public void messagePositionMapOpensTheInstallPosition() throws Exception {
        signIn();
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MsgActivity center = driver.start(MsgActivity.class, new Intent(AppDriver.app(), MsgActivity.class));
        RecyclerView list = (RecyclerView) center.findViewById(R.id.viewpager).findViewById(R.id.recyclerView);
        assertTrue(driver.log.toString(), driver.runUntil(() -> unhandled(list).size() == 2, 10));
        View alarmRow = list.getChildAt(0);
        driver.click(alarmRow.findViewById(R.id.llPosition));
        View transparent = list.getChildAt(0).findViewById(R.id.llTransparent);
        assertTrue(transparent != null);
        driver.click(transparent);
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof InstallPositionActivity, 10));
        assertTrue(driver.log.toString(), driver.runUntil(() -> "3号楼2层配电室".equals(
                ((TextView) driver.current.findViewById(R.id.tvInstallationSite)).getText().toString()), 5));
        assertTrue(driver.log.toString(), driver.saw("步行") && driver.saw("公交"));
    }

    @Test
    public void messagePointShowsItsHistoryAndNoPointClosesTheGraph() throws Exception {
        signIn();
        NotifiesVO message = new NotifiesVO();
        message.setPointId("pt-1");
        message.setPointName("A相温度");
        GraphScreenActivity graph = driver.start(GraphScreenActivity.class,
                new Intent(AppDriver.app(), GraphScreenActivity.class).putExtra("extra_data", message));
        LineChartView chart = (LineChartView) graph.findViewById(R.id.lineChartView);
        assertTrue(driver.log.toString(), driver.runUntil(() -> chart.getLineChartData().getLines().size() == 1
                && chart.getLineChartData().getLines().get(0).getValues().size() == 4, 10));
        assertEquals("A相温度", ((TextView) graph.findViewById(R.id.tvPointName)).getText().toString());

        GraphScreenActivity none = driver.start(GraphScreenActivity.class,
                new Intent(AppDriver.app(), GraphScreenActivity.class).putExtra("extra_data", new NotifiesVO()));
        assertTrue(none.isFinishing());
    }
}
