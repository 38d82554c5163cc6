/*
 * Hosts a WebView that either opens a given URL directly or first sends it with parameters to a
 * server task, which returns the real page address. The launch arguments are read once, when the
 * view is first built. The arguments of the latest load are kept in fields so that the refresh
 * button and saved-state restoration can replay that load. Failures show a snack message and a
 * small centred HTML notice in the WebView. A loading overlay is shown while a page or a server
 * query runs. The WebView is paused, resumed and destroyed along with the fragment, and an initial
 * load that did not complete is retried on resume.
 */
package com.calratro.iot.user.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.third.util.StringUtils;
import com.android.third.widget.webview.ProgressWebView;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.MyWebViewClient;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.vo.ResData;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class Fragment_Webview extends BaseFragment {

    /**
     * Kept across onCreateView calls so inflation, WebView setup and the initial load happen once
     * per fragment instance.
     */
    private View rootView;
    private ProgressWebView webview;
    /**
     * Created lazily by the first re-query and reused after that; cancelled in onDestroy.
     */
    private CommRespTask queryTask;
    private String title;
    /**
     * 当前加载的页面URL
     */
    private String mCurrentUrl;
    /**
     * The URL, request parameters, re-query flag and type of the last loadUrl call. They are
     * written before any check in loadUrl, so they hold the latest request even when nothing was
     * loaded.
     */
    private String mReqParams;
    private QueryType mQueryType;
    private boolean mReQueryUrl;
    /**
     * Assigned in initView after the load listener is registered. The listener only touches it
     * once a load starts, and no load starts before initView returns.
     */
    private LinearLayout wait_layout;
    
    /**
     * html错误提示内容格式化的格式
     */
    public static final String errorHtmlFormat = "<br/><br/><div align='center'>%s</div>";
    
    /**
     * Each key is read only when present, so fields missing from the bundle keep their defaults of
     * null or false. A stored query type other than 1 or 2 makes QueryType.getType throw.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        
        if(savedInstanceState.containsKey("currentUrl")){
            this.mCurrentUrl = savedInstanceState.getString("currentUrl");
        }
        
        if(savedInstanceState.containsKey("reQueryUrl")){
            this.mReQueryUrl = savedInstanceState.getBoolean("reQueryUrl");
        }
        
        if(savedInstanceState.containsKey("queryType")){
            this.mQueryType = QueryType.getType(savedInstanceState.getInt("queryType"));
        }
        
        if(savedInstanceState.containsKey("reqParams")){
            this.mReqParams = savedInstanceState.getString("reqParams");
        }
    }
    
    /**
     * Null fields are left out instead of stored, matching the containsKey checks in
     * onRestoreState; the re-query flag is always written.
     */
    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        
        if(null != this.mCurrentUrl){
            outState.putString("currentUrl", this.mCurrentUrl);
        }
        
        outState.putBoolean("reQueryUrl", this.mReQueryUrl);
        
        if(null != this.mQueryType){
            outState.putInt("queryType", this.mQueryType.getType());
        }
        
        if(null != this.mReqParams){
            outState.putString("reqParams", this.mReqParams);
        }
    }
    
    /**
     * On a later call the cached view may still be attached to the container of an earlier one. A
     * view can have only one parent, so it is detached before being returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if(null == rootView){
            rootView = inflater.inflate(R.layout.webkit, container, false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * The refresh button clears the WebView caches and then replays the last load.
     */
    private void initView() {
        // 添加刷新按钮事件
        rootView.findViewById(R.id.ibtnRefresh).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearWebViewCacheRefresh();
                    }
                });

        // The listener shows the overlay when a page starts and hides it when the page finishes.
        // That is how the overlay left up by reQueryUrl goes away after a successful query.
        MyWebViewClient client = new MyWebViewClient(getActivity());
        client.setWebViewLoadListener(new MyWebViewClient.WebViewLoadListener() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                wait_layout.setVisibility(View.VISIBLE);
                StringUtils.isNotBlank(view.getTitle());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                wait_layout.setVisibility(View.GONE);
            }

        });
        
        wait_layout = (LinearLayout) rootView.findViewById(R.id.wait_layout);
        webview = (ProgressWebView) rootView.findViewById(R.id.wvContent);
        webview.setWebViewClient(client);
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.requestFocus();
        
        // These named bridges are removed before JavaScript is switched on below, so page scripts
        // cannot reach any object registered under them.
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
        // 设置接受cookie
        CookieManager.getInstance().setAcceptCookie(true);
        // setAcceptThirdPartyCookies exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            Log.d("cookie", "setAcceptThirdPartyCookies=true");
            CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
        }
        
        WebSettings ws = webview.getSettings();
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        // 设置用户名密码保存
        ws.setSavePassword(false);
        // 设置表单数据保存
        ws.setSaveFormData(true);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置有插件
        ws.setPluginState(WebSettings.PluginState.ON);
        // 设置不支持多窗口
        ws.setSupportMultipleWindows(false);
        // 设置自适应
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setLoadWithOverviewMode(true);
        // The database and app cache share one directory under the app files dir.
        // clearWebViewCacheRefresh deletes this same path.
        String storagePath = getActivity().getFilesDir().getAbsolutePath()
                + "/webcache";
        ws.setDatabasePath(storagePath);
        ws.setAppCachePath(storagePath);
        ws.setAppCacheEnabled(true);

    }

    /**
     * Requires the fragment to carry an arguments Bundle. Without "key_url" nothing is loaded, and
     * onResume will call this again.
     */
    private void initData() {

        Bundle paramsBundle = getArguments();
        // 加载默认URL
        if (paramsBundle.containsKey("key_url")) {
            String url = paramsBundle.getString("key_url");
            if (paramsBundle.containsKey("key_requeryurl")) {
                boolean reqUrl = false;
                try {
                    // parseBoolean yields true only for "true" in any letter case and false for
                    // anything else, including null. For example, "TRUE" gives true and "yes"
                    // gives false.
                    reqUrl = Boolean.parseBoolean(paramsBundle
                            .getString("key_requeryurl"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String params = "";
                if (paramsBundle.containsKey("extra_data")) {
                    params = paramsBundle
                            .getString("extra_data");
                }

                // The re-query path always uses REPORT_DAY, and sends "extra_data" as the
                // parameters, or "" when it is absent.
                loadUrl(url, params, reqUrl, QueryType.REPORT_DAY);
            } else {
                loadUrl(url);
            }

        }

    }

    /**
     * 加载url，必要时重新查询url
     * 
     * @param url
     * @param reqParams
     * @param reQueryUrl
     * @param queryType
     */
    public void loadUrl(String url, String reqParams, boolean reQueryUrl,
            QueryType queryType) {
        this.mCurrentUrl = url;
        this.mReqParams = reqParams;
        this.mReQueryUrl = reQueryUrl;
        this.mQueryType = queryType;

        // A blank URL still replaces the stored request above, so a later refresh replays the
        // blank URL and does nothing.
        if (StringUtils.isBlank(url)) {
            return;
        }

        // With re-query on, nothing is loaded here; QueryUrlCallback loads the returned address
        // later.
        if (reQueryUrl) {
            reQueryUrl(url, reqParams, queryType);
        } else {
            
            // This one address is never requested; a local "not yet open" notice is shown instead.
            if (url.contains("http://portal.vendor.example/vipcenter.php")) {
                String msg = "暂未开通！";
                showSnackToast(msg);
                webview.loadDataWithBaseURL(null, String.format(
                                Locale.CHINA,
                                errorHtmlFormat,
                                msg),
                        "text/html", "utf-8",
                        null);
            } else if (!DeviceUtil
                    .checkNetWorkStatus(getActivity())) {
                String msg = "没有检测到可用网络，请检查网络是否开启！";
                showSnackToast(msg);
                webview.loadDataWithBaseURL(null, String.format(
                                Locale.CHINA,
                                errorHtmlFormat,
                                msg),
                        "text/html", "utf-8",
                        null);
            } else {
                // For URLs containing this path segment, login cookies are written first, and only
                // when both a saved account name and a saved password are non-blank.
                if (url.contains("/thinksaas/")) {
                    String accName = getPreferUtil().getString("accName",
                            "");
                    String accPassword = getPreferUtil().getString(
                            "accPassword", "");
                    if (StringUtils.isNotBlank(accName)
                            && StringUtils.isNotBlank(accPassword)) {
                        syncThinksaasCookie(url);
                    }
                }

                webview.loadUrl(url);
            }
        }
    }

    /**
     * 加载url
     * 
     * @param url
     */
    public void loadUrl(String url) {
        // A plain load: no re-query, no parameters and no query type.
        loadUrl(url, "", false, null);
    }

    /**
     * 父类在用户点击系统回退键时调用
     * 
     * @return true:返回到上一页面;false:不可返回
     */
    @Override
    public boolean onBackPressed() {
        // Returning true tells the caller that the press went back in the WebView history; false
        // lets the caller handle it.
        if (webview.canGoBack()) {
            webview.goBack();
            return true;
        } else {
        	return false;
        }
    }

    /**
     * The WebView's onPause is invoked by reflection. Each listed failure is printed and ignored,
     * so the fragment's own onPause still runs.
     */
    @Override
    public void onPause() {
        try {
            Method onPause = webview.getClass().getMethod(
                    "onPause");
            onPause.invoke(webview, (Object[]) null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            Method onResume = webview.getClass().getMethod(
                    "onResume");
            onResume.invoke(webview, (Object[]) null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        super.onResume();

        // If a network is available but the WebView reports no current URL, the arguments are
        // replayed through initData. For example, this covers a first load that never ran.
        try {
            if (DeviceUtil.checkNetWorkStatus(getActivity())
                    && null == webview.getUrl()) {
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        // Destroys the WebView and cancels any pending query work before the fragment itself is
        // destroyed.
        try {
            if (null != webview) {
                webview.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != queryTask) {
            queryTask.cancelTasks();
        }

        super.onDestroy();
    }

    /**
     * 重新查询url
     * 
     * @param url
     * @param reqParams
     * @param queryType
     */
    private void reQueryUrl(String url, String reqParams, QueryType queryType) {
        // Only one query runs at a time. A call made while the previous task is unfinished is
        // dropped and does not show the overlay. Otherwise a fresh callback is set, so result
        // messages match the latest query type.
        if (null == this.queryTask) {
            this.queryTask = new CommRespTask(getActivity(),
                    new QueryUrlCallback(queryType));
        } else {
            if (!this.queryTask.isFinished()) {
                return;
            }

            this.queryTask.setCallback(new QueryUrlCallback(queryType));
        }
        wait_layout.setVisibility(View.VISIBLE);
        this.queryTask.execute(url, reqParams);
    }

    /**
     * 网页设置刷新
     */
    private void clearWebViewCacheRefresh() {
        try {
            try {
                webview.clearCache(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getActivity().deleteDatabase("webview.db");
                getActivity().deleteDatabase("webviewCache.db");
            } catch (Exception e) {
                e.printStackTrace();
            }
            File file = new File(getActivity().getFilesDir().getAbsolutePath()
                    + "/webcache");
            // WebView 缓存文件
            File appCacheDir = new File(getActivity().getCacheDir()
                    .getAbsolutePath() + "/webviewCache");
            if (appCacheDir.exists()) {
                deleteFile(appCacheDir);
            }
            if (file.exists()) {
                deleteFile(file);
            }
            loadUrl(mCurrentUrl, mReqParams, mReQueryUrl, mQueryType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 递归删除文件夹
     * 
     * @param file
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();

        }
    }

    /**
     * 查询url类型
     */
    public enum QueryType {
        /** 日报表 **/
        REPORT_DAY(1),
        /** 月报表 **/
        REPORT_MONTH(2);
        /**
         * The numeric code written by onSaveState and read back through getType(int).
         */
        private int type;

        private QueryType(int t) {
            this.type = t;
        }

        public int getType() {
            return this.type;
        }

        /**
         * Reverse lookup of the stored code. For example, 2 gives REPORT_MONTH, while 3 throws
         * IllegalArgumentException.
         */
        public static QueryType getType(int type) {
            if (type == REPORT_DAY.type) {
                return REPORT_DAY;
            } else if (type == REPORT_MONTH.type) {
                return REPORT_MONTH;
            } else {
                throw new IllegalArgumentException("参数类型不存在！");
            }
        }
    }

    /**
     * 重新查询url的结果回调
     */
    class QueryUrlCallback implements CommRespCallback {
        /**
         * Used only to choose the wording of the "no report" message.
         */
        private QueryType queryType;

        public QueryUrlCallback(QueryType queryType) {
            this.queryType = queryType;
        }

        @Override
        public void onPostExecute(ResData result) {
            // Only code 201 counts as success. Any other code hides the overlay. Code -7 gets a
            // message chosen by query type; for example, -7 with REPORT_MONTH shows the "no
            // monthly report" text. Every other code shows the server's own message.
            if (result.getCode() != 201) {
                wait_layout.setVisibility(View.GONE);
                if (result.getCode() == -7) {

                    String msg = "未找到网页地址！";
                    if (queryType == QueryType.REPORT_DAY) {
                        msg = "您所选择的日期没有日报。";
                    } else if (queryType == QueryType.REPORT_MONTH) {
                        msg = "您所选择的月份没有月报。";
                    }

                    showSnackToast(msg);
                    webview.loadDataWithBaseURL(
                            null,
                            String.format(Locale.CHINA,
                                    errorHtmlFormat, msg),
                            "text/html", "utf-8", null);
                } else {
                    String msg = result.getMessage();
                    showSnackToast(msg);
                    webview.loadDataWithBaseURL(
                            null,
                            String.format(Locale.CHINA,
                                    errorHtmlFormat, msg),
                            "text/html", "utf-8", null);
                }

            } else {
                // A 201 result with blank data is handled like code -7.
                if (StringUtils.isBlank(result.getData())) {
                    wait_layout.setVisibility(View.GONE);
                    String msg = "未找到网页地址！";
                    if (queryType == QueryType.REPORT_DAY) {
                        msg = "您所选择的日期没有日报。";
                    } else if (queryType == QueryType.REPORT_MONTH) {
                        msg = "您所选择的月份没有月报。";
                    }

                    showSnackToast(msg);
                    webview.loadDataWithBaseURL(
                            null,
                            String.format(Locale.CHINA,
                                    errorHtmlFormat, msg),
                            "text/html", "utf-8", null);
                } else {
                    // The returned address is loaded with re-query off, so the result cannot
                    // trigger a second query. The overlay stays visible until that page finishes.
                    loadUrl(result.getData(), "", false, queryType);
                }
            }
        }

        @Override
        public void onFinish() {

        }

    }

    /**
     * Every stored cookie, for all sites, is removed before two cookies holding the saved account
     * name and password are written. Both are scoped to a fixed domain and to this path. Before
     * API 21, CookieSyncManager must be created before cookies are changed, and sync() then writes
     * the changes out.
     */
    private void syncThinksaasCookie(String url) {
        try {
            String accName = getPreferUtil().getString("accName", "");
            String accPassword = getPreferUtil().getString("accPassword", "");
            if (StringUtils.isNotBlank(accName)
                    && StringUtils.isNotBlank(accPassword)) {
                // 设置自动登录的cookie
                if (Build.VERSION.SDK_INT < 21)
                    CookieSyncManager.createInstance(getActivity());
                CookieManager cmanager = CookieManager.getInstance();
                cmanager.setAcceptCookie(true);
                cmanager.removeSessionCookie();
                cmanager.removeAllCookie();
                String cookieString = cmanager.getCookie(url);
                cmanager.setCookie(
                        url,
                        String.format(Locale.CHINA,
                                "username=%s", accName)
                                + String.format(Locale.CHINA,
                                        ";domain=%s",
                                        "appweb.vendor.example")
                                + String.format(Locale.CHINA,
                                        ";path=%s", "/thinksaas/"));
                cmanager.setCookie(
                        url,
                        String.format(Locale.CHINA,
                                "password=%s", accPassword)
                                + String.format(Locale.CHINA,
                                        ";domain=%s",
                                        "appweb.vendor.example")
                                + String.format(Locale.CHINA,
                                        ";path=%s", "/thinksaas/"));

                CookieSyncManager.getInstance().sync();

                cookieString = cmanager.getCookie(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
