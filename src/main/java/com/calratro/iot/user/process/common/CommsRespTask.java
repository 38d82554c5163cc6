/*
 * Runs a batch of requests through OkHttpUtil.getResDataCommon one at a time on a single
 * AsyncTask, using parallel url, params and timeout arrays. The callback's onPreExecute fires on
 * the calling thread before any request is made. inBackground receives each index-tagged result on
 * the worker thread, and onPostExecute gets the whole array, followed by onFinish. The shorter
 * execute overloads fill in missing arrays with nulls and zeros. A pending task on the stack
 * blocks execute, setCallback and addExtParam.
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
 * @desc : 通用的任务请求，框架<code>CommsRespCallback</code>回调<br>
 *         <code>CommsRespCallback</code>是通用的回调类，最好将Callback创建在Activity或Fragment里面，本类只负责事务，UI代码与本类无关。<br>
 *         Callback创建在Activity或Fragment的好处就是Activity或Fragment重创后，数据的操作还是有效的，而且前提是重创时请求还没有执行<br>
 *         针对特殊的Activity或Fragment，用法如下：<br>
 *         1. 在执行任务前，先<code>setCallback(CommsRespCallback callback)</code>设置接口<br>
 *         2. 执行待执行isFinished()方法，执行结果为true，表示当前没有正在执行的任务或者任务已经执行完成，这时可以调用execute方法执行任务<br>
 *         补充：关于Context（注意，尽量避免，即不能不用），因为任务（即是Activity关闭了）要执行完成才销毁，所以这个Context是对Activity的引用，避免在Activity中创建这个类时报"内存泄露"信息
 */
public class CommsRespTask {

    private Context context;
    private CommsRespCallback callback;
    private SparseArray<Object> extParam;
    private Stack<HttpTask> tasks = null;

    /**
     * @desc : 构造方法Callback无需手动指定子类，会根据传过来的对象自动识别
     * @param context
     * @param callback
     */
    public CommsRespTask(Context context, CommsRespCallback callback) {
        this.context = context;
        this.callback = callback;
        tasks = new Stack<HttpTask>();
        extParam = new SparseArray<Object>();
    }

    /**
     * 设置回调接口
     * @param callback
     */
    public void setCallback(CommsRespCallback callback) {
        if (!isFinished()) {
            return;
        }
        this.callback = callback;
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
     * params and timeouts need at least url.length entries; index i of each array belongs to
     * url[i].
     */
    public void execute(String[] url, String[] params, int[] timeouts) {
        if (!isFinished()) {
            return;
        }
        synchronized (this) {
            final int sdkVersion = Build.VERSION.SDK_INT;
            HttpTask task = new HttpTask(url, params, timeouts, callback);
            // Pushed before starting, so isFinished is already false when onPreExecute runs inside
            // the executor call.
            tasks.add(task);
            if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }
    }

    /**
     * This resolves to execute(String[], int[]) and then to the full form: for three URLs, params
     * becomes {null, null, null} and timeouts {0, 0, 0}.
     */
    public void execute(String[] url) {
        execute(url, new int[url.length]);
    }

    /**
     * Every request gets a timeout argument of 0.
     */
    public void execute(String[] url, String[] params) {
        execute(url, params, new int[url.length]);
    }

    /**
     * Every request gets a null params entry.
     */
    public void execute(String[] url, int[] timeouts) {
        execute(url, new String[url.length], timeouts);
    }

    /**
     * There is no isFinished check here, but with an empty stack the loop simply does nothing;
     * only RUNNING tasks are cancelled.
     */
    public void cancelTasks() {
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

    private class HttpTask extends AsyncTask<Void, Integer, ResData[]> {

        private String urls[];
        private String params[];
        private int[] timeouts;
        private CommsRespCallback callback;
        public HttpTask(String[] urls, String[] params, int[] timeouts, CommsRespCallback callback) {
            this.urls = urls;
            this.params = params;
            this.timeouts = timeouts;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the thread that called execute, before the worker starts; the callback must
            // be non-null here and in every later step of this task.
            callback.onPreExecute();
        }

        @Override
        protected ResData[] doInBackground(Void... arg0) {
            ResData[] results = new ResData[urls.length];
            ResData result;
            for (int i = 0; i < urls.length; i++) {
                // Checked per request, so entries after a network loss become code 10001 results
                // without any request being made.
                if (!DeviceUtil.checkNetWorkStatus(context)) {
                    result = new ResData(10001, "没有检测到可用网络，请检查网络是否开启！");
                } else {
                    result = OkHttpUtil.getResDataCommon(context, urls[i], params[i], this.timeouts[i]);
                }
                // The index tag lets inBackground match each result to urls[i], since results
                // arrive one by one.
                result.setPosition(i);
                callback.inBackground(result);
                results[i] = result;
            }
            return results;
        }

        @Override
        protected void onPostExecute(ResData[] results) {
            // Removed before the callbacks, so they may start another batch.
            tasks.remove(this);
            callback.onPostExecute(results);
            callback.onFinish();
        }

        @Override
        protected void onCancelled() {
            // After cancellation only onFinish is called; the partial array is not delivered.
            super.onCancelled();
            tasks.remove(this);
            callback.onFinish();
        }

    }

}
