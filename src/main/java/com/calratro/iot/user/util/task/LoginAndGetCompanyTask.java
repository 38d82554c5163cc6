/*
 * Logs a user in on a background thread, caches their profile and the home-page banner, and
 * reports to a LoginAndGetCompanyCallback. The inner HttpTask builds a salted password hash and
 * posts it with the login name. On code 201 it saves the credentials to preferences and caches the
 * user info. That info comes from the login reply's depInfo, or failing that from a second
 * request. It then refreshes the banner cache. execute() allows one registered task at a time, and
 * the callback gets onPostExecute then onFinish on completion, or only onFinish on cancel.
 */
package com.calratro.iot.user.util.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.user.database.CacheDao;
import com.calratro.iot.user.database.vo.UserCacheType;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.DeviceUuidFactory;
import com.calratro.iot.user.util.RandomUtils;
import com.calratro.iot.user.util.ShaHashUtil;
import com.calratro.iot.user.util.cons.Urls;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.util.task.base.BaseTask;
import com.calratro.iot.user.vo.BannerVO;
import com.calratro.iot.user.vo.LoginVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公司查询
 *
 */
public class LoginAndGetCompanyTask extends BaseTask {

    // 上下文
    private Context context;

    /**
     * Copied into each HttpTask, so setCallback does not redirect a request already running.
     */
    private LoginAndGetCompanyCallback callback;

    /**
     * 登录，并取得相应的公司信息
     *
     * @param context		        应用上下文
     * @param callback              回调接口
     */
    public LoginAndGetCompanyTask(Context context, LoginAndGetCompanyCallback callback) {
        this.context    = context;
        this.callback   = callback;
    }

    public void setCallback(LoginAndGetCompanyCallback callback) {
        this.callback = callback;
    }

