/*
 * Runs caller-supplied work from a DelegateRespCallback on an AsyncTask and returns its typed
 * result to the same callback on the main thread. execute builds a MyTask holding the current
 * callback and starts it, on the thread pool or, before HONEYCOMB, the default executor. It then
 * pushes the task on the tasks stack, and the task pops itself when it completes or is cancelled.
 * While the stack is non-empty, execute, setCallback and addExtParam do nothing.
 */
package com.calratro.iot.user.process.common;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.SparseArray;

import java.util.Stack;

/**
 * @Desc {通用的异步任务的执行}
 */
public class DelegateRespTask<T>{
    private DelegateRespCallback<T> callback;
    private SparseArray<Object> extParam;
    private Stack<MyTask> tasks;
    /**
     * @Abstract 构造方法Callback无需手动指定子类，会根据传过来的对象自动识别
     */
    public DelegateRespTask(DelegateRespCallback<T> callback){
        this.callback = callback;
        tasks = new Stack<>();
        extParam = new SparseArray<Object>();
    }

    /**
     * @desc : 设置回调接口
     */
    public void setCallback(DelegateRespCallback<T> callback) {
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

    public void execute() {
        if (!isFinished()) {
            return;
        }
        synchronized (this) {
            final int sdkVersion = Build.VERSION.SDK_INT;
            // With a null callback the task still runs, produces null and calls nothing.
            MyTask task = new MyTask(callback);
            if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            tasks.add(task);
        }
    }

    public void cancelTasks() {
        if (isFinished()) {
            return;
        }
        // Only RUNNING tasks are cancelled; a cancelled task calls onFinish but not onPostExecute.
        for (MyTask task : tasks) {
            try {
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


    /**
     * Non-static because it removes itself from the outer tasks stack; the annotation silences the
     * lint warning about that outer reference.
     */
    @SuppressLint("StaticFieldLeak")
    private class MyTask extends AsyncTask<Void, Integer, T> {

        private DelegateRespCallback<T> callback;

        public MyTask(DelegateRespCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            //do nothing
        }

        @Override
        protected T doInBackground(Void... arg0) {
            if (callback!=null){
                // Runs on the worker thread; whatever it returns, including null, is passed to
                // onPostExecute.
                return callback.doInBackground();
            }else{
                return null;
            }
        }

        @Override
        protected void onPostExecute(T data) {
            // Removed first, so the callbacks can call execute again.
            tasks.remove(this);
            if (callback != null) {
                callback.onPostExecute(data);
                callback.onFinish();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            tasks.remove(this);
            if (callback != null) {
                callback.onFinish();
            }
        }

    }
}
