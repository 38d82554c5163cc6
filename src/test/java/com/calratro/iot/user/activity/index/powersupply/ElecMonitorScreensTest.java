/*
 * Tests for the smart electricity grid, the monitor screen's tabs, the place screens and their
 * control commands, each against an ApiServer started on the sample data or on an edited copy.
 * Every test signs in, opens a screen, and waits with runUntil for answers before it looks at
 * pager pages, grid entries or visible texts. Requests are checked in the server's log file,
 * either through sent from ElecDeviceListsTest or through confirmAndSend, which types the control
 * password and returns the params of the next matching GET. One test posts a sticky EventBus event
 * before its screen opens and removes it afterwards, because the default bus lives on across
 * tests.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.power.electric.AssistMonitorActivity1;
import com.calratro.iot.user.activity.index.power.electric.ElecOpticalFiberFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.ElecMonitorGasFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.FireBoxPowerFullScreenFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.newtab.NewGasFragment;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.vo.ElecAssistVO;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.widget.dialog.MonitorControlPasswordDialog;
import com.github.mikephil.charting.charts.LineChart;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import standin.server.ApiServer;

import static com.calratro.iot.user.activity.index.powersupply.ElecDeviceListsTest.sent;
import static com.calratro.iot.user.activity.index.powersupply.ElecDeviceListsTest.texts;
import static com.calratro.iot.user.activity.index.powersupply.ElecOverviewTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 智慧用电's grid, 监测预警's tabs and 场所监测 (a place's tabs as the server names them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ElecMonitorScreensTest {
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
     * The same sign-in step as in ElecDeviceListsTest: the server is stored for tearDown and the
     * driver's log is the failure message.
     */
    private void signedIn(File data) throws Exception {
        server = AppDriver.startServer(data);
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
    }

    private <T extends Activity> T open(Class<T> cls) {
        return driver.start(cls, new Intent(AppDriver.app(), cls));
    }

    /**
     * Finds a grid entry by its IconTitleVo title; a missing title fails with its name, rather
     * than returning an index that would click a different entry.
     */
    private static int position(GridView grid, String title) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((com.calratro.iot.user.vo.IconTitleVo) grid.getAdapter().getItem(i)).getTitle())) {
                return i;
            }
        }
        throw new AssertionError("no grid entry " + title);
    }

    @Test
    public void gridCountsDevicesAndRoutesItsEntriesByTitle() throws Exception {
        signedIn(new File("stubs/server-data"));
        SmartElecGridActivity grid = open(SmartElecGridActivity.class);
        // The device count and the offline count come from the server's answers, so the wait needs
        // both texts.
        assertTrue(driver.runUntil(() -> texts(grid).contains("14") && texts(grid).contains("离线：2台"), 10));
        GridView menu = (GridView) grid.findViewById(R.id.gridView);
        assertEquals(6, menu.getAdapter().getCount());

        // the analysis entry has no screen: the fallback message
        int analysis = position(menu, grid.getString(R.string.title_menu_smart_elec_analysis));
        menu.performItemClick(null, analysis, analysis);
        assertTrue(driver.runUntil(() -> driver.saw("toast: 暂未开通！"), 5));

        int monitor = position(menu, grid.getString(R.string.tab_menu_safe_monitor));
        menu.performItemClick(null, monitor, monitor);
        assertTrue(driver.runUntil(() -> driver.current instanceof ElecMonitorActivity, 5));
        Activity tabs = driver.current;
        // nine tabs; the first lists the transformers of ipsw_devices
        assertEquals(9, ((ViewPager) tabs.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(driver.runUntil(() -> texts(tabs).contains("1#干式变压器"), 10));
    }

    /** The texts a pager page of the screen shows ("" while it has no view). */
    private static String page(FragmentActivity screen, Class<? extends Fragment> cls) {
        StringBuilder out = new StringBuilder();
        // shown picks a fragment of the class from the activity's fragments; null or a fragment
        // with no view both give "".
        Fragment f = shown(screen.getSupportFragmentManager().getFragments(), cls);
        if (f != null) {
            // getView may be null before the page is created; collect adds nothing for null,
            // because instanceof is false for null.
            collect(f.getView(), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Unlike texts, this also takes hidden and empty TextViews, each followed by '|', so a
        // page's text can be checked before it is shown.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** 监测预警's pages added without arguments open: 光纤 lists its devices, 气体 its places. */
    @Test
    public void monitorOpensOpticalFiberAndGas() throws Exception {
        signedIn(new File("stubs/server-data"));
        ElecMonitorActivity monitor = open(ElecMonitorActivity.class);
        ViewPager pager = (ViewPager) monitor.findViewById(R.id.viewpager);
        // Page 3 of the monitor pager is the optical fiber page and page 5 is the gas page;
        // setting the page lets the pager create it.
        pager.setCurrentItem(3);
        assertTrue(driver.log.toString(), driver.runUntil(
                () -> page(monitor, ElecOpticalFiberFragment.class).contains("1#干式变压器"), 10));
        pager.setCurrentItem(5);
        assertTrue(driver.runUntil(() -> page(monitor, ElecMonitorGasFragment.class).contains("2号厂房燃气表间"), 10));
    }

    @Test
    public void placeOpensTheTabsTheServerNamesForIt() throws Exception {
        signedIn(new File("stubs/server-data"));
        ElecPlaceActivity places = open(ElecPlaceActivity.class);
        RecyclerView list = (RecyclerView) places.findViewById(R.id.recyclerView);
        assertTrue(driver.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 10));
        // The click goes to the viewItem inside the row and not to the row itself.
        driver.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewItem));
        assertTrue(driver.runUntil(() -> driver.current instanceof ElecMonitorActionActivity, 5));
        Activity place = driver.current;
        ViewPager pages = (ViewPager) place.findViewById(R.id.viewpager);
        // place_monitor/tab: 系统监测, 运行环境, 安防, 消防, 气体, 视频; the first shows the place's event counts
        assertTrue(driver.runUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 6, 10));
        assertEquals("系统监测", pages.getAdapter().getPageTitle(0).toString());
        // The first tab's texts include a contact name and phone number from the place's data.
        assertTrue(driver.runUntil(() -> texts(place).contains("张工") && texts(place).contains("13800000001"), 10));
    }

    /** A tab event posted sticky before a place opens is taken with the place's switchroom: its type reaches the box tab. */
    @Test
    public void placeTakesAStickyTabEvent() throws Exception {
        Path data = AppDriver.sampleCopy();
        // place_monitor/tab now names a single tab, so the place must open exactly one page.
        Files.write(data.resolve("place_monitor/tab.json"), "[{\"value\":\"36543210\",\"name\":\"配电箱\"}]".getBytes("UTF-8"));
        signedIn(data.toFile());
        SwitchroomVO room = new SwitchroomVO();
        room.setId("101");
        room.setImportantPartType("65");
        // The sticky event is posted before the activity starts, so the activity receives it when
        // it registers on the bus, as EventBus delivers sticky events to subscribers that register
        // later.
        EventBus.getDefault().postSticky(new MessageEvent("key_cache_notice_hasnew", "36543210", "65", 0));
        try {
            ElecMonitorActionActivity place = driver.start(ElecMonitorActionActivity.class,
                    new Intent(AppDriver.app(), ElecMonitorActionActivity.class).putExtra("extra_data", room));
            ViewPager pages = (ViewPager) place.findViewById(R.id.viewpager);
            assertTrue(driver.log.toString(), driver.runUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1, 10));
            // getItem builds the fragment for page 0; its key_type argument must be the tab's
            // value "36543210".
            assertEquals("36543210", ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getArguments().getString("key_type"));
        } finally {
            // The default EventBus is shared by the whole process, so the sticky event is removed
            // even if the test fails, keeping it from reaching later tests.
            EventBus.getDefault().removeStickyEvent(MessageEvent.class);
        }
    }

    /** 气体监测 and a place's 气体 tab ask again with the keyword searched. */
    @Test
    public void gasSearchSendsTheKeyword() throws Exception {
        signedIn(new File("stubs/server-data"));
        ElecMonitorGasActivity gas = open(ElecMonitorGasActivity.class);
        assertTrue(driver.runUntil(() -> texts(gas).contains("1号氧气探测器"), 10));
        // the first load asks its page
        assertTrue(driver.log.toString(), sent(driver, server, "/gas/pointNowValue",
                "\\\"currentPage\\\":\\\"1\\\"", "\\\"pageSize\\\":\\\"50\\\""));
        EditText search = (EditText) gas.findViewById(R.id.edtSearch);
        driver.type(search, "氧气");
        // The search runs on the keyboard's search action, so the editor action is fired after the
        // text is typed.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(driver.log.toString(), sent(driver, server, "/gas/pointNowValue", "\\\"name\\\":\\\"氧气\\\""));

        SwitchroomVO room = new SwitchroomVO();
        room.setId("101");
        ElecMonitorActionActivity place = driver.start(ElecMonitorActionActivity.class,
                new Intent(AppDriver.app(), ElecMonitorActionActivity.class).putExtra("extra_data", room));
        ViewPager pages = (ViewPager) place.findViewById(R.id.viewpager);
        assertTrue(driver.runUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 6, 10));
        // Page 4 is the 气体 tab in the six-tab order the server names.
        pages.setCurrentItem(4);
        assertTrue(driver.runUntil(() -> page(place, NewGasFragment.class).contains("1号氧气探测器"), 10));
        // The search field is taken from the gas fragment's own view, not from the activity.
        search = (EditText) shown(place.getSupportFragmentManager().getFragments(), NewGasFragment.class)
                .getView().findViewById(R.id.edtSearch);
        driver.type(search, "甲烷");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The place's gas search also sends the place id as impPartId along with the keyword.
        assertTrue(sent(driver, server, "/gas/pointNowValue", "\\\"impPartId\\\":\\\"101\\\"", "\\\"name\\\":\\\"甲烷\\\""));
    }

    /** 测点曲线's 频率 tab draws a point the server sends without a value as 0. */
    @Test
    public void fireBoxCurveTakesABlankValue() throws Exception {
        Path data = AppDriver.sampleCopy();
        // The sample copy may lack this folder, so it is created before pl.json is written for
        // device id 7.
        Files.createDirectories(data.resolve("network_monitor/graph/7"));
        Files.write(data.resolve("network_monitor/graph/7/pl.json"),
                "{\"频率F\":[{\"time\":\"2026-12-17 10:00\",\"value\":\"\",\"name\":\"频率\"}]}".getBytes("UTF-8"));
        signedIn(data.toFile());
        FireBoxPowerFullScreenActivity curves = driver.start(FireBoxPowerFullScreenActivity.class,
                new Intent(AppDriver.app(), FireBoxPowerFullScreenActivity.class).putExtra("id", "7"));
        ((ViewPager) curves.findViewById(R.id.viewpager)).setCurrentItem(6);
        assertTrue(driver.runUntil(() -> {
            for (Fragment f : curves.getSupportFragmentManager().getFragments()) {
                if (f instanceof FireBoxPowerFullScreenFragment && "pl".equals(f.getArguments().getString("extra_type"))
                        && f.getView() != null) {
                    LineChart chart = (LineChart) f.getView().findViewById(R.id.chart);
                    // Only the entry count is checked: the single point with a blank value must
                    // still become one chart entry.
                    return chart.getData() != null && chart.getData().getEntryCount() == 1;
                }
            }
            return false;
        }, 10));
    }

    /** 气体监测 shows a point sent without a max value and with a reading carrying "%". */
    @Test
    public void gasPointWithoutMaxTakesAPercentReading() throws Exception {
        Path data = AppDriver.sampleCopy();
        // The point has an empty maxValue and a value that carries "%"; the test passes if the
        // screen still lists the point by name.
        Files.write(data.resolve("gas/pointNowValue.json"), ("[{\"deviceName\":\"1号氧气探测器\",\"value\":\"20.8%\","
                + "\"maxValue\":\"\",\"unit\":\"%\",\"state\":\"0\"}]").getBytes("UTF-8"));
        signedIn(data.toFile());
        ElecMonitorGasActivity gas = open(ElecMonitorGasActivity.class);
        assertTrue(driver.log.toString(), driver.runUntil(() -> texts(gas).contains("1号氧气探测器"), 10));
    }

    @Test
    public void placeTabsErrorShowsTheMessageAndNoTabs() throws Exception {
        Path data = AppDriver.sampleCopy();
        // place_monitor/tab answers code 500 with a message instead of a tab list.
        Files.write(data.resolve("place_monitor/tab.json"),
                "{\"code\":500,\"message\":\"场所不存在\"}".getBytes("UTF-8"));
        signedIn(data.toFile());
        ElecPlaceActivity places = open(ElecPlaceActivity.class);
        RecyclerView list = (RecyclerView) places.findViewById(R.id.recyclerView);
        assertTrue(driver.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 10));
        driver.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewItem));
        assertTrue(driver.runUntil(() -> driver.saw("toast: 场所不存在"), 10));
        assertTrue(driver.current instanceof ElecMonitorActionActivity);
        // After the error the place screen stays open with no adapter on its pager, so it shows no
        // tabs.
        assertEquals(null, ((ViewPager) driver.current.findViewById(R.id.viewpager)).getAdapter());
    }

    /** A pump row opens with no point values yet; a stopped pump ("0.00") is started, not stopped. */
    @Test
    public void pumpWithoutValuesLoadsAndItsStartButtonSendsStart() throws Exception {
        Path data = AppDriver.sampleCopy();
        // pointValue is itself a JSON string holding point groups; point pt1 has the value "0.00".
        Files.write(data.resolve("auxiliary_control.json"), ("[{\"device\":{\"deviceName\":\"3号水泵\",\"deviceId\":\"d118\","
                + "\"deviceState\":\"0\",\"partTypeCode\":\"118\",\"partId\":\"p118\"},\"pointValue\":\"{"
                + "\\\"20401\\\":[{\\\"name\\\":\\\"远控\\\",\\\"value\\\":\\\"1\\\"}],"
                + "\\\"20301\\\":[{\\\"name\\\":\\\"1#泵\\\",\\\"value\\\":\\\"0.00\\\",\\\"pointId\\\":\\\"pt1\\\"}]}\"}]").getBytes("UTF-8"));
        signedIn(data.toFile());
        ElecAssistVO pump = new ElecAssistVO();
        pump.setDeviceId("d118");
        pump.setPartTypeCode("118");
        AssistMonitorActivity1 screen = driver.start(AssistMonitorActivity1.class,
                new Intent(AppDriver.app(), AssistMonitorActivity1.class).putExtra("extra_data", pump));
        View start = screen.findViewById(R.id.rlKong1);
        // The start button must be shown and enabled once the pump's name has loaded, even though
        // its points hold no readings yet.
        assertTrue(driver.runUntil(() -> texts(screen).contains("3号水泵") && start.isShown() && start.isEnabled(), 10));
        driver.click(start);
        assertTrue(driver.runUntil(() -> driver.dialog instanceof MonitorControlPasswordDialog && driver.dialog.isShowing(), 2));
        ((EditText) driver.dialog.findViewById(R.id.etPassword)).setText("8888");
        driver.click(driver.dialog.findViewById(R.id.btnOk));
        assertTrue(driver.runUntil(() -> driver.saw("toast: 您的操作已成功。请等待数据更新"), 10));
        String sent = "";
        for (String line : Files.readAllLines(server.getLogFile().toPath(), StandardCharsets.UTF_8)) {
            // The trailing space matches only lines where the path ends right before the next log
            // field.
            if (line.contains("/switch_control ")) {
                sent += line;
            }
        }
        // Point pt1 must be sent with pointValue 1, which starts the pump.
        assertTrue(sent, sent.contains("\\\"pointId\\\":\\\"pt1\\\"") && sent.contains("\\\"pointValue\\\":\\\"1\\\""));
    }

    /** Types a password in the control dialog now shown, confirms, and returns the params of the GET that follows to the path. */
    private String confirmAndSend(String pathEnd) throws Exception {
        assertTrue(driver.runUntil(() -> driver.dialog instanceof MonitorControlPasswordDialog && driver.dialog.isShowing(), 2));
        // The line count before confirming marks where new lines begin, so a GET from an earlier
        // command in the same test is not taken.
        int before = Files.readAllLines(server.getLogFile().toPath(), StandardCharsets.UTF_8).size();
        ((EditText) driver.dialog.findViewById(R.id.etPassword)).setText("8888");
        driver.click(driver.dialog.findViewById(R.id.btnOk));
        // A one-element array lets the lambda store the found params.
        String[] sent = new String[1];
        assertTrue(driver.runUntil(() -> {
            try {
                List<String> lines = Files.readAllLines(server.getLogFile().toPath(), StandardCharsets.UTF_8);
                for (String line : lines.subList(before, lines.size())) {
                    if (line.startsWith("GET ") && line.substring(4, line.indexOf(" query=")).endsWith(pathEnd)) {
                        // The text between " query=" (7 characters) and the last " form=" is
                        // parsed as JSON, and its "params" string is returned; a later matching
                        // line overwrites an earlier one. Because the params are parsed out,
                        // callers match plain quotes and not the escaped ones sent uses.
                        sent[0] = JSON.parseObject(line.substring(line.indexOf(" query=") + 7, line.lastIndexOf(" form="))).getString("params");
                    }
                }
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return sent[0] != null;
        }, 10));
        return sent[0];
    }

    /** 场所监测's door is opened for the signed-in user (users/login.json: id 1, org 1001). */
    @Test
    public void placeDoorOpensWithTheUsersId() throws Exception {
        signedIn(new File("stubs/server-data"));
        ElecDefendActivity place = driver.start(ElecDefendActivity.class,
                new Intent(AppDriver.app(), ElecDefendActivity.class).putExtra("id", "101"));
        // The wait ends only once the screen has a tvButton to tap.
        assertTrue(driver.runUntil(() -> place.findViewById(R.id.tvButton) != null, 10));
        driver.click(place.findViewById(R.id.tvButton));
        String sent = confirmAndSend("/door/open_door");
        // The door command must carry the signed-in user's id "1", and "1" must not be sent as the
        // org id.
        assertTrue(sent, sent.contains("\"userId\":\"1\"") && !sent.contains("\"orgId\":\"1\""));
    }

    /** 配电箱监测's buttons command the points switch_box/switch_statistics names for them. */
    @Test
    public void switchBoxButtonsCommandTheirOwnPoints() throws Exception {
        signedIn(new File("stubs/server-data"));
        SwitchroomVO room = new SwitchroomVO();
        room.setId("101");
        room.setPartTypeCode("88");
        SwichBoxActivity box = driver.start(SwichBoxActivity.class,
                new Intent(AppDriver.app(), SwichBoxActivity.class).putExtra("extra_data", room));
        // tvCount showing "2" means the box's data has loaded before its buttons are tapped.
        assertTrue(driver.runUntil(() -> "2".equals(((TextView) box.findViewById(R.id.tvCount)).getText().toString()), 10));
        driver.click(box.findViewById(R.id.llRestart));
        String sent = confirmAndSend("/network_monitor/switch_control");
        // The restart button must command point g1-40006 with type 15.
        assertTrue(sent, sent.contains("\"pointId\":\"g1-40006\"") && sent.contains("\"type\":\"15\""));
        // The answer closes the dialog; a second command is asked only after that, as a user does.
        assertTrue(driver.runUntil(() -> !driver.dialog.isShowing(), 10));
        driver.click(box.findViewById(R.id.llDuan));
        sent = confirmAndSend("/network_monitor/switch_control");
        // The other button must command its own point, g1-20300, with type 5.
        assertTrue(sent, sent.contains("\"pointId\":\"g1-20300\"") && sent.contains("\"type\":\"5\""));
    }
}
