package com.calratro.iot.user.activity.index.deviceinspect;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.LoginActivity;
import com.calratro.iot.user.activity.MainActivity;
import com.calratro.iot.user.start.AppDriver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import standin.server.ApiServer;

import static org.junit.Assert.assertTrue;

/**
 * What the inspection and maintenance tests share: the stand-in server with the sample data (a
 * file or two replaced per test), signing in as the sample account, and finding texts on screen.
 */
public final class InspectTestSupport {
    private InspectTestSupport() {
    }

    /**
     * Serves a copy of stubs/server-data; pairs of (path without .json, JSON text) replace files.
     */
    public static ApiServer serve(String... replaced) throws Exception {
        Path dir = Files.createTempDirectory("server-data");
        Path sample = Paths.get("stubs/server-data");
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = dir.resolve(sample.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        for (int i = 0; i + 1 < replaced.length; i += 2) {
            Path file = dir.resolve(replaced[i] + ".json");
            Files.createDirectories(file.getParent());
            Files.write(file, replaced[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return AppDriver.startServer(dir.toFile());
    }

    /**
     * Signs in as the sample account through the sign-in screen.
     */
    public static void signIn(AppDriver driver) {
        LoginActivity login = driver.start(LoginActivity.class, new Intent(AppDriver.app(), LoginActivity.class));
        driver.type((EditText) login.findViewById(R.id.etAccount), "demo");
        driver.type((EditText) login.findViewById(R.id.etPassword), "demo");
        driver.click(login.findViewById(R.id.btnLogin));
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof MainActivity, 30));
        driver.stopServices();
    }

    /**
     * Opens a screen (after signing in) and lets it load.
     */
    public static <T extends Activity> T open(AppDriver driver, Class<T> cls, Intent intent) {
        intent.setClass(AppDriver.app(), cls);
        T activity = driver.start(cls, intent);
        driver.runUntil(() -> false, 1);
        return activity;
    }

    /**
     * The visible texts of the current screen, as one string.
     */
    public static String texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts.toString();
    }

    public static String texts(Activity activity) {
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
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Taps the list row at the position, as a finger would.
     */
    public static void clickItem(AppDriver driver, AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        driver.runUntil(() -> false, 1);
    }

    /**
     * The position of the first row whose texts hold the given text, -1 when none does.
     */
    public static int rowOf(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            allTexts(list.getAdapter().getView(i, null, list), texts);
            if (texts.toString().contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static void allTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                allTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Whether the server was asked for the path (method and path as the server logs them).
     */
    public static boolean asked(ApiServer server, String method, String pathPart) {
        for (ApiServer.LoggedRequest request : server.getRequests()) {
            if (request.method.equals(method) && request.path.contains(pathPart)) {
                return true;
            }
        }
        return false;
    }
}
