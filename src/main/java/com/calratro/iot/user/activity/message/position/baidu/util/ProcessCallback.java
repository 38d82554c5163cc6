package com.calratro.iot.user.activity.message.position.baidu.util;

/**
 * What a screen does while OpenInstallPositionUtil looks up an install position: the progress
 * around the query and the messages for a missing position or a failed query.
 */
public interface ProcessCallback {

    void onPreExecute();

    void showToast(String message);

    void onFinish();
}
