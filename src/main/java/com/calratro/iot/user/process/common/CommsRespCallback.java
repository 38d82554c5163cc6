/*
 * Callbacks for a batch: its start, each result on the worker thread, all results together, then
 * completion.
 */
package com.calratro.iot.user.process.common;

import com.calratro.iot.user.vo.ResData;

/**
 * @desc : 通用接口 CommsRespCallback
 */
public interface CommsRespCallback {

    void onPreExecute();

    void inBackground(ResData resData);

    void onPostExecute(ResData[] results);

    void onFinish();
}
