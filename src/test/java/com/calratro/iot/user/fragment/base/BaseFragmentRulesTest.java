/*
 * Each test signs in through the ApiServer and then replaces its address with a local HTTP front.
 * The front counts the /buildings requests in a shared counter and answers them from a shared
 * queue that open fills before it adds the power state page to a bare activity. The tests then
 * compare that count, the toasts in the driver's log and the page's buildings.
 */
package com.calratro.iot.user.fragment.base;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.calratro.iot.user.activity.index.power.electric.Fragment_Electric_State;
import com.calratro.iot.user.start.AppDriver;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * BaseFragment's buildings query as the power state page (Fragment_Electric_State) runs it when it
 * opens: a failed answer is asked once more, and the last failure's message is shown. The
 * buildings address is answered by a small counting front here (in order, the last answer
 * repeating); every other address is passed on to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BaseFragmentRulesTest {
    private ApiServer server;
    private HttpServer front;
    private final AppDriver driver = new AppDriver(false, null);
    private final Deque<String> answers = new ArrayDeque<>();
    /**
     * The front's server thread writes this counter and the test thread reads it, hence an atomic
     * value.
     */
    private final AtomicInteger asked = new AtomicInteger();

    @Before
    public void signIn() throws Exception {
        server = AppDriver.startServer(new File("stubs/server-data"));
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        // Stops the services sign-in started and lets their background requests finish, so nothing
        // left over from sign-in runs once the front is in place.
        driver.stopServices();
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 means the default.
        front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        front.createContext("/", exchange -> {
            byte[] body;
            if (exchange.getRequestURI().getPath().endsWith("/buildings")) {
                asked.incrementAndGet();
                synchronized (answers) {
                    // With two queued answers, the first request polls the first answer and the
                    // second finds one left and peeks it. Any further request gets that same last
                    // answer again.
                    body = (answers.size() > 1 ? answers.poll() : answers.peek()).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                // Forwards the same path and query to the ApiServer's port and copies back the
                // body.
                URL url = new URL("http://127.0.0.1:" + server.getPort() + exchange.getRequestURI());
                try (InputStream in = url.openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    for (int n; (n = in.read(chunk)) > 0; ) {
                        out.write(chunk, 0, n);
                    }
                    body = out.toByteArray();
                }
            }
            // Every reply carries status 200, so a failure is signalled only by the envelope's
            // code.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        front.start();
        // Replaces the address startServer set, so from here on the app's requests pass through
        // the front.
        System.setProperty("iot.server", "http://127.0.0.1:" + front.getAddress().getPort());
    }

    @After
    public void tearDown() {
        front.stop(0);
        server.stop();
    }

    /**
     * Answers are queued before the page is added, since the page asks for buildings as it opens.
     * commitNow attaches the page before this method returns.
     */
    private Fragment_Electric_State open(String... buildingAnswers) {
        answers.addAll(Arrays.asList(buildingAnswers));
        AppCompatActivity host = driver.start(AppCompatActivity.class, new Intent(AppDriver.app(), AppCompatActivity.class));
        Fragment_Electric_State page = new Fragment_Electric_State();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /** A successful answer in the server's envelope, its data the given JSON text. */
    private static String ok(String data) {
        // An ordered fastjson object keeps code, message and data in that order. data is put as a
        // string, so the JSON text is sent escaped inside it.
        JSONObject answer = new JSONObject(true);
        answer.put("code", 201);
        answer.put("message", "");
        answer.put("data", data);
        return answer.toJSONString();
    }

    @Test
    public void failedBuildingsQueryIsAskedOnceMoreThenItsMessageShown() {
        Fragment_Electric_State page = open("{\"code\":500,\"message\":\"第一次失败\"}", "{\"code\":503,\"message\":\"楼栋查询失败\"}");
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("toast: 楼栋查询失败"), 10));
        // One further second with a condition that never holds, so a third request would show in
        // the count.
        driver.runUntil(() -> false, 1);
        assertEquals(2, asked.get());
        assertFalse(driver.saw("第一次失败"));
        assertNull(page.getBuildings());
    }

    @Test
    public void secondTryAnswersTheBuildings() {
        Fragment_Electric_State page = open("{\"code\":500,\"message\":\"第一次失败\"}",
                ok("[{\"id\":\"b1\",\"name\":\"1号综合楼\"},{\"id\":\"b2\",\"name\":\"2号厂房\"}]"));
        assertTrue(driver.runUntil(() -> page.getBuildings() != null, 10));
        assertEquals(2, asked.get());
        assertEquals("2号厂房", page.getBuildings().get(1).getName());
        assertFalse(driver.saw("第一次失败"));
    }

    @Test
    public void buildingsThatAreNotJsonLeaveNoneAndNoRetry() {
        // The data text breaks off mid-array and cannot be parsed. The test expects one request,
        // no retry, and a page that stays attached.
        Fragment_Electric_State page = open(ok("[{name:"));
        assertTrue(driver.runUntil(() -> asked.get() == 1, 10));
        driver.runUntil(() -> false, 2);
        assertEquals(1, asked.get());
        assertNull(page.getBuildings());
        assertFalse(page.isDetached());
    }
}