    public void execute(String accName, String accPassword) {
        // Drops the call unless isFinished() is true, so a second login tap while one is pending
        // starts nothing.
        if (!isFinished()) {
            return;
        }
        synchronized (this) {
            int platformSdkInt = Build.VERSION.SDK_INT;
            HttpTask task = new HttpTask(context, accName, accPassword, callback);
            this.addTask(task);
            // From Honeycomb on, the thread pool is named so the login is not held behind other
            // AsyncTasks on the default serial executor.
            if (platformSdkInt < Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private class HttpTask extends AsyncTask<Void, Integer, ResData> {

        private Context context;

        private LoginAndGetCompanyCallback callback;

        private String accName;

        private String accPassword;

        public HttpTask(Context context, String accName, String accPassword, LoginAndGetCompanyCallback callback) {
            this.context    = context;
            this.accName    = accName;
            this.accPassword= accPassword;
            this.callback   = callback;
        }

        /**
         * Retries once only on code -9. Any non-201 result leaves the cached banner untouched.
         */
        private void getBanner(String accName) {
            ResData bannerData = OkHttpUtil.getResDataCommon(context, "http://app.example/api/home_page/image_banner");
            if (bannerData.getCode() == -9) {
                bannerData = OkHttpUtil.getResDataCommon(context, "http://app.example/api/home_page/image_banner");
            }
            if (bannerData.getCode() == 201) {
                List banners = json4Objs(bannerData.getData(), BannerVO.class);
                CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
                // A null or empty banner list deletes the cached entry for this account instead of
                // keeping an outdated one.
                if (banners != null && banners.size() > 0) {
                    cacheDao.insertOrUpdate(accName, UserCacheType.INDEX_BANNER, bannerData.getData());
                } else {
                    cacheDao.delete(accName, UserCacheType.INDEX_BANNER);
                }
            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ResData doInBackground(Void... params) {
            if (!DeviceUtil.checkNetWorkStatus(context)) {
                return new ResData(10001, "没有检测到可用网络，请检查网络是否开启！");
            }

            //1. 生成随机数
            DeviceUuidFactory duf = new DeviceUuidFactory(context);
            // The salt is the device UUID string followed by 5 random characters, and it is sent
            // in plain form as randVal next to the hash.
            String randVal = duf.getDeviceUuid().toString() + RandomUtils.generateString(5);

            //2. 计算sha256Hash
            String sha256Hash = ShaHashUtil.sha256Encrypt(accPassword);
            // A failed SHA-256 returns 10004 before any network call.
            if (StringUtils.isBlank(sha256Hash)) {
                return  new ResData(10004, "密码加密异常！");
            }

            //3. 计算最终pwdHash
            String resultHash = sha256Hash + randVal;
            String pwdHash = ShaHashUtil.sha1EncryptHexBase64(resultHash);

            if (StringUtils.isBlank(pwdHash)) {
                return  new ResData(10004, "密码加密异常！");
            }
            Map<String, String> httpPostParam = new HashMap<>();
            httpPostParam.put("loginName", accName);
            httpPostParam.put("appCode", "ownerDepApp");
            httpPostParam.put("pwdHash", pwdHash);
            httpPostParam.put("randVal", randVal);

            ResData resData = OkHttpUtil.postResData("http://app.example/api/users/login", httpPostParam);
            if (resData.getCode() != 201) {
                // Codes 401, 403 and 405 are reported as a wrong name or password; other failure
                // codes keep the server's message.
                if (resData.getCode() == 401
                    || resData.getCode() == 403
                        || resData.getCode() == 405) {
                    resData.setMessage("用户名或密码错误！");
                }
                return resData;
            }
            // 保存登录用户名和密码
            getPreferUtil().saveString("accName", accName);
            getPreferUtil().saveString("accPassword", accPassword);
            // 保存当前登录用户信息
            LoginVO loginVo = json4Obj(resData.getData(), LoginVO.class);
            // When the login reply carries depInfo, it is used directly and the extra user-info
            // request is skipped.
            if (loginVo != null && loginVo.getDepInfo() != null) {
                UserVO userInfo = json4Obj(loginVo.getDepInfo(), UserVO.class);
                if (userInfo == null) {
                    resData.setCode(-7);
                    resData.setMessage("抱歉，网络异常请求失败了，请稍后重试！");
                    return resData;
                }
                // Stores the raw depInfo JSON under the account name, replacing any earlier USERS
                // entry.
                BFactoryHelper.getBFactory().getBean(CacheDao.class).insertOrUpdate(accName, UserCacheType.USERS, loginVo.getDepInfo());
                // 获取首页广告条信息
                getBanner(accName);
            } else {
                // 保存当前登录用户信息
                ResData userData = OkHttpUtil.getResDataCommon(context, "http://app.example/api/users/login_user_info", Urls.DEFAULT_MINUTE*2);
                // A failed user-info fetch returns that result in place of the successful login
                // result.
                if (userData.getCode() != 201) {
                    return userData;
                }
                if (StringUtils.isNotBlank(userData.getData())) {
                    UserVO userInfo = json4Obj(userData.getData(), UserVO.class);
                    if (userInfo == null) {
                        userData.setCode(-7);
                        userData.setMessage("抱歉，网络异常请求失败了，请稍后重试！");
                        return userData;
                    }
                    BFactoryHelper.getBFactory().getBean(CacheDao.class).insertOrUpdate(accName, UserCacheType.USERS, userData.getData());
                    // 获取首页广告条信息
                    getBanner(accName);
                } else {
                    // An empty user-info body is treated like an unreadable one, giving code -7.
                    userData.setCode(-7);
                    userData.setMessage("抱歉，网络异常请求失败了，请稍后重试！");
                    return userData;
                }
            }
            // On success the caller gets the original login reply, not the user-info reply.
            return resData;
        }

        @Override
        protected void onPostExecute(ResData result) {
            // Unregisters first, then calls onPostExecute, then onFinish.
            removeTask(this);
            callback.onPostExecute(result);
            callback.onFinish();
        }

        @Override
        protected void onCancelled() {
            // Cancellation skips onPostExecute but still calls onFinish, so onFinish runs on both
            // paths.
            super.onCancelled();
            removeTask(this);
            callback.onFinish();
        }
    }
}
