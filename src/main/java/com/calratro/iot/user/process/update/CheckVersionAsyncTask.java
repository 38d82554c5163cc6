package com.calratro.iot.user.process.update;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.calratro.iot.ddy.BuildConfig;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.util.cons.Urls;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.AppVersionVO;

/**
 * Asks the upgrade server for the latest version of the app. The answer's code is 201 when a
 * version newer than this build is offered, 101 when there is none, and -9 when the server could
 * not be reached or understood.
 */
public class CheckVersionAsyncTask extends AsyncTask<Void, Integer, AppVersionVO> {
    private final Context context;
    private final boolean showProgress;
    private final IcheckVersionCallBack callBack;

    public CheckVersionAsyncTask(Context context, IcheckVersionCallBack callBack) {
        this(context, false, callBack);
    }

    /**
     * @param showProgress shows a progress dialog on the calling screen while checking
     */
    public CheckVersionAsyncTask(Context context, boolean showProgress, IcheckVersionCallBack callBack) {
        this.context = context;
        this.showProgress = showProgress;
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress && context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).updateProgressDialog("正在检查新版本...");
        }
    }

    @Override
    protected AppVersionVO doInBackground(Void... params) {
        AppVersionVO result;
        try {
            String url = Urls.LATEST_VERSION + "?sid=" + BuildConfig.APPLICATION_ID
                    + "&versionCode=" + BuildConfig.VERSION_CODE;
            result = JSONObject.parseObject(OkHttpUtil.getStringFromServer(url), AppVersionVO.class);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        if (result == null) {
            result = new AppVersionVO();
            result.setCode(-9);
            result.setMessage("网络异常，请稍后重试！");
        } else if (result.getCode() == 200 || result.getCode() == 201) {
            if (result.getVersionCode() > BuildConfig.VERSION_CODE) {
                result.setCode(201);
            } else {
                result.setCode(101);
                result.setMessage("当前已是最新版本！");
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(AppVersionVO result) {
        callBack.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        callBack.onCancelled();
    }
}
