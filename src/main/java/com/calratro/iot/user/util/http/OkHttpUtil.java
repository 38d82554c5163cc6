/*
 * Sends requests to the app's server through one shared OkHttp client and turns the JSON replies
 * into ResData objects. Each authenticated entry point reads the stored account name and password.
 * It then builds a per-call randVal from the device UUID plus five random characters, and a
 * pwdHash by applying sha256Encrypt to the password and then sha1EncryptHexBase64 to that hash
 * with randVal appended. These go into a parameter map with a fixed appCode. GET calls append the
 * map as a query string and can cache successful replies; POST, PUT and DELETE send it as a form
 * body, and PATCH sends it as JSON. The reply handlers rewrite 200 to 201 and report failures as
 * ResData codes (-9, -7, 10004, 10007) instead of throwing.
 */
package com.calratro.iot.user.util.http;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.DebugUtil;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.user.util.ACache;
import com.calratro.iot.user.util.DeviceUuidFactory;
import com.calratro.iot.user.util.RandomUtils;
import com.calratro.iot.user.util.ShaHashUtil;
import com.calratro.iot.user.vo.ResData;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//OkHttp 封装工具类
public class OkHttpUtil {
    /**
     * Single client shared by every call in this class, so the ServerSetting::intercept
     * interceptor and connection pooling apply to all requests. Connect and read each wait up to
     * 100 seconds before failing with an IOException.
     */
    private static OkHttpClient mOkHttpClient = new OkHttpClient().newBuilder().addInterceptor(ServerSetting::intercept).connectTimeout(100, TimeUnit.SECONDS).readTimeout(100, TimeUnit.SECONDS).build();

    /**
     * Blocks the calling thread until the reply arrives, so it must not run on the Android main
     * thread. The caller owns the returned Response and must read or close it.
     */
    public static Response execute(Request request) throws IOException {
        return mOkHttpClient.newCall(request).execute();
    }

    /**
     * Runs the call on OkHttp's dispatcher threads, and the callback is invoked there, not on the
     * UI thread.
     */
    public static void enqueue(Request request, Callback responseCallback) {
        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }

