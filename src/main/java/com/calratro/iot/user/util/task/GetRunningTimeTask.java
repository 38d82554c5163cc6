/*
 * Fetches the message-centre display data for the logged-in user's organisation and turns the
 * reply into a single number in transParam. The reply gives -1 when totalCount is positive,
 * otherwise the numeric value of the data string, or 0 when that string is blank or not a number.
 * execute() starts one inner HttpTask, registers it with addTask and runs it on the thread pool.
 * The task unregisters itself with removeTask when it completes or is cancelled.
 */
package com.calratro.iot.user.util.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.util.task.base.BaseTask;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.UntreatedParams;

/**
 * 查询消息中心的显示数据
 *
 */
public class GetRunningTimeTask extends BaseTask {

    private Context context;

    /**
     * Copied into each HttpTask when it is created, so the task keeps the callback that was
     * current at execute() time.
     */
    private CommRespCallback callback;

    /**
     * 查询消息中心的显示数据
     *
     * @param context       应用上下文
     * @param callback      回调接口
     */
    public GetRunningTimeTask(Context context, CommRespCallback callback) {
        this.context    = context;
        this.callback   = callback;
    }

    /**
     * Affects only later execute() calls; a request already running still reports to the callback
     * it was created with.
     */
    public void setCallback(CommRespCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        // Returns without starting anything unless isFinished() reports true, so a call made while
        // a request is registered is dropped rather than queued.
        if (!isFinished()) {
            return;
        }
        synchronized (this) {
            int platformSdkInt = Build.VERSION.SDK_INT;
            HttpTask task = new HttpTask(context, callback);
            this.addTask(task);
            // Before Honeycomb, execute() already ran tasks in parallel; from Honeycomb on it runs
            // them one at a time, so the thread pool is named explicitly.
            if (platformSdkInt < Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private class HttpTask extends AsyncTask<Void, Integer, ResData> {

        private Context context;

        private CommRespCallback callback;

        public HttpTask(Context context, CommRespCallback callback) {
            this.context    = context;
            this.callback   = callback;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ResData doInBackground(Void... params) {
            // Without a network the task returns code 10001 and sends no request.
            if (!DeviceUtil.checkNetWorkStatus(context)) {
                return new ResData(10001, "没有检测到可用网络，请检查网络是否开启！");
            }
            // 获取当前登录用户信息
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            String body = null;
            // With no cached user the body stays null and the request is still sent.
            if (userVo != null) {
                UntreatedParams untreatedParams = new UntreatedParams();
                untreatedParams.setOrgId(userVo.getOrgId());
                untreatedParams.setSystemSource("ipsw");
                body = untreatedParams.toString();
            }
            String url = "http://app.example/api/message_center/message_display";
            ResData resData = OkHttpUtil.getResDataCommon(context, url, body);
            // 请求失败时重试一次
            if (resData.getCode() == -9 ||
                    resData.getCode() == -7) {
                resData = OkHttpUtil.getResDataCommon(context, url, body);
            }
            // Any code other than 201 goes back unchanged, with no transParam set.
            if (resData.getCode() != 201) {
                return resData;
            } else {
                // A positive totalCount takes priority over the data field, which is then not
                // parsed.
                if (resData.getTotalCount() > 0) {
                    // 有未处理消息时传递-1
                    resData.setTransParam(-1L);
                    return resData;
                }
                if (StringUtils.isNotBlank(resData.getData())) {
                    try {
                        // For example, data "12" gives transParam 12, while data "abc" throws
                        // NumberFormatException, is caught, and gives 0.
                        resData.setTransParam(Long.valueOf(resData.getData()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        resData.setTransParam(0L);
                    }
                } else {
                    resData.setTransParam(0L);
                }
            }
            return resData;
        }

        @Override
        protected void onPostExecute(ResData result) {
            // Unregisters before notifying, so the callback can start a new execute().
            removeTask(this);
            callback.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // A cancelled request only unregisters; the callback is never called.
            super.onCancelled();
            removeTask(this);
        }
    }
}
