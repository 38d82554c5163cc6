/*
 * Robolectric tests that drive the maintenance screens through an AppDriver against an ApiServer
 * started in each test, then check the texts on screen, the messages the driver saw and the
 * requests the server recorded. Each test starts the server, either with its default answers or
 * with one path given a canned body, signs in, and opens a screen from an Intent. Because answers
 * arrive asynchronously, every check of loaded content or of a request waits with runUntil up to a
 * limit before it asserts or clicks. The helpers from InspectTestSupport find rows by their text,
 * tap list items and ask whether the server received a given method and path. tearDown stops the
 * driver's services and then the server after every test.
 */
package com.calratro.iot.user.activity.index.maintain;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.deviceinspect.InspectTestSupport;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.CheckRecordActivity;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.vo.DeviceRepairVO;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.PersonVO;
import com.calratro.iot.user.vo.enums.DevicesNaviType;
import com.calratro.iot.user.vo.enums.TodoType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import standin.server.ApiServer;

import static com.calratro.iot.user.activity.index.deviceinspect.InspectTestSupport.asked;
import static com.calratro.iot.user.activity.index.deviceinspect.InspectTestSupport.clickItem;
import static com.calratro.iot.user.activity.index.deviceinspect.InspectTestSupport.open;
import static com.calratro.iot.user.activity.index.deviceinspect.InspectTestSupport.rowOf;
import static com.calratro.iot.user.activity.index.deviceinspect.InspectTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Maintenance against the stand-in server: work orders (list with times, details, accepting, the
 * claim list), a device's open repairs, upkeep items, upkeep records and check reminders, the repair
 * result form and the service evaluation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MaintainTest {
    /**
     * Assigned by each test when it starts the server; it stays null if a test fails before that,
     * which is why tearDown checks it.
     */
    private ApiServer server;
    /**
     * JUnit creates a new instance for each test method, so each test gets a fresh driver and no
     * screen or sign-in state carries over from another test.
     */
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        // The driver's services are stopped first; the server is stopped only if this test got far
        // enough to start it.
        driver.stopServices();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds the device that the upkeep screens receive as extra_data; its id "11" is the same
     * device id the reminder test passes as extra_deviceid.
     */
    private static DeviceVO pump() {
        DeviceVO device = new DeviceVO();
        device.setId("11");
        device.setName("1号消防水泵");
        return device;
    }

    @Test
    public void workOrderIsOpenedAndAccepted() throws Exception {
        // With no path overrides the server gives its default answers, including work order 101.
        server = InspectTestSupport.serve();
        InspectTestSupport.signIn(driver);
        DeviceMaintainActivity maintain = open(driver, DeviceMaintainActivity.class, new Intent());
        // The order's description appearing in the text means the work order list has loaded, so
        // row 0 exists before the tap.
        assertTrue(driver.runUntil(() -> texts(maintain).contains("水泵启动后有异响"), 10));
        ListView list = maintain.findViewById(R.id.listView);
        clickItem(driver, list, 0);
        // The wait needs both the switch to the details screen and the arrival of its answer,
        // which the location text "B1-泵房" shows.
        assertTrue(driver.runUntil(() -> driver.current instanceof RepairOrderDetailsActivity
                && texts(driver.current).contains("B1-泵房"), 10));
        RepairOrderDetailsActivity details = (RepairOrderDetailsActivity) driver.current;
        // The screen's texts are the failure message, so a failing run shows what the details
        // screen actually displayed.
        assertTrue(texts(details), texts(details).contains("临修") && texts(details).contains("接单"));

        // Tapping accept only opens a confirm dialog; the wait makes sure its tvSure button exists
        // before it is clicked, otherwise the click would get a null view.
        driver.click(details.findViewById(R.id.llReceivingOrder));
        assertTrue(driver.runUntil(() -> driver.dialog != null && driver.dialog.isShowing()
                && driver.dialog.findViewById(R.id.tvSure) != null, 5));
        driver.click(driver.dialog.findViewById(R.id.tvSure));
        assertTrue(driver.runUntil(() -> driver.saw("接单成功"), 10));
        // asked checks that the server recorded a PUT whose path contains work_order/dispatch.
        assertTrue(asked(server, "PUT", "work_order/dispatch"));
        // After a successful accept the details screen finishes itself.
        assertTrue(details.isFinishing());
    }

    @Test
    public void workOrderAnsweredWithoutDataIsStillAccepted() throws Exception {
        // work_order/101 answers with code 201 and an empty string as data, so the details screen
        // gets no order fields; accepting must still send the dispatch.
        server = InspectTestSupport.serve("work_order/101", "{\"code\":201,\"message\":\"\",\"data\":\"\"}");
        InspectTestSupport.signIn(driver);
        DeviceMaintainActivity maintain = open(driver, DeviceMaintainActivity.class, new Intent());
        assertTrue(driver.runUntil(() -> texts(maintain).contains("水泵启动后有异响"), 10));
        clickItem(driver, maintain.findViewById(R.id.listView), 0);
        assertTrue(driver.runUntil(() -> driver.current instanceof RepairOrderDetailsActivity, 10));
        // The condition is never true, so this runs the app for the whole limit and lets the
        // details answer be handled before the tap; the false result is ignored on purpose.
        driver.runUntil(() -> false, 2); // its work_order/101 answer arrives
        driver.click(driver.current.findViewById(R.id.llReceivingOrder));
        assertTrue(driver.runUntil(() -> driver.dialog != null && driver.dialog.isShowing()
                && driver.dialog.findViewById(R.id.tvSure) != null, 5));
        driver.click(driver.dialog.findViewById(R.id.tvSure));
        assertTrue(driver.runUntil(() -> driver.saw("接单成功"), 10));
        assertTrue(asked(server, "PUT", "work_order/dispatch"));
    }

    /**
     * Formats the millis as "yyyy-MM-dd HH:mm" in the JVM's default time zone; it matches the
     * screen only if the app formats its times the same way in that zone.
     */
    private static String minute(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    @Test
    public void workOrdersAndTheClaimListShowWhenTheyWereCreated() throws Exception {
        server = InspectTestSupport.serve();
        InspectTestSupport.signIn(driver);
        DeviceMaintainActivity maintain = open(driver, DeviceMaintainActivity.class, new Intent());
        // work_order: 101 created at 1764913600000
        ListView orders = maintain.findViewById(R.id.listView);
        // rowOf gives the index of the row showing the text, or -1 when no row shows it, so this
        // waits until the order's row is present.
        assertTrue(driver.runUntil(() -> rowOf(orders, "水泵启动后有异响") >= 0, 10));
        // Checks that the creation time is in the same row as the order; if the time were missing,
        // rowOf would return -1 and differ from the order's row.
        assertEquals(rowOf(orders, "水泵启动后有异响"), rowOf(orders, minute(1764913600000L)));

        // The claim list opens from the options menu, so the menu item is clicked through the
        // activity's shadow.
        shadowOf(maintain).clickMenuItem(R.id.action_device_claim);
        assertTrue(driver.runUntil(() -> driver.current instanceof DeviceRepairClaimActivity, 5));
        ListView claims = driver.current.findViewById(R.id.listView);
        assertTrue(driver.runUntil(() -> rowOf(claims, "柜门锁损坏") >= 0, 10));
        // The same row check as for the orders, applied to the claim's creation time.
        assertEquals(rowOf(claims, "柜门锁损坏"), rowOf(claims, minute(1764827200000L)));
    }

    @Test
    public void upkeepRecordsListNewestFirstWithTheirPlanTimes() throws Exception {
        server = InspectTestSupport.serve();
        InspectTestSupport.signIn(driver);
        UpkeepCheckRecordActivity records = open(driver, UpkeepCheckRecordActivity.class, new Intent()
                .putExtra("extra_data", pump()).putExtra("extra_navtype", TodoType.UPKEEP.getType()));
        ListView list = records.findViewById(R.id.listView);
        // maintenance_records: 201, 202, 203 as sent; updated 12-03, 12-10, 11-03
        assertTrue(driver.runUntil(() -> rowOf(list, "检查电机绝缘电阻") >= 0, 10));
        // The expected row order differs from the order in which the server sends the records, so
        // the screen must reorder them.
        assertEquals(0, rowOf(list, "清洗进水过滤网"));
        assertEquals(1, rowOf(list, "更换润滑油，紧固底座螺栓"));
        assertEquals(2, rowOf(list, "检查电机绝缘电阻"));
        // Both timestamps are expected in the first row, so a row shows two times and not just
        // one.
        assertEquals(0, rowOf(list, minute(1765350000000L)));
        assertEquals(0, rowOf(list, minute(1764659400000L)));
    }

    @Test
    public void checkRemindersShowTheirReminderTimeElseWhenTheyWereCreated() throws Exception {
        // Reminder 501 has a reminderTime and reminder 502 has none; both have a createTime.
        server = InspectTestSupport.serve("work_message_reminder", "["
                + "{\"id\":\"501\",\"remindContent\":\"检查出口压力\",\"reminderTime\":\"每月1日 09:00\",\"repetitionPeriod\":\"4\",\"createTime\":1764136000000},"
                + "{\"id\":\"502\",\"remindContent\":\"检查电机温升\",\"repetitionPeriod\":\"1\",\"createTime\":1764222400000}]");
        InspectTestSupport.signIn(driver);
        CheckRecordActivity reminders = open(driver, CheckRecordActivity.class, new Intent().putExtra("extra_deviceid", "11"));
        ListView list = reminders.findViewById(R.id.listView);
        assertTrue(driver.runUntil(() -> rowOf(list, "检查电机温升") >= 0, 10));
        // Reminder 501 shows its reminderTime text as given.
        assertEquals(0, rowOf(list, "每月1日 09:00"));
        // -1 means no row shows 501's creation time: a reminder that has a reminderTime does not
        // also show when it was created.
        assertEquals(-1, rowOf(list, minute(1764136000000L)));
        // Reminder 502 has no reminderTime, so its row falls back to its creation time.
        assertEquals(1, rowOf(list, minute(1764222400000L)));
    }

    @Test
    public void devicesOpenRepairsAreTickedAndSubmitted() throws Exception {
        server = InspectTestSupport.serve();
        InspectTestSupport.signIn(driver);
        DevicesListActivity devices = open(driver, DevicesListActivity.class,
                new Intent().putExtra("extra_navtype", DevicesNaviType.MAINTAIN.getType()));
        ListView list = devices.findViewById(R.id.listView);
        assertTrue(driver.runUntil(() -> rowOf(list, "1号消防水泵") >= 0, 10));
        clickItem(driver, list, rowOf(list, "1号消防水泵"));
        assertTrue(driver.runUntil(() -> driver.dialog != null && driver.dialog.isShowing(), 5));
        driver.click(driver.dialog.findViewById(R.id.btnRepair));
        assertTrue(driver.runUntil(() -> driver.current instanceof MaintainRepairsActivity
                && texts(driver.current).contains("柜门锁损坏"), 10));
        MaintainRepairsActivity repairs = (MaintainRepairsActivity) driver.current;

        // Submitting with nothing ticked must only show a prompt; the assertFalse after it proves
        // no PUT was sent.
        driver.click(repairs.findViewById(R.id.tvSubmit));
        assertTrue(driver.runUntil(() -> driver.saw("请勾选已处理的报修"), 2));
        assertFalse(asked(server, "PUT", "repair_records"));

        // Ticking row 0 selects repair 101, the only one the submit should carry.
        clickItem(driver, repairs.findViewById(R.id.listView), 0);
        driver.click(repairs.findViewById(R.id.tvSubmit));
        assertTrue(driver.runUntil(() -> driver.saw("提交成功"), 10));
        // The ids appear with backslash-escaped quotes because the recorded request holds the
        // params as a JSON string, so this matches the text \"ids\":\"101\" in the log.
        assertTrue(server.getRequests().toString(), asked(server, "PUT", "repair_records")
                && server.getRequests().toString().contains("\\\"ids\\\":\\\"101\\\""));
    }

    @Test
    public void upkeepListShowsTheServerError() throws Exception {
        // maintenance_records answers with code 500 and a message; the screen must show that
        // message, keep the list empty and show the no-data view.
        server = InspectTestSupport.serve("maintenance_records", "{\"code\":500,\"message\":\"保养服务暂不可用\"}");
        InspectTestSupport.signIn(driver);
        MaintainUpkeepCheckActivity upkeep = open(driver, MaintainUpkeepCheckActivity.class, new Intent()
                .putExtra("extra_data", pump()).putExtra("extra_navtype", TodoType.UPKEEP.getType()));
        assertTrue(driver.runUntil(() -> driver.saw("保养服务暂不可用"), 10));
        assertEquals(0, ((ListView) upkeep.findViewById(R.id.listView)).getAdapter().getCount());
        assertTrue(upkeep.findViewById(R.id.viewDataNull).isShown());
    }

    @Test
    public void repairResultNeedsASolutionAndSendsTheParticipants() throws Exception {
        server = InspectTestSupport.serve();
        InspectTestSupport.signIn(driver);
        DeviceRepairVO order = new DeviceRepairVO();
        order.setId("101");
        order.setDeviceName("1号消防水泵");
        // The handler is user "1" and the only participant passed in is user "2".
        order.setHandleUser("1");
        PersonVO person = new PersonVO();
        person.setUserId("2");
        person.setName("张工");
        ArrayList<PersonVO> persons = new ArrayList<>();
        persons.add(person);
        AddRepirOrderActivity form = open(driver, AddRepirOrderActivity.class, new Intent()
                .putExtra("extra_data", order).putExtra("extra_datas", (Serializable) persons));
        assertTrue(texts(form), texts(form).contains("张工"));

        // With the solution field still empty, submit must be refused with a prompt.
        driver.click(form.findViewById(R.id.tvSubmit));
        assertTrue(driver.runUntil(() -> driver.saw("请填写维修方案"), 2));

        ((EditText) form.findViewById(R.id.edtSolution)).setText("更换轴承");
        ((EditText) form.findViewById(R.id.edtCost)).setText("120");
        driver.click(form.findViewById(R.id.tvSubmit));
        assertTrue(driver.runUntil(() -> driver.saw("提交成功"), 10));
        String sent = server.getRequests().toString();
        // The PUT must carry both the solution text and a workParticipantIds field built from the
        // participants passed in.
        assertTrue(sent, asked(server, "PUT", "work_order/finish_repair") && sent.contains("更换轴承")
                && sent.contains("workParticipantIds"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void evaluationNeedsBothRatings() throws Exception {
        server = InspectTestSupport.serve();
        InspectTestSupport.signIn(driver);
        // The message's own id is "7", but it links to work order "101"; the evaluation must be
        // sent for the work order.
        NotifiesVO message = new NotifiesVO();
        message.setId("7");
        message.setWorkOrderId("101");
        message.setDeviceName("1号消防水泵");
        EvaluateActivity evaluate = open(driver, EvaluateActivity.class, new Intent().putExtra("extra_data", message));

        ((RatingBar) evaluate.findViewById(R.id.rbServiceQuality)).setRating(4);
        driver.click(evaluate.findViewById(R.id.tvSubmit));
        assertTrue(driver.runUntil(() -> driver.saw("请评价点检情况和服务质量"), 2));
        assertFalse(asked(server, "POST", "work_oder_evaluate"));

        ((RatingBar) evaluate.findViewById(R.id.rbRecordContent)).setRating(5);
        driver.click(evaluate.findViewById(R.id.tvSubmit));
        assertTrue(driver.runUntil(() -> driver.saw("评价成功"), 10));
        String sent = server.getRequests().toString();
        // dataId carries the work order id 101 and not the message id 7.
        assertTrue(sent, asked(server, "POST", "work_oder_evaluate") && sent.contains("\\\"dataId\\\":\\\"101\\\""));
    }
}
