package com.calratro.iot.user.activity.index.smartfire;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.LoginActivity;
import com.calratro.iot.user.activity.MainActivity;
import com.calratro.iot.user.start.AppDriver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.server.ApiServer;

import static org.junit.Assert.assertTrue;

/**
 * What the smart fire tests share: the stand-in server on a copy of the sample data (files
 * replaced per test), signing in as the sample account, and reading what a screen shows.
 */
final class SmartFireTestSupport {
    private SmartFireTestSupport() {
    }

    /** Serves a copy of stubs/server-data; pairs of (path without .json, JSON text) replace files. */
    static ApiServer serve(String... replaced) throws Exception {
        Path dir = AppDriver.sampleCopy();
        for (int i = 0; i + 1 < replaced.length; i += 2) {
            Path file = dir.resolve(replaced[i] + ".json");
            Files.createDirectories(file.getParent());
            Files.write(file, replaced[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return AppDriver.startServer(dir.toFile());
    }

    /** Signs in as the sample account through the sign-in screen. */
    static void signIn(AppDriver driver) {
        LoginActivity login = driver.start(LoginActivity.class, new Intent(AppDriver.app(), LoginActivity.class));
        driver.type((EditText) login.findViewById(R.id.etAccount), "demo");
        driver.type((EditText) login.findViewById(R.id.etPassword), "demo");
        driver.click(login.findViewById(R.id.btnLogin));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof MainActivity, 30));
        driver.stopServices();
    }

    /** Opens a screen and lets it load. */
    static <T extends Activity> T open(AppDriver driver, Class<T> cls, Intent intent) {
        intent.setClass(AppDriver.app(), cls);
        T activity = driver.start(cls, intent);
        driver.runUntil(() -> false, 1);
        return activity;
    }

    /** The visible texts under the view, as one string. */
    static String texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts.toString();
    }

    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The last request of the method whose path holds the text, null when there is none. */
    static ApiServer.LoggedRequest request(ApiServer server, String method, String pathPart) {
        ApiServer.LoggedRequest found = null;
        for (ApiServer.LoggedRequest request : server.getRequests()) {
            if (request.method.equals(method) && request.path.contains(pathPart)) {
                found = request;
            }
        }
        return found;
    }
}
