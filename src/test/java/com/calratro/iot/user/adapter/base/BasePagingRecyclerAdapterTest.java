/*
 * Checks paging in TransformerMeasureListActivity's recycler list against device data written for
 * each test to a copy of the sample stub files. rows counts only the inner adapter's items,
 * leaving out the header and footer that RecyclerAdapterWithHF adds. footer scrolls to the end and
 * looks for the 点击加载更多 text among the laid-out children. One test pages through 120 items 50 at a
 * time with a refresh between pages, and the other rewrites the data between a search and a
 * refresh to check that the search sees the new items.
 */
package com.calratro.iot.user.adapter.base;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.monitor.TransformerMeasureListActivity;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The paging recycler adapter's page rules as the transformer picker
 * (TransformerMeasureListActivity) pages through 120 transformers 50 at a time, loading more from
 * the list's footer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BasePagingRecyclerAdapterTest {
    /**
     * Started inside each test and stopped in tearDown.
     */
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);
    /**
     * Set by each test before rows or footer is called.
     */
    private RecyclerView list;

    @After
    public void tearDown() {
        driver.stopServices();
        server.stop();
    }

    private int rows() {
        // RecyclerAdapterWithHF wraps the real adapter, and its own count would include the header
        // and footer rows.
        return ((RecyclerAdapterWithHF) list.getAdapter()).getAdapter().getItemCount();
    }

    /** Scrolls to the end and returns the "load more" footer, null when the list shows none. */
    private View footer() {
        // Scrolls by the wrapper's count so that the footer, which comes after the items, gets
        // laid out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.runUntil(() -> false, 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // The footer may be the text view itself or a layout holding only that text, so a
            // group with a single child is unwrapped one level.
            View text = child instanceof ViewGroup && ((ViewGroup) child).getChildCount() == 1
                    ? ((ViewGroup) child).getChildAt(0) : child;
            if (text instanceof TextView && "点击加载更多".equals(((TextView) text).getText().toString())) {
                return text;
            }
        }
        // null means no laid-out child shows the load-more text, which the test reads as paging
        // being finished.
        return null;
    }

    @Test
    public void refreshKeepsLoadedPagesLoadMoreAppendsAndTheShortPageEnds() throws Exception {
        Path data = AppDriver.sampleCopy();
        StringBuilder devices = new StringBuilder("[");
        for (int i = 1; i <= 120; i++) {
            // Ids here are JSON strings, with names 变压器1 to 变压器120.
            devices.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"name\":\"变压器").append(i).append("\"}");
        }
        Files.write(data.resolve("devices.json"), devices.append("]").toString().getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        TransformerMeasureListActivity picker = driver.start(TransformerMeasureListActivity.class,
                new Intent(AppDriver.app(), TransformerMeasureListActivity.class));
        list = (RecyclerView) picker.findViewById(R.id.recyclerView);
        assertTrue(driver.log.toString(), driver.runUntil(() -> rows() == 50, 10));

        // Clicking the footer loads page two, for 50 + 50 = 100 rows.
        driver.click(footer());
        assertTrue(driver.runUntil(() -> rows() == 100, 5));

        // pulled down at the top: a refresh reloads every page shown so far, in one request
        list.scrollToPosition(0);
        ImprovedSwipeLayout swipe = (ImprovedSwipeLayout) picker.findViewById(R.id.swipeLayout);
        // The refresh must keep the 100 rows already shown.
        swipe.autoRefresh();
        assertTrue(driver.runUntil(() -> !swipe.isRefreshing(), 5));
        assertEquals(100, rows());

        View more = footer();
        assertNotNull(more);
        driver.click(more);
        // The last page brings 20 rows for 120 in all, fewer than a full 50, and the footer is
        // then gone.
        assertTrue(driver.runUntil(() -> rows() == 120, 5));
        assertNull(footer());
    }

    /** A search after a refresh that brought a new transformer finds the new one. */
    @Test
    public void searchAfterARefreshFindsTheNewItems() throws Exception {
        Path data = AppDriver.sampleCopy();
        // Two transformers, of which 1# matches one.
        Files.write(data.resolve("devices.json"), "[{\"id\":\"1\",\"name\":\"1#变压器\"},{\"id\":\"2\",\"name\":\"2#变压器\"}]".getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        TransformerMeasureListActivity picker = driver.start(TransformerMeasureListActivity.class,
                new Intent(AppDriver.app(), TransformerMeasureListActivity.class));
        list = (RecyclerView) picker.findViewById(R.id.recyclerView);
        assertTrue(driver.log.toString(), driver.runUntil(() -> rows() == 2, 10));
        EditText search = (EditText) picker.findViewById(R.id.edtSearch);
        search.setText("1#");
        assertTrue(driver.runUntil(() -> rows() == 1, 5));

        // Rewritten while the screen is open: id 2 gives way to id 3, so only a reload can show
        // 3#.
        Files.write(data.resolve("devices.json"), "[{\"id\":\"1\",\"name\":\"1#变压器\"},{\"id\":\"3\",\"name\":\"3#变压器\"}]".getBytes("UTF-8"));
        ImprovedSwipeLayout swipe = (ImprovedSwipeLayout) picker.findViewById(R.id.swipeLayout);
        swipe.autoRefresh();
        // The wait expects 2 rows even though 1# is still typed, so the refresh shows the full new
        // data.
        assertTrue(driver.runUntil(() -> !swipe.isRefreshing() && rows() == 2, 5));
        search.setText("3#");
        // 3# must match the item that came with the refresh, so the search works on the reloaded
        // data.
        assertTrue(driver.runUntil(() -> rows() == 1, 5));
    }
}
