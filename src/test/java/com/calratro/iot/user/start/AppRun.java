/*
 * Starts the local ApiServer on a data folder and drives the app from FirstActivity toward
 * MainActivity through signIn. When run.activity names a class, it then opens that screen with
 * extras parsed from run.extras and reports its window. signIn loops on AppDriver.runUntil, which
 * wakes whenever the current activity or dialog changes, and each round decides whether to answer
 * a dialog, type the account or stop. run goes on to the named screen whatever state signIn
 * stopped in. The server field is shared with tearDown, so the server is stopped even when run
 * fails.
 */
package com.calratro.iot.user.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.server.ApiServer;

/**
 * README's start command (RunApp runs it): the stand-in server with the sample data, then the app
 * from its launcher (splash, version check, agreement, sign-in, main screen), or, with
 * -Drun.activity=CLASS (and -Drun.extras=key=value,..., values typed as int:N, long:N or bool:B
 * where the screen reads them so), that screen opened after signing in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    /**
     * Set by run and still null if startServer throws, which is why tearDown checks it before
     * stopping.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void run() throws Exception {
        // run.data picks the folder the server answers from; without it the sample data under
        // stubs/server-data is served.
        server = AppDriver.startServer(new File(System.getProperty("run.data", "stubs/server-data")));
        AppDriver driver = new AppDriver(true, new File("target/screens"));
        String activity = System.getProperty("run.activity", "");
        // settle is true only when no screen is named, so MainActivity is waited on and reported
        // only in the plain launcher run.
        signIn(driver, activity.isEmpty());
        if (!activity.isEmpty()) {
            Intent intent = new Intent();
            intent.setClassName(AppDriver.app(), activity);
            String extras = System.getProperty("run.extras", "");
            // An empty run.extras splits into one empty string, which has no '=' and is skipped;
            // for example "count=int:3,name=a" gives the pairs count/int:3 and name/a.
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                // eq > 0 drops pairs without '=' (indexOf gives -1) and pairs with an empty key
                // (eq is 0).
                if (eq > 0) {
                    // Only the first '=' splits, so a value may itself contain '='.
                    putExtra(intent, pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            // A wrong class name throws ClassNotFoundException, and a class that is not an
            // Activity throws ClassCastException from asSubclass, failing the run.
            Activity opened = driver.start(Class.forName(activity).asSubclass(Activity.class), intent);
            // The condition never holds, so runUntil just runs for its full limit of 3 and lets
            // the screen's loading finish before the report.
            driver.runUntil(() -> false, 3);
            driver.report(opened.getClass().getSimpleName() + "-loaded", opened.getWindow().getDecorView());
        }
    }

    /**
     * A string extra, or a typed one written int:N, long:N or bool:true|false.
     */
    private static void putExtra(Intent intent, String key, String value) {
        // The prefix picks the extra's type: int:5 puts an int 5 and long:5 a long 5; a value that
        // does not parse throws NumberFormatException.
        if (value.startsWith("int:")) {
            intent.putExtra(key, Integer.parseInt(value.substring(4)));
        } else if (value.startsWith("long:")) {
            intent.putExtra(key, Long.parseLong(value.substring(5)));
        } else if (value.startsWith("bool:")) {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so bool:yes puts
            // false.
            intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
        } else {
            // Values without a known prefix, such as "int5", go in as strings.
            intent.putExtra(key, value);
        }
    }

    /**
     * From the launcher to the main screen, answering the splash's dialogs and typing the account
     * on the sign-in screen.
     */
    static void signIn(AppDriver driver, boolean settle) {
        // The chain always starts from the launcher screen, even when run later opens another one.
        driver.start(FirstActivity.class, new Intent(AppDriver.app(), FirstActivity.class));
        // answered holds the last dialog already handled, so the same dialog is not clicked twice
        // and the next wait can end on a different one.
        Dialog answered = null;
        // The account is typed at most once, so after a refused sign-in the loop does not retype
        // and keeps waiting until its rounds run out.
        boolean typed = false;
        // After 20 rounds without reaching MainActivity, the method returns silently; callers
        // learn the outcome only from driver.current.
        for (int round = 0; round < 20; round++) {
            // The lambda below needs effectively final copies of the loop's current activity and
            // dialog.
            Activity before = driver.current;
            Dialog seen = answered;
            // The wait ends when the activity changes, a dialog other than the answered one
            // appears, or FirstActivity is finishing; it is limited to 30.
            driver.runUntil(() -> driver.current != before || driver.dialog != seen
                    || driver.current.isFinishing() && driver.current instanceof FirstActivity, 30);
            if (driver.current instanceof MainActivity) {
                if (settle) {
                    driver.runUntil(() -> false, 3);
                    driver.report("MainActivity-loaded", driver.current.getWindow().getDecorView());
                }
                return;
            }
            // Only a dialog that is new and still showing is answered; one already clicked or
            // dismissed falls through to the other cases.
            if (driver.dialog != null && driver.dialog != answered && driver.dialog.isShowing()) {
                answered = driver.dialog;
                // The app's own dialogs are answered through btnOk; a platform AlertDialog is
                // answered through its neutral button.
                if (answered.findViewById(R.id.btnOk) != null) {
                    driver.click(answered.findViewById(R.id.btnOk));
                } else if (answered instanceof AlertDialog
                        && ((AlertDialog) answered).getButton(DialogInterface.BUTTON_NEUTRAL) != null) {
                    ((AlertDialog) answered).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
                } else {
                    // A dialog with neither button cannot be answered automatically, so the chain
                    // stops there.
                    driver.say("stopped at a dialog that must be answered by hand");
                    return;
                }
            } else if (driver.current instanceof LoginActivity && !typed) {
                typed = true;
                driver.type((EditText) driver.current.findViewById(R.id.etAccount), System.getProperty("run.account", "demo"));
                driver.type((EditText) driver.current.findViewById(R.id.etPassword), System.getProperty("run.password", "demo123"));
                driver.report("LoginActivity-typed", driver.current.getWindow().getDecorView());
                driver.click(driver.current.findViewById(R.id.btnLogin));
            } else if (driver.current.isFinishing()) {
                driver.say("the app closed");
                return;
            }
        }
    }
}
