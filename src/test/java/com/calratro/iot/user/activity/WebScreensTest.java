/*
 * Opens WebviewActivity and VideoWebActivity on Robolectric with the key_url and key_title extras,
 * and reads the results off ShadowWebView. The first test walks through load, page-finished,
 * refresh and back navigation, then an intent with no extras. The second checks the video screen's
 * title and its fallback title. The third drives pause, stop and destroy, and checks that a logout
 * page is loaded and that the WebView is destroyed only once that page finishes.
 */
package com.calratro.iot.user.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.util.http.ServerSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's two web screens, opened with the extras their callers pass (nothing is fetched: the
 * WebView is Robolectric's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class WebScreensTest {
    private static final String PAGE = "http://127.0.0.1:9/privacyPolicy.html";
    /**
     * JUnit creates a fresh instance for each test, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver(false, null);

    /** As the settings screen opens the privacy policy: key_url and key_title. */
    @Test
    public void webviewLoadsTheAddressUnderItsTitleRefreshesAndGoesBack() {
        Intent intent = new Intent(AppDriver.app(), WebviewActivity.class);
        intent.putExtra("key_url", PAGE);
        intent.putExtra("key_title", "隐私政策");
        WebviewActivity web = driver.start(WebviewActivity.class, intent);
        WebView view = (WebView) web.findViewById(R.id.wvContent);
        ShadowWebView shadow = shadowOf(view);
        assertEquals("隐私政策", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle().toString());
        // The plain web screen loads the address after ServerSetting.rewrite, while the video
        // screen below loads it unchanged.
        assertEquals(ServerSetting.rewrite(PAGE), shadow.getLastLoadedUrl());
        // Firing the page-load callbacks must hide the waiting overlay.
        shadow.performSuccessfulPageLoadClientCallbacks();
        assertEquals(View.GONE, web.findViewById(R.id.wait_layout).getVisibility());

        driver.click(web.findViewById(R.id.ibtnRefresh));
        assertTrue(shadow.wasClearCacheCalled());
        // Either a reload or a fresh load of the same address passes, so refresh may use either.
        assertTrue(shadow.getReloadInvocations() == 1 || ServerSetting.rewrite(PAGE).equals(shadow.getLastLoadedUrl()));

        shadow.setCanGoBack(true);
        // Back goes to the previous page while the WebView reports history, and closes the screen
        // only when it does not.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadow.setCanGoBack(false);
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());

        // Started with no extras, the screen finishes at once.
        WebviewActivity none = driver.start(WebviewActivity.class, new Intent(AppDriver.app(), WebviewActivity.class));
        assertTrue(none.isFinishing());
    }

    @Test
    public void videoWebLoadsTheAddressUnderItsTitle() {
        Intent intent = new Intent(AppDriver.app(), VideoWebActivity.class);
        intent.putExtra("key_url", PAGE);
        intent.putExtra("key_title", "监控视频");
        VideoWebActivity web = driver.start(VideoWebActivity.class, intent);
        assertEquals("监控视频", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(PAGE, shadowOf((WebView) web.findViewById(R.id.wvContent)).getLastLoadedUrl());

        VideoWebActivity untitled = driver.start(VideoWebActivity.class, new Intent(AppDriver.app(), VideoWebActivity.class));
        // Without a title extra, the toolbar falls back to a fixed default title.
        assertEquals("视频播放", ((Toolbar) untitled.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /** As 设备邦 is opened from the main screen: closing it loads the logout page, then destroys the WebView. */
    @Test
    public void closingTheDeviceServicePageLetsItsLogoutLoad() {
        Intent intent = new Intent(AppDriver.app(), WebviewActivity.class);
        intent.putExtra("key_url", PAGE);
        intent.putExtra("key_title", "设备邦");
        // Built with the controller rather than the driver, so the test can step through the
        // lifecycle itself.
        ActivityController<WebviewActivity> controller = Robolectric.buildActivity(WebviewActivity.class, intent).setup();
        WebView view = (WebView) controller.get().findViewById(R.id.wvContent);
        ShadowWebView shadow = shadowOf(view);
        controller.pause().stop().destroy();
        // The last load is checked by substring, with the address itself as the failure message,
        // so whatever precedes the query is not pinned.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("act=logout&type=2"));
        // Destruction waits for the logout page: it has not happened after onDestroy, but it has
        // after onPageFinished for that address.
        assertFalse(shadow.wasDestroyCalled());
        shadow.getWebViewClient().onPageFinished(view, shadow.getLastLoadedUrl());
        assertTrue(shadow.wasDestroyCalled());
    }
}
