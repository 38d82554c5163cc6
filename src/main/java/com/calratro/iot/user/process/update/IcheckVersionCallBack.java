package com.calratro.iot.user.process.update;

import com.calratro.iot.user.vo.AppVersionVO;

/**
 * Result of CheckVersionAsyncTask, delivered on the main thread.
 */
public interface IcheckVersionCallBack {
    void onCancelled();

    void onPostExecute(AppVersionVO result);
}
