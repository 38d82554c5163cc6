/*
 * Drives the smart-electricity overview, work-order, energy, transformer and place-monitoring
 * screens under Robolectric against a local ApiServer fed from stub files, and asserts what the
 * screens show and which requests they send. Each test signs in through signIn, opens an activity,
 * then polls with driver.runUntil until the expected state appears or the limit runs out. Tests
 * that need other answers call serveSampleWith, which restarts the server on a copy of the sample
 * data with one file rewritten. The helpers shown, openFirstPlace, firePage and fireControlPage
 * walk down nested pagers and child fragments to reach the 消防 tabs.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.comm.EZRealPlayActivity;
import com.calratro.iot.user.activity.index.powersupply.fragment.ElecEnergyStatisticsFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.FireElectricityFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.newtab.Fragment_FireHost2;
import com.calratro.iot.user.activity.index.powersupply.fragment.newtab.NewFireControlFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.newtab.NewMonitorFirFragment;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.start.SystemApplication;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.dashboard.DashboardView;
import com.github.mikephil.charting.charts.LineChart;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.server.ApiServer;

import static com.calratro.iot.user.activity.index.powersupply.ElecDeviceListsTest.sent;
import static com.calratro.iot.user.activity.index.powersupply.ElecDeviceListsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Smart electricity's overview screens: 综合信息 (device counts, work-order counts and the lists
 * they open), the work-order lists with their local filter, 能效管理, and a dry transformer's fan
 * history, and a place's 独立终端 (gauges and event range), 消防主机 cameras and 电气火灾 list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ElecOverviewTest {
    /**
     * Not final, because serveSampleWith replaces it with a server over a modified copy; tearDown
     * then stops whichever server is current.
     */
    private ApiServer server;
    /**
     * JUnit builds a fresh test instance per test, so the driver's log and current activity do not
     * carry over between tests.
     */
    private final AppDriver driver = new AppDriver(false, null);

    /**
     * The server must be up before signing in, since sign-in talks to it; the driver log becomes
     * the failure message, so a refused sign-in shows what happened.
     */
    @Before
    public void signIn() throws Exception {
        server = AppDriver.startServer(new File("stubs/server-data"));
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
    }

    /**
     * Runs after every test, failed ones included, so a server started by serveSampleWith is
     * stopped too.
     */
    @After
    public void tearDown() {
        driver.stopServices();
        server.stop();
    }

    /**
     * Starts cls with an explicit intent that carries no extras, and returns the started instance
     * typed as cls.
     */
    private <T extends Activity> T open(Class<T> cls) {
        return driver.start(cls, new Intent(AppDriver.app(), cls));
    }

    @Test
    public void generalInfoCountsDevicesAndOrdersAndOpensTheirLists() {
        ElecGeneralInfoActivity info = open(ElecGeneralInfoActivity.class);
        // synthetical/statistics: 2 online + 1 offline transformers; state_statistics: 3 to maintain
        assertTrue(driver.runUntil(() -> texts(info).contains("在线：2台") && texts(info).contains("3"), 10));
        // The total is the sum of the stub's 2 online and 1 offline transformers.
        assertEquals("3", ((android.widget.TextView) info.findViewById(R.id.tvTransformerTotal)).getText().toString());
        assertEquals("3", ((android.widget.TextView) info.findViewById(R.id.tvToBeMaintained)).getText().toString());

        // Tapping the circuit row opens the circuit list.
        driver.click(info.findViewById(R.id.llCircuit));
        assertTrue(driver.runUntil(() -> driver.current instanceof ElecCircuitActivity, 5));

        // Tapping the already-maintained count must open the maintenance lists.
        driver.click(info.findViewById(R.id.ll_already_maintain));
        assertTrue(driver.runUntil(() -> driver.current instanceof ElecGeneralMaintainDetailActivity, 5));
        ViewPager pages = (ViewPager) driver.current.findViewById(R.id.viewpager);
        // That screen starts on page index 1, not on the first page.
        assertEquals(1, pages.getCurrentItem());
    }

    /** 实时功率 without yesterday's series (synthetical/power_graph) draws its chart, and its full screen opens. */
    @Test
    public void generalInfoPowerWithoutYesterdaysSeriesDrawsAndOpensFullScreen() throws Exception {
        // The graph answer keeps only todayPower with a single point and drops the yesterday
        // series, so the chart must cope with that series being absent.
        serveSampleWith("synthetical/power_graph.json", "{\"todayPower\":{\"date\":[\"00:00\"],\"value\":[150.2]}}");

        ElecGeneralInfoActivity info = open(ElecGeneralInfoActivity.class);
        LineChart chart = info.findViewById(R.id.lineChatRealPower);
        // Non-null chart data means the chart was filled despite the missing series.
        assertTrue(driver.runUntil(() -> chart.getData() != null, 10));
        driver.click(info.findViewById(R.id.ivFullScreen_realPower));
        assertTrue(driver.runUntil(() -> driver.current instanceof ElecMonitorCircuitsGraphFullScreenActivity, 5));
    }

    /** 用电统计 with empty data (synthetical/energy_statistics): 综合信息 and 能效管理 take the answer and run on. */
    @Test
    public void energyStatisticsWithEmptyDataKeepsTheScreens() throws Exception {
        // The statistics answer becomes code 201 with an empty string as data.
        serveSampleWith("synthetical/energy_statistics.json", "{\"code\":201,\"message\":\"\",\"data\":\"\"}");

        ElecGeneralInfoActivity info = open(ElecGeneralInfoActivity.class);
        // The private flag isRequestingEnergy dropping back to false shows that the request ended
        // on the empty answer.
        assertTrue(driver.runUntil(() -> !(boolean) ReflectionHelpers.getField(info, "isRequestingEnergy"), 10));
        ElecEnergyManageActivity energy = open(ElecEnergyManageActivity.class);
        assertTrue(driver.runUntil(() -> {
            // shown returns null until the fragment has its view, so the task lookup is guarded
            // against null.
            Fragment stats = shown(energy.getSupportFragmentManager().getFragments(), ElecEnergyStatisticsFragment.class);
            // The private field loadEnergyConsumeTask is read; the test passes once that task
            // reports itself finished.
            CommRespTask task = stats == null ? null : ReflectionHelpers.getField(stats, "loadEnergyConsumeTask");
            return task != null && task.isFinished();
        }, 10));
    }

    @Test
    public void checkOrdersFilterTheLoadedRowsByContentOrDevice() {
        ElecGeneralCheckDetailActivity check = open(ElecGeneralCheckDetailActivity.class);
        ListView list = (ListView) check.findViewById(R.id.listView);
        // The stub answer holds two orders; the filter below works on these loaded rows.
        assertTrue(driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10));
        SearchEditText search = (SearchEditText) check.findViewById(R.id.edtSearch);

        // "绝缘" matches one row by its content.
        search.setText("绝缘");
        assertTrue(driver.runUntil(() -> list.getAdapter().getCount() == 1, 5));
        // "出线" matches one row by its device, 1#出线回路.
        search.setText("出线");
        assertTrue(driver.runUntil(() -> list.getAdapter().getCount() == 1
                && texts(check).contains("1#出线回路"), 5));
        // Clearing the text brings back both loaded rows.
        search.setText("");
        assertTrue(driver.runUntil(() -> list.getAdapter().getCount() == 2, 5));
    }

    @Test
    public void energyManagementShowsTheRealtimeTotalPowerAndTheStatistics() {
        ElecEnergyManageActivity energy = open(ElecEnergyManageActivity.class);
        // synthetical/electricity_power and synthetical/energy_statistics
        assertTrue(driver.runUntil(() -> texts(energy).contains("312.5kW") && texts(energy).contains("2315.0"), 10));
    }

    @Test
    public void dryTransformersFanOpensItsHistoryRowsWithTheirTimes() throws Exception {
        // The transformer is handed over as the extra_data extra, so the screen opens for it
        // directly instead of from a list.
        ElecTransformerVO transformer = new ElecTransformerVO();
        transformer.setId("t1");
        transformer.setName("1#干式变压器");
        transformer.setDeviceTypeSid("36543210");
        ElecMonitorTransformerTempActivity temp = driver.start(ElecMonitorTransformerTempActivity.class,
                new Intent(AppDriver.app(), ElecMonitorTransformerTempActivity.class).putExtra("extra_data", transformer));
        // transformers/state_latest: the first switch state is 风机一
        assertTrue(driver.runUntil(() -> temp.findViewById(R.id.ll1).isShown() && texts(temp).contains("风机一"), 10));
        // The first switch row opens the history of that state.
        driver.click(temp.findViewById(R.id.ll1));
        assertTrue(driver.runUntil(() -> driver.current instanceof ElecMonitorHistoryActivity, 5));
        RecyclerView rows = (RecyclerView) driver.current.findViewById(R.id.recyclerView);
        // transformers/list_state_history: each record a row with its state and time
        assertTrue(driver.runUntil(() -> rows.getChildCount() >= 2, 10));
        for (int i = 0; i < rows.getChildCount(); i++) {
            String time = ((TextView) rows.getChildAt(i).findViewById(R.id.tvTime)).getText().toString();
            // The time must read as, for example, 2024-03-01 08:30:00; raw milliseconds would not
            // match.
            assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
            assertTrue(((TextView) rows.getChildAt(i).findViewById(R.id.tvState)).getText().length() > 0);
        }
    }

    /** Serves a copy of the sample data with one file's content replaced, and returns the copy. */
    private Path serveSampleWith(String file, String content) throws Exception {
        // Every call starts from a fresh copy, so one test's rewrites do not reach another test.
        Path data = AppDriver.sampleCopy();
        Files.write(data.resolve(file), content.getBytes("UTF-8"));
        // The old server stops before the new one starts on the copy; the copy is returned so that
        // callers can add or rewrite further files in it.
        server.stop();
        server = AppDriver.startServer(data.toFile());
        return data;
    }

    /** The first fragment of the class that has its view, or null. */
    static Fragment shown(List<Fragment> fragments, Class<?> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /** 场所监测: taps the first place of ElecPlaceActivity and waits for its tabs. */
    private ElecMonitorActionActivity openFirstPlace(int tabs) {
        ElecPlaceActivity places = open(ElecPlaceActivity.class);
        RecyclerView list = (RecyclerView) places.findViewById(R.id.recyclerView);
        assertTrue(driver.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 10));
        // The tap goes to the row's viewItem child, which carries the click handler.
        driver.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewItem));
        assertTrue(driver.runUntil(() -> driver.current instanceof ElecMonitorActionActivity, 5));
        ViewPager pages = (ViewPager) driver.current.findViewById(R.id.viewpager);
        assertTrue(driver.runUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == tabs, 10));
        return (ElecMonitorActionActivity) driver.current;
    }

    /** 场所监测 › 消防 of the first place. */
    private Fragment firePage() {
        // With the sample data's six tabs, 消防 is index 3.
        ElecMonitorActionActivity place = openFirstPlace(6);
        ((ViewPager) place.findViewById(R.id.viewpager)).setCurrentItem(3);
        // The lookup runs again after the wait, because the lambda does not keep its result.
        assertTrue(driver.runUntil(() -> shown(place.getSupportFragmentManager().getFragments(), NewMonitorFirFragment.class) != null, 5));
        return shown(place.getSupportFragmentManager().getFragments(), NewMonitorFirFragment.class);
    }

    /** 场所监测 › 消防 › 独立终端 of the first place. */
    private View fireControlPage() {
        Fragment fire = firePage();
        // 独立终端 is a child fragment of the 消防 fragment, so it is found through that fragment's
        // child manager.
        assertTrue(driver.runUntil(() -> shown(fire.getChildFragmentManager().getFragments(), NewFireControlFragment.class) != null, 5));
        return shown(fire.getChildFragmentManager().getFragments(), NewFireControlFragment.class).getView();
    }

    /**
     * Collects every DashboardView under view depth-first, in layout order; leaves that are not
     * groups are skipped.
     */
    private static void gauges(View view, List<DashboardView> found) {
        if (view instanceof DashboardView) {
            found.add((DashboardView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                gauges(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** 独立终端's run data: a 0.6 MPa reading lies in the normal range (0.4 to 1.0), and its gauge's arc is blue. */
    @Test
    public void fireControlGaugeOfANormalPressureIsBlue() throws Exception {
        String point = "{\"partName\":\"喷淋泵\",\"pointName\":\"出口压力\",\"value\":\"0.6\",\"pointType\":\"112\"}";
        // The runtime answer becomes one group holding the same 0.6 reading twice.
        serveSampleWith("runtime/water.json", "[[" + point + "," + point + "]]");

        View page = fireControlPage();
        List<DashboardView> shown = new ArrayList<>();
        assertTrue(driver.runUntil(() -> {
            // Cleared on every poll, so the list reflects only the current view tree.
            shown.clear();
            gauges(page.findViewById(R.id.recyclerView), shown);
            // Reads the private realTimeValue and compares it as the float 0.6f.
            return !shown.isEmpty() && (float) ReflectionHelpers.getField(shown.get(0), "realTimeValue") == 0.6f;
        }, 10));
        // The private arcColor must be the color that marks the normal range.
        assertEquals(Color.parseColor("#6EACE4"), (int) ReflectionHelpers.getField(shown.get(0), "arcColor"));
    }

    /** 独立终端's events: the custom range closed with no day picked (today to today) asks for the whole of today. */
    @Test
    public void fireControlCustomRangeTakesInTheWholeEndDay() {
        View page = fireControlPage();
        // Opens the range picker; its popup's first child holds the choices, and the fourth (index
        // 3) must be 更多.
        driver.click(page.findViewById(R.id.imgPicker));
        View more = ((ViewGroup) ((ViewGroup) shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView()).getChildAt(0)).getChildAt(3);
        assertEquals("更多", ((TextView) more).getText().toString());
        driver.click(more);
        // Clicking the next popup's content closes it without any day being picked.
        driver.click(shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView());

        // Today's midnight; the expected end is midnight plus 86,400,000 − 1 ms, which is
        // 23:59:59.999 of the same day, and the L suffix keeps the product in long.
        long midnight = DateUtil.dateToMillis(DateUtil.getCurrDate());
        // Both the start and the end must appear in a place_event request the server logged.
        assertTrue(driver.log.toString(), sent(driver, server, "place_monitor/place_event",
                "\\\"creatTime\\\":" + midnight, "\\\"endTime\\\":" + (midnight + 24 * 60 * 60 * 1000L - 1)));
    }

    /** 场所监测 › 消防 › 消防主机: each sub-host's camera icon opens that sub-host's camera. */
    @Test
    public void fireHostCameraIconsOpenEachTheirOwnCamera() throws Exception {
        // C002's camera answer carries its details as a JSON string inside data.
        Path data = serveSampleWith("cameras/code/C002.json", "{\"code\":201,\"message\":\"\",\"data\":"
                + "\"{\\\"code\\\":\\\"C002\\\",\\\"name\\\":\\\"消防控制室摄像头\\\",\\\"state\\\":\\\"0\\\"}\"}");
        // Two sub-hosts: h1 uses camera C001 and h2 uses C002, both with the same counts.
        Files.createDirectories(data.resolve("fire_control_hosts"));
        String counts = "\"statistic\":{\"zc\":\"1\",\"hj\":\"0\",\"fk\":\"0\",\"gz\":\"0\",\"pb\":\"0\",\"dz\":\"0\"}";
        Files.write(data.resolve("fire_control_hosts/point_statistic.json"), ("[{\"id\":\"h1\",\"name\":\"1号回路\",\"cameraCode\":\"C001\","
                + counts + "},{\"id\":\"h2\",\"name\":\"2号回路\",\"cameraCode\":\"C002\"," + counts + "}]").getBytes("UTF-8"));
        // the live view plays through the video SDK, which the splash starts once the agreement is accepted
        SystemApplication.getInstance().sdkINit();

        // 消防主机 is page 1 of the 消防 fragment's inner pager.
        Fragment fire = firePage();
        ((ViewPager) fire.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(driver.runUntil(() -> shown(fire.getChildFragmentManager().getFragments(), Fragment_FireHost2.class) != null, 5));
        RecyclerView hosts = (RecyclerView) shown(fire.getChildFragmentManager().getFragments(), Fragment_FireHost2.class)
                .getView().findViewById(R.id.recyclerView);
        // transmission_devices: 1号用户信息传输装置 first; a tap unfolds its sub-hosts (point_statistic)
        assertTrue(driver.runUntil(() -> hosts.findViewHolderForAdapterPosition(0) != null, 10));
        driver.click(hosts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewItem));
        // A one-element array, because the lambda can assign to an element but not to a local
        // variable.
        RecyclerView[] subHosts = new RecyclerView[1];
        assertTrue(driver.runUntil(() -> {
            subHosts[0] = (RecyclerView) hosts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView);
            // Waits until the unfolded list has laid out its second sub-host.
            return subHosts[0].findViewHolderForAdapterPosition(1) != null;
        }, 10));

        driver.click(subHosts[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCamera));
        assertTrue(driver.runUntil(() -> driver.current instanceof EZRealPlayActivity, 10));
        // The first camera is C001, whose name comes from the unchanged sample data.
        assertEquals("配电室摄像头", driver.current.getTitle().toString());
        Activity first = driver.current;
        driver.click(subHosts[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivCamera));
        // driver.current != first requires a new player, so a stale match on the first one cannot
        // pass.
        assertTrue(driver.runUntil(() -> driver.current instanceof EZRealPlayActivity && driver.current != first, 10));
        // The second player shows C002's name from the rewritten answer.
        assertEquals("消防控制室摄像头", driver.current.getTitle().toString());
    }

    /** 电气火灾 still reloads on a control's refresh event after its page was left and shown again. */
    @Test
    public void fireElectricityReloadsOnARefreshEventAfterItsPageIsShownAgain() throws Exception {
        // Only three tabs, with 电气火灾 first, so openFirstPlace waits for 3.
        Path data = serveSampleWith("place_monitor/tab.json", "[{\"value\":\"electricalfire\",\"name\":\"电气火灾\"},"
                + "{\"value\":\"environment\",\"name\":\"运行环境\"},{\"value\":\"gas\",\"name\":\"气体\"}]");

        ElecMonitorActionActivity place = openFirstPlace(3);
        ViewPager pages = (ViewPager) place.findViewById(R.id.viewpager);
        // fire_electricity/device_list
        assertTrue(driver.runUntil(() -> texts(place).contains("1#配电箱"), 10));
        // The same fragment instance is kept across the page switches below.
        Fragment page = shown(place.getSupportFragmentManager().getFragments(), FireElectricityFragment.class);
        // Jumping to page 2 without animation destroys this page's view.
        pages.setCurrentItem(2, false);
        assertTrue(driver.runUntil(() -> page.getView() == null, 5));
        // Returning to page 0 gives the same instance a new view.
        pages.setCurrentItem(0, false);
        assertTrue(driver.runUntil(() -> page.getView() != null, 5));

        // The device list is rewritten on the running server's copy, so 2#配电箱 appears only if the
        // event causes a fresh request.
        Files.write(data.resolve("fire_electricity/device_list.json"), ("[{\"deviceId\":\"g2\",\"deviceName\":\"2#配电箱\","
                + "\"name\":\"2#配电箱\",\"state\":\"0\",\"partTypeCode\":\"88\",\"deviceType\":\"2\"}]").getBytes("UTF-8"));
        // as GatewayAdapter posts once a switch control succeeds
        EventBus.getDefault().post(new MessageEvent("key_cache_is_show_company"));
        assertTrue(driver.runUntil(() -> texts(place).contains("2#配电箱"), 10));
    }
}
