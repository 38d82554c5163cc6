package com.calratro.iot.user.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.LoginActivity;
import com.calratro.iot.user.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way the system would under Robolectric: starts the activities and services
 * the app asks for, lets the main looper and the background tasks run, and reports each screen
 * and dialog (visible texts, and a PNG under target/screens when asked). Used by the start
 * command (AppRun) and the tests.
 */
public class AppDriver {
    public final List<String> log = new ArrayList<>();
    public Activity current;
    public Dialog dialog;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** Services started in this JVM and not stopped yet (their timers outlive the test). */
    private static final List<ServiceController<? extends Service>> STARTED = new ArrayList<>();
    private final List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
    private final boolean print;
    private final File shots;
    private int shot;
    private int toasts;

    public AppDriver(boolean print, File shots) {
        this.print = print;
        this.shots = shots;
    }

    /**
     * Starts the stand-in server on a free loopback port and points the app's addresses at it.
     */
    public static ApiServer startServer(File dataDir) throws Exception {
        drainStaleWork();
        ApiServer server = new ApiServer();
        int port = server.start(dataDir, 0);
        System.setProperty("iot.server", "http://127.0.0.1:" + port);
        return server;
    }

    /**
     * Stops the services a previous test left running, lets its background requests finish, and
     * drops what they post to the main looper (a toast for a screen of that test), so that it
     * can't land in this one.
     */
    private static void drainStaleWork() throws InterruptedException {
        for (ServiceController<? extends Service> controller : new ArrayList<>(STARTED)) {
            try {
                controller.destroy();
            } catch (RuntimeException e) {
                // a service of the previous test; its timer is what matters, and it is stopped
            }
        }
        STARTED.clear();
        settleBackgroundWork();
    }

    /**
     * Waits (10 s at most) for the background tasks to finish and runs what they post to the
     * main looper; an exception from that posted work is dropped.
     */
    private static void settleBackgroundWork() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10_000;
        for (int i = 0; i < 5; i++) {
            while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            try {
                shadowOf(Looper.getMainLooper()).idle();
                if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                    return;
                }
            } catch (RuntimeException e) {
                // posted by a screen that is gone
            }
        }
    }

    /**
     * A copy of the sample data (stubs/server-data) in a new temp folder, for a test to add or
     * replace files in before it starts the server on it.
     */
    public static Path sampleCopy() throws IOException {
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
        return dir;
    }

    /**
     * Signs in on LoginActivity as a person would (account and password typed, login tapped) and
     * waits for the main screen; returns whether it came.
     */
    public boolean signIn(String account, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
        type((EditText) login.findViewById(R.id.etAccount), account);
        type((EditText) login.findViewById(R.id.etPassword), password);
        click(login.findViewById(R.id.btnLogin));
        return runUntil(() -> current instanceof MainActivity, 20);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        current = controller.get();
        report(cls.getSimpleName(), current.getWindow().getDecorView());
        return controller.get();
    }

    /**
     * Lets the app run (fake clock on the main looper, real time for background work) until the
     * condition holds or the seconds run out; follows started activities and services and reports
     * new dialogs and toasts on the way. Returns whether the condition held.
     */
    public boolean runUntil(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    private void follow() {
        while (ShadowToast.shownToastCount() > toasts) {
            toasts++;
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            report("dialog", latest.getWindow().getDecorView());
        }
        Intent service;
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            startService(service);
        }
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                start(cls, next);
            } catch (ClassNotFoundException e) {
                say("not in the build: " + next.getComponent().getClassName());
            }
        }
    }

    /**
     * Creates the service once and lists it as running (as the system does); every start
     * delivers onStartCommand to that instance.
     */
    private void startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, controller);
                STARTED.add(controller);
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = intent.getComponent();
                running.add(info);
                ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
                shadowOf(am).setServices(running);
                say("service started: " + name);
            }
            controller.withIntent(intent).startCommand(0, services.size());
        } catch (Exception e) {
            say("service failed: " + intent.getComponent() + " " + e);
        }
    }

    /**
     * Stops the services the app started (their timers end with them) and lets the background
     * requests still running finish while this test's app is set up: a result posted after the
     * test would run while Robolectric sets up the next one, and fail it.
     */
    public void stopServices() {
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
            STARTED.remove(controller);
        }
        services.clear();
        try {
            settleBackgroundWork();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void type(EditText editText, String text) {
        editText.setText(text);
    }

    /**
     * Prints the visible texts of a window and saves its picture.
     */
    public void report(String name, View root) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        say("== " + name + " " + texts);
        if (shots != null) {
            snapshot(name, root);
        }
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if ((text == null || text.length() == 0) && view instanceof EditText) {
                text = tv.getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private void snapshot(String name, View root) {
        try {
            int w = root.getWidth() > 0 ? root.getWidth() : 360;
            int h = root.getHeight() > 0 ? root.getHeight() : 640;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            shots.mkdirs();
            File file = new File(shots, String.format("%02d-%s.png", ++shot, name));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            say("   picture: " + file);
        } catch (Exception e) {
            say("   no picture: " + e);
        }
    }

    public void say(String line) {
        log.add(line);
        if (print) {
            System.out.println(line);
        }
    }

    /**
     * Whether the text was reported (screens, dialogs, toasts) or shows now on the current screen
     * or dialog.
     */
    public boolean saw(String text) {
        for (String line : log) {
            if (line.contains(text)) {
                return true;
            }
        }
        List<String> texts = new ArrayList<>();
        if (current != null) {
            collect(current.getWindow().getDecorView(), texts);
        }
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        for (String shown : texts) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
