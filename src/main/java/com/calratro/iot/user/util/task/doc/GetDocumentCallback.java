package com.calratro.iot.user.util.task.doc;

/**
 * 查询到档案接口的回调接口
 */
public interface GetDocumentCallback {

    /**
     * 异步查询数据的响应结果。
     * @param resData 查询到的数据格式为ResData
     */
    void onPostExecute(DocResData resData);

    /**
     * 异步查询任务执行完毕的方法。
     */
    void onFinish();
}
