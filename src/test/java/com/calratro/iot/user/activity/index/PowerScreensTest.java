/*
 * Tests the energy management screen, its electric load list, a point's curve and the
 * air-conditioning control screen. open() starts ApiServer on the given data, signs in and opens
 * PowerActivity. It assigns the server first, so tearDown can stop it even if the sign-in fails.
 * Tests that need their own answers write them into a sample copy before the server starts. The
 * last test needs no server and opens AssistMonitorKongActivity with an ElecAssistAirVO that it
 * builds itself.
 */
package com.calratro.iot.user.activity.index;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.power.electric.AssistLineActivity;
import com.calratro.iot.user.activity.index.power.electric.AssistMonitorKongActivity;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.vo.ElecAssistAirVO;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 能源管理 (PowerActivity, menu code menu_nygl) and its electric tab's load page
 * (Fragment_Electric_State), and a point's curve (AssistLineActivity), against the stand-in server,
 * signed in as the sample account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PowerScreensTest {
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
     * The server field is set before the sign-in is asserted, so tearDown still stops this server
     * if the sign-in fails.
     */
    private PowerActivity open(File data) throws Exception {
        server = AppDriver.startServer(data);
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        return driver.start(PowerActivity.class, new Intent(AppDriver.app(), PowerActivity.class));
    }

    @Test
    public void electricTabListsTheDevicesAndTheOtherEnergiesAreNotOpen() throws Exception {
        PowerActivity power = open(new File("stubs/server-data"));
        ExpandableListView list = (ExpandableListView) power.findViewById(R.id.list_power_state);
        // The adapter can be null until the device list arrives, so the wait checks it before
        // counting the three devices.
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 3, 10));
        assertEquals("1号配电柜", ((com.calratro.iot.user.vo.DeviceEnergyVO) list.getExpandableListAdapter().getGroup(0)).getName());
        // the first device opens with its measure points
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 3, 10));

        RadioGroup tabs = (RadioGroup) power.findViewById(R.id.tabRg);
        // Tapping the water tab shows the not-open message, and the electric tab stays checked
        // with the title unchanged.
        driver.click(power.findViewById(R.id.rbtnWater));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("暂未开通"), 5));
        assertEquals(R.id.rbtnElectric, tabs.getCheckedRadioButtonId());
        assertEquals("能源管理", power.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void noDevicesClearsTheListAndSaysSo() throws Exception {
        Path data = AppDriver.sampleCopy();
        // An empty device list, which makes the screen show its no-records message.
        Files.write(data.resolve("energy/load_monitor_first.json"), "[]".getBytes("UTF-8"));
        PowerActivity power = open(data.toFile());
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("暂时没有查询到记录，请稍后重试"), 10));
        ExpandableListView list = (ExpandableListView) power.findViewById(R.id.list_power_state);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        // With no devices the current-point label is left empty.
        assertEquals("", ((TextView) power.findViewById(R.id.tv_point_now)).getText().toString());
    }

    @Test
    public void assistLineDrawsOneLineForTheSeriesOfAPoint() throws Exception {
        Path data = AppDriver.sampleCopy();
        Files.createDirectories(data.resolve("auxiliary_control"));
        // Three time labels and three values, which should give one data set of three entries.
        Files.write(data.resolve("auxiliary_control/record.json"),
                "{\"xAxis\":[\"08:00\",\"09:00\",\"10:00\"],\"series\":[\"1.5\",\"2.5\",\"3.5\"]}".getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        // The point's id goes under extra_data and its name under extra_content.
        AssistLineActivity line = driver.start(AssistLineActivity.class, new Intent(AppDriver.app(), AssistLineActivity.class)
                .putExtra("extra_data", "ap1").putExtra("extra_content", "A相电流"));
        LineChart chart = line.findViewById(R.id.chart);
        assertTrue(driver.log.toString(), driver.runUntil(() -> chart.getData() != null, 10));
        assertEquals(1, chart.getData().getDataSetCount());
        assertEquals(3, chart.getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void assistKongTakesEveryButtonPointOutOfTheGridAndOpensWithNoPoints() throws Exception {
        ElecAssistAirVO vo = new ElecAssistAirVO();
        vo.setDeviceName("1号精密空调");
        vo.setPointValues(new ArrayList<>());
        // Each pair is a name and a point type code. Three points share 20300 and one has 20001.
        String[][] points = {{"开机", "20300"}, {"回风温度", "20001"}, {"关机", "20300"}, {"制冷", "20300"}};
        for (String[] p : points) {
            ElecAssistAirVO.PointValueVO point = new ElecAssistAirVO.PointValueVO();
            point.setName(p[0]);
            point.setPointTypeCode(p[1]);
            vo.getPointValues().add(point);
        }
        AssistMonitorKongActivity kong = driver.start(AssistMonitorKongActivity.class,
                new Intent(AppDriver.app(), AssistMonitorKongActivity.class).putExtra("extra_data", vo));
        // the button point at index 0 leaves the grid too, and the three labels are the three buttons
        assertEquals(1, ((RecyclerView) kong.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("制冷", ((TextView) kong.findViewById(R.id.tvbtn3)).getText().toString());

        // The same device is sent again with no point list at all, and the screen still opens and
        // shows the device name.
        vo.setPointValues(null);
        kong = driver.start(AssistMonitorKongActivity.class,
                new Intent(AppDriver.app(), AssistMonitorKongActivity.class).putExtra("extra_data", vo));
        assertEquals("1号精密空调", ((TextView) kong.findViewById(R.id.tvName)).getText().toString());
    }
}
