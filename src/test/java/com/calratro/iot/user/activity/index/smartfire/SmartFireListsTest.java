/*
 * Robolectric tests of the smart-fire list screens, each opened with SmartFireTestSupport.open
 * after serve() and signIn. The tests check titles taken from intent extras (key_title,
 * extra_type) and the empty view. They also check which rows open live video and which only show a
 * message, and what FireControlActivity asks the server for. Waiting is done by polling
 * driver.runUntil on a condition over texts(...) or the driver's current activity. The final test
 * reads the server's request log to inspect the query sent on refresh.
 */
package com.calratro.iot.user.activity.index.smartfire;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.comm.EZRealPlayActivity;
import com.calratro.iot.user.activity.comm.GSYVideoPlayerActivity;
import com.calratro.iot.user.activity.index.ImportantPartActivity;
import com.calratro.iot.user.activity.index.ImportantPartDetailsActivity;
import com.calratro.iot.user.activity.index.smartfire.commonsenses.CommonSensesListActivity;
import com.calratro.iot.user.activity.index.smartfire.firecodes.FireCodesListActivity;
import com.calratro.iot.user.activity.index.smartfire.overview.CameraOverviewActivity;
import com.calratro.iot.user.activity.index.smartfire.overview.CommOverviewActivity;
import com.calratro.iot.user.activity.index.smartfire.runningenvironment.FireControlActivity;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.vo.ImportantPartVO;
import com.calratro.iot.user.vo.enums.FireOverviewType;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.server.ApiServer;

