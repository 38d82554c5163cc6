/*
 * Work to run off the main thread, with result and completion hooks.
 */
package com.calratro.iot.user.process.common;

/**
 * @desc : 通用接口 DelegateRespCallback
 */
public interface DelegateRespCallback<T> {

    T  doInBackground();

    void onPostExecute(T data);

    void onFinish();
}
