/*
 * Runs one request through OkHttpUtil.getResDataCommon on an AsyncTask and hands the result to a
 * CommRespCallback on the main thread. An optional CommBackgroundCallback sees the result first,
 * on the worker thread, before it is delivered. The tasks stack doubles as the busy flag: execute
 * pushes the task before starting it, and the task pops itself on completion or cancellation.
 * Until that stack is empty, execute, setCallback and addExtParam are ignored. Both callbacks are
 * captured when a task is built.
 */
package com.calratro.iot.user.process.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.SparseArray;

import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ResData;

import java.util.Iterator;
import java.util.Stack;

/**
 * @desc : 通用的任务请求，框架<code>CommRespCallback</code>回调<br>
 *         <code>CommRespCallback</code>是通用的回调类，最好将Callback创建在Activity或Fragment里面，本类只负责事务，UI代码与本类无关。<br>
 *         Callback创建在Activity或Fragment的好处就是Activity或Fragment重创后，数据的操作还是有效的，而且前提是重创时请求还没有执行<br>
 *         针对特殊的Activity或Fragment，用法如下：<br>
 *         1. 在执行任务前，先<code>setCallback(CommRespCallback callback)</code>设置接口<br>
 *         2. 执行待执行isFinished()方法，执行结果为true，表示当前没有正在执行的任务或者任务已经执行完成，这时可以调用execute方法执行任务<br>
 *         补充：关于Context（注意，尽量避免，即不能不用），因为任务（即是Activity关闭了）要执行完成才销毁，所以这个Context是对Activity的引用，避免在Activity中创建这个类时报"内存泄露"信息
 */
public class CommRespTask {

    private Context context;
    private CommRespCallback callback;
    private SparseArray<Object> extParam;
    private Stack<HttpTask> tasks = null;
    /**
     * Invoked on the worker thread with the raw result, before the main-thread callback sees it.
     */
    private CommBackgroundCallback backgroundCallback;

    /**
     * @desc : 构造方法Callback无需手动指定子类，会根据传过来的对象自动识别
     * @param context
     * @param callback
     */
    public CommRespTask(Context context, CommRespCallback callback) {
        this.context = context;
        this.callback = callback;
        tasks = new Stack<HttpTask>();
        extParam = new SparseArray<Object>();
    }

    /**
     * 设置回调接口
     * @param callback
     */
    public void setCallback(CommRespCallback callback) {
        if (!isFinished()) {
            return;
        }
        this.callback = callback;
    }
    /**
     * Unlike setCallback this is not guarded by isFinished, but a running task keeps the value it
     * captured, so the change only applies to tasks created afterwards.
     */
    public void setBackgroundCallback(CommBackgroundCallback callback) {
        this.backgroundCallback = callback;
    }
    public void addExtParam(Object obj) {
        addExtParam(0, obj);
    }

    public void addExtParam(int index, Object obj) {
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

    /**
     * Same as execute(url, null, 0): no params and a timeout argument of 0.
     */
    public void execute(String url) {
        execute(url, null);
    }

    public void execute(String url, String params) {
        execute(url, params, 0);
    }

    public void execute(String url, String params, int timeout) {
        // Dropped rather than queued when a request is still pending.
        if (!isFinished()) {
            return;
        }
        synchronized (this) {
            final int sdkVersion = Build.VERSION.SDK_INT;
            HttpTask task = new HttpTask(url, params, timeout, callback, backgroundCallback);
            // Pushed before starting, so isFinished is false from the moment the task exists, even
            // before its worker thread begins.
            tasks.add(task);
            if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }
    }

    public void cancelTasks() {
        if (isFinished()) {
            return;
        }
        // Only RUNNING tasks are cancelled; an exception from cancel is printed and the loop moves
        // on to the next task.
        Iterator<HttpTask> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            try {
                HttpTask task = iterator.next();
                if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancel(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isFinished() {
        return tasks.size() == 0;
    }

    private class HttpTask extends AsyncTask<Void, Integer, ResData> {

        private String url;
        private String params;
        private int timeout;
        private CommRespCallback callback;
        private CommBackgroundCallback backgroundCallback;
        public HttpTask(String url, String params, int timeout, CommRespCallback callback, CommBackgroundCallback backgroundCallback) {
            this.url = url;
            this.params = params;
            this.timeout = timeout;
            this.callback = callback;
            this.backgroundCallback = backgroundCallback;
        }

        @Override
        protected void onPreExecute() {
            //do nothing
        }

        @Override
        protected ResData doInBackground(Void... arg0) {
            // Without a network, neither OkHttpUtil nor the background callback is called; the
            // caller receives code 10001 with a fixed message.
            if (!DeviceUtil.checkNetWorkStatus(context)) {
                return new ResData(10001, "没有检测到可用网络，请检查网络是否开启！");
            }
            ResData result = new OkHttpUtil().getResDataCommon(context, url, params, timeout);
            // Runs on the worker thread, so it may do slow work with the result but must not touch
            // views; changes it makes to the result object are what onPostExecute receives.
            if (backgroundCallback!=null){
                backgroundCallback.doInBackground(result);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResData result) {
            // Removed before the callbacks run, so they can call execute again straight away.
            tasks.remove(this);
            if (callback != null) {
                callback.onPostExecute(result);
                callback.onFinish();
            }
        }

        @Override
        protected void onCancelled() {
            // After cancellation only onFinish is called; no result reaches onPostExecute.
            super.onCancelled();
            tasks.remove(this);
            if (callback != null) {
                callback.onFinish();
            }
        }

    }
}
