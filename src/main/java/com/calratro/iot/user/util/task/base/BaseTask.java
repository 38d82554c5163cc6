/*
 * Tracks running AsyncTasks on a stack that subclasses fill with addTask and empty with
 * removeTask, so the object counts as idle only once every registered task has been removed again.
 * cancelTasks asks each running task to stop but leaves the stack as it is, so isFinished turns
 * true only after the subclass removes the task. Extra parameters are kept in a SparseArray by
 * index and can be written only while idle.
 */
package com.calratro.iot.user.util.task.base;

import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.Stack;

/**
 * Task基类，提供取消任务的方法
 *
 */
public class BaseTask extends BaseJsonParseCache {

    /**
     * 任务集合
     */
    private Stack<AsyncTask<Void, Integer, ?>> tasks = null;

    /**
     * 扩展参数，可用于存储初始化或者执行时传入的参数
     */
    private SparseArray<Object> extParam = new SparseArray<>();

    public BaseTask() {
        tasks = new Stack<>();
    }

    protected void addTask(AsyncTask<Void, Integer, ?> task) {
        tasks.add(task);
    }

    protected void removeTask(AsyncTask<Void, Integer, ?> task) {
        tasks.remove(task);
    }

    public void cancelTasks() {
        for (AsyncTask task : tasks) {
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
     * 添加额外的参数
     * 仅在空闲时可以添加。否则不能添加
     * @param value 参数值
     */
    public void addExtParam(Object value) {
        addExtParam(0, value);
    }

    /**
     * 添加额外的参数
     * 仅在空闲时可以添加。否则不能添加
     * @param index 参数下标
     * @param value 参数值
     */
    public void addExtParam(int index, Object value) {
        // While any task is still registered the value is dropped without notice, so callers must
        // set parameters before starting work.
        if(this.isFinished()) {
            this.extParam.put(index, value);
        }
    }

    /**
     * 获取额外的参数，默认下标0
     * @return 存储的参数
     */
    public Object getExtParam() {
        return this.getExtParam(0);
    }

    /**
     * 获取额外的参数
     * @param index 下标
     * @return 存储的参数
     */
    public Object getExtParam(int index) {
        return this.extParam.get(index);
    }
}
