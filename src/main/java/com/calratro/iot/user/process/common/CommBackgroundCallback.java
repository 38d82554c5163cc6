/*
 * Hook that a request task calls on its worker thread with the result.
 */
package com.calratro.iot.user.process.common;

import com.calratro.iot.user.vo.ResData;

public interface CommBackgroundCallback {
    void doInBackground(ResData resData);
}
