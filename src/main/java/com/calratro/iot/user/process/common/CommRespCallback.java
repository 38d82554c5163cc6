/*
 * Receives one request's result, then a completion signal, also after cancellation.
 */
package com.calratro.iot.user.process.common;

import com.calratro.iot.user.vo.ResData;

/**
 * @desc : 通用接口 CommRespCallback
 */
public interface CommRespCallback {

    void onPostExecute(ResData resData);

    void onFinish();
}
