/*
 * Shows the unit's report page in a web view. The view is built once and keeps JavaScript and DOM
 * storage on, and the signed-in user's organisation id is added as a query parameter. Subclasses
 * pick the page through getReportUrl, and the web view is destroyed with the fragment.
 */
package com.calratro.iot.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.util.http.ServerSetting;
import com.calratro.iot.user.vo.UserVO;

import java.util.HashMap;
import java.util.Map;

/**
 * 智能分析-周报：本单位的周报页面（page/report，带 orgId）
 */
public class Fragment_FenXi_Week extends BaseFragment {

    private View rootView;
    private WebView webview;

    /**
     * 报表页面的地址
     */
    protected String getReportUrl() {
        // Called only by loadReport, so an override takes effect the first time the view is built.
        return "http://reports.example/page/report";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so the page loads only once and not
        // each time the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fenxi_report, container, false);
            webview = rootView.findViewById(R.id.wvContent);
            webview.setWebViewClient(new WebViewClient());
            WebSettings ws = webview.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setDomStorageEnabled(true);
            ws.setDefaultTextEncodingName("utf-8");
            loadReport();
        }
        // A kept view may still hang on its former parent; detaching it first keeps the container
        // from receiving a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void loadReport() {
        Map<String, String> params = new HashMap<>();
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // With no signed-in user or no organisation id, the page is loaded without orgId.
        if (userVo != null && userVo.getOrgId() != null) {
            params.put("orgId", userVo.getOrgId().toString());
        }
        webview.loadUrl(ServerSetting.rewrite(OkHttpUtil.attachHttpGetParams(getReportUrl(), params)));
    }

    @Override
    public void onDestroy() {
        if (webview != null) {
            webview.destroy();
        }
        super.onDestroy();
    }
}
