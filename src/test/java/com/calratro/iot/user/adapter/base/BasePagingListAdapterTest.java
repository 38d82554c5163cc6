/*
 * Checks paging and filtering in the device picker's list against 120 generated devices served by
 * a stub ApiServer. openPicker writes the device file, starts the server, signs in, opens
 * ChoiceDeviceListActivity and waits for the first 50 rows, so each test starts from that state.
 * scrollToEnd and a pulled refresh drive the page loads. name reads a row's title through the
 * adapter, and loadMoreOn reads the activity's private mSwipeRefreshHelper by reflection to tell
 * whether further pages are still offered.
 */
package com.calratro.iot.user.adapter.base;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.maintain.ChoiceDeviceListActivity;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The paging list adapter's page rules as the device picker (ChoiceDeviceListActivity) pages
 * through 120 devices 50 at a time, and its search box narrowing the loaded rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BasePagingListAdapterTest {
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);
    /**
     * Set in openPicker before every test, together with list.
     */
    private ChoiceDeviceListActivity picker;
    private ListView list;

    @Before
    public void openPicker() throws Exception {
        Path data = AppDriver.sampleCopy();
        StringBuilder devices = new StringBuilder("[");
        // Ids 1 to 120 are named 设备1 upward; every third id gets 1号泵房 and the rest 配电室, so 40 of
        // the 120 share 1号泵房.
        for (int i = 1; i <= 120; i++) {
            devices.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"设备").append(i)
                    .append("\",\"depName\":\"").append(i % 3 == 0 ? "1号泵房" : "配电室").append("\"}");
        }
        Files.write(data.resolve("devices.json"), devices.append("]").toString().getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        picker = driver.start(ChoiceDeviceListActivity.class, new Intent(AppDriver.app(), ChoiceDeviceListActivity.class));
        list = (ListView) picker.findViewById(R.id.listView);
        // The first page holds 50 rows, which every count in the tests builds on.
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getCount() == 50, 10));
    }

    @After
    public void tearDown() {
        driver.stopServices();
        server.stop();
    }

    private String name(int position) {
        // Builds a fresh row view for position instead of reading an on-screen child, so rows
        // scrolled out of view can still be read.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvTitle)).getText().toString();
    }

    /** Scrolls the list to its last row, as a person reaching the end does. */
    private void scrollToEnd() {
        list.setSelection(list.getCount() - 1);
        // Waiting on a condition that is never true uses runUntil only to let time pass, so the
        // scroll's load can start.
        driver.runUntil(() -> false, 1);
    }

    private boolean loadMoreOn() throws Exception {
        // Reads the private field mSwipeRefreshHelper; renaming it in the activity makes this
        // throw NoSuchFieldException.
        Field f = ChoiceDeviceListActivity.class.getDeclaredField("mSwipeRefreshHelper");
        f.setAccessible(true);
        return ((SwipeRefreshHelper) f.get(picker)).isLoadMoreEnable();
    }

    @Test
    public void refreshKeepsLoadedPagesLoadMoreAppendsAndTheShortPageEnds() throws Exception {
        assertEquals("设备1", name(0));
        assertTrue(loadMoreOn());

        scrollToEnd();
        // Reaching the end loads the second page: 50 + 50 = 100 rows, with 设备51 at index 50.
        assertTrue(driver.runUntil(() -> list.getCount() == 100, 5));
        assertEquals("设备51", name(50));
        assertTrue(loadMoreOn());

        // pulled down at the top: a refresh reloads every page shown so far, in one request
        list.setSelection(0);
        driver.runUntil(() -> false, 1);
        ImprovedSwipeLayout swipe = (ImprovedSwipeLayout) picker.findViewById(R.id.swipeLayout);
        // The refresh must keep all 100 rows rather than drop back to the first 50, and 设备100
        // stays last.
        swipe.autoRefresh();
        assertTrue(driver.runUntil(() -> !swipe.isRefreshing(), 5));
        assertEquals(100, list.getCount());
        assertEquals("设备100", name(99));
        assertTrue(loadMoreOn());

        scrollToEnd();
        // The third page brings only 120 - 100 = 20 rows, short of 50, so load more is switched
        // off.
        assertTrue(driver.runUntil(() -> list.getCount() == 120, 5));
        assertEquals("设备101", name(100));
        assertFalse(loadMoreOn());
    }

    @Test
    public void typedTextNarrowsTheLoadedRowsAndClearingBringsThemBack() {
        EditText search = (EditText) picker.findViewById(R.id.edtSearch);
        // Only loaded rows are filtered: among ids 1 to 50 the multiples of 3 carry 1号泵房, which
        // gives 16 rows from 设备3 to 设备48.
        search.setText("泵房");
        assertTrue(driver.runUntil(() -> list.getCount() == 16, 3));
        assertEquals("设备3", name(0));
        assertEquals("设备48", name(15));

        // Upper-case pinyin matches too: SHEBEI4 keeps 设备4 and 设备40 to 设备49 from the loaded 50,
        // which is 11 rows.
        search.setText("SHEBEI4");
        assertTrue(driver.runUntil(() -> list.getCount() == 11, 3));
        assertEquals("设备4", name(0));

        // An empty box restores the 50 loaded rows.
        search.setText("");
        assertTrue(driver.runUntil(() -> list.getCount() == 50, 3));
    }
}
