package com.calratro.iot.user.start;

import android.app.Activity;
import android.app.Application;

import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.user.database.DBHelper;
import com.calratro.iot.user.util.push.PushUtils;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up the bean factory (preferences, caches, the local database) at start,
 * keeps the stack of open screens, and starts the outside SDKs once the user has agreed to the
 * service agreement (sdkINit).
 */
public class SystemApplication extends Application {
    private static SystemApplication instance;
    private static EZOpenSDK openSDK;
    private final List<Activity> activities = new ArrayList<>();
    private boolean sdkReady;

    public static SystemApplication getInstance() {
        return instance;
    }

    /**
     * The video SDK, available after sdkINit.
     */
    public static EZOpenSDK getOpenSDK() {
        return openSDK;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BFactoryHelper.init(this, DBHelper.class);
    }

    /**
     * Starts the push and video SDKs; called from the splash once the agreement is accepted.
     */
    public void sdkINit() {
        if (sdkReady) {
            return;
        }
        sdkReady = true;
        openSDK = EZOpenSDK.initLib(this);
        PushUtils.getInstance().registPhonePush(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The screen opened last, the one in front.
     */
    public Activity getCurrentActivity() {
        return activities.get(activities.size() - 1);
    }

    /**
     * Closes every open screen (logout, password change).
     */
    public void shutdownActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Closes every open screen and forgets them (a forced update that was not installed).
     */
    public void clearActivitiesFromStack() {
        shutdownActivities();
        activities.clear();
    }
}
