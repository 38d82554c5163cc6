/*
 * Fetches the organisation's rules-and-standards document list in the background, marks which
 * documents are already in the local document folder, and hands the result to a
 * GetDocumentCallback. execute starts an HttpTask and pushes it onto the tasks stack. The task
 * removes itself when it completes or is cancelled, so an empty stack is what isFinished reports.
 * While a task is pending, execute, setCallback and addExtParam do nothing, so the callback and
 * extra parameters can change only between runs.
 */
package com.calratro.iot.user.activity.index.allmenu.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.util.task.doc.DocResData;
import com.calratro.iot.user.util.task.doc.GetDocumentCallback;
import com.calratro.iot.user.vo.DeviceDocsVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.BaseParams;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 取规章制度通用任务
 *
 */
public class GetRulesStandardsTask {

    private Context context;
    private GetDocumentCallback callback;
    /**
     * Extra values keyed by an int id; the one-argument overloads use key 0. Nothing in this class
     * reads them.
     */
    private SparseArray<Object> extParam;

    /**
     * Holds tasks that have started but not yet reached onPostExecute or onCancelled; its size
     * drives isFinished.
     */
    private Stack<HttpTask> tasks = null;

    public GetRulesStandardsTask(Context context, GetDocumentCallback callback) {
        this.context = context;
        this.callback = callback;
        tasks = new Stack<HttpTask>();
        extParam = new SparseArray<Object>();
    }

    /**
     * A task keeps the callback it was created with, so a new callback affects only the next
     * execute.
     */
    public void setCallback(GetDocumentCallback callback) {
        if (!this.isFinished()) {
            return;
        }
        this.callback = callback;
    }

    public void addExtParam(Object param) {
        this.addExtParam(0, param);
    }

    public void addExtParam(int viewId, Object param) {
        if (!this.isFinished()) {
            return;
        }
        this.extParam.put(viewId, param);
    }

    public Object getExtParam() {
        return this.getExtParam(0);
    }

    public Object getExtParam(int viewId) {
        return this.extParam.get(viewId);
    }

    /**
     * Only one request runs at a time; a call made while one is pending is dropped silently.
     */
    public void execute() {
        if (!this.isFinished()) {
            return;
        }
        synchronized (this) {
            int SDK_INT = Build.VERSION.SDK_INT;
            HttpTask task = new HttpTask(this.callback);
            // Before Honeycomb, execute already ran tasks in parallel; later versions need
            // THREAD_POOL_EXECUTOR so this task is not queued behind others.
            if (SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // onPostExecute is posted to the main thread, which AsyncTask requires execute to run
            // on, so the push happens before the task can remove itself.
            tasks.add(task);
        }
    }

    public void cancelTasks() {
        if (this.isFinished()) {
            return;
        }
        Iterator<HttpTask> itr = tasks.iterator();
        while (itr.hasNext()) {
            try {
                HttpTask t = itr.next();
                // Tasks that are not in RUNNING status are skipped and finish normally.
                if (t != null && t.getStatus() == AsyncTask.Status.RUNNING) {
                    t.cancel(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isFinished() {
        return tasks.size() == 0;
    }

    private class HttpTask extends AsyncTask<Void, Integer, DocResData> {

        private GetDocumentCallback callback;

        public HttpTask(GetDocumentCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected DocResData doInBackground(Void... params) {
            // Codes 10001 and -7 are local ones; other failure codes and messages come from the
            // server response.
            if (!DeviceUtil.checkNetWorkStatus(context)){
                return new DocResData(10001, "没有检测到可用网络，请检查网络是否开启！");
            }
            BaseParams param = new BaseParams();
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo!=null && userVo.getOrgId()!=null){
                param.setOrgId(userVo.getOrgId().toString());
            }
            ResData resData = OkHttpUtil.getResDataCommon(context, "http://docs.example/odaw/standard_docs", param.toString());
            // Only 201 counts as success here; any other code and message pass through unchanged.
            if (resData.getCode() != 201) {
                return new DocResData(resData.getCode(), resData.getMessage());
            }
            List<DeviceDocsVO> vos = null;
            try {
                // On a parse failure, vos stays null and the result falls through to the -7 "no
                // records" branch.
                vos = JSONArray.parseArray(resData.getData(), DeviceDocsVO.class);
            } catch (Exception e) {
                e.printStackTrace();
                OkHttpUtil.errorLogUpload(GetRulesStandardsTask.class.getSimpleName(), e);
            }
            // 这里开始比较，设备文件和服务器文件
            File folder = new File(DeviceUtil.getDocFilePath(context));
            // Maps each local file name to its byte length, for example "a.pdf" to "2048".
            Map<String, String> devMap = new HashMap<String, String>();
            if (folder.exists() && folder.isDirectory()) {
                for (File f : folder.listFiles()) {
                    devMap.put(f.getName(), String.valueOf(f.length()));
                }
            }
            if (vos != null && vos.size() != 0) {
                for (DeviceDocsVO vo : vos) {
                    // The local name is the part after the last separator, so "x/y\\z.pdf" gives
                    // "z.pdf". A null name gives null, which is never found in devMap.
                    String fileName = toLocalFileName(vo.getName());
                    vo.setUrl(vo.getFilePath());
                    vo.setSize(vo.getFileSize());
                    vo.setFileName(fileName);
                    vo.setFileDir(DeviceUtil.getDocFilePath(context));
                    String localSize = devMap.get(fileName);
                    // A local file of 2048 bytes against a server size of 2048 is marked 100. At
                    // 1000 bytes it is left unmarked and treated as not yet downloaded.
                    if (StringUtils.isNotBlank(localSize) && Long.parseLong(localSize) >= vo.getSize()) {
                        vo.setFinished(100); // 已下载
                    }
                }
                return new DocResData(vos);
            } else {
                return new DocResData(-7, "暂时没有查询到记录，请稍后重试");
            }
        }

        private String toLocalFileName(String name) {
            if (name == null) {
                return null;
            }
            // Taking the later of '/' and '\\' handles both separator styles. With neither
            // present, idx is -1 and the name is kept.
            int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
            return idx >= 0 ? name.substring(idx + 1) : name;
        }

        @Override
        protected void onPostExecute(DocResData resData) {
            // Removal comes first, so isFinished is already true inside the callbacks and they can
            // call execute again.
            tasks.remove(this);
            this.callback.onPostExecute(resData);
            this.callback.onFinish();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // After a cancel only onFinish runs; onPostExecute is never called for this task.
            tasks.remove(this);
            this.callback.onFinish();
        }

    }

}