    /**
     * Fire-and-forget variant: the reply is closed unread, and a failure produces no report.
     */
    public static void enqueue(Request request) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                // Nothing else reads this body, so closing here releases the connection back to
                // the pool.
                response.close();
            }
        });
    }

    /**
     * Plain GET without the addHeaders headers. It returns the whole body as text only for a 2xx
     * code; otherwise it closes the reply and throws, e.g. a 404 gives IOException "Unexpected
     * code 404".
     */
    public static String getStringFromServer(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = execute(request);
        if (response.isSuccessful()) {
            // string() reads the body fully and closes it, so no separate close is needed on this
            // path.
            return response.body().string();
        } else {
            response.close();
            throw new IOException("Unexpected code " + response.code());
        }
    }

    /**
     * Builds "?k1=v1&k2=v2" from the map, writing keys and values as given, so any encoding must
     * already be done. Pair order follows the map's iteration, which for a HashMap is not
     * insertion order. A null or empty map yields "", leaving the URL unchanged.
     */
    private static String formatParams(Map<String, String> params) {
        String formatParams = "";
        if (params != null) {
            StringBuffer sb = null;
            Iterator it = params.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = params.get(key);
                // The first pair opens the query with "?", and each later pair is joined with "&".
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            if (sb != null) {
                formatParams = new String(sb);
            }
        }
        return formatParams;
    }

    public static String attachHttpGetParams(String url, Map<String, String> params) {
        return url + formatParams(params);
    }

    /**
     * Single-pair form; name and value are appended without encoding, and url is assumed to have
     * no query.
     */
    public static String attachHttpGetParam(String url, String name, String value) {
        return url + "?" + name + "=" + value;
    }

    private static String urlWithoutQuery(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * Turns the throwable into crash text via DebugUtil and passes it to the String overload; a
     * null throwable or blank text ends the call early.
     */
    public static void errorLogUpload(String tag, Throwable e) {
        if (null == e) {
            return;
        }
        String msg = DebugUtil.getCrashInfo(e);
        if (StringUtils.isBlank(msg)) {
            return;
        }
        errorLogUpload(tag, msg);
    }

    public static void errorLogUpload(String tag, String msg) {
    }

    public static ResData getResDataCommon(Context context, String uri) {
        // No params and cacheTime 0, so this request always goes to the server.
        return getResDataCommon(context, uri, null);
    }

    public static ResData getResDataCommon(Context context, String uri, String params) {
        // cacheTime 0 means the cache is neither read nor written.
        return getResDataCommon(context, uri, params, 0);
    }

    public static ResData getResDataCommon(Context context, String uri, int cacheTime) {
        // Cached GET without params; cacheTime is passed to ACache as the lifetime of a stored
        // reply.
        return getResDataCommon(context, uri, null, cacheTime);
    }

    public static ResData getResDataCommon(Context context, String uri, String params, int cacheTime) {
        // Authenticated GET. It returns 10007 when either stored credential is blank and 10004
        // when a hash step yields a blank result, and sends nothing in those cases. Otherwise it
        // builds the query and leaves caching to getResData.
        PreferUtil mPrefer = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        String password = mPrefer.getString("accPassword", "");
        String loginName = mPrefer.getString("accName", "");
        if (StringUtils.isBlank(loginName) || StringUtils.isBlank(password)) {
            Logger.w("<==>您还未登录！");
            return new ResData(10007, "您还未登录！");
        }
        // randVal is the device UUID followed by five random characters, so it changes on every
        // call, even from the same device. It is sent as randVal next to the hash built from it.
        String deviceId = new DeviceUuidFactory(context).getDeviceUuid().toString();
        String randomString = RandomUtils.generateString(5);
        String mRandVal = deviceId + randomString;
        // First step of pwdHash; a blank result from this or the next step stops the call with
        // 10004.
        String mPwdHash = ShaHashUtil.sha256Encrypt(password);
        if (StringUtils.isBlank(mPwdHash)) {
            Logger.w("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        // Second step: the SHA-256 text with randVal appended is hashed again, so pwdHash differs
        // on every call, just as randVal does.
        mPwdHash = ShaHashUtil.sha1EncryptHexBase64(mPwdHash + mRandVal);
        if (StringUtils.isBlank(mPwdHash)) {
            Logger.w("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }

        // Fields sent with each GET: loginName, the fixed appCode, pwdHash and randVal, plus
        // params when given.
        Map<String, String> map = new HashMap<>();
        map.put("loginName", loginName);
        map.put("appCode", "ownerDepApp");
        map.put("pwdHash", mPwdHash);
        map.put("randVal", mRandVal);
        if (StringUtils.isNotBlank(params)) {
            try {
                Logger.d("params = " + params);
                // params is URL-encoded once as UTF-8 because formatParams appends values
                // verbatim; the raw string is used only if UTF-8 encoding throws.
                map.put("params", URLEncoder.encode(params, CHARSET_NAME));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                map.put("params", params);
            }
        }
        // 缓存键不含每次都变的 pwdHash、randVal，同一账号同一请求才能命中缓存
        uri = attachHttpGetParams(uri, map);
        // Example: ".../list?pwdHash=Zq&randVal=U1abcde&loginName=u" becomes
        // ".../list?pwdHash=&randVal=&loginName=u". This key is the same for every call by this
        // account with the same params.
        String cacheKey = uri.replace(mPwdHash, "").replace(mRandVal, "");
        return getResData(uri, cacheKey, cacheTime);
    }

    /**
     * With cacheTime > 0, a non-blank entry under cacheKey is returned without any network call,
     * and a blank or missing entry triggers a fetch. With cacheTime <= 0 the cache is bypassed
     * entirely. I/O errors map to -9, and blank or unparsable bodies map to -7.
     */
    private static ResData getResData(String uri, String cacheKey, int cacheTime) {
        String result;
        ACache mACache = BFactoryHelper.getBFactory().getBean(ACache.class);
        try {
            if (cacheTime > 0) {
                // A cached reply still goes through the parsing and code mapping below; it was
                // only stored after passing isSuccess.
                result = mACache.getAsString(cacheKey);
                if (StringUtils.isBlank(result)) {
                    result = getStringFromServer(uri);
                    // 只缓存成功的应答，失败的下次（及调用方的重试）仍向服务器请求
                    if (isSuccess(result)) {
                        mACache.put(cacheKey, result, cacheTime);
                    }
                }
            } else {
                result = getStringFromServer(uri);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The logged URL has its query removed, and the caller gets -9 instead of the
            // exception.
            Logger.w(e.getMessage() + "<==>" + urlWithoutQuery(uri));
            return new ResData(-9, "网络异常，请稍后重试！");
        }

        // An empty body counts as a failed request and is reported as -7.
        if (StringUtils.isBlank(result)) {
            Logger.d("空<==>" + urlWithoutQuery(uri));
            return new ResData(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        }
        Logger.d("<==>" + urlWithoutQuery(uri));
        Logger.json(result);

        ResData resData = null;
        try {
            // A body that does not parse as ResData is swallowed here and reported below as -7,
            // the same as a null parse result.
            resData = JSONObject.parseObject(result, ResData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == resData) {
            return new ResData(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        }
        // The server's 200 is rewritten to 201, so results from this path use 201 for success;
        // e.g. {"code":200} reaches the caller with code 201.
        if (resData.getCode() == 200) {
            resData.setCode(201);
        }
        // Any other code with a blank message gets the generic retry text with the code appended,
        // e.g. 500 becomes "...[500]".
        if (resData.getCode() != 201 && StringUtils.isBlank(resData.getMessage())) {
            resData.setMessage("抱歉，网络异常请求失败了，请稍后重试！" + "[" + resData.getCode() + "]");
        }
        return resData;
    }

    /**
     * Decides what may be cached: only replies whose code parses as 200 or 201. Invalid JSON, or
     * JSON that parses to null and then fails on getCode, counts as failure.
     */
    private static boolean isSuccess(String result) {
        try {
            int code = JSONObject.parseObject(result, ResData.class).getCode();
            return code == 200 || code == 201;
        } catch (Exception e) {
            return false;
        }
    }

    public static ResData postResDataCommon(Context context, String uri, String params) {
        // POST: the caller's params travel in the form field commitData.
        return postOrPutResDataCommon(context, uri, params, true);
    }

    public static ResData putResDataCommon(Context context, String uri, String params) {
        // PUT: the caller's params travel in the form field params, not commitData.
        return postOrPutResDataCommon(context, uri, params, false);
    }

    /**
     * Shared by POST and PUT, with the same credential check and hashing as getResDataCommon. The
     * map is sent as a form body rather than a query, and nothing is cached.
     */
    private static ResData postOrPutResDataCommon(Context context, String uri, String params, boolean isPost) {
        PreferUtil mPrefer = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        String password = mPrefer.getString("accPassword", "");
        String loginName = mPrefer.getString("accName", "");
        if (StringUtils.isBlank(loginName) || StringUtils.isBlank(password)) {
            Logger.w("<==>您还未登录！");
            return new ResData(10007, "您还未登录！");
        }
        String deviceId = new DeviceUuidFactory(context).getDeviceUuid().toString();
        String randomString = RandomUtils.generateString(5);
        String mRandVal = deviceId + randomString;
        String mPwdHash = ShaHashUtil.sha256Encrypt(password);
        if (StringUtils.isBlank(mPwdHash)) {
            Logger.w("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        mPwdHash = ShaHashUtil.sha1EncryptHexBase64(mPwdHash + mRandVal);
        if (StringUtils.isBlank(mPwdHash)) {
            Logger.w("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }

        Map<String, String> map = new HashMap<>();
        map.put("loginName", loginName);
        map.put("appCode", "ownerDepApp");
        map.put("pwdHash", mPwdHash);
        map.put("randVal", mRandVal);
        // Blank params adds no field. Otherwise isPost selects both the HTTP method later and the
        // field name here.
        if (StringUtils.isNotBlank(params)) {
            Logger.d(params);
            try {
                if (isPost) {
                    map.put("commitData", URLEncoder.encode(params, CHARSET_NAME));
                } else {
                    Logger.d("params = " + params);
                    map.put("params", URLEncoder.encode(params, CHARSET_NAME));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (isPost) {
                    map.put("commitData", params);
                } else {
                    map.put("params", params);
                }
            }
        }
        // The reply is mapped by postOrPutResData: -9, -7, 200 to 201, and a default message.
        return postOrPutResData(uri, map, isPost);
    }

    /**
     * Unlike putResDataCommon, params always goes into commitData here, while isPost still chooses
     * between POST and PUT.
     */
    public static ResData PutResDataCommon(Context context, String uri, String params, boolean isPost) {
        PreferUtil mPrefer = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        String password = mPrefer.getString("accPassword", "");
        String loginName = mPrefer.getString("accName", "");
        if (StringUtils.isBlank(loginName) || StringUtils.isBlank(password)) {
            Logger.w("<==>您还未登录！");
            return new ResData(10007, "您还未登录！");
        }
        String deviceId = new DeviceUuidFactory(context).getDeviceUuid().toString();
        String randomString = RandomUtils.generateString(5);
        String mRandVal = deviceId + randomString;
        String mPwdHash = ShaHashUtil.sha256Encrypt(password);
        if (StringUtils.isBlank(mPwdHash)) {
            Logger.w("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        mPwdHash = ShaHashUtil.sha1EncryptHexBase64(mPwdHash + mRandVal);
        if (StringUtils.isBlank(mPwdHash)) {
            Logger.w("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }

        Map<String, String> map = new HashMap<>();
        map.put("loginName", loginName);
        map.put("appCode", "ownerDepApp");
        map.put("pwdHash", mPwdHash);
        map.put("randVal", mRandVal);
        if (StringUtils.isNotBlank(params)) {
            Logger.d(params);
            try {
                map.put("commitData", URLEncoder.encode(params, CHARSET_NAME));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                map.put("commitData", params);
            }
        }
        return postOrPutResData(uri, map, isPost);
    }

    /**
     * Takes commitData and params separately so one request can carry both fields; either one is
     * left out of the map when blank.
     */
    public static ResData postOrPutResDataCommon(Context context, String uri, String commitData, String params, boolean isPost) {
        PreferUtil mPrefer = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        String password = mPrefer.getString("accPassword", "");
        String loginName = mPrefer.getString("accName", "");
        if (StringUtils.isBlank(loginName) || StringUtils.isBlank(password)) {
            Logger.w("<==>您还未登录！");
            return new ResData(10007, "您还未登录！");
        }
        String deviceId = new DeviceUuidFactory(context).getDeviceUuid().toString();
        String randomString = RandomUtils.generateString(5);
        String mRandVal = deviceId + randomString;
        String mPwdHash = ShaHashUtil.sha256Encrypt(password);
        if (StringUtils.isBlank(mPwdHash)) {
            Logger.w("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        mPwdHash = ShaHashUtil.sha1EncryptHexBase64(mPwdHash + mRandVal);
        if (StringUtils.isBlank(mPwdHash)) {
            Logger.w("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }

        Map<String, String> map = new HashMap<>();
        map.put("loginName", loginName);
        map.put("appCode", "ownerDepApp");
        map.put("pwdHash", mPwdHash);
        map.put("randVal", mRandVal);
        if (StringUtils.isNotBlank(commitData)) {
            try {
                map.put("commitData", URLEncoder.encode(commitData, CHARSET_NAME));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                map.put("commitData", commitData);
            }
        }
        if (StringUtils.isNotBlank(params)) {
            try {
                map.put("params", URLEncoder.encode(params, CHARSET_NAME));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                map.put("params", params);
            }
        }
        return postOrPutResData(uri, map, isPost);
    }

    /**
     * Sends the given map with no login fields added. Values go into the body verbatim, so the
     * caller must URL-encode them.
     */
    public static ResData postResData(String uri, Map<String, String> params) {
        return postOrPutResData(uri, params, true);
    }

    /**
     * Same reply handling as getResData, minus the cache: -9 for any request failure, -7 for blank
     * or unparsable bodies, 200 rewritten to 201, and a default message for other codes without
     * one.
     */
    private static ResData postOrPutResData(String url, Map<String, String> params, boolean isPost) {
        String result;
        try {
            result = requestBySynWithForm(url, params, isPost);
        } catch (IOException e) {
            e.printStackTrace();
            return new ResData(-9, "网络异常，请稍后重试！");
        }
        if (StringUtils.isBlank(result)) {
            return new ResData(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        }
        Logger.d("<==>" + url);
        Logger.json(result);
        ResData resData = null;
        try {
            resData = JSONObject.parseObject(result, ResData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == resData) {
            return new ResData(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        }
        if (resData.getCode() == 200) {
            resData.setCode(201);
        }
        if (resData.getCode() != 201 && StringUtils.isBlank(resData.getMessage())) {
            resData.setMessage("抱歉，网络异常请求失败了，请稍后重试！" + "[" + resData.getCode() + "]");
        }
        return resData;
    }

    /**
     * Charset for every URLEncoder.encode call in this class.
     */
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * Fresh builder for each request with fixed client headers. platform and appVersion are
     * constants, while phoneModel and systemVersion come from the device's Build values.
     * getStringFromServer does not use it, so plain GETs omit these headers.
     */
    private static Request.Builder addHeaders() {
        return new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .addHeader("platform", "2")
                .addHeader("phoneModel", android.os.Build.MODEL)
                .addHeader("systemVersion", android.os.Build.VERSION.RELEASE)
                .addHeader("appVersion", "3.2.0");
    }

    /**
     * 同步提交表单请求，isPost 为 true 时用 POST，否则用 PUT
     *
     * @param url
     * @param params
     * @param isPost
     * @return
     */
    private static String requestBySynWithForm(String url, Map<String, String> params, boolean isPost) throws IOException {
        try {
            RequestBody formBody;
            StringBuilder sb = new StringBuilder();
            // Joins pairs as "k=v&" with a trailing "&" and values written verbatim; e.g.
            // {a=1,b=2} gives "a=1&b=2&" in map order. A null map throws here and ends up as an
            // IOException.
            for (String key : params.keySet()) {
                sb.append(key).append("=")
                        .append(params.get(key))
                        .append("&");
            }
            // Only the key names are logged here, not the values.
            Logger.d(url + "<==>" + params.keySet());
            formBody = RequestBody.create(FORM_CONTENT_TYPE, sb.toString());
            Request request;
            if (isPost) {
                request = addHeaders().url(url).post(formBody).build();
            } else {
                request = addHeaders().url(url).put(formBody).build();
            }
            Response response = execute(request);
            if (response.isSuccessful()) {
                return response.body().string();
            } else {
                response.close();
                // The reply is closed before throwing so its connection is released. The message
                // holds Response.toString(), which includes the status code and URL.
                throw new IOException("Unexpected code " + response);
            }
        } catch (Exception e) {
            // Every failure, including a non-2xx reply or a runtime error while building, is
            // rethrown as an IOException with the original text, so postOrPutResData reports all
            // of them as -9.
            Log.e("requestForm", e.toString());
            throw new IOException(e.toString());
        }
    }

    public static ResData patchResDataCommon(Context context, String uri) {
        // PATCH carrying only the login fields, without commitData.
        return patchResDataCommon(context, uri, null);
    }

    /**
     * 带登录校验参数的 PATCH 请求
     *
     * @param context
     * @param uri
     * @param commitData
     * @return
     */
    public static ResData patchResDataCommon(Context context, String uri, String commitData) {
        // Same credential check and hashing as the other authenticated methods. commitData, when
        // not blank, is URL-encoded before being put into the map that patchResData sends as JSON.
        PreferUtil mPrefer = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        String password = mPrefer.getString("accPassword", "");
        String loginName = mPrefer.getString("accName", "");
        if (StringUtils.isBlank(loginName) || StringUtils.isBlank(password)) {
            Logger.w("<==>您还未登录！");
            return new ResData(10007, "您还未登录！");
        }
        String deviceId = new DeviceUuidFactory(context).getDeviceUuid().toString();
        String randomString = RandomUtils.generateString(5);
        String mRandVal = deviceId + randomString;
        String mPwdHash = ShaHashUtil.sha256Encrypt(password);
        if (StringUtils.isBlank(mPwdHash)) {
            Logger.w("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        mPwdHash = ShaHashUtil.sha1EncryptHexBase64(mPwdHash + mRandVal);
        if (StringUtils.isBlank(mPwdHash)) {
            Logger.w("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }

        Map<String, String> map = new HashMap<>();
        map.put("loginName", loginName);
        map.put("appCode", "ownerDepApp");
        map.put("pwdHash", mPwdHash);
        map.put("randVal", mRandVal);
        if (StringUtils.isNotBlank(commitData)) {
            try {
                map.put("commitData", URLEncoder.encode(commitData, CHARSET_NAME));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                map.put("commitData", commitData);
            }
        }
        return patchResData(uri, map);
    }

    /**
     * Same reply mapping as postOrPutResData, but the body is sent by requestPatchBySynWithForm.
     */
    private static ResData patchResData(String url, Map<String, String> params) {
        String result;
        try {
            result = requestPatchBySynWithForm(url, params);
        } catch (IOException e) {
            e.printStackTrace();
            return new ResData(-9, "网络异常，请稍后重试！");
        }
        if (StringUtils.isBlank(result)) {
            return new ResData(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        }
        Logger.d(url);
        Logger.json(result);
        ResData resData = null;
        try {
            resData = JSONObject.parseObject(result, ResData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == resData) {
            return new ResData(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        }
        if (resData.getCode() == 200) {
            resData.setCode(201);
        }
        if (resData.getCode() != 201 && StringUtils.isBlank(resData.getMessage())) {
            resData.setMessage("抱歉，网络异常请求失败了，请稍后重试！" + "[" + resData.getCode() + "]");
        }
        return resData;
    }

    /**
     * JSON_TYPE is used only by PATCH; FORM_CONTENT_TYPE is used by POST, PUT and DELETE.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FORM_CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    // PATCH 请求以 JSON 提交参数
    private static String requestPatchBySynWithForm(String url, Map<String, String> params) throws IOException {
        try {
            RequestBody formBody;
            // The whole map becomes one JSON object, e.g.
            // {"loginName":"u","appCode":"ownerDepApp",...}. A URL-encoded commitData stays
            // encoded inside its JSON string.
            formBody = RequestBody.create(JSON_TYPE, JSONObject.toJSONString(params));

            Request request = addHeaders().url(url).patch(formBody).build();
            Response response = execute(request);
            if (response.isSuccessful()) {
                return response.body().string();
            } else {
                response.close();
                throw new IOException("Unexpected code " + response);
            }
        } catch (Exception e) {
            // As with the form request, any failure is logged under tag requestForm and rethrown
            // as an IOException, which patchResData turns into -9.
            Logger.t("requestForm").e(e.toString());
            throw new IOException(e.toString());
        }
    }

    public static ResData deleteResDataCommon(Context context, String uri) {
        // DELETE carrying only the login fields.
        return deleteResDataCommon(context, uri, null);
    }

    public static ResData deleteResDataCommon(Context context, String uri, String params) {
        // Same credential check and hashing. params, when not blank, is URL-encoded into the
        // params field, and the map becomes the form body of the DELETE.
        PreferUtil mPrefer = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        String password = mPrefer.getString("accPassword", "");
        String loginName = mPrefer.getString("accName", "");
        if (StringUtils.isBlank(loginName) || StringUtils.isBlank(password)) {
            Logger.w("<==>您还未登录！");
            return new ResData(10007, "您还未登录！");
        }
        String deviceId = new DeviceUuidFactory(context).getDeviceUuid().toString();
        String randomString = RandomUtils.generateString(5);
        String mRandVal = deviceId + randomString;
        String mPwdHash = ShaHashUtil.sha256Encrypt(password);
        if (StringUtils.isBlank(mPwdHash)) {
            Logger.w("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        mPwdHash = ShaHashUtil.sha1EncryptHexBase64(mPwdHash + mRandVal);
        if (StringUtils.isBlank(mPwdHash)) {
            Logger.w("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }

        Logger.d("params：" + params);
        Map<String, String> map = new HashMap<>();
        map.put("loginName", loginName);
        map.put("appCode", "ownerDepApp");
        map.put("pwdHash", mPwdHash);
        map.put("randVal", mRandVal);
        if (StringUtils.isNotBlank(params)) {
            try {
                map.put("params", URLEncoder.encode(params, CHARSET_NAME));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                map.put("params", params);
            }
        }
        return deleteResData(uri, map);
    }

    /**
     * Reply handling matches postOrPutResData: -9, -7, 200 rewritten to 201, and a default
     * message.
     */
    private static ResData deleteResData(String url, Map<String, String> params) {
        String result;
        try {
            result = requestDeleteBySynWithForm(url, params);
        } catch (IOException e) {
            e.printStackTrace();
            return new ResData(-9, "网络异常，请稍后重试！");
        }
        if (StringUtils.isBlank(result)) {
            return new ResData(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        }
        Logger.d(url);
        Logger.json(result);
        ResData resData = null;
        try {
            resData = JSONObject.parseObject(result, ResData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == resData) {
            return new ResData(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        }
        if (resData.getCode() == 200) {
            resData.setCode(201);
        }
        if (resData.getCode() != 201 && StringUtils.isBlank(resData.getMessage())) {
            resData.setMessage("抱歉，网络异常请求失败了，请稍后重试！" + "[" + resData.getCode() + "]");
        }
        return resData;
    }

    private static String requestDeleteBySynWithForm(String url, Map<String, String> params) throws IOException {
        try {
            RequestBody formBody;
            // Builds the same trailing-"&" form body as requestBySynWithForm, with values taken
            // verbatim from the map.
            StringBuilder sb = new StringBuilder();
            for (String key : params.keySet()) {
                sb.append(key).append("=")
                        .append(params.get(key))
                        .append("&");
            }
            Logger.d(url + "<==>" + params.keySet());
            formBody = RequestBody.create(FORM_CONTENT_TYPE, sb.toString());
            // OkHttp's delete(RequestBody) sends the form body with the DELETE request.
            Request request = addHeaders().url(url).delete(formBody).build();
            Response response = execute(request);
            if (response.isSuccessful()) {
                return response.body().string();
            } else {
                response.close();
                throw new IOException("Unexpected code " + response);
            }
        } catch (Exception e) {
            // Any failure, including a non-2xx reply, surfaces as an IOException, which
            // deleteResData turns into -9.
            Logger.t("requestForm").e(e.toString());
            throw new IOException(e.toString());
        }
    }

}
