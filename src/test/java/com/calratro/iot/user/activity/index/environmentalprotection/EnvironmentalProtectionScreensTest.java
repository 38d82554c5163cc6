/*
 * Drives the 环保用电 screens against a local ApiServer, each test signed in as demo. Tests start an
 * activity and wait on driver.runUntil for rows or messages. Where one screen starts another for a
 * result, the test starts the second screen itself and feeds its result back with receiveResult.
 * The server's request log, searched by last, confirms what each action sent.
 */
package com.calratro.iot.user.activity.index.environmentalprotection;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.EnvironmentalProtectionGridActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.abnormalreport.AbnormalReportActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.abnormalreport.AbnormalReportHistoryActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.abnormalreport.EventActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.handletask.TaskDivisionActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.handletask.TaskDivisionInfoActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.device.DeviceListActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.PollutionSourcesActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.PollutionSourcesRelationActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.RealTimeDataActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.PointRecFullScreenActivity;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.vo.DevicePartsVO;
import com.calratro.iot.user.vo.EventVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 环保用电: the abnormal report (异常上报) with its event choice and history, and the supervised
 * tasks (任务督办), against the stand-in server, signed in as the sample account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class EnvironmentalProtectionScreensTest {
    /**
     * Stays null until signIn or the search test starts it, so tearDown checks it.
     */
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    /**
     * Runs after every test, so services and the server do not carry over into the next one.
     */
    @After
    public void tearDown() {
        driver.stopServices();
        if (server != null) {
            server.stop();
        }
    }

    private void signIn() throws Exception {
        // The server reads stubs/server-data directly. Tests that use this helper only read from
        // it.
        server = AppDriver.startServer(new File("stubs/server-data"));
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
    }

    /**
     * Scans the whole log and keeps overwriting found, so it returns the latest request whose
     * method matches exactly and whose path ends with pathEnd. It returns null when none does. For
     * example, with two POSTs to /anomaly_report it returns the second.
     */
    private ApiServer.LoggedRequest last(String method, String pathEnd) {
        ApiServer.LoggedRequest found = null;
        for (ApiServer.LoggedRequest r : server.getRequests()) {
            if (r.method.equals(method) && r.path.endsWith(pathEnd)) {
                found = r;
            }
        }
        return found;
    }

    @Test
    public void reportNeedsAnEventAndAReasonThenPostsThem() throws Exception {
        signIn();
        AbnormalReportActivity report = driver.start(AbnormalReportActivity.class,
                new Intent(AppDriver.app(), AbnormalReportActivity.class));
        // Submitting empty is refused first for the missing event.
        driver.click(report.findViewById(R.id.btnSubmit));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("请选择事件"), 5));

        // the event comes from the event list, picked there and handed back
        driver.click(report.findViewById(R.id.tvEvent));
        // Clicking tvEvent only queues a start-for-result intent. The test checks it targets
        // EventActivity and starts that screen from the same intent.
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(EventActivity.class.getName(), pick.intent.getComponent().getClassName());
        EventActivity events = driver.start(EventActivity.class, pick.intent);
        ListView list = (ListView) events.findViewById(R.id.listView);
        // The event list loads two events from the server.
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10));
        shadowOf(list).performItemClick(0);
        assertTrue(events.isFinishing());
        // Picking an event finishes the list with result code 118 and an EventVO under extra_data.
        assertEquals(118, shadowOf(events).getResultCode());
        Intent picked = shadowOf(events).getResultIntent();
        assertEquals("排口超标排放", ((EventVO) picked.getSerializableExtra("extra_data")).getContent());
        // Passing back the same pick.intent lets the report screen match the result to its
        // request.
        shadowOf(report).receiveResult(pick.intent, 118, picked);
        assertEquals("排口超标排放", ((TextView) report.findViewById(R.id.tvEvent)).getText().toString());

        // With an event chosen, the next refusal is for the missing reason.
        driver.click(report.findViewById(R.id.btnSubmit));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("请输入异常原因"), 5));
        driver.type((EditText) report.findViewById(R.id.edtReason), "治污设施检修");
        driver.type((EditText) report.findViewById(R.id.edtExplain), "已停产整改");
        driver.click(report.findViewById(R.id.btnSubmit));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("上报成功"), 10));
        assertTrue(report.isFinishing());
        // The posted form must carry the picked event, the typed reason and 1001.
        String sent = last("POST", "/anomaly_report").form.toString();
        assertTrue(sent, sent.contains("排口超标排放") && sent.contains("治污设施检修") && sent.contains("1001"));
    }

    @Test
    public void historyDeletesTheChosenReportAfterConfirming() throws Exception {
        signIn();
        AbnormalReportHistoryActivity history = driver.start(AbnormalReportHistoryActivity.class,
                new Intent(AppDriver.app(), AbnormalReportHistoryActivity.class));
        ListView list = (ListView) history.findViewById(R.id.listView);
        // Two reports are expected from the sample data.
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10));
        // Position 1 is the report whose id is ar2; that is what the DELETE path below checks.
        shadowOf(list).performItemClick(1);
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("删除此条报备？"), 5));
        // Deletion waits for btnConfirm in the "删除此条报备？" dialog.
        driver.click(driver.dialog.findViewById(R.id.btnConfirm));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("删除成功"), 10));
        assertNotNull(server.getRequests().toString(), last("DELETE", "/anomaly_report/ar2"));
    }

    @Test
    public void taskListOpensTheChosenTasksDetails() throws Exception {
        signIn();
        TaskDivisionActivity tasks = driver.start(TaskDivisionActivity.class,
                new Intent(AppDriver.app(), TaskDivisionActivity.class));
        ListView list = (ListView) tasks.findViewById(R.id.listView);
        // Two tasks are expected; position 0 opens its details screen.
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10));
        shadowOf(list).performItemClick(0);
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof TaskDivisionInfoActivity, 5));
        Activity info = driver.current;
        // The details text loads after the screen opens. Once it shows, the company line is set to
        // "Demo Facility".
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("按限排计划将生产线负荷降至 70%"), 5));
        assertEquals("Demo Facility", ((TextView) info.findViewById(R.id.tvCompany)).getText().toString());
    }

    @Test
    public void gridShowsThePlanBannerAndOpensPollutionSourcesAndTheirFacilities() throws Exception {
        signIn();
        EnvironmentalProtectionGridActivity grid = driver.start(EnvironmentalProtectionGridActivity.class,
                new Intent(AppDriver.app(), EnvironmentalProtectionGridActivity.class));
        TextView banner = (TextView) grid.findViewById(R.id.mtv_remind);
        // The banner text is loaded, so the test waits until it contains "限产 30%" before using the
        // tiles.
        assertTrue(driver.log.toString(), driver.runUntil(() -> banner.getText().toString().contains("限产 30%"), 10));
        GridView tiles = (GridView) grid.findViewById(R.id.gridView);
        // Tile position 3 is expected to open the pollution sources list.
        shadowOf(tiles).performItemClick(3);
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof PollutionSourcesActivity, 5));
        ListView sources = (ListView) driver.current.findViewById(R.id.listView);
        assertTrue(driver.log.toString(), driver.runUntil(() -> sources.getAdapter() != null && sources.getAdapter().getCount() == 2, 10));
        // A fresh row view from the adapter, not one on screen; the click relies on the adapter
        // wiring tvRelation when it builds the row.
        android.view.View row = sources.getAdapter().getView(0, null, sources);
        driver.click(row.findViewById(R.id.tvRelation));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof PollutionSourcesRelationActivity, 5));
        // The relation screen loads its facilities, among them "喷涂生产线".
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("喷涂生产线"), 10));
    }

    @Test
    public void realTimeDataOpenedWithoutAPartOpensAPointsRecord() throws Exception {
        signIn();
        RealTimeDataActivity data = driver.start(RealTimeDataActivity.class, new Intent(AppDriver.app(), RealTimeDataActivity.class));
        ListView list = (ListView) data.findViewById(R.id.listView);
        // Three data rows are expected even though no part was passed in the Intent.
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10));
        // 运行电流 has a display icon, so it opens its full-screen record
        shadowOf(list).performItemClick(0);
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof PointRecFullScreenActivity, 5));
    }

    @Test
    public void switchingADeviceBetweenMainAndStandbyPatchesItsPart() throws Exception {
        signIn();
        DeviceListActivity devices = driver.start(DeviceListActivity.class, new Intent(AppDriver.app(), DeviceListActivity.class));
        ListView list = (ListView) devices.findViewById(R.id.listView);
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10));
        // As above, a row built by the adapter; the radio group in it starts on rbZhu for dp1.
        android.view.View row = list.getAdapter().getView(0, null, list);
        android.widget.RadioGroup zhuFu = (android.widget.RadioGroup) row.findViewById(R.id.rgZhuFu);
        assertEquals(R.id.rbZhu, zhuFu.getCheckedRadioButtonId());
        driver.click(zhuFu);
        // One click on the group moves the check to rbFu at once, before the server answers.
        assertEquals(R.id.rbFu, zhuFu.getCheckedRadioButtonId());
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("切换成功"), 10));
        // The switch is sent as a PATCH whose path ends /device_parts/dp1/2.
        assertNotNull(server.getRequests().toString(), last("PATCH", "/device_parts/dp1/2"));
    }

    /** A refresh while a search is typed shows the fresh devices that match it, not those of the first load. */
    @Test
    public void deviceSearchIsAppliedToTheRefreshedList() throws Exception {
        // The server reads the directory returned by sampleCopy, and this test rewrites its
        // device_parts.json.
        Path data = AppDriver.sampleCopy();
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        DeviceListActivity devices = driver.start(DeviceListActivity.class, new Intent(AppDriver.app(), DeviceListActivity.class));
        ListView list = (ListView) devices.findViewById(R.id.listView);
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10));
        driver.type((EditText) devices.findViewById(R.id.edtSearch), "喷涂");
        // "喷涂" narrows the first two rows to one.
        assertTrue(driver.runUntil(() -> list.getAdapter().getCount() == 1, 5));
        // The new data holds dp4 废水提升泵 and dp3 喷涂线水泵. With "喷涂" still typed, only dp3 should
        // remain after refresh.
        Files.write(data.resolve("device_parts.json"),
                ("[{\"id\":\"dp4\",\"name\":\"废水提升泵\",\"mainStatus\":1},"
                        + "{\"id\":\"dp3\",\"name\":\"喷涂线水泵\",\"mainStatus\":1}]").getBytes("UTF-8"));
        // Called directly, as a pull-to-refresh would.
        devices.onRefresh();
        // Both a count of 1 and the name 喷涂线水泵 are required, so a match left over from the first
        // load would fail.
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getAdapter().getCount() == 1
                && ((DevicePartsVO) list.getAdapter().getItem(0)).getName().equals("喷涂线水泵"), 10));
    }
}
