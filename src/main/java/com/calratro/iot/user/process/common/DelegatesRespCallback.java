/*
 * Like DelegateRespCallback, but the background work produces a list of results.
 */
package com.calratro.iot.user.process.common;

import java.util.List;

/**
 * @desc : 通用接口 DelegatesRespCallback
 */
public interface DelegatesRespCallback<T> {

    List<T>  doInBackground();

    void onPostExecute(List<T> resData);

    void onFinish();
}
