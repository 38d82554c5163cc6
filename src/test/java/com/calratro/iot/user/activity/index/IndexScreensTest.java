/*
 * Drives home-menu screens against ApiServer signed in as the sample account, and checks values
 * from the loaded data: the statistics figures and colours, the important-parts search and detail,
 * a reduction plan row and the transformer voltage tile. Most tests serve the shared
 * stubs/server-data directory through signIn(). The refresh test serves a sample copy instead,
 * because it edits a file and then refreshes the screen. Each test starts a screen through
 * AppDriver and polls runUntil until the loaded values appear. tearDown checks for null because a
 * test can fail before any server is started.
 */
package com.calratro.iot.user.activity.index;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.environmentalprotection.reductionplan.ReductionPlanActivity;
import com.calratro.iot.user.activity.index.monitor.TransformerMeasureActivity;
import com.calratro.iot.user.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Screens of the home menus: statistics (统计分析), important parts (重点部位), the reduction
 * plans (限排计划) and transformer monitoring (变压器监测), against the stand-in server, signed in
 * as the sample account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class IndexScreensTest {
    /**
     * Null until signIn() or a test starts a server.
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

    /**
     * Serves the shared directory itself and not a copy, so tests that use this must not write to
     * it.
     */
    private void signIn() throws Exception {
        server = AppDriver.startServer(new File("stubs/server-data"));
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void statisticsShowTodayAndYesterdayWithDropsInRedWithoutTheSign() throws Exception {
        signIn();
        StatisticActivity stats = driver.start(StatisticActivity.class, new Intent(AppDriver.app(), StatisticActivity.class));
        // Today's count of 12 shows the statistics have loaded, and the other fields are then read
        // without waiting.
        assertTrue(driver.log.toString(), driver.runUntil(() -> "12".equals(text(stats, R.id.today_warning)), 10));
        assertEquals("9", text(stats, R.id.yesday_warning));
        // 12 today against 9 yesterday is a rise of 3, and 3/9 is 33.3%, shown in blue.
        assertEquals("33.3%", text(stats, R.id.warning_tv));
        assertEquals(ContextCompat.getColor(stats, R.color.sattistic_color_blue), ((TextView) stats.findViewById(R.id.warning_tv)).getCurrentTextColor());
        // the fire ratio went down: "-50%" is shown as 50% in red
        assertEquals("50%", text(stats, R.id.ploice_tv));
        assertEquals(ContextCompat.getColor(stats, R.color.sattistic_color_red), ((TextView) stats.findViewById(R.id.ploice_tv)).getCurrentTextColor());
    }

    @Test
    public void importantPartsFilterAsTypedAndOpenTheChosenPart() throws Exception {
        signIn();
        IndexPlaceActivity places = driver.start(IndexPlaceActivity.class, new Intent(AppDriver.app(), IndexPlaceActivity.class));
        RecyclerView list = (RecyclerView) places.findViewById(R.id.recyclerView);
        // The sample data has two important parts, and typing "消防" narrows them to one.
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getAdapter().getItemCount() == 2, 10));
        driver.type((EditText) places.findViewById(R.id.edtSearch), "消防");
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getAdapter().getItemCount() == 1, 5));
        // The test lays the list out by hand to 360 by 600 pixels, the mdpi screen width, so the
        // first row exists as a child that can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 360, 600);
        driver.click(list.getChildAt(0));
        // driver.current follows the screen in front, and that becomes the detail screen after the
        // click.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof IndexPlaceInfoActivity, 5));
        assertEquals("消防控制室", text(driver.current, R.id.tvIndexPlaceName));
        assertEquals("13800000002", text(driver.current, R.id.tvIndexPlacePhone));
    }

    /** A search after a refresh that brought a new part finds the new one. */
    @Test
    public void importantPartsSearchAfterARefreshFindsTheNewPart() throws Exception {
        // A copy is used because important_parts.json is changed during the test.
        Path data = AppDriver.sampleCopy();
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        IndexPlaceActivity places = driver.start(IndexPlaceActivity.class, new Intent(AppDriver.app(), IndexPlaceActivity.class));
        RecyclerView list = (RecyclerView) places.findViewById(R.id.recyclerView);
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getAdapter().getItemCount() == 2, 10));
        EditText search = (EditText) places.findViewById(R.id.edtSearch);
        driver.type(search, "消防");
        assertTrue(driver.runUntil(() -> list.getAdapter().getItemCount() == 1, 5));

        // Trims the file, drops its closing bracket and appends a third part, so [a,b] becomes
        // [a,b,{"id":"103",...}]. This requires the file to end with the array's "]".
        String parts = new String(Files.readAllBytes(data.resolve("important_parts.json")), "UTF-8").trim();
        parts = parts.substring(0, parts.length() - 1) + ",{\"id\":\"103\",\"deviceName\":\"水泵房\"}]";
        Files.write(data.resolve("important_parts.json"), parts.getBytes("UTF-8"));
        // The refresh runs while "消防" is still typed in the search box, yet it lists all three
        // parts, and a later search then filters the refreshed list.
        places.onRefresh();
        assertTrue(driver.runUntil(() -> list.getAdapter().getItemCount() == 3, 5));
        driver.type(search, "水泵");
        assertTrue(driver.runUntil(() -> list.getAdapter().getItemCount() == 1, 5));
    }

    @Test
    public void reductionPlanListsThePlansOfTheSignedInOrganisation() throws Exception {
        signIn();
        ReductionPlanActivity plans = driver.start(ReductionPlanActivity.class, new Intent(AppDriver.app(), ReductionPlanActivity.class));
        ListView list = (ListView) plans.findViewById(R.id.listView);
        // The adapter stays null until the plans arrive, so it is checked before the count.
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10));
        // the organisation's plan (reduction_schemes/notice/1001): dates, type and percent
        String row = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvTitle)).getText().toString();
        assertTrue(row, row.contains("2024年5月20号") && row.contains("限产 30%"));
    }

    @Test
    public void transformerVoltagesShowUnderTheirOwnTitles() throws Exception {
        signIn();
        TransformerMeasureActivity screen = driver.start(TransformerMeasureActivity.class, new Intent(AppDriver.app(), TransformerMeasureActivity.class));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getAdapter().getItemCount() == 5, 10));
        // the fourth tile, 电压, with transformers/latest_data's Uab 400.2, Ubc 399.8, Uca 401.1
        RecyclerView.ViewHolder tile = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(3));
        list.getAdapter().bindViewHolder(tile, 3);
        // Seven labels, each followed by a space, which is why the expected text ends with a
        // space.
        String shown = "";
        for (int id : new int[]{R.id.tvLoadItemDeviceName, R.id.tvTransFormerItemTitle1, R.id.tvTransFormerItemValue1,
                R.id.tvTransFormerItemTitle2, R.id.tvTransFormerItemValue2, R.id.tvTransFormerItemTitle3, R.id.tvTransFormerItemValue3}) {
            shown += ((TextView) tile.itemView.findViewById(id)).getText() + " ";
        }
        assertEquals("电压 Uab线电压 400.2 Ubc线电压 399.8 Uca线电压 401.1 ", shown);
    }
}
