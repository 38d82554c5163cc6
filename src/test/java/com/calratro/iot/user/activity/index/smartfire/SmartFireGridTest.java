/*
 * Robolectric tests that drive the smart-fire grid screen with AppDriver against a local ApiServer
 * and check what it shows and opens. Each test starts the server with serve(), signs the driver in
 * and opens SmartFireGridActivity. It then polls driver.runUntil until the views that load
 * asynchronously reach the expected state. One test replaces a single endpoint's reply to exercise
 * the error path. tearDown stops the driver's services and also the server, unless a test failed
 * before it assigned one.
 */
package com.calratro.iot.user.activity.index.smartfire;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.smartfire.firecodes.FireCodesListActivity;
import com.calratro.iot.user.activity.index.smartfire.overview.FireHostOverviewActivity;
import com.calratro.iot.user.activity.index.smartfire.rectification.RectificationNoticesListActivity;
import com.calratro.iot.user.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.ApiServer;

import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.open;
import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.serve;
import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.signIn;
import static com.calratro.iot.user.activity.index.smartfire.SmartFireTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 智慧消防的 N 宫格（menu_zhxf）：设备统计卡片和功能入口。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SmartFireGridTest {
    /**
     * Assigned by each test and null until then, which is why tearDown checks it.
     */
    private ApiServer server;
    /**
     * JUnit builds a new instance for each test method, so each test gets its own driver and
     * nothing carries over between tests.
     */
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        driver.stopServices();
        // Null when serve() threw or the test never reached it.
        if (server != null) {
            server.stop();
        }
    }

    /** Cards only for device kinds in use (total above 0); a card opens its overview. */
    @Test
    public void cardsOfKindsInUseOpenTheirOverview() throws Exception {
        server = serve();
        signIn(driver);
        SmartFireGridActivity grid = open(driver, SmartFireGridActivity.class, new Intent());
        RecyclerView cards = (RecyclerView) grid.findViewById(R.id.recyclerView);
        // Polls with a limit of 10 until exactly six cards are present. The driver's log is the
        // failure message, so a timeout prints what the app did.
        assertTrue(driver.log.toString(), driver.runUntil(() -> cards.getAdapter().getItemCount() == 6, 10));
        String shown = texts(grid);
        // The collected screen text is the failure message, so a miss shows everything that was
        // visible.
        assertTrue(shown, shown.contains("消防主机") && shown.contains("巡检系统") && shown.contains("正常工作：10台"));
        assertFalse("znkk has no device", shown.contains("智能空开"));

        // the first card is the fire host (xfhost)
        driver.runUntil(() -> cards.findViewHolderForAdapterPosition(0) != null, 2);
        // A view holder exists only once the RecyclerView has laid out position 0, hence the wait
        // above. The click targets llView inside the item, not the item view itself.
        driver.click(cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llView));
        // Passes only when the host overview is the current screen and shows GST-001 from the
        // served host data.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof FireHostOverviewActivity
                && texts(driver.current).contains("GST-001"), 10));
    }

    /** The function grid opens its screens by title; 消防动态 passes its title on. */
    @Test
    public void gridEntriesOpenTheirScreens() throws Exception {
        server = serve();
        signIn(driver);
        SmartFireGridActivity grid = open(driver, SmartFireGridActivity.class, new Intent());
        AdapterView<?> functions = (AdapterView<?>) grid.findViewById(R.id.gridView);
        // performItemClick with a null view and position 1 is expected to open the rectification
        // notices list.
        functions.performItemClick(null, 1, 1);
        assertTrue(driver.runUntil(() -> driver.current instanceof RectificationNoticesListActivity, 5));

        // Position 6 opens the fire-codes list, which must carry the grid entry's title instead of
        // the 防火规范 it shows when opened with no title.
        functions.performItemClick(null, 6, 6);
        assertTrue(driver.runUntil(() -> driver.current instanceof FireCodesListActivity, 5));
        assertEquals("消防动态", driver.current.getTitle().toString());
    }

    /** An error from homes/device_stat leaves the card list empty. */
    @Test
    public void deviceStatErrorShowsNoCards() throws Exception {
        // Only the homes/device_stat reply is named here, and it is set to a code-500 body.
        server = serve("homes/device_stat", "{\"code\": 500, \"message\": \"统计失败\"}");
        signIn(driver);
        SmartFireGridActivity grid = open(driver, SmartFireGridActivity.class, new Intent());
        // A condition that is never true makes the driver run the app for the whole limit of 2, so
        // the failed request has finished before the count is read.
        driver.runUntil(() -> false, 2);
        assertEquals(0, ((RecyclerView) grid.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The rest of the screen still renders even though the card list stays empty.
        assertTrue(texts(grid).contains("消防总览"));
    }
}
