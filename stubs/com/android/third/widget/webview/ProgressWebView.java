// Stand-in for the in-house com.android.third library: a WebView with a loading bar and a scroll/title callback.
package com.android.third.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.calratro.iot.user.util.http.ServerSetting;

/**
 * WebView with a thin progress bar along its top edge while a page loads, and a listener for
 * its scrolling and the page titles it receives. The bar and the titles come from the
 * WebChromeClient set here; a client set by the app replaces it.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);

        void onReceivedTitle(WebView view, String title);
    }

    private final ProgressBar progressBar;
    private ScrollInterface scrollInterface;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int height = Math.max(1, Math.round(3 * getResources().getDisplayMetrics().density));
        addView(progressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (scrollInterface != null) {
                    scrollInterface.onReceivedTitle(view, title);
                }
            }
        });
    }

    /** Loads the page through {@link ServerSetting#rewrite(String)} (the server of iot.server, when set). */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(ServerSetting.rewrite(url));
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        this.scrollInterface = scrollInterface;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Keeps the bar at the visible top edge.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        params.x = l;
        params.y = t;
        progressBar.setLayoutParams(params);
        if (scrollInterface != null) {
            scrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }
}
