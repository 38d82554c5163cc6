package com.calratro.iot.user.util.task;

import com.calratro.iot.user.vo.ResData;

/**
 * Receives a login result, then a completion signal.
 */
public interface LoginAndGetCompanyCallback {

    public void onPostExecute(ResData result);

    /**
     * 任务完成后都需要调用此方法
     **/
    public void onFinish();
}
