/*
 * Robolectric tests of the smart-fire overview chart, the real-time monitoring pager and its tabs,
 * a fire host's points, and the breaker timing-task and remote-configuration screens. Each test
 * starts a local ApiServer and signs in before opening a screen. The server comes either from
 * serve(), with optional per-endpoint replies, or from AppDriver.startServer on a copied sample
 * directory whose files a test rewrites to change later replies. Results are checked through
 * visible text, adapter counts, chart values and the requests the server recorded, read back
 * through sent and request. Two private helpers search a view tree and read a chart column. One
 * test holds AsyncTask work in a list so that it controls when that work runs.
 */
package com.calratro.iot.user.activity.index.smartfire;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.smartfire.jiance.ActivitySsjcHuoZai;
import com.calratro.iot.user.activity.index.smartfire.jiance.AddTimingControlActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.PointRecordActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.RemoteConfigActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.ShiShiJianCeActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch.AddTimingTaskActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch.AirSwitchConfigActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch.AirSwitchTimingTaskActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch.InputActivity;
import com.calratro.iot.user.activity.index.smartfire.zonghe.GeneralInfoActivity;
import com.calratro.iot.user.activity.index.smartfire.zonghe.SmartFireGeneralInfoActivity;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.vo.FireFightingDeviceVO;
import com.calratro.iot.user.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;
import standin.server.ApiServer;

