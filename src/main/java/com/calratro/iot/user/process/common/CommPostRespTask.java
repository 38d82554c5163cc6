/*
 * Runs one HTTP POST or PUT at a time on an AsyncTask and reports the outcome to a
 * CommRespCallback on the main thread. Every execute overload ends in the five-argument form. That
 * form builds an HttpTask holding the current callback, starts it, then pushes it on the tasks
 * stack. The task picks an OkHttpUtil call from the reqPut, isPutCommit and token arguments, and
 * pops itself from the stack when it completes or is cancelled. An empty stack is the only idle
 * signal, so setCallback, addExtParam and execute are ignored while a request is outstanding.
 */
package com.calratro.iot.user.process.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.SparseArray;

import com.android.third.util.StringUtils;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ResData;

import java.util.Stack;

public class CommPostRespTask {

    private Context context;
    private CommRespCallback callback;
    /**
     * Caller-owned values keyed by int, with index 0 as the slot used by the no-index overloads;
     * nothing in this class reads them, they only travel with the task object.
     */
    private SparseArray<Object> extParam;
    /**
     * Tasks that have been started and have not yet completed or been cancelled; its size alone
     * decides whether the object counts as busy.
     */
    private Stack<HttpTask> tasks = null;

    public CommPostRespTask(Context context, CommRespCallback callback) {
        this.context = context;
        this.callback = callback;
        tasks = new Stack<HttpTask>();
        extParam = new SparseArray<Object>();
    }

    public void setCallback(CommRespCallback callback) {
        // Ignored while a task is pending; each task already holds its own callback reference, so
        // a swap only affects requests started afterwards.
        if (!isFinished()) {
            return;
        }
        this.callback = callback;
    }

    public void addExtParam(Object obj) {
        addExtParam(0, obj);
    }

    public void addExtParam(int index, Object obj) {
        // Writes are dropped without notice while busy, whereas getExtParam has no such guard and
        // can be read at any time.
        if (!isFinished()) {
            return;
        }
        extParam.put(index, obj);
    }

    public Object getExtParam() {
        return getExtParam(0);
    }

    public Object getExtParam(int index) {
        return extParam.get(index);
    }

    public void execute(String actionUrl, String commitData) {
        execute(actionUrl, commitData, null, false, false);
    }

    public void execute(String actionUrl, String commitData, boolean reqPut) {
        execute(actionUrl, commitData, null, reqPut, false);
    }

    public void execute(String actionUrl, String commitData, boolean reqPut, boolean isPutCommit) {
        execute(actionUrl, commitData, null,reqPut, isPutCommit);
    }

    /**
     * The token only matters on the POST path; with reqPut true it is ignored. Example:
     * execute(url, data, "t", false) reaches postOrPutResDataCommon with true, while execute(url,
     * data, null, false) reaches postResDataCommon.
     */
    public void execute(String actionUrl, String commitData, String token, boolean reqPut) {
        execute(actionUrl, commitData, token, reqPut, false);
    }


    public void execute(String actionUrl, String commitData, String token, boolean reqPut, boolean isPutCommit) {
        // A call made while a request is in flight is dropped rather than queued, so callers
        // should check isFinished first.
        if (!isFinished()) {
            return;
        }
        synchronized (this) {
            final int sdkVersion = Build.VERSION.SDK_INT;
            HttpTask task = new HttpTask(actionUrl, commitData,  token,reqPut, isPutCommit, callback);
            // Before HONEYCOMB the default executor is used; later versions use the shared thread
            // pool, so this request runs alongside other AsyncTasks rather than behind them on the
            // serial executor.
            if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // Pushed only after the task is started; it is removed again in onPostExecute or
            // onCancelled, both of which run on the main thread.
            tasks.add(task);
        }
    }

    public void cancelTasks() {
        if (isFinished()) {
            return;
        }
        // Only tasks in the RUNNING state are cancelled, with interruption; a PENDING task stays
        // on the stack. A cancelled task reports through onCancelled, which calls onFinish but not
        // onPostExecute.
        for (HttpTask task : tasks) {
            if (task != null) {
                try {
                    if (task.getStatus() == AsyncTask.Status.RUNNING) {
                        task.cancel(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isFinished() {
        return tasks.size() == 0;
    }

    private class HttpTask extends AsyncTask<Void, Integer, ResData> {
        private String actionUrl;
        private String commitData;
        /**
         * Holds the token passed to execute, not request parameters.
         */
        private  String params;
        private boolean reqPut;
        private CommRespCallback callback;
        private boolean isPutCommit;
        public HttpTask(String actionUrl, String commitData, String params, boolean reqPut, boolean isPutCommit, CommRespCallback callback) {
            this.actionUrl = actionUrl;
            this.commitData = commitData;
            this.params = params;
            this.reqPut = reqPut;
            this.callback = callback;
            this.isPutCommit = isPutCommit;
        }

        @Override
        protected void onPreExecute() {
            //do nothing
        }

        @Override
        protected ResData doInBackground(Void... arg0) {
            // Routing: reqPut with isPutCommit goes to PutResDataCommon(..., false), reqPut alone
            // to putResDataCommon, POST with a non-blank token to postOrPutResDataCommon(...,
            // token, true), and anything else to postResDataCommon. Without a network no request
            // is made, and a ResData with code 10001 and a fixed message comes back instead.
            if (DeviceUtil.checkNetWorkStatus(context)) {
                if (reqPut) {
                    if (isPutCommit) {
                        return OkHttpUtil.PutResDataCommon(context, actionUrl, commitData, false);
                    } else {
                        return OkHttpUtil.putResDataCommon(context, actionUrl, commitData);
                    }
                } else {
                    if(StringUtils.isNotBlank(params)){
                        return OkHttpUtil.postOrPutResDataCommon(context, actionUrl, commitData,params,true);
                    }else{
                        return OkHttpUtil.postResDataCommon(context, actionUrl, commitData);
                    }
                }
            } else {
                return new ResData(10001, "没有检测到可用网络，请检查网络是否开启！");
            }
        }

        @Override
        protected void onPostExecute(ResData result) {
            // Removal comes first, so isFinished is already true inside the callbacks and they can
            // start the next request from onPostExecute or onFinish.
            tasks.remove(this);
            if (callback != null) {
                callback.onPostExecute(result);
                callback.onFinish();
            }
        }

        @Override
        protected void onCancelled() {
            // onPostExecute is skipped after cancellation, but onFinish still fires, so completion
            // is signalled whether the request ended normally or was cancelled.
            super.onCancelled();
            tasks.remove(this);
            if (callback != null) {
                callback.onFinish();
            }
        }

    }
}
