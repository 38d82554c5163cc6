/*
 * Shows one web page in a ProgressWebView inside a toolbar activity, taking the address, title and
 * title-bar visibility from intent extras. onCreate reads the title-bar flag and inflates the
 * layout. initView then sets up the WebView and its listeners before initData loads the page, so
 * initData relies on webview already existing. The url field is shared by loading, refresh, state
 * saving and onResume, which loads it again whenever the view holds no page. Back presses first
 * close an open date picker, then walk the WebView history, and only then leave the activity.
 */
package com.calratro.iot.user.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.third.util.StringUtils;
import com.android.third.widget.webview.ProgressWebView;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.base.MyWebViewClient;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.widget.calendar.DatePopView;
import com.calratro.iot.user.widget.calendar.DateView;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Webview浏览器
 */
public class WebviewActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Appended to the app files directory to form one path, used both for the WebView database and
     * app cache settings and for deletion in clearWebViewCache.
     */
    public static final String APP_CACAHE_DIRNAME = "/webcache";
    private static final String TAG = "WebviewActivity";

    private LinearLayout wait_layout;
    private ProgressWebView webview;
    private String url;
    private String title;
    /**
     * When true, the toolbar title follows the loaded page's title instead of staying at the title
     * from the extra.
     */
    private boolean showTitle;
    /**
     * Read only from the key_hidden_title extra, and false when that extra is absent.
     */
    private boolean hiddenTitleBar;

    private DateView dvQueryDate;
    private DatePopView datePopView;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved for a null or blank url, so a later restore keeps whatever initData
        // read from the intent.
        if (!StringUtils.isNotBlank(url)) {
            return;
        }
        outState.putString("key_url", url);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore runs after onCreate, so this only changes the field and the page already loaded
        // stays. onResume loads this url only if a network exists and the WebView holds no page.
        if (savedInstanceState.containsKey("key_url")) {
            url = savedInstanceState.getString("key_url");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag must be known before setContentView, because a window feature can only be
        // requested before content is added.
        if (getIntent().hasExtra("key_hidden_title")) {
            hiddenTitleBar = getIntent().getBooleanExtra("key_hidden_title", false);
        }
        if (hiddenTitleBar) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.webkit_toolbar);
        initView(hiddenTitleBar);
        initData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(boolean hiddenTitleBar) {
        super.initView(hiddenTitleBar);
        // The field decides here, not the parameter; both hold the same value when called from
        // onCreate.
        if (this.hiddenTitleBar) {
            this.hideToolBar();
        }
        // The date buttons and date view are optional in the layout, so each is looked up and
        // wired only if present. The refresh button below is expected to exist.
        ImageView ivPreDate = (ImageView) findViewById(R.id.ivPreDate);
        if (ivPreDate != null) {
            ivPreDate.setOnClickListener(this);
        }
        ImageView ivNextDate = (ImageView) findViewById(R.id.ivNextDate);
        if (ivNextDate != null) {
            ivNextDate.setOnClickListener(this);
        }
        dvQueryDate = (DateView) findViewById(R.id.dvQueryDate);
        if (dvQueryDate != null) {
            datePopView = new DatePopView(this);
            dvQueryDate.setValue(datePopView);
            // Any selection in the popup reloads the report for the popup's selected date; the
            // listener's own arguments are ignored.
            datePopView.addOnSelectListener((s, e, b) -> {
                reloadReport(datePopView.getSelectDate());
            });
        }
        findViewById(R.id.ibtnRefresh).setOnClickListener(this);
        MyWebViewClient myWebViewClient = new MyWebViewClient(mContext);
        myWebViewClient.setWebViewLoadListener(new MyWebViewClient.WebViewLoadListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // wait_layout is assigned further down, which works because these callbacks only
                // run once a load starts, after initView has finished.
                wait_layout.setVisibility(View.VISIBLE);
                // If the view already has a title, a transitional caption shows while it
                // navigates; on a first load with no title yet, the title from the extra is shown.
                if (showTitle) {
                    if (StringUtils.isNotBlank(view.getTitle())) {
                        setTitle("正在跳转...");
                    } else {
                        setTitle(title);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                wait_layout.setVisibility(View.GONE);
                if (showTitle) {
                    setTitle(view.getTitle());
                }
            }
        });

        wait_layout = (LinearLayout) findViewById(R.id.wait_layout);
        webview = (ProgressWebView) findViewById(R.id.wvContent);
        webview.setWebViewClient(myWebViewClient);
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.requestFocus();
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");

        WebSettings webSettings = webview.getSettings();
        // 保存密码
        webSettings.setSavePassword(false);
        // 保存表单数据
        webSettings.setSaveFormData(true);
        // 让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        // 启用DOM storage API功能
        webSettings.setDomStorageEnabled(true);

        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 是否支持多窗体，同一个activity开多个窗口。
        webSettings.setSupportMultipleWindows(false);
        // 适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置缓存路径
        String appCachePath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        // The database and app cache share the directory that clearWebViewCache later deletes.
        webSettings.setDatabasePath(appCachePath);
        webSettings.setAppCachePath(appCachePath);
        // 启动缓存
        webSettings.setAppCacheEnabled(true);
        // 设置网页自适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        webview.setOnCustomScroolChangeListener(new ProgressWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // The scroll callback only reads the vertical scale and discards it, so scrolling
                // has no effect here.
                webview.getScaleY();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Blank titles are skipped so that a page without a title does not wipe the
                // current one.
                if (showTitle) {
                    if (StringUtils.isNotBlank(title)) {
                        setTitle(title);
                    }
                }
            }
        });
    }

    /**
     * Sets the toolbar title before any load, so the page callbacks can replace it later.
     */
    private void initData() {
        if (getIntent().hasExtra("key_webview_showtitle")) {
            showTitle = getIntent().getBooleanExtra("key_webview_showtitle", false);
        }
        if (getIntent().hasExtra("key_title")) {
            title = getIntent().getStringExtra("key_title");
        }
        // For these two titles the navigation icon becomes a close icon. The same two titles drive
        // the logout handling in onDestroy.
        if (("设备说".equals(title)) || ("设备邦".equals(title))) {
            toolbar.setNavigationIcon(R.drawable.icon_close);//设置返回按钮 
        }
        setTitle(title);
        if (getIntent().hasExtra("key_url")) {
            url = getIntent().getStringExtra("key_url");
            // Without a network, a centred message is rendered as inline HTML instead of
            // requesting the url. url is still stored, so refresh or onResume can load it once a
            // network is available.
            if (!DeviceUtil.checkNetWorkStatus(this)) {
                showSnackToast("没有检测到可用网络，请检查网络是否开启！");
                webview.loadDataWithBaseURL(null, String.format(Locale.CHINA,
                                "<br/><br/><div align='center'>%s</div>",
                                "没有检测到可用网络，请检查网络是否开启！"), "text/html",
                        "utf-8", null);
            } else {
                webview.loadUrl(url);
            }
        } else {
            // Without an address extra the activity closes itself right away, although onCreate
            // still runs to its end.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Previous passes 1 and next passes -1 to the same popup method, so only the sign
            // picks the direction.
            case R.id.ivPreDate:
                datePopView.toPreDDate(1);
                break;
            case R.id.ivNextDate:
                datePopView.toPreDDate(-1);
                break;
            case R.id.ibtnRefresh:
                clearWebViewCacheRefresh();
                break;
        }
    }

    @Override
    protected void onToolbarDoubleClick() {
        super.onToolbarDoubleClick();
        webview.scrollTo(0, 0);
    }

    /**
     * Builds the report address with one date query parameter and loads it in place of the current
     * page.
     */
    private void reloadReport(String dateStr) {
        //点击查询
        Map<String, String> params = new HashMap<>();
        // Every dash is removed, so a value such as 12-34 is sent as 1234.
        params.put("date", dateStr.replaceAll("-", ""));
        String reportUrl = "http://reports.example/page/report";
        reportUrl = OkHttpUtil.attachHttpGetParams(reportUrl, params);
        webview.loadUrl(reportUrl);
    }

    /**
     * Clears all cached data first so the following load fetches fresh content; any exception is
     * printed and swallowed.
     */
    private void clearWebViewCacheRefresh() {
        try {
            clearWebViewCache();
            if (!DeviceUtil.checkNetWorkStatus(this)) {
                showSnackToast("没有检测到可用网络，请检查网络是否开启！");
                webview.loadDataWithBaseURL(null,
                        String.format(Locale.CHINA, "<br/><br/><div align='center'>%s</div>",
                                "没有检测到可用网络，请检查网络是否开启！"),
                        "text/html", "utf-8", null);
            } else {
                // A view that never loaded anything (null or about:blank) has nothing to reload,
                // so the stored url is loaded instead, provided it is not blank.
                if ((webview.getUrl() == null || "about:blank".equals(webview.getUrl())) && StringUtils.isNotBlank(url)) {
                    webview.loadUrl(url);
                } else {
                    webview.reload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the date picker is open, every key event is consumed, not only back, and its only
        // effect is to close the picker.
        if (dvQueryDate != null && dvQueryDate.isShowing()) {
            dvQueryDate.onPressBack();
            return true;
        }
        // Only the down action of the back key is handled here, so the matching up action goes on
        // to the default dispatcher.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Follows the same three-step order as dispatchKeyEvent, for back presses that arrive through
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (dvQueryDate != null && dvQueryDate.isShowing()) {
            dvQueryDate.onPressBack();
        } else if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Applies the same order to the toolbar navigation button, ending in the base class behaviour.
     */
    @Override
    protected void onNavigationBack() {
        if (dvQueryDate != null && dvQueryDate.isShowing()) {
            dvQueryDate.onPressBack();
        } else if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onNavigationBack();
        }
    }

    @Override
    protected void onPause() {
        try {
            // Looks up the public no-argument onPause on the view's runtime class and invokes it.
            // Failures of the four caught types are printed, and super.onPause still runs after
            // them.
            webview.getClass().getMethod("onPause").invoke(webview, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            webview.getClass().getMethod("onResume").invoke(webview, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        super.onResume();
        try {
            // Loads the stored url only when a network exists, the url is not blank and the view
            // holds no page. This covers a view that never loaded anything.
            if (DeviceUtil.checkNetWorkStatus(this) && (webview.getUrl() == null || "about:blank".equals(webview.getUrl())) && StringUtils.isNotBlank(url)) {
                webview.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The replacement client has to be installed before the logout load below, so that the end
        // of that page's load is what destroys the view.
        if ("设备说".equals(title) || "设备邦".equals(title)) {
            // The logout request is issued on the same WebView, which is destroyed once the logout
            // page has loaded, so the request is not aborted.
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    view.destroy();
                }
            });
        }
        // The logout address comes from getDeviceSayUrl, with 1 for the first title and 2 for the
        // second.
        if ("设备说".equals(title)) {
            webview.loadUrl(getDeviceSayUrl("logout", "1"));
        } else if ("设备邦".equals(title)) {
            webview.loadUrl(getDeviceSayUrl("logout", "2"));
        } else {
            // Any other title destroys the view at once, with failures printed rather than thrown.
            try {
                webview.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Clears the WebView cache including disk files, deletes two named databases, then removes two
     * cache directories. The first two steps catch their own exceptions, so the directory removal
     * still runs.
     */
    public void clearWebViewCache() {
        //清理Webview缓存数据库
        try {
            webview.clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * Deletes a file or a whole directory tree depth first, because a directory can only be
     * removed once it is empty. A missing path is only logged.
     */
    public void deleteFile(File file) {
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File value : files) {
                    deleteFile(value);
                }
            }
            // For a directory this removes it once its children are gone; a plain file reaches
            // here already deleted.
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

}//end class