import static com.calratro.iot.user.activity.index.powersupply.ElecDeviceListsTest.sent;
import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.open;
import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.request;
import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.serve;
import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.signIn;
import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 消防总览、实时监测（页签编辑、火灾报警主机）和断路器的定时任务与配置。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SmartFireMonitorTest {
    private ApiServer server;
    /**
     * A fresh driver per test, since JUnit makes a new instance for each test method.
     */
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        driver.stopServices();
        if (server != null) {
            // Null when the test failed before starting a server.
            server.stop();
        }
    }

    /** The first view under root that passes the test, or null. */
    private static View viewOf(View root, Predicate<View> test) {
        // The root itself is tested first, so a matching group is returned before any of its
        // children.
        if (test.test(root)) {
            return root;
        }
        // Depth-first, children in index order; for a root that is not a ViewGroup the loop ends
        // at once, so a leaf only tests itself.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = viewOf(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads only the first subcolumn value of column i; an index past the column list throws.
     */
    private static float columnValue(ColumnChartView chart, int i) {
        Column column = chart.getColumnChartData().getColumns().get(i);
        return column.getValues().get(0).getValue();
    }

    /** The overview chart has one column per alarm kind; the tabs list the processing counts. */
    @Test
    public void generalInfoChartsAlarmCounts() throws Exception {
        server = serve();
        signIn(driver);
        SmartFireGeneralInfoActivity info = open(driver, SmartFireGeneralInfoActivity.class, new Intent());
        ColumnChartView chart = (ColumnChartView) info.findViewById(R.id.columnChartView);
        // Requires both three columns and the first at 12, so a chart drawn before the data
        // arrives does not pass.
        assertTrue(driver.runUntil(() -> chart.getColumnChartData().getColumns().size() == 3
                && columnValue(chart, 0) == 12f, 10));
        // An exact float match with delta 0, as the compared values are whole numbers.
        assertEquals(7f, columnValue(chart, 1), 0f);
        assertTrue(driver.runUntil(() -> texts(info).contains("未处理") && texts(info).contains("处理中"), 10));
    }

    /** A failed statistics request still draws three zero columns and says why. */
    @Test
    public void generalInfoErrorDrawsZeroColumns() throws Exception {
        // The statistics endpoint answers code 500 with a message that the screen must surface.
        server = serve("alarm_stats/safety_monitor_statics", "{\"code\": 500, \"message\": \"统计服务不可用\"}");
        signIn(driver);
        SmartFireGeneralInfoActivity info = open(driver, SmartFireGeneralInfoActivity.class, new Intent());
        ColumnChartView chart = (ColumnChartView) info.findViewById(R.id.columnChartView);
        assertTrue(driver.runUntil(() -> driver.saw("统计服务不可用"), 10));
        // Read after the message appears, so the failure path has finished drawing; the chart
        // still keeps three columns and column 2 is zero.
        assertEquals(3, chart.getColumnChartData().getColumns().size());
        assertEquals(0f, columnValue(chart, 2), 0f);
    }

    /** All monitoring tabs on the first visit; a tab removed in the editor stays removed. */
    @Test
    public void editedTabsAreKeptForTheAccount() throws Exception {
        server = serve();
        signIn(driver);
        ShiShiJianCeActivity monitor = open(driver, ShiShiJianCeActivity.class, new Intent());
        ViewPager pager = (ViewPager) monitor.findViewById(R.id.viewpager);
        // Eighteen pages, with 火灾报警 first, when nothing has been stored for this account yet.
        assertEquals(18, pager.getAdapter().getCount());
        assertEquals("火灾报警", pager.getAdapter().getPageTitle(0).toString());

        driver.click(monitor.findViewById(R.id.ivEditViewOpen));
        // A wait that never succeeds runs the app for a limit of 1 so the editor's grid can fill
        // before it is read.
        driver.runUntil(() -> false, 1);
        AdapterView<?> chosen = (AdapterView<?>) monitor.findViewById(R.id.dynamicGrid);
        assertEquals(18, chosen.getAdapter().getCount());
        // A click at position 0 of the chosen-tabs grid removes 火灾报警. Completing the edit rebuilds
        // the pager with 17 pages, led by 电气火灾.
        chosen.performItemClick(null, 0, 0);
        driver.click(monitor.findViewById(R.id.btnEditViewComplete));
        assertEquals(17, pager.getAdapter().getCount());
        assertEquals("电气火灾", pager.getAdapter().getPageTitle(0).toString());

        // Opening the screen a second time reads the stored choice back, so the removal outlives
        // the first activity.
        ShiShiJianCeActivity again = open(driver, ShiShiJianCeActivity.class, new Intent());
        assertEquals(17, ((ViewPager) again.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    /** 断路器 shows the first gateway and lists its breakers with their points; each tab asks its own kind. */
    @Test
    public void breakerTabListsTheGatewaysBreakers() throws Exception {
        server = serve();
        signIn(driver);
        ShiShiJianCeActivity monitor = open(driver, ShiShiJianCeActivity.class, new Intent());
        ViewPager pager = (ViewPager) monitor.findViewById(R.id.viewpager);
        // Page 15 is 断路器 in the default order of 18 pages.
        assertEquals("断路器", pager.getAdapter().getPageTitle(15).toString());
        pager.setCurrentItem(15);
        // Waits for the first gateway's name, one of its breakers and a point label all at once,
        // so a partly rendered tab does not pass.
        assertTrue(driver.log.toString(), driver.runUntil(() -> texts(monitor).contains("1号楼断路器网关")
                && texts(monitor).contains("1号配电箱总开关") && texts(monitor).contains("分合闸状态"), 10));
        // 电气火灾 (15), and beside 断路器: 水泵 (fire pumps) and 通道门禁 (9)
        assertTrue(driver.log.toString(), sent(driver, server, "/devices", "\\\"systemForms\\\":[\\\"15\\\"]")
                && sent(driver, server, "/devices", "\\\"deviceTypeSid\\\":\\\"36540109\\\"")
                && sent(driver, server, "/devices", "\\\"systemForms\\\":[\\\"9\\\"]"));
    }

    /** 消防水源 shows a water level as a wave with its height, fill and capacity beside the pressures. */
    @Test
    public void waterSourceTabShowsTheWaterLevel() throws Exception {
        server = serve();
        signIn(driver);
        ShiShiJianCeActivity monitor = open(driver, ShiShiJianCeActivity.class, new Intent());
        ViewPager pager = (ViewPager) monitor.findViewById(R.id.viewpager);
        // Page 2 of the default order is 消防水源.
        assertEquals("消防水源", pager.getAdapter().getPageTitle(2).toString());
        pager.setCurrentItem(2);
        // 3.2 m is the level and 500.0 m³ the capacity, each with one decimal; the pressure label
        // shows that the pressures render on the same tab.
        assertTrue(driver.log.toString(), driver.runUntil(() -> texts(monitor).contains("消防水池")
                && texts(monitor).contains("3.2 m") && texts(monitor).contains("500.0 m³")
                && texts(monitor).contains("消火栓管网压力"), 10));
    }

    /** The fire alarm tab opens on its first kind; a tapped kind shows that kind's records. */
    @Test
    public void fireAlarmTabLoadsTheTappedKind() throws Exception {
        server = serve();
        signIn(driver);
        ShiShiJianCeActivity monitor = open(driver, ShiShiJianCeActivity.class, new Intent());
        // Before any tap the fault record is absent, which proves the later text comes from the
        // tap.
        assertTrue(!texts(monitor).contains("2层东侧手动报警按钮通讯故障"));
        TextView fault = null;
        // Searches every touchable view in the window for one whose text is exactly 故障; if several
        // match, the last one wins.
        for (View v : monitor.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "故障".equals(((TextView) v).getText().toString())) {
                fault = (TextView) v;
            }
        }
        // Fails with the screen text as the message if no such view exists.
        assertNotNull(texts(monitor), fault);
        driver.click(fault);
        assertTrue(driver.log.toString(), driver.runUntil(() -> texts(monitor).contains("2层东侧手动报警按钮通讯故障"), 10));
    }

    /** A fire host opens on its points, untapped; a point opens its history under its name and state. */
    @Test
    public void hostPointsOpenTheirHistory() throws Exception {
        server = serve();
        signIn(driver);
        // key_tab_id picks the host and key_title sets the screen title.
        ActivitySsjcHuoZai host = open(driver, ActivitySsjcHuoZai.class,
                new Intent().putExtra("key_tab_id", "h1").putExtra("key_title", "1号楼消防主机"));
        assertEquals("1号楼消防主机", host.getTitle().toString());
        RecyclerView points = (RecyclerView) host.findViewById(R.id.recyclerView);
        // Row 1 must be laid out before it can be clicked; the null check keeps the lambda from
        // throwing while waiting.
        assertTrue(driver.log.toString(), driver.runUntil(() -> points != null && points.getAdapter().getItemCount() >= 2
                && points.findViewHolderForAdapterPosition(1) != null, 10));
        // The whole item view is clicked, not a child inside it.
        driver.click(points.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(driver.runUntil(() -> driver.current instanceof PointRecordActivity, 5));
        String shown = texts(driver.current);
        // The record screen shows the point's name, its state and its location.
        assertTrue(shown, shown.contains("2层手报") && shown.contains("故障") && shown.contains("1号楼2层东侧"));
    }

    /** Breakers with their timing tasks; a new task needs a time and is posted for the breaker. */
    @Test
    public void timingTaskIsPostedForTheSelectedBreaker() throws Exception {
        server = serve();
        signIn(driver);
        AirSwitchTimingTaskActivity timing = open(driver, AirSwitchTimingTaskActivity.class, new Intent());
        ListView tasks = (ListView) timing.findViewById(R.id.lvTask);
        // Two tasks load for the breaker that is selected on open.
        assertTrue(driver.runUntil(() -> tasks.getAdapter().getCount() == 2, 10));
        assertTrue(texts(timing), texts(timing).contains("08:00") && texts(timing).contains("周一,周二,周三,周四,周五"));

        // clickMenuItem fires the options-menu action as a tap on that item would.
        shadowOf(timing).clickMenuItem(R.id.action_add);
        assertTrue(driver.runUntil(() -> driver.current instanceof AddTimingTaskActivity, 5));
        Activity add = driver.current;
        // Saving before a time is chosen is refused with the 请选择执行时间 prompt.
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertTrue(driver.runUntil(() -> driver.saw("请选择执行时间"), 5));

        ((TextView) add.findViewById(R.id.tvTime)).setText("07:30");
        ((CheckBox) add.findViewById(R.id.cbWeek2)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.cbWeek4)).setChecked(true);
        // With time 07:30 and cbWeek2 and cbWeek4 ticked, the weeks field is expected to be "2,4".
        shadowOf(add).clickMenuItem(R.id.action_save);
        // isFinishing turns true once the save succeeds and the screen calls finish; the result
        // code is then RESULT_OK.
        assertTrue(driver.log.toString(), driver.runUntil(add::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // request returns the recorded POST to control/time_switch. Its form is URL-encoded, so it
        // is decoded before the JSON fields are matched. p1 is the first breaker in the list.
        String body = URLDecoder.decode(request(server, "POST", "control/time_switch").form.toString(), "UTF-8");
        assertTrue(body, body.contains("\"pointId\":\"p1\"") && body.contains("\"weeks\":\"2,4\"")
                && body.contains("\"time\":\"07:30\""));
    }

    /** A single timed control's start picked a year back is refused, and the start sent stays the one shown. */
    @Test
    public void timedControlSendsTheShownStartWhenAPastOneIsRefused() throws Exception {
        // The validate endpoint answers 500 with 时段冲突, so the save ends on that message after the
        // request has been recorded.
        server = serve("air_switch_operation/validate", "{\"code\":500,\"message\":\"时段冲突\"}");
        signIn(driver);
        AddTimingControlActivity add = open(driver, AddTimingControlActivity.class, new Intent().putExtra("key_title", "0"));
        // Remembers the start shown before the picker is touched.
        String shown = ((TextView) add.findViewById(R.id.tvTime)).getText().toString();
        driver.click(add.findViewById(R.id.llTime));
        driver.runUntil(() -> false, 1);
        // driver.dialog is the picker dialog that the tap opened; its decor view is the root for
        // the searches below.
        View picker = driver.dialog.getWindow().getDecorView();
        // The first WheelView found depth-first is taken as the year wheel; one year back is
        // always earlier than today.
        WheelView year = (WheelView) viewOf(picker, v -> v instanceof WheelView);
        year.setValue(year.getValue() - 1);
        // Confirms through the view whose text is exactly 确定.
        driver.click(viewOf(picker, v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString())));
        assertTrue(driver.runUntil(() -> driver.saw("时间不能早于今天"), 5));
        // The refused pick must leave the shown start unchanged.
        assertEquals(shown, ((TextView) add.findViewById(R.id.tvTime)).getText().toString());
        // Calls the menu handler directly with the save item taken from the shadow's options menu.
        add.onOptionsItemSelected(shadowOf(add).getOptionsMenu().findItem(R.id.action_save));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("时段冲突"), 10));
        // The PUT body must carry the start that is still shown, not the refused one.
        String body = URLDecoder.decode(request(server, "PUT", "air_switch_operation/validate").form.toString(), "UTF-8");
        assertTrue(body, body.contains("\"startTime\":\"" + shown + "\""));
    }

    /** A reload with fewer breakers than the selected row lists only those (a tap on a stale row crashed). */
    @Test
    public void timingTaskReloadListsOnlyTheReturnedBreakers() throws Exception {
        // sampleCopy gives a copy of the sample data that this test can rewrite while the server
        // keeps reading from it.
        Path data = AppDriver.sampleCopy();
        server = AppDriver.startServer(data.toFile());
        signIn(driver);
        AirSwitchTimingTaskActivity timing = open(driver, AirSwitchTimingTaskActivity.class, new Intent());
        ListView devices = (ListView) timing.findViewById(R.id.lvDevice);
        ListView tasks = (ListView) timing.findViewById(R.id.lvTask);
        // Two breakers, and two tasks for the selected one.
        assertTrue(driver.runUntil(() -> devices.getAdapter().getCount() == 2 && tasks.getAdapter().getCount() == 2, 10));
        // Selects the second breaker, row 1.
        devices.performItemClick(null, 1, 1);
        // The breaker list reply now holds only p1, so the next reload returns one breaker while
        // row 1 is still selected.
        Files.write(data.resolve("control/device_part/switch.json"),
                "[{\"id\": \"p1\", \"name\": \"1号配电箱总开关\"}]".getBytes(StandardCharsets.UTF_8));
        driver.runUntil(() -> false, 1);
        // getView builds a fresh row for task 0; the wait below expects its delete to reload the
        // breaker list down to one row.
        driver.click(tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.tvDelete));
        assertTrue(driver.log.toString(), driver.runUntil(() -> devices.getAdapter().getCount() == 1, 10));
    }

    /** A breaker tapped while another breaker's tasks are loading still gets its own tasks asked. */
    @Test
    public void breakerTappedDuringATaskLoadAsksItsTasks() throws Exception {
        server = serve();
        signIn(driver);
        AirSwitchTimingTaskActivity timing = open(driver, AirSwitchTimingTaskActivity.class, new Intent());
        ListView devices = (ListView) timing.findViewById(R.id.lvDevice);
        assertTrue(driver.runUntil(() -> devices.getAdapter().getCount() == 2, 10));
        // Two taps back to back, the second landing before the first breaker's tasks have arrived.
        devices.performItemClick(null, 0, 0);
        devices.performItemClick(null, 1, 1);
        driver.runUntil(() -> false, 2);
        // Passes only if a time_switch request naming p2 was sent.
        assertTrue(driver.log.toString(), sent(driver, server, "control/time_switch", "\\\"pointId\\\":\\\"p2\\\""));
    }

    /** 读取 asks for the device by its sid, not by its product number. */
    @Test
    public void remoteConfigReadAsksTheDevicesSid() throws Exception {
        server = serve();
        signIn(driver);
        RemoteConfigActivity config = openRemoteConfig();
        driver.click(config.findViewById(R.id.btnRead));
        // Runs the app for the full limit of 2 so the read request has been recorded before sent
        // checks it.
        driver.runUntil(() -> false, 2);
        assertTrue(driver.log.toString(), sent(driver, server, "config_options/read",
                "\\\"sid\\\":\\\"1\\\"", "\\\"productNum\\\":\\\"AS-001\\\""));
    }

    /** 下发 sends the edited rows and keeps the typed values; a server error shows its message. */
    @Test
    public void remoteConfigIssuesTheTypedValues() throws Exception {
        Path data = AppDriver.sampleCopy();
        server = AppDriver.startServer(data.toFile());
        signIn(driver);
        RemoteConfigActivity config = openRemoteConfig();
        LinearLayout rows = (LinearLayout) config.findViewById(R.id.llRemote);
        // Three setting rows come from the sample data.
        assertTrue(driver.runUntil(() -> rows.getChildCount() == 3, 10));
        // Row 1 is the one edited; its iv_check view marks it as changed.
        EditText leak = (EditText) rows.getChildAt(1).findViewById(R.id.etValue);
        View edited = rows.getChildAt(1).findViewById(R.id.iv_check);
        leak.setText("30");
        // Typing alone shows the mark, before anything has been sent.
        assertEquals(View.VISIBLE, edited.getVisibility());
        driver.click(config.findViewById(R.id.btnIssued));
        // After a successful issue the mark goes to INVISIBLE.
        assertTrue(driver.log.toString(), driver.runUntil(() -> edited.getVisibility() == View.INVISIBLE, 10));
        // The same EditText instance still holds 30, so the rows were not rebuilt from the
        // server's values.
        assertTrue(rows.getChildAt(1).findViewById(R.id.etValue) == leak && "30".equals(leak.getText().toString()));
        assertTrue(driver.log.toString(), sent(driver, server, "config_options/issued", "\\\"identifyCode\\\":\\\"LK\\\"",
                "\\\"value\\\":\\\"30\\\"", "\\\"productNum\\\":\\\"AS-001\\\""));

        // Rewrites issued.json so the next issue fails with code 500.
        Files.write(data.resolve("config_options/issued.json"),
                "{\"code\": 500, \"message\": \"设备离线，下发失败\"}".getBytes(StandardCharsets.UTF_8));
        driver.click(config.findViewById(R.id.btnIssued));
        // The expected entry carries the toast: prefix, so the message must come out as a toast.
        assertTrue(driver.runUntil(() -> driver.saw("toast: 设备离线，下发失败"), 10));
    }

    /** Opens 远程配置 for breaker sid 1, product number AS-001. */
    private RemoteConfigActivity openRemoteConfig() {
        // Only the product number and sid are set; every other field keeps the value object's
        // defaults.
        FireFightingDeviceVO breaker = new FireFightingDeviceVO();
        breaker.setProductNum("AS-001");
        breaker.setSid("1");
        return open(driver, RemoteConfigActivity.class, new Intent().putExtra("extra_data", breaker));
    }

    /** A breaker's settings open in the input screen with the under/over voltage split. */
    @Test
    public void breakerConfigOpensVoltageInput() throws Exception {
        server = serve();
        signIn(driver);
        FireFightingDeviceVO breaker = new FireFightingDeviceVO();
        breaker.setProductNum("AS-001");
        breaker.setSid("1");
        AirSwitchConfigActivity config = open(driver, AirSwitchConfigActivity.class,
                new Intent().putExtra("extra_data", breaker));
        ListView items = (ListView) config.findViewById(R.id.listView);
        // Two settings entries; entry 0 is the voltage protection one.
        assertTrue(driver.runUntil(() -> items.getAdapter().getCount() == 2, 10));
        items.performItemClick(null, 0, 0);
        assertTrue(driver.runUntil(() -> driver.current instanceof InputActivity, 5));
        Activity input = driver.current;
        assertEquals("过压/欠压保护", input.getTitle().toString());
        // Under and over voltage are split into separate fields, 180 and 260 from the served
        // configuration.
        assertEquals("180", ((EditText) input.findViewById(R.id.etUnder)).getText().toString());
        assertEquals("260", ((EditText) input.findViewById(R.id.etOver)).getText().toString());
    }

    /** A door-sensor list whose first entry is empty shows the switch of the first named one. */
    @Test
    public void generalInfoDoorSensorsSkipAnEmptyFirstEntry() throws Exception {
        // Key 4's list starts with null, and the first named sensor's switch value 开 must still
        // reach tvSwitch2.
        server = serve("runtime/monitor_new", "{\"4\": [null, {\"partName\": \"1号变配电室后门\", \"switch\": \"开\"}]}");
        signIn(driver);
        GeneralInfoActivity info = open(driver, GeneralInfoActivity.class, new Intent());
        TextView door = (TextView) info.findViewById(R.id.tvSwitch2);
        assertTrue(driver.runUntil(() -> "开".equals(door.getText().toString()), 10));
    }

    /** A range checked while the previous range is still being asked is asked too. */
    @Test
    public void generalInfoAsksTheRangeCheckedDuringALoad() throws Exception {
        server = serve();
        signIn(driver);
        List<Runnable> held = new ArrayList<>();
        // With the executor overridden, AsyncTask work is added to held instead of running, so the
        // first range's load is still pending when radioButton3 is clicked.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            GeneralInfoActivity info = driver.start(GeneralInfoActivity.class,
                    new Intent(AppDriver.app(), GeneralInfoActivity.class));
            driver.click(info.findViewById(R.id.radioButton3));
        } finally {
            // Restores the default executor even if the start or the click threw, then releases
            // the held tasks onto the thread pool in the order they were queued.
            ShadowPausedAsyncTask.overrideExecutor(null);
            held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        }
        // staDates "3" is the value expected for the range of the third radio button.
        assertTrue(sent(driver, server, "index_statistics/event", "\\\"staDates\\\":\\\"3\\\""));
    }
}
