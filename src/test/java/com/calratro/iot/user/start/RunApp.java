package com.calratro.iot.user.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Main class of README's start command: runs AppRun under Robolectric and exits (Robolectric's
 * threads would keep Maven's JVM alive).
 */
public class RunApp {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppRun.class);
        result.getFailures().forEach(f -> {
            System.out.println(f.getTestHeader() + ": " + f.getMessage());
            System.out.println(f.getTrace());
        });
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
