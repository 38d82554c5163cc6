/*
 * Opens the maintenance DevicesListActivity on four devices written to a copy of the sample data.
 * It then types into the search box and checks the row count and the catalog letter in tvCatalog
 * after each change. The letter goes with the first device kept. It is hidden when nothing matches
 * and shows again when the box is cleared.
 */
package com.calratro.iot.user.adapter.listener;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.maintain.DevicesListActivity;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.enums.DevicesNaviType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Filtering by typed text with OnDeviceFilterListener, as the maintenance device list
 * (DevicesListActivity, SortGroupMemberAdapter) does from its search box: devices narrow to
 * those whose name, position or pinyin holds the text, and the floating letter follows the first
 * one kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DeviceFilterTest {
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        driver.stopServices();
        server.stop();
    }

    @Test
    public void typedTextNarrowsTheDevicesAndTheLetterFollows() throws Exception {
        Path data = AppDriver.sampleCopy();
        // Two names hold 水, two positions are 屋顶, and only 配电柜 should match PEIDIAN.
        Files.write(data.resolve("devices.json"), ("[{\"id\":\"1\",\"name\":\"水泵\",\"position\":\"地下一层\"},"
                + "{\"id\":\"2\",\"name\":\"配电柜\",\"position\":\"1号楼\"},"
                + "{\"id\":\"3\",\"name\":\"空调机组\",\"position\":\"屋顶\"},"
                + "{\"id\":\"4\",\"name\":\"水箱\",\"position\":\"屋顶\"}]").getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        Intent intent = new Intent(AppDriver.app(), DevicesListActivity.class);
        // The navigation type extra opens the list in its MAINTAIN mode.
        intent.putExtra("extra_navtype", DevicesNaviType.MAINTAIN.getType());
        DevicesListActivity devices = driver.start(DevicesListActivity.class, intent);
        ListView list = (ListView) devices.findViewById(R.id.listView);
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getCount() == 4, 10));
        EditText search = (EditText) devices.findViewById(R.id.edtSearch);
        TextView letter = (TextView) devices.findViewById(R.id.tvCatalog);

        // 水 keeps 水泵 and 水箱, with 水泵 first, so the letter is S.
        search.setText("水");
        assertTrue(driver.runUntil(() -> list.getCount() == 2, 3));
        assertEquals("水泵", ((DeviceVO) list.getItemAtPosition(0)).getName());
        assertEquals("S", letter.getText().toString());

        // 屋顶 matches by position, keeping 空调机组 and 水箱, and the letter K belongs to the first of
        // them.
        search.setText("屋顶");
        assertTrue(driver.runUntil(() -> list.getCount() == 2, 3));
        assertEquals("K", letter.getText().toString());

        // Upper-case pinyin PEIDIAN keeps only 配电柜, so the letter is P.
        search.setText("PEIDIAN");
        assertTrue(driver.runUntil(() -> list.getCount() == 1, 3));
        assertEquals("P", letter.getText().toString());

        // With no match the list is empty and the letter is hidden.
        search.setText("无此设备");
        assertTrue(driver.runUntil(() -> list.getCount() == 0, 3));
        assertEquals(View.GONE, letter.getVisibility());

        // Clearing the box restores all 4 devices and shows the letter again.
        search.setText("");
        assertTrue(driver.runUntil(() -> list.getCount() == 4, 3));
        assertEquals(View.VISIBLE, letter.getVisibility());
    }
}