import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.open;
import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.serve;
import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.signIn;
import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 智慧消防的列表页：防火规范/常识、设备概况、重点部位、消防控制的事件。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SmartFireListsTest {
    private ApiServer server;
    /**
     * JUnit creates a fresh instance per test method, so every test starts with a new driver.
     */
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        // Driver services are stopped first; the server is stopped only if a test got far enough
        // to start one.
        driver.stopServices();
        if (server != null) {
            server.stop();
        }
    }

    /** Fire codes with their dates; common senses under the title they were opened with. */
    @Test
    public void fireCodesAndCommonSensesList() throws Exception {
        server = serve();
        signIn(driver);
        FireCodesListActivity codes = open(driver, FireCodesListActivity.class, new Intent());
        // Waiting for a date from the served list proves the list has loaded before the title and
        // body checks run.
        assertTrue(driver.runUntil(() -> texts(codes).contains("2018-10-01"), 10));
        // With no key_title extra, the screen falls back to 防火规范.
        assertEquals("防火规范", codes.getTitle().toString());
        assertTrue(texts(codes), texts(codes).contains("本规范适用于新建、扩建和改建的建筑。"));

        // key_title sets the screen title, so 安全知识 must come back unchanged as the title.
        CommonSensesListActivity senses = open(driver, CommonSensesListActivity.class,
                new Intent().putExtra("key_title", "安全知识"));
        assertTrue(driver.runUntil(() -> texts(senses).contains("灭火器的使用方法"), 10));
        assertEquals("安全知识", senses.getTitle().toString());
    }

    /** An empty list shows the empty view. */
    @Test
    public void emptyFireCodesShowNoData() throws Exception {
        // The fire_codes endpoint answers with an empty JSON array.
        server = serve("fire_codes", "[]");
        signIn(driver);
        FireCodesListActivity codes = open(driver, FireCodesListActivity.class, new Intent());
        // isShown is true only when the view and all its ancestors are visible, so the empty view
        // must really be on screen.
        assertTrue(driver.runUntil(() -> codes.findViewById(R.id.viewDataNull).isShown(), 10));
        // A count of 0 confirms that no rows were added alongside the empty view.
        assertEquals(0, ((ListView) codes.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /** Water overview offers the system-form picker; other kinds do not. */
    @Test
    public void waterOverviewHasSystemFormPicker() throws Exception {
        server = serve();
        signIn(driver);
        // extra_type carries FireOverviewType's int form; WATER selects the water-system title and
        // the system-form picker.
        CommOverviewActivity water = open(driver, CommOverviewActivity.class,
                new Intent().putExtra("extra_type", FireOverviewType.WATER.getTypeInt()));
        assertEquals("消防水系统概况", water.getTitle().toString());
        // Checked before any data has loaded, so the picker's visibility depends only on the type
        // passed in.
        assertTrue(water.findViewById(R.id.tvSystemForm).isShown());
        assertTrue(driver.runUntil(() -> texts(water).contains("2号楼配电柜"), 10));

        CommOverviewActivity elec = open(driver, CommOverviewActivity.class,
                new Intent().putExtra("extra_type", FireOverviewType.ELEC.getTypeInt()));
        assertEquals("电气火灾监控概况", elec.getTitle().toString());
        // For ELEC the picker is not shown; isShown is also false when any ancestor is hidden.
        assertTrue(!elec.findViewById(R.id.tvSystemForm).isShown());
    }

    /** An online camera opens the live view; an offline one only says so. */
    @Test
    public void cameraRowsOpenLiveViewOnlyWhenOnline() throws Exception {
        server = serve();
        signIn(driver);
        CameraOverviewActivity cameras = open(driver, CameraOverviewActivity.class, new Intent());
        RecyclerView list = (RecyclerView) cameras.findViewById(R.id.recyclerView);
        // Needs at least two rows, with the second one laid out so it can be clicked. In the
        // served data row 1 is an offline camera and row 0 an online one.
        assertTrue(driver.runUntil(() -> list.getAdapter().getItemCount() >= 2
                && list.findViewHolderForAdapterPosition(1) != null, 10));
        driver.click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llItem));
        // Polls driver.saw until the offline message has appeared; the list screen stays current.
        assertTrue(driver.runUntil(() -> driver.saw("设备不在线"), 5));

        // The online row is clicked last, because opening the live view changes the current
        // screen, which the offline check above relies on not happening.
        driver.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llItem));
        assertTrue(driver.runUntil(() -> driver.current instanceof EZRealPlayActivity, 5));
    }

    /** Important parts: a part with a camera plays it, one without says there is none. */
    @Test
    public void importantPartDetailsPlayTheBoundCamera() throws Exception {
        server = serve();
        signIn(driver);
        ImportantPartActivity parts = open(driver, ImportantPartActivity.class, new Intent());
        ListView list = (ListView) parts.findViewById(R.id.listView);
        // The served data has two important parts: the first with a bound camera, the second
        // without.
        assertTrue(driver.runUntil(() -> list.getAdapter().getCount() == 2, 10));
        list.performItemClick(null, 0, 0);
        assertTrue(driver.runUntil(() -> driver.current instanceof ImportantPartDetailsActivity, 5));
        ImportantPartDetailsActivity details = (ImportantPartDetailsActivity) driver.current;
        assertTrue(texts(details), texts(details).contains("1号变配电室重点部位信息") && texts(details).contains("-1层"));
        // The camera button plays the part's bound camera; the player receives the stream address
        // in its key_url extra.
        driver.click(details.findViewById(R.id.ibtnBindCamera));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof GSYVideoPlayerActivity, 10));
        // The exact URL from the served data must reach the player unchanged.
        assertEquals("http://127.0.0.1:9/live/C001.m3u8", driver.current.getIntent().getStringExtra("key_url"));

        // Takes the second part straight from the adapter and opens its details directly, so there
        // is no second trip through the list.
        ImportantPartVO noCamera = (ImportantPartVO) list.getAdapter().getItem(1);
        ImportantPartDetailsActivity other = open(driver, ImportantPartDetailsActivity.class,
                new Intent().putExtra("extra_data", noCamera));
        driver.click(other.findViewById(R.id.ibtnBindCamera));
        // For a part with no camera, no player opens; only the 没有绑定摄像头 message appears.
        assertTrue(driver.runUntil(() -> driver.saw("没有绑定摄像头"), 5));
    }

    /** Fire control's event tabs list the events the server sends, each with its time. */
    @Test
    public void fireControlListsThePlacesEvents() throws Exception {
        server = serve();
        signIn(driver);
        FireControlActivity control = open(driver, FireControlActivity.class, new Intent().putExtra("id", "1"));
        // place_monitor/place_event: three events, the first at 1718000000000
        String first = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(1718000000000L));
        assertTrue(driver.runUntil(() -> texts(control).contains("A相温度超限") && texts(control).contains("剩余电流超限"), 10));
        // first is the first event's time in the same yyyy-MM-dd HH:mm form, using the JVM's
        // default time zone. The absence of 暂无消息 means the empty placeholder is not showing
        // alongside the events.
        assertTrue(texts(control), texts(control).contains(first) && !texts(control).contains("暂无消息"));
    }

    /** Pulling fire control down asks the monitor data of the part it was opened for, and ends. */
    @Test
    public void fireControlRefreshAsksItsOwnPart() throws Exception {
        server = serve();
        signIn(driver);
        FireControlActivity control = open(driver, FireControlActivity.class, new Intent().putExtra("id", "1"));
        ImprovedSwipeLayout swipe = (ImprovedSwipeLayout) control.findViewById(R.id.swipeLayout);
        // setRefreshing(true) puts the layout in the state a pull would leave. onRefresh is then
        // called directly, and the wait passes only once the activity clears the spinner.
        swipe.setRefreshing(true);
        control.onRefresh();
        assertTrue(driver.runUntil(() -> !swipe.isRefreshing(), 10));
        String params = null;
        // Scans the whole log and keeps the last matching GET, so the refresh request overrides
        // the one from the initial load.
        for (String line : Files.readAllLines(server.getLogFile().toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("GET /odaw/runtime/monitor_new ")) {
                // The query JSON sits between " query=" and the last " form=" on the line, and 7
                // is the length of " query=". Its params field is itself a JSON string, parsed
                // below.
                params = JSON.parseObject(line.substring(line.indexOf(" query=") + 7, line.lastIndexOf(" form="))).getString("params");
            }
        }
        // impPartId must equal the id extra "1" the screen was opened with, read as a long. The
        // raw params string is the failure message.
        assertEquals(params, 1L, JSON.parseObject(params).getLongValue("impPartId"));
    }
}
