package com.calratro.iot.user.activity.index.maintain;

import com.calratro.iot.user.activity.WebviewActivity;

/**
 * 维修单据（PDF、Word、Excel、PPT 等非图片文件）的网页查看，地址由 "key_url" 传入。
 * The app's web screen does the work; this name is the one the repair lists open.
 */
public class WebViewActivity extends WebviewActivity {
}
