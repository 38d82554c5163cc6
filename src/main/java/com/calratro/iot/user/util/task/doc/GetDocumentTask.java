/*
 * Fetches one page of document records for a device, a patrol card or the plan list on a
 * background thread, marks the records whose files are already fully in the local document folder,
 * and hands the result to a GetDocumentCallback on the main thread. execute starts an inner
 * HttpTask only when no earlier task is pending. That task removes itself from the stack in
 * onPostExecute or onCancelled, which is what makes isFinished true again. The callback, the extra
 * parameters and a new run can only be changed or started while idle.
 */
package com.calratro.iot.user.util.task.doc;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceDocsVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.params.DidPaginationParams;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class GetDocumentTask {

    private Context context = null;
    private GetDocumentCallback callback = null;

    /**
     * 任务集合
     */
    private Stack<HttpTask> tasks = null;

    /**
     * 扩展参数，可用于存储初始化或者执行时传入的参数
     */
    private SparseArray<Object> extParam;

    public GetDocumentTask(Context context, GetDocumentCallback callback) {
        this.context = context;
        this.callback = callback;

        tasks = new Stack<>();
        extParam = new SparseArray<>();
    }

    /**
     * 设置监听接口
     * 仅在空闲时可以更换。否则不能更换
     */
    public void setCallback(GetDocumentCallback callback) {
        // The running HttpTask keeps the callback it was built with at 306, so swapping the field
        // mid-run would not reach it anyway.
        if(!this.isFinished())
            return;

        this.callback = callback;
    }

    /**
     * 添加额外的参数
     * 仅在空闲时可以添加。否则不能添加
     * @param value 参数值
     */
    public void addExtParam(Object value) {
        this.addExtParam(0, value);
    }

    /**
     * 添加额外的参数
     * 仅在空闲时可以添加。否则不能添加
     * @param index 参数下标
     * @param value 参数值
     */
    public void addExtParam(int index, Object value) {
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

    /**
     * 执行异步查询任务。
     * 仅在空闲时执行，否则忽略
     */
    public void execute(ArchivesType archivesType, String deviceId, int pageStart, int pageSize) {

        if(!this.isFinished())
            return;

        synchronized (this) {
            int SDK_INT = android.os.Build.VERSION.SDK_INT;
            HttpTask task = new HttpTask(deviceId, archivesType, pageStart, pageSize, callback);
            // Before Honeycomb, execute already ran tasks in parallel. From Honeycomb on, plain
            // execute is serial, so the thread pool executor is named to keep this request from
            // waiting behind other AsyncTasks.
            if(SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // The task is pushed only after it starts. Its onPostExecute or onCancelled pops it
            // again, and until then every further execute call is ignored.
            tasks.add(task);
        }
    }

    /**
     * 取消当前进行的异步任务
     */
    public void cancelTasks() {
        // With no pending task there is nothing to cancel.
        if(this.isFinished())
            return;

        for (HttpTask task : tasks) {
            try {
                if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                    // cancel(true) interrupts the worker, and AsyncTask then calls onCancelled
                    // instead of onPostExecute, so the callback gets onFinish without any data.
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

    private class HttpTask extends AsyncTask<Void, Integer, DocResData> {

        private String deviceId = null;
        private ArchivesType archivesType = null;
        private GetDocumentCallback callback = null;
        private int pageStart = 0;
        private int pageSize = 0;

        /**
         * @param deviceId 设备编号查询详情时传入的参数
         * @param callback 回调接口
         */
        public HttpTask(String deviceId, ArchivesType archivesType, int pageStart, int pageSize, GetDocumentCallback callback) {
            this.deviceId = deviceId;
            this.archivesType = archivesType;
            this.callback = callback;
            this.pageStart = pageStart;
            this.pageSize = pageSize;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected DocResData doInBackground(Void... params) {
            // Without a network the server is not contacted and code 10001 with a message is
            // returned instead.
            if(!DeviceUtil.checkNetWorkStatus(context)) {
                return new DocResData(10001, "\u6ca1\u6709\u68c0\u6d4b\u5230\u53ef\u7528\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u5f00\u542f\uff01");
            }
            String method = "/odaw/device_docs/list";

            DidPaginationParams pageParam = new DidPaginationParams(pageStart, pageSize);

            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // DEVICEPATROL sends deviceId as the card id plus the user's org id. PLANING ignores
            // deviceId and sends only the org id. Every other type sends deviceId as the device
            // id. The org id is added only when a user with a non-null org id is stored.
            if(archivesType == ArchivesType.DEVICEPATROL){
                pageParam.setCardId(deviceId);
                if(userVO != null && userVO.getOrgId() != null){
                    pageParam.setOrgId(userVO.getOrgId().toString());
                }
            }else if(archivesType == ArchivesType.PLANING){
                if(userVO != null && userVO.getOrgId() != null){
                    pageParam.setOrgId(userVO.getOrgId().toString());
                }
            }else {
                pageParam.setDeviceId(deviceId);
            }
            ResData resDataCommon = null;
            // PLANING queries the reserve-plan endpoint; all other types use the device docs list
            // path.
            if(archivesType == ArchivesType.PLANING){
                resDataCommon = OkHttpUtil.getResDataCommon(context, "http://odaw.example/odaw/reserve_plan", pageParam.toString());
            }else {
                resDataCommon = OkHttpUtil.getResDataCommon(context, "http://odaw.example" + method, pageParam.toString());
            }

            // Only code 201 counts as success here; any other code is passed through with the
            // server's message.
            if (resDataCommon.getCode() != 201){
                return new DocResData(resDataCommon.getCode(), resDataCommon.getMessage());
            }

            List<DeviceDocsVO> docs = null;

            // A parse failure is printed and uploaded, then leaves docs null, so it ends in the
            // same -7 "no records" result as an empty list.
            try {
                docs = JSONArray.parseArray(resDataCommon.getData(), DeviceDocsVO.class);
            } catch (Exception e) {
                e.printStackTrace();
                OkHttpUtil.errorLogUpload("GetRulesStandardsTask", e);
            }

            if (docs == null || docs.size() == 0) {
                return new DocResData(-7, "\u6682\u65f6\u6ca1\u6709\u67e5\u8be2\u5230\u8bb0\u5f55\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }

            // 查询全部已经下载完成的文件
            File file = new File(DeviceUtil.getDocFilePath(context));
            // Maps each file name in the document folder to its length as text. It is filled only
            // when the folder exists, otherwise it stays empty and no record is marked finished.
            Map<String, String> filesMap = new HashMap<>();
            if(file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                for(File f : files) {
                    filesMap.put(f.getName(), String.valueOf(f.length()));
                    Log.d("GetDocumentTask", "file.getName():"+f.getName()+" -- file.length():"+f.length());
                }
            }

            for(DeviceDocsVO doc : docs) {
                String fileName = doc.getName();

                // The download URL prefers filePath and falls back to file when filePath is blank.
                if(StringUtils.isBlank(doc.getFilePath())){
                    doc.setUrl(doc.getFile());
                }else {
                    doc.setUrl(doc.getFilePath());
                }
                doc.setSize(doc.getFileSize());
                // A blank fileName is built from name, with the suffix appended when name has no
                // dot: name "manual" and suffix ".pdf" give "manual.pdf". A fileName without a dot
                // is replaced by name plus suffix.
                if(StringUtils.isBlank(doc.getFileName())){
                    if(StringUtils.isNotBlank(fileName)) {
                        if (!fileName.contains(".")) {
                            doc.setFileName(fileName + doc.getSuffix());
                        } else
                            doc.setFileName(fileName);
                    }
                }else {
                    if(!doc.getFileName().contains(".")){
                        doc.setFileName(fileName + doc.getSuffix());
                    }
                }

                doc.setFileDir(DeviceUtil.getDocFilePath(context));

                // The lookup needs the exact final file name, so the name rules above decide
                // whether a local file is found.
                String fileSize = filesMap.get(doc.getFileName());

                Log.d("GetDocumentTask", "fileName:"+doc.getFileName()+" -- fileSize:"+fileSize);

                // A local file at least as long as the reported size counts as complete. A local
                // length of 2048 against size 2000 sets finished to 100, while 1500 leaves it
                // unchanged.
                if(StringUtils.isNotBlank(fileSize) && Long.parseLong(fileSize) >= doc.getSize()) {
                    doc.setFinished(100);
                }
            }

            return new DocResData(docs);
        }

        @Override
        protected void onPostExecute(DocResData docResData) {
            // The task is removed before the callbacks run, so isFinished is already true inside
            // them and a callback can start the next execute.
            tasks.remove(this);
            callback.onPostExecute(docResData);
            callback.onFinish();
        }

        @Override
        protected void onCancelled() {
            // On cancel only onFinish is called, and the task is removed first for the same reason
            // as in onPostExecute.
            super.onCancelled();
            tasks.remove(this);
            callback.onFinish();
        }
    }
}
