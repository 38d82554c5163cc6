/*
 * Plays a video page in a WebView from a URL passed in the intent, and can switch the window to
 * full screen for HTML video. initView installs a load listener that shows a waiting layout during
 * page loads, configures the WebView, and sets a VideoEnabledWebChromeClient whose fullscreen
 * callback changes window flags. initData loads videoUrl when the network is up, or shows an
 * inline message otherwise. videoUrl is kept in instance state, and onResume reloads it into a
 * blank view. Back walks the WebView history before finishing, and pause, resume and destroy are
 * passed on to the WebView.
 */
package com.calratro.iot.user.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.third.util.StringUtils;
import com.android.third.widget.webview.VideoEnabledWebChromeClient;
import com.android.third.widget.webview.VideoEnabledWebView;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.base.MyWebViewClient;
import com.calratro.iot.user.util.DeviceUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

/**
 * 用于播放视频等的WEBVIEW界面
 */
public class VideoWebActivity extends BaseCompatActivity {

    private static final String TAG = "VideoActivity";
    /**
     * Set from the intent or restored instance state; onResume uses it to reload a blank view.
     */
    private String videoUrl;

    private LinearLayout wait_layout;
    private VideoEnabledWebView webview;

    /**
     * 保存当前的视频地址
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A blank URL is not saved, so a restore leaves videoUrl untouched.
        if (StringUtils.isNotBlank(videoUrl)) {
            outState.putString("key_url", videoUrl);
        }
    }

    /**
     * 恢复保存的视频地址
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore runs after onCreate, so a URL restored here is loaded by onResume rather than by
        // initData.
        if (savedInstanceState.containsKey("key_url")) {
            videoUrl = savedInstanceState.getString("key_url");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         *无标题
         */
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comm_video_web);
        initView(true);
        initData();
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(boolean hasSubActivity) {
        super.initView(hasSubActivity);
        // The callbacks use wait_layout, which is assigned a few lines below. This works because
        // loading starts only in initData, after initView returns.
        MyWebViewClient myWebViewClient = new MyWebViewClient(mContext);
        myWebViewClient.setWebViewLoadListener(new MyWebViewClient.WebViewLoadListener() {
            @Override
            public void onPageStarted(WebView webview, String mUrl, Bitmap facIcon) {
                wait_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                wait_layout.setVisibility(View.GONE);
            }
        });
        wait_layout = (LinearLayout) findViewById(R.id.wait_layout);
        webview = (VideoEnabledWebView) findViewById(R.id.wvContent);
        webview.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        webview.setWebViewClient(myWebViewClient);
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        // 自动加载图片
        webview.getSettings().setLoadsImagesAutomatically(true);
        // 获取触摸焦点
        webview.requestFocus();
        //移除部分系统js接口
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        // Removes these named JavaScript interfaces from the WebView, along with the one above, if
        // they are present.
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
        WebSettings websettings = webview.getSettings();
        // 关闭密码保存提醒
        websettings.setSavePassword(false);
        // 保存表单数据
        websettings.setSaveFormData(true);
        // 启用JavaScript
        websettings.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        websettings.setDomStorageEnabled(true);
        // 允许JS自动打开窗口
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持插件
        websettings.setPluginState(WebSettings.PluginState.ON);
        //启用或禁用浏览器多窗口的功能
        websettings.setSupportMultipleWindows(false);
        // 设置缓存模式
        websettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 设置缓存大小
        websettings.setAppCacheMaxSize(10 * 1024 * 1024);
        //设置布局方式
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //使用宽视口
        websettings.setUseWideViewPort(true);
        //让页面自适应内容宽度
        websettings.setLoadWithOverviewMode(true);
        //允许访问文件
        websettings.setAllowFileAccess(true);
        // The database and app-cache paths both point to a webcache folder inside the app's
        // internal files directory.
        String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
        Log.i(TAG, "cacheDirPath=" + cacheDirPath);
        websettings.setDatabasePath(cacheDirPath);
        websettings.setAppCachePath(cacheDirPath);
        websettings.setAppCacheEnabled(true);

        // Initialize the VideoEnabledWebChromeClient and set event handler
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        // Kept as a final reference so the fullscreen callback below can reach the window.
        final VideoWebActivity activity = this;
        // The anonymous subclass only overrides onProgressChanged, to log load progress.
        VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, webview)
        {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                Log.d("devlog", "process: " + progress);
            }
        };
        /*全屏切换回调*/
        webChromeClient.setOnToggledFullscreen(fullscreen -> {
            // Changes made to the attributes object take effect only through setAttributes.
            // Entering fullscreen ORs in the FULLSCREEN and KEEP_SCREEN_ON flags and dims the
            // system bars. Leaving it clears both flags with AND-NOT and makes the system UI
            // visible again.
            if (fullscreen) {
                android.view.WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } else {
                android.view.WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            }
        });
        webview.setWebChromeClient(webChromeClient);
    }

    private void initData() {
        if (getIntent().hasExtra("key_title")) {
            setTitle(getIntent().getStringExtra("key_title"));
        } else {
            setTitle("视频播放");
        }

        // With no key_url extra nothing is loaded, and videoUrl keeps any restored value.
        if (getIntent().hasExtra("key_url")) {
            videoUrl = getIntent().getStringExtra("key_url");
            // When offline, the user gets a toast and the page shows the same text as centred HTML
            // instead of the video.
            if (DeviceUtil.checkNetWorkStatus(this)) {
                webview.loadUrl(videoUrl);
            } else {
                String msg = "没有检测到可用网络，请检查网络是否开启！";
                showSnackToast(msg);
                webview.loadDataWithBaseURL(null, String.format(Locale.CHINA, "<br/><br/><div align='center'>%s</div>", msg), "text/html", "utf-8", null);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        /*
         * 实现返回键功能----退回以前的页面
         */
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back is handled on key down: it goes back one page while there is history, otherwise
            // it closes the activity. Both cases consume the event.
            if (webview.canGoBack()) {

                webview.goBack();

                return true;
            }
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        try {
            // The WebView's onPause is called by reflection. Any lookup or invocation failure is
            // printed and ignored, so super.onPause still runs.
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
            // Resumes the WebView the same way as onPause; failures are printed and ignored.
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
            // Reloads only when online, the view has no page or is blank, and a URL is known. This
            // covers a URL restored after recreation.
            if (DeviceUtil.checkNetWorkStatus(this) && (webview.getUrl() == null || "about:blank".equals(webview.getUrl())) && StringUtils.isNotBlank(videoUrl)) {
                webview.loadUrl(videoUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // destroy is wrapped so that a failure still lets super.onDestroy run.
            webview.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
