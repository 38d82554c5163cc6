package com.calratro.iot.user.activity.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the app's web pages: http(s) links open in the same WebView, other schemes
 * (tel:, mailto:, app links) are handed to the system, and page start/finish are reported to a
 * WebViewLoadListener so the screen can show its waiting layout.
 */
public class MyWebViewClient extends WebViewClient {
    private Context mContext;
    private WebViewLoadListener webViewLoadListener;

    public MyWebViewClient(Context context) {
        this.mContext = context;
    }

    public void setWebViewLoadListener(WebViewLoadListener webViewLoadListener) {
        this.webViewLoadListener = webViewLoadListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return false;
        }
        // 非网页地址交给系统处理（拨号、邮件、第三方应用）
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webViewLoadListener != null) {
            webViewLoadListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webViewLoadListener != null) {
            webViewLoadListener.onPageFinished(view, url);
        }
    }

    /**
     * 网页加载开始/结束回调
     */
    public interface WebViewLoadListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }
}
