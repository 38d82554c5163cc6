/*
 * Runs the app's start screens against a local ApiServer that serves a temporary copy of
 * stubs/server-data, with the version-check answer optionally replaced. Each test calls serve
 * first. It then drives the screens through its AppDriver and checks where the chain stopped, what
 * text was shown, or what the server recorded. tearDown stops the driver's services and the server
 * after every test.
 */
package com.calratro.iot.user.start;

import android.content.Intent;
import android.widget.EditText;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.FirstActivity;
import com.calratro.iot.user.activity.LoginActivity;
import com.calratro.iot.user.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import standin.server.ApiServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start chain against the stand-in server: splash, version check, agreement, sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartChainTest {
    /**
     * Null until serve runs, hence the check in tearDown.
     */
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        driver.stopServices();
        if (server != null) {
            server.stop();
        }
    }

    private void serve(String versionJson) throws Exception {
        // A new temporary folder on each call, so replacing the version answer never changes the
        // sample itself.
        Path dir = Files.createTempDirectory("server-data");
        Path sample = Paths.get("stubs/server-data");
        // Files.walk yields the sample root first and each folder before its contents, so folders
        // exist before files are copied into them.
        try (Stream<Path> files = Files.walk(sample)) {
            // The cast lets a for-each loop run over the stream, whose lambda form could not throw
            // the copy's IOException.
            for (Path p : (Iterable<Path>) files::iterator) {
                // The sample root relativizes to the empty path and so maps to dir itself.
                Path to = dir.resolve(sample.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // A null versionJson keeps the sample's own version-check answer.
        if (versionJson != null) {
            // Overwrites the copied latest_version.json; base/app_upgrade must exist in the
            // sample, or the write fails because its folder is missing.
            Files.write(dir.resolve("base/app_upgrade/latest_version.json"), versionJson.getBytes("UTF-8"));
        }
        server = AppDriver.startServer(dir.toFile());
    }

    @Test
    public void signInWithSampleAccountReachesMainScreen() throws Exception {
        serve(null);
        // settle is false, so no screen is reported and the test only checks where the chain
        // ended.
        AppRun.signIn(driver, false);
        assertTrue(driver.log.toString(), driver.current instanceof MainActivity);
        // The server's request record must contain the account typed by signIn, showing that the
        // sign-in request reached it.
        assertTrue(server.getRequests().toString(), server.getRequests().toString().contains("demo"));
    }

    @Test
    public void refusedSignInShowsMessageAndStays() throws Exception {
        serve(null);
        LoginActivity login = driver.start(LoginActivity.class, new Intent(AppDriver.app(), LoginActivity.class));
        driver.type((EditText) login.findViewById(R.id.etAccount), "nobody");
        driver.type((EditText) login.findViewById(R.id.etPassword), "secret");
        driver.click(login.findViewById(R.id.btnLogin));
        // The refused sign-in must show this exact text within the limit of 20; the driver's log
        // is the failure message.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("用户名或密码错误"), 20));
        // The same LoginActivity stays current and is not finishing.
        assertTrue(driver.current == login && !login.isFinishing());
    }

    @Test
    public void forcedUpdateShowsItsDialog() throws Exception {
        // A forced answer (isForce 1) with versionCode 999, written over the sample's version file
        // before the app starts.
        serve("{\"code\":201,\"isForce\":1,\"versionCode\":999,\"versionName\":\"9.9.9\","
                + "\"downloadUrl\":\"http://upgrade.example/app.apk\",\"size\":12582912,\"message\":\"必须更新\"}");
        driver.start(FirstActivity.class, new Intent(AppDriver.app(), FirstActivity.class));
        // The update dialog's button text must appear; the dialog's title and the launcher screen
        // are then checked as still present.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("现在更新"), 20));
        assertTrue(driver.saw("版本更新"));
        assertTrue(driver.current instanceof FirstActivity);
    }

    @Test
    public void refusingAgreementClosesTheApp() throws Exception {
        serve(null);
        FirstActivity first = driver.start(FirstActivity.class, new Intent(AppDriver.app(), FirstActivity.class));
        // Waits for the app's agreement-style dialog, recognised by the btnCanel id spelled as in
        // the layout.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.dialog != null
                && driver.dialog.findViewById(R.id.btnCanel) != null, 20));
        driver.click(driver.dialog.findViewById(R.id.btnCanel));
        // Cancelling finishes the launcher at once, without running the looper.
        assertTrue(first.isFinishing());
        // False is expected: within the limit of 2, no other activity replaces the finished
        // launcher.
        assertFalse(driver.runUntil(() -> driver.current != first, 2));
    }
}
