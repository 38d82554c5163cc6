/*
 * Drives the device-inspection screens against a local ApiServer that serves the sample data. Most
 * tests first call InspectTestSupport.serve and signIn, then open one screen with a crafted
 * Intent. They wait on driver.runUntil for rows, dialogs or messages, and check either what is on
 * screen or what the server logged. NFC cards arrive in two ways: as an ACTION_TAG_DISCOVERED
 * intent built by tagIntent, or as an NFCEvent posted on EventBus. A few tests need no server:
 * they fill an adapter or a value object directly, or call the infrared SDK classes.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.devicefeedback.DeviceFeedbackUploadActivity;
import com.calratro.iot.user.activity.devicerepair.DeviceBindingActivity;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.MainPartDetailsActivity;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.PatrolRecordActivity;
import com.calratro.iot.user.activity.index.deviceinspect.fragment.adapter.CooperationAdapter;
import com.calratro.iot.user.activity.index.maintain.ChoiceDeviceListActivity;
import com.calratro.iot.user.event.NFCEvent;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.vo.AssignUsersVo;
import com.calratro.iot.user.vo.CollaboratorsVo;
import com.calratro.iot.user.vo.DevicePartVO;
import com.calratro.iot.user.vo.PlanRecordsVo;
import com.calratro.iot.user.vo.enums.DevicesNaviType;
import com.calratro.iot.user.vo.enums.FeedbackType;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sdk.YFDInfrared;
import sdk.image.ImageData;
import sdk.image.InfraredImage;
import standin.server.ApiServer;

import static com.calratro.iot.user.activity.index.deviceinspect.InspectTestSupport.asked;
import static com.calratro.iot.user.activity.index.deviceinspect.InspectTestSupport.clickItem;
import static com.calratro.iot.user.activity.index.deviceinspect.InspectTestSupport.open;
import static com.calratro.iot.user.activity.index.deviceinspect.InspectTestSupport.rowOf;
import static com.calratro.iot.user.activity.index.deviceinspect.InspectTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device inspection against the stand-in server: plans, patrol cards (NFC tags delivered as the
 * system would), binding a card, the device archives and the patrol input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DeviceInspectTest {
    /**
     * Stays null in tests that never call serve, which is why tearDown checks it.
     */
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    /**
     * Driver services are stopped before the server, for every test including those that failed.
     */
    @After
    public void tearDown() {
        driver.stopServices();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds a Tag with the given id and no technologies, and wraps it under EXTRA_TAG in an
     * ACTION_TAG_DISCOVERED intent, the form in which the platform hands a read card to an
     * activity.
     */
    private static Intent tagIntent(byte[] id) {
        Tag tag = Tag.createMockTag(id, new int[0], new Bundle[0], 0L);
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    @Test
    public void planListOpensPlanDetailsWithCollaborators() throws Exception {
        server = InspectTestSupport.serve();
        InspectTestSupport.signIn(driver);
        PlanDevicesActivity plans = open(driver, PlanDevicesActivity.class, new Intent());
        ListView list = plans.findViewById(R.id.listView);
        // The sample data is expected to yield exactly two plans, one of them "泵房日常巡检".
        assertTrue(texts(plans), driver.runUntil(() -> list.getAdapter().getCount() == 2, 10));
        assertTrue(texts(plans), texts(plans).contains("泵房日常巡检"));

        // The details screen loads its collaborators after opening, so the wait covers both the
        // screen switch and the "张工" text. "1 天" is checked once that text is present.
        clickItem(driver, list, 0);
        assertTrue(driver.runUntil(() -> driver.current instanceof PlanDevicesDetailsActivity
                && texts(driver.current).contains("张工"), 10));
        assertTrue(texts(driver.current), texts(driver.current).contains("1 天"));
    }

    @Test
    public void cardReadOnPlanScreenLooksTheDeviceUp() throws Exception {
        server = InspectTestSupport.serve();
        InspectTestSupport.signIn(driver);
        // Opening the plan list with a tag intent should hand over to NFCInspectActivity and show
        // a dialog. The key_uid extra is the tag id written as lowercase two-digit hex: bytes
        // 0x04, 0xa1, 0xb2, 0xc3 give "04a1b2c3".
        open(driver, PlanDevicesActivity.class, tagIntent(new byte[]{0x04, (byte) 0xa1, (byte) 0xb2, (byte) 0xc3}));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof NFCInspectActivity
                && driver.dialog != null && driver.dialog.isShowing(), 10));
        assertEquals("04a1b2c3", driver.current.getIntent().getStringExtra("key_uid"));
        assertTrue(texts(driver.dialog.getWindow().getDecorView()).contains("设备档案"));

        // The archives button in that dialog should open DeviceArchivesGridActivity, which shows
        // "CV指数为：85" from the sample data for that card's device.
        driver.click(driver.dialog.findViewById(R.id.btnDeviceArchives));
        assertTrue(driver.runUntil(() -> driver.current instanceof DeviceArchivesGridActivity
                && texts(driver.current).contains("CV指数为：85"), 10));
    }

    @Test
    public void cooperationScreenOpensWithoutCrashing() {
        // No server is started here; the test only needs the screen to inflate and show its "协作人员"
        // title.
        CooperationActivity screen = open(driver, CooperationActivity.class, new Intent());
        assertTrue(texts(screen), texts(screen).contains("协作人员"));
    }

    /** Clearing the search after another page was appended shows the appended collaborator too. */
    @Test
    public void cooperationFilterKeepsRowsLoadedAfterIt() {
        CooperationActivity screen = open(driver, CooperationActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.listView);
        // The adapter is filled by hand, so the test does not depend on what the screen loads.
        CooperationAdapter adapter = (CooperationAdapter) list.getAdapter();
        adapter.clearAndAppendData(collaborators("张工", "李工"));
        EditText search = screen.findViewById(R.id.edtSearch);
        // Typing "李" narrows the two rows to one: 李工.
        driver.type(search, "李");
        assertTrue(driver.runUntil(() -> adapter.getCount() == 1, 5));
        // A page appended while the filter is active must still count once the filter is cleared:
        // 2 first rows + 1 appended = 3.
        adapter.appendDatas(collaborators("王工"));
        driver.type(search, "");
        assertTrue(String.valueOf(adapter.getCount()), driver.runUntil(() -> adapter.getCount() == 3, 5));
    }

    /**
     * Builds collaborators with only a name set, which is all the search matches on in this test.
     */
    private static List<CollaboratorsVo> collaborators(String... names) {
        List<CollaboratorsVo> list = new ArrayList<>();
        for (String name : names) {
            CollaboratorsVo vo = new CollaboratorsVo();
            vo.setName(name);
            list.add(vo);
        }
        return list;
    }

    /**
     * Record 7 is opened with users 2 and 9 already assigned, passed as the extra_ids list.
     */
    @Test
    public void selectAllPicksEveryLoadedUserBesidesAnEarlierAssignee() throws Exception {
        server = InspectTestSupport.serve();
        InspectTestSupport.signIn(driver);
        PlanRecordsVo record = new PlanRecordsVo();
        record.setId("7");
        ArrayList<AssignUsersVo> assigned = new ArrayList<>();
        for (String id : new String[]{"2", "9"}) {
            AssignUsersVo user = new AssignUsersVo();
            user.setUserId(id);
            assigned.add(user);
        }
        AddCollaboratorsActivity screen = open(driver, AddCollaboratorsActivity.class,
                new Intent().putExtra("extra_data", record).putExtra("extra_ids", assigned));
        ListView list = screen.findViewById(R.id.listView);
        // Three rows are expected: the 全选 header and two loaded users.
        assertTrue(driver.runUntil(() -> list.getAdapter().getCount() == 3, 10));
        // 全选 (the header) with 张工 and user 9 picked and 李工 not: picks both loaded users.
        driver.click(list.getAdapter().getView(0, null, list).findViewById(R.id.llItem));
        // Saving goes through a confirm dialog. Only after btnConfirm does the request go out and
        // "修改成功" appear.
        driver.click(screen.findViewById(R.id.llSure));
        assertTrue(driver.runUntil(() -> driver.saw("确认执行此操作吗"), 5));
        driver.click(driver.dialog.findViewById(R.id.btnConfirm));
        assertTrue(driver.runUntil(() -> driver.saw("修改成功"), 10));
        String sent = server.getRequests().toString();
        // The body must contain "[2,3]" with its closing bracket, so the sent array is exactly
        // those two ids. Assignee 9 is not among the loaded rows and is left out.
        assertTrue(sent, sent.contains("[2,3]"));
    }

    @Test
    public void unboundCardOffersBinding() throws Exception {
        server = InspectTestSupport.serve();
        InspectTestSupport.signIn(driver);
        // "04ffffff" is a uid that the sample data does not bind to any device.
        Intent intent = new Intent().putExtra("key_uid", "04ffffff");
        open(driver, NFCInspectActivity.class, intent);
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.dialog != null && driver.dialog.isShowing()
                && texts(driver.dialog.getWindow().getDecorView()).contains("尚未绑定"), 10));
        // Confirming the "尚未绑定" dialog should move to the binding screen.
        driver.click(driver.dialog.findViewById(R.id.btnConfirm));
        assertTrue(driver.runUntil(() -> driver.current instanceof DeviceBindingActivity, 5));
    }

    @Test
    public void bindingNeedsACardAndADevice() throws Exception {
        server = InspectTestSupport.serve();
        InspectTestSupport.signIn(driver);
        DeviceBindingActivity binding = open(driver, DeviceBindingActivity.class, new Intent());
        // Binding with no card read is refused first, before any device check.
        driver.click(binding.findViewById(R.id.btnBind));
        assertTrue(driver.runUntil(() -> driver.saw("请先读取巡检卡"), 2));

        // The Bluetooth NFC reader's card, addressed to this screen.
        EventBus.getDefault().post(new NFCEvent("DeviceBindingActivity", "0a0b0c0d"));
        // The condition never holds, so this runs for the full limit of 1 and lets the posted
        // event reach the screen.
        driver.runUntil(() -> false, 1);
        assertEquals("0a0b0c0d", ((TextView) binding.findViewById(R.id.tvCardUid)).getText().toString());
        driver.click(binding.findViewById(R.id.btnBind));
        // With a card but no device, the next refusal is "请选择设施".
        assertTrue(driver.runUntil(() -> driver.saw("请选择设施"), 2));

        driver.click(binding.findViewById(R.id.llDevice));
        assertTrue(driver.runUntil(() -> driver.current instanceof ChoiceDeviceListActivity, 5));
        Activity choice = driver.current;
        ListView devices = choice.findViewById(R.id.listView);
        // The device list loads from the server, so the wait ends once a row holds "1号消防水泵". The
        // row is found by text, not by a fixed position.
        assertTrue(driver.runUntil(() -> rowOf(devices, "1号消防水泵") >= 0, 10));
        clickItem(driver, devices, rowOf(devices, "1号消防水泵"));
        // Picking a row sets the result and finishes the chooser.
        assertTrue(choice.isFinishing());
        // Hands the chooser's result back to the binding screen. It uses the pending
        // started-for-result intent when one is queued, and otherwise an intent naming
        // ChoiceDeviceListActivity.
        shadowOf(binding).receiveResult(shadowOf(binding).peekNextStartedActivityForResult() == null
                        ? new Intent(binding, ChoiceDeviceListActivity.class)
                        : shadowOf(binding).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        assertEquals("1号消防水泵", ((TextView) binding.findViewById(R.id.tvDeviceName)).getText().toString());

        driver.click(binding.findViewById(R.id.btnBind));
        assertTrue(driver.runUntil(() -> driver.saw("绑定成功"), 10));
        // The bind request puts the card uid and then 11 in its path; 11 is the device id the test
        // expects for 1号消防水泵.
        assertTrue(server.getRequests().toString(), asked(server, "PUT", "patrol_cards/bind/0a0b0c0d/11"));
    }

    @Test
    public void ledgerOpensArchivesAndPatrolRecords() throws Exception {
        server = InspectTestSupport.serve();
        InspectTestSupport.signIn(driver);
        // DEVICEARCHIVES as navtype makes a row tap open the archives grid rather than another
        // screen.
        DeviceLedgerActivity ledger = open(driver, DeviceLedgerActivity.class,
                new Intent().putExtra("extra_navtype", DevicesNaviType.DEVICEARCHIVES.getType()));
        ListView list = ledger.findViewById(R.id.listView);
        assertTrue(driver.runUntil(() -> rowOf(list, "1号消防水泵") >= 0, 10));
        clickItem(driver, list, rowOf(list, "1号消防水泵"));
        assertTrue(driver.runUntil(() -> driver.current instanceof DeviceArchivesGridActivity, 5));
        Activity archives = driver.current;
        assertTrue(texts(archives), texts(archives).contains("巡检记录") && texts(archives).contains("基本信息"));

        // The seventh cell: 巡检记录.
        clickItem(driver, (android.widget.GridView) archives.findViewById(R.id.gridView), 6);
        // The patrol records load after the screen opens, so the wait also covers the "运行平稳" text.
        assertTrue(driver.runUntil(() -> driver.current instanceof PatrolRecordActivity
                && texts(driver.current).contains("运行平稳"), 10));
    }

    @Test
    public void ledgerShowsTheServerErrorAndNoRows() throws Exception {
        // Only devices.json is replaced, with a code 500 body. The server's own message must reach
        // the screen and the list must stay empty.
        server = InspectTestSupport.serve("devices", "{\"code\":500,\"message\":\"设备服务暂不可用\"}");
        InspectTestSupport.signIn(driver);
        DeviceLedgerActivity ledger = open(driver, DeviceLedgerActivity.class,
                new Intent().putExtra("extra_navtype", DevicesNaviType.DEVICEARCHIVES.getType()));
        assertTrue(driver.runUntil(() -> driver.saw("设备服务暂不可用"), 10));
        assertEquals(0, ((ListView) ledger.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void patrolInputSavesTheTypedValues() throws Exception {
        server = InspectTestSupport.serve();
        InspectTestSupport.signIn(driver);
        // Device 11 and card 04a1b2c3 pick the patrol items to fill in and go into the saved
        // record.
        BlePatrolInputActivity input = open(driver, BlePatrolInputActivity.class,
                new Intent().putExtra("extra_deviceid", "11").putExtra("extra_cardid", "04a1b2c3"));
        // The value field may not exist until the form has loaded, so the test waits for it before
        // typing.
        assertTrue(driver.runUntil(() -> input.findViewById(R.id.etValue) != null, 10));
        assertTrue(texts(input), texts(input).contains("出口压力"));
        ((EditText) input.findViewById(R.id.etValue)).setText("0.45");
        driver.click(input.findViewById(R.id.btnSave));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("成功保存"), 10));
        String sent = server.getRequests().toString();
        // The POST to patrol_records must carry both the typed 0.45 and the card uid, and the
        // screen finishes after "成功保存".
        assertTrue(sent, asked(server, "POST", "patrol_records") && sent.contains("0.45") && sent.contains("04a1b2c3"));
        assertTrue(input.isFinishing());
    }

    @Test
    public void feedbackSaveWithNoAddressShowsTheFailureAndClosesItsDialog() throws Exception {
        server = InspectTestSupport.serve();
        InspectTestSupport.signIn(driver);
        // 维修's 保存 and 巡检's 提交 have no address to post to.
        int[][] typeAndButton = {{FeedbackType.DEVICE_REPAIR.getTypeInt(), R.id.btnConfirm},
                {FeedbackType.DEVICE_PATROL.getTypeInt(), R.id.btnSubmit}};
        // Each pair opens a fresh form with its feedback type and then clicks that type's button.
        for (int[] pair : typeAndButton) {
            DeviceFeedbackUploadActivity form = open(driver, DeviceFeedbackUploadActivity.class,
                    new Intent().putExtra("extra_feedbackType", pair[0]).putExtra("extra_deviceid", "11"));
            ((EditText) form.findViewById(R.id.etSuggest)).setText("轴承异响");
            driver.click(form.findViewById(pair[1]));
            // The condition never holds, so the full limit of 1 elapses before the toast and
            // dialog are checked.
            driver.runUntil(() -> false, 1);
            assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
            // After the failure, the latest dialog must be closed rather than left showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void mainPartDetailsShowsThePart() {
        // No server is needed; the part arrives whole through extra_data. Each setter maps to one
        // view: name to tvName, partsTypeCode to tvPartType, specification to tvModel, and
        // deviceName to tvDeviceName.
        DevicePartVO part = new DevicePartVO();
        part.setName("断路器");
        part.setPartsTypeCode("电气元件");
        part.setSpecification("NXB-63");
        part.setDeviceName("1号配电柜");
        MainPartDetailsActivity details = open(driver, MainPartDetailsActivity.class, new Intent().putExtra("extra_data", part));
        assertEquals("断路器", ((TextView) details.findViewById(R.id.tvName)).getText().toString());
        assertEquals("电气元件", ((TextView) details.findViewById(R.id.tvPartType)).getText().toString());
        assertEquals("NXB-63", ((TextView) details.findViewById(R.id.tvModel)).getText().toString());
        assertEquals("1号配电柜", ((TextView) details.findViewById(R.id.tvDeviceName)).getText().toString());
    }

    @Test
    public void infraredFrameWithoutThePaletteFileStillGivesTemperatures() {
        // The palette file (TestImage/ColorData.dat on storage) is absent.
        InfraredImage image = new InfraredImage();
        ImageData frame = new ImageData(384, 288, 2);
        frame.IorT = 0x55;
        // porcessImage must return 0 and still produce a temperature image.
        assertEquals(0, image.porcessImage(frame));
        assertNotNull(image.getTemperatureImage());
    }

    @Test
    public void infraredTemperaturesBeforeAnyFrameAreNull() {
        // Before any frame, GetOneTempertature returns null rather than a value.
        assertNull(new YFDInfrared().GetOneTempertature());
    }
}
