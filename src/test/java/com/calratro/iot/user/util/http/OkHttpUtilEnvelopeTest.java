package com.calratro.iot.user.util.http;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.MainActivity;
import com.calratro.iot.user.fragment.MainTabs;
import com.calratro.iot.user.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * OkHttpUtil's reading of the server's answer, through the push settings tab's list (GET) and save
 * (PUT) of push_config: code 200 counts as success (201), an error code without a message gets the
 * default text with the code, and no request goes out before signing in (code 10007); a GET with a
 * cache time asks the server once while a success is cached, and again after a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class OkHttpUtilEnvelopeTest {
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        driver.stopServices();
        if (server != null) {
            server.stop();
        }
    }

    /** Serves the sample with push_config answered as given, signs in and opens the push tab. */
    private MainActivity pushTab(String pushConfig) throws Exception {
        Path data = AppDriver.sampleCopy();
        Files.write(data.resolve("push_config.json"), pushConfig.getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        MainActivity main = (MainActivity) driver.current;
        driver.click(MainTabs.tab(main, "推送设置"));
        return main;
    }

    @Test
    public void code200IsSuccessForReadsAndWrites() throws Exception {
        MainActivity main = pushTab("{\"code\":200,\"message\":\"\",\"data\":"
                + "\"{\\\"预警\\\":[{\\\"eventId\\\":\\\"101\\\",\\\"eventName\\\":\\\"火灾报警\\\",\\\"voiceOpen\\\":1,\\\"messageOpen\\\":1}]}\"}");
        RecyclerView list = (RecyclerView) MainTabs.shown(main).findViewById(R.id.recyclerView);
        assertTrue(driver.log.toString(), driver.runUntil(() -> list.getChildCount() == 1, 10));
        driver.click(MainTabs.shown(main).findViewById(R.id.btnSave));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("成功保存！"), 10));
    }

    @Test
    public void errorCodeWithoutMessageGetsTheDefaultText() throws Exception {
        pushTab("{\"code\":500,\"message\":\"\",\"data\":\"\"}");
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("toast: 抱歉，网络异常请求失败了，请稍后重试！[500]"), 10));
    }

    @Test
    public void cachedGetAsksOnceAfterASuccessAndAgainAfterAFailure() throws Exception {
        pushTab("{\"code\":500,\"message\":\"\",\"data\":\"\"}");
        // the tab asks /odaw/push_config, which the counts below leave out
        String dictionary = "http://platform.example/app/dictionary_datas/rectificationStateCode/data";
        for (int i = 0; i < 2; i++) {
            assertEquals(201, OkHttpUtil.getResDataCommon(AppDriver.app(), dictionary, 600).getCode());
            assertEquals(500, OkHttpUtil.getResDataCommon(AppDriver.app(), "http://app.example/api/push_config", 600).getCode());
        }
        String log = new String(Files.readAllBytes(server.getLogFile().toPath()), StandardCharsets.UTF_8);
        assertEquals(log, 1, log.split("GET /app/dictionary_datas/rectificationStateCode/data ", -1).length - 1);
        assertEquals(log, 2, log.split("GET /api/push_config ", -1).length - 1);
    }

    @Test
    public void notSignedInAsksNothing() throws Exception {
        server = AppDriver.startServer(new File("stubs/server-data"));
        MainActivity main = driver.start(MainActivity.class, new Intent(AppDriver.app(), MainActivity.class));
        driver.click(MainTabs.tab(main, "推送设置"));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("toast: 您还未登录！"), 10));
        RecyclerView list = (RecyclerView) MainTabs.shown(main).findViewById(R.id.recyclerView);
        assertEquals(0, list.getChildCount());
        MainTabs.shown(main).findViewById(R.id.btnSave).performClick();
        driver.runUntil(() -> false, 1);
        assertTrue(driver.saw("toast: 暂无可选推送"));
        assertFalse(server.getRequests().toString(), server.getRequests().toString().contains("push_config"));
    }
}
