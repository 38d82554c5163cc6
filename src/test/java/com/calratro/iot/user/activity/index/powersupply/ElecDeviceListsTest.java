/*
 * Tests for the transformer and circuit lists that load from ipsw_devices and for the monitor
 * screens their rows open. Each test starts an ApiServer on a data folder, either the sample data
 * or a copy from AppDriver.sampleCopy with a file rewritten, signs in with the sample account,
 * then opens a list and waits until it has enough rows. Rows are tapped after scrolling them into
 * view, and the checks read the visible texts of the screen or the server's log file. texts and
 * sent are static because ElecMonitorScreensTest reuses them.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The transformer and circuit lists of smart electricity (ipsw_devices) and the monitor screens
 * their rows open, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ElecDeviceListsTest {
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        driver.stopServices();
        if (server != null) {
            server.stop();
        }
    }

    /** Visible texts of the current screen. */
    static List<String> texts(Activity activity) {
        // Walks the whole window depth-first from the decor view, so the texts come out in
        // view-tree order.
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown is false when the view or any of its ancestors is not visible, so the early
        // return skips hidden subtrees.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are skipped, so the list holds only non-empty strings.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Starts the server on the data folder and signs in with the sample account. */
    private void signedIn(File data) throws Exception {
        // The server is kept in the field so tearDown can stop it; the driver's log becomes the
        // failure message if sign-in fails.
        server = AppDriver.startServer(data);
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
    }

    private <T extends Activity> T open(Class<T> cls) {
        return driver.start(cls, new Intent(AppDriver.app(), cls));
    }

    private RecyclerView listOf(Activity activity, int rows) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Waits until the adapter holds at least the given number of items; the condition calls
        // getAdapter on each try, so the list must have its adapter set by the time it is checked.
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getAdapter().getItemCount() >= rows, 10));
        return list;
    }

    /** Waits until the server log has a GET to the path end whose params hold every part; returns whether it came. */
    public static boolean sent(AppDriver driver, ApiServer server, String pathEnd, String... parts) {
        // Each try reads the whole log file again, so a request logged during the wait is found on
        // a later try.
        return driver.runUntil(() -> {
            try {
                for (String line : Files.readAllLines(server.getLogFile().toPath(), StandardCharsets.UTF_8)) {
                    // Log lines are taken to look like "GET <path> query=..."; the path is the
                    // text between the 4-character "GET " and " query=". Because of the && only
                    // GET lines are cut, and a GET line without " query=" would make substring
                    // throw.
                    boolean all = line.startsWith("GET ") && line.substring(4, line.indexOf(" query=")).endsWith(pathEnd);
                    for (String part : parts) {
                        // Each part may match anywhere in the line, not only in the params; for
                        // example "/ipsw_devices" with the parts for "type" hl and "sort" ASC
                        // needs a single GET line that holds both.
                        all = all && line.contains(part);
                    }
                    if (all) {
                        return true;
                    }
                }
                return false;
            } catch (IOException e) {
                // Files.readAllLines throws a checked IOException that the lambda cannot throw, so
                // it is rethrown as an AssertionError that fails the test.
                throw new AssertionError(e);
            }
        }, 10);
    }

    /** Scrolls the row into view and taps it. */
    private void tapRow(RecyclerView list, int position) {
        // A RecyclerView has view holders only for laid-out rows, so the row is scrolled into view
        // first and the code waits for its holder; if it never appears, the click gets a null
        // holder and throws.
        list.scrollToPosition(position);
        driver.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 2);
        driver.click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void transformerRowOpensItsMonitorWithTheLatestValues() throws Exception {
        signedIn(new File("stubs/server-data"));
        ElecTransformerActivity list = open(ElecTransformerActivity.class);
        // At least four transformers must be listed before row 0 is tapped.
        tapRow(listOf(list, 4), 0);
        assertTrue(driver.runUntil(() -> driver.current instanceof ElecMonitorTransformerActivity, 5));
        Activity monitor = driver.current;
        // name from circuit/status_information, power and core temperature (dry transformer) grids
        assertTrue(driver.runUntil(() -> texts(monitor).contains("312.5kW") && texts(monitor).contains("56.3℃"), 10));
        assertTrue(texts(monitor).toString(), texts(monitor).contains("1#干式变压器"));
        assertTrue(texts(monitor).contains("在线"));
    }

    @Test
    public void circuitRowsOpenTheScreenOfTheirDeviceType() throws Exception {
        signedIn(new File("stubs/server-data"));
        ElecCircuitActivity list = open(ElecCircuitActivity.class);
        RecyclerView rows = listOf(list, 4);
        // row 3: feeder (sid 36543204) -> circuit monitor with circuit/realTime_data
        tapRow(rows, 2);
        // Row 3's device type decides which monitor screen opens; this feeder opens the circuit
        // monitor.
        assertTrue(driver.runUntil(() -> driver.current instanceof ElecMonitorCircuitsActivity, 5));
        Activity circuit = driver.current;
        // The power and current values come from circuit/realTime_data for this feeder.
        assertTrue(driver.runUntil(() -> texts(circuit).contains("85.2kW") && texts(circuit).contains("126.4A"), 10));
        // row 4: busbar (sid 36543207) -> busbar monitor
        tapRow(rows, 3);
        // The busbar opens a different activity class from the feeder.
        assertTrue(driver.runUntil(() -> driver.current instanceof ElecMonitorCircuitsBusbarActivity, 5));
    }

    /** The order menu asks both lists again in the other order (they start descending). */
    @Test
    public void orderMenuSendsTheListsSort() throws Exception {
        signedIn(new File("stubs/server-data"));
        ElecCircuitActivity circuits = open(ElecCircuitActivity.class);
        listOf(circuits, 4);
        // The order menu item is clicked through the activity's shadow; the circuit list must then
        // ask ipsw_devices again with type hl and sort ASC.
        shadowOf(circuits).clickMenuItem(R.id.action_order);
        assertTrue(driver.log.toString(), sent(driver, server, "/ipsw_devices", "\\\"type\\\":\\\"hl\\\"", "\\\"sort\\\":\\\"ASC\\\""));
        ElecTransformerActivity transformers = open(ElecTransformerActivity.class);
        listOf(transformers, 4);
        shadowOf(transformers).clickMenuItem(R.id.action_order);
        // The transformer list sends its device types joined by a comma, the same text its data
        // file is named by.
        assertTrue(sent(driver, server, "/ipsw_devices", "36543210,36543211", "\\\"sort\\\":\\\"ASC\\\""));
    }

    @Test
    public void emptyListShowsTheNoDataViewAndAnErrorCodeShowsItsMessage() throws Exception {
        Path data = AppDriver.sampleCopy();
        // the circuit list asks the kind hl, the transformer list its two device types (ipsw_devices/<kind>.json)
        Files.write(data.resolve("ipsw_devices/hl.json"), "[]".getBytes("UTF-8"));
        signedIn(data.toFile());
        ElecCircuitActivity empty = open(ElecCircuitActivity.class);
        View noData = empty.findViewById(R.id.viewDataNull);
        assertTrue(driver.runUntil(() -> noData.getVisibility() == View.VISIBLE, 10));
        // The server is stopped before the transformer file is rewritten and is started again on
        // the same folder below; the driver is not signed in a second time.
        server.stop();

        Files.write(data.resolve("ipsw_devices/36543210,36543211.json"),
                "{\"code\":500,\"message\":\"设备服务异常\"}".getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        ElecTransformerActivity failed = open(ElecTransformerActivity.class);
        // The message from the code-500 answer must appear as a toast.
        assertTrue(driver.runUntil(() -> driver.saw("toast: 设备服务异常"), 10));
        RecyclerView list = (RecyclerView) failed.findViewById(R.id.recyclerView);
        // The failed load must leave the list's adapter with no data; the adapter is cast to
        // BaseQuickAdapter to read its data list.
        assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size());
    }
}
