/*
 * Fetches details for a switch room in the background and shows the matching drawing page in an
 * embedded web view, or an empty-data image when there is none. onCreateView inflates and sets up
 * the view once. initView configures the web view and its loading overlay. initData reads the
 * arguments and calls loadState, which starts PlaceHeadCallback. The callback's onPostExecute
 * picks the page address from the response and stores it in url. The refresh button, onResume and
 * onPostExecute all read that shared url, and the refresh path and onPause, onResume and onDestroy
 * also pass the web view through cache clearing and lifecycle calls.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.android.third.widget.webview.ProgressWebView;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.MyWebViewClient;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DefeneParams;
import com.calratro.iot.user.vo.GatewayVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.widget.calendar.DatePopView;
import com.calratro.iot.user.widget.calendar.DateView;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

public class GraphicFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "WebviewActivity";
    private DelegateRespTask placeHeadTask;
    private PlaceHeadCallback placeHeadCallback;
    private View rootView;
    private ImageView viewDataNull;
    /**
     * This subdirectory of the app's files directory serves as both the WebView database path and
     * the app cache path in initView, and clearWebViewCache deletes it again.
     */
    public final static String APP_CACAHE_DIRNAME = "/webcache";
    private ProgressWebView webview;
    private DateView dvQueryDate;
    private DatePopView datePopView;
    /**
     * Set only in PlaceHeadCallback.onPostExecute and null until then, so refresh and onResume
     * load it only once it is non-blank.
     */
    private String url;
    private LinearLayout wait_layout;
    private SwitchroomVO switchroomVO;// 传进来的数据
    /**
     * The value "1" selects the page built from the drawing ID; any other value, including null,
     * selects the three-diagram file path.
     */
    private String type;// 传进来的type
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and initialised only once per fragment instance, so arguments are
        // read and the request starts once rather than on every view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.webkit, container, false);
            initView();
            initData();
        }
        // A reused rootView may still be attached to the previous container; detaching it avoids
        // the IllegalStateException Android throws when adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }
    private void initView() {
        // These date buttons are wired only when the layout has them; onClick reacts only to
        // ibtnRefresh, so clicks on them do nothing here.
        if (null != rootView.findViewById(R.id.ivPreDate)) {
            rootView.findViewById(R.id.ivPreDate).setOnClickListener(this);
        }
        if (null != rootView.findViewById(R.id.ivNextDate)) {
            rootView.findViewById(R.id.ivNextDate).setOnClickListener(this);
        }
        dvQueryDate = (DateView) rootView.findViewById(R.id.dvQueryDate);
        rootView.findViewById(R.id.ibtnRefresh).setOnClickListener(this);
        MyWebViewClient webClient = new MyWebViewClient(getContext());
        // The listener uses wait_layout, which is assigned a few lines below; this works because
        // page events fire only after a load starts, which happens later.
        webClient.setWebViewLoadListener(new MyWebViewClient.WebViewLoadListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                wait_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                wait_layout.setVisibility(View.GONE);
            }
        });
        viewDataNull = (ImageView) rootView.findViewById(R.id.viewDataNull);
        wait_layout = (LinearLayout) rootView.findViewById(R.id.wait_layout);
        webview = (ProgressWebView) rootView.findViewById(R.id.wvContent);
        webview.setWebViewClient(webClient);
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.requestFocus();
        // Removes these named JavaScript bridges so scripts in loaded pages cannot call them
        // through the web view.
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = webview.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(true);

        webSettings.setJavaScriptEnabled(true);

        // H5支持
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        // The same directory that clearWebViewCache deletes before each refresh.
        String appCachePath = getContext().getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        webSettings.setDatabasePath(appCachePath);
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheEnabled(true);

        webview.setOnCustomScroolChangeListener(new ProgressWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                webview.getScaleY();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the refresh button has behaviour; it clears caches before reloading.
        if (v.getId() == R.id.ibtnRefresh) {
            clearWebViewCacheRefresh();
        }
    }

    private void initData() {
        // getArguments() must be non-null here, and extra_data must be present, because
        // doInBackground dereferences switchroomVO.
        if (getArguments().containsKey("extra_data")) {
            switchroomVO = (SwitchroomVO) getArguments().getSerializable("extra_data");
        }
        if (getArguments().containsKey("key_type")) {
            type = getArguments().getString("key_type");
        }
        viewDataNull = (ImageView) rootView.findViewById(R.id.viewDataNull);
        loadState();
    }
    /**
     * 刷新前清理Webview缓存
     */
    private void clearWebViewCacheRefresh() {
        try {
            clearWebViewCache();
            if (!DeviceUtil.checkNetWorkStatus(getContext())) {
                showSnackToast("没有检测到可用网络，请检查网络是否开启！");
                webview.loadDataWithBaseURL(null, String.format(Locale.CHINA, "<br/><br/><div align='center'>%s</div>", "没有检测到可用网络，请检查网络是否开启！"), "text/html", "utf-8", null);
            } else {
                // webview的刷新接口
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

    /**
     * 清除WebView缓存
     */
    public void clearWebViewCache() {
        // 清理Webview缓存数据库
        try {
            webview.clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getContext().deleteDatabase("webview.db");
            getContext().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // WebView 缓存文件  Webview 网络数据缓存文件
        File appCacheDir = new File(getContext().getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(getContext().getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        // 删除webview 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     *
     * @param file
     */
    public void deleteFile(File file) {

        Log.i(TAG, "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (File file1 : files) {
                    deleteFile(file1);
                }
            }
            // Runs for directories after their contents are removed; for a plain file it repeats
            // the delete above, and that second call simply fails.
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }
    @Override
    public void onPause() {
        // Calls the web view's onPause through reflection. Any of the four reflection exceptions
        // is only logged, and the fragment still pauses.
        try {
            webview.getClass()
                    .getMethod("onPause")
                    .invoke(webview, (Object[]) null);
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
    public void onResume() {
        try {
            webview.getClass()
                    .getMethod("onResume")
                    .invoke(webview, (Object[]) null);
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
            // Loads the page only when online and nothing has loaded yet, for example when the
            // first load happened offline and showed the message page.
            if (DeviceUtil.checkNetWorkStatus(getContext()) && (webview.getUrl() == null || "about:blank".equals(webview.getUrl()))
                    && StringUtils.isNotBlank(url)) {
                webview.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        try {
            // The web view is destroyed here, but rootView stays cached in the fragment.
            webview.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 加载数据
     */
    private void loadState() {
        // The first call creates the callback. Later calls return early while the previous task is
        // still running, and otherwise reuse the same task instance.
        if (placeHeadCallback == null) {
            placeHeadCallback = new PlaceHeadCallback();
        } else if (placeHeadTask != null && !placeHeadTask.isFinished()) {
            return;
        }
        if (placeHeadTask == null) {
            placeHeadTask = new DelegateRespTask<>(placeHeadCallback);
        }
        placeHeadTask.execute();
    }

    /**
     * 异步加载数据
     *
     */
    class PlaceHeadCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            // The request identifies the switch room by its organisation ID, ID and important-part
            // type, sent as the parameter object's toString form.
            DefeneParams p = new DefeneParams();
            p.setOrgId(switchroomVO.getOrgId());
            p.setImpPartId(switchroomVO.getId());
            p.setImportantPartType(switchroomVO.getImportantPartType());
            new OkHttpUtil();
            return OkHttpUtil.getResDataCommon(getContext(),
                    "http://backend.example/odaw/switch_box/place_head",p.toString());
        }
        @Override
        public void onPostExecute(ResData result) {
            // Any code other than 201 only shows the server message; views and url stay as they
            // were.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                return;
            }
            GatewayVO vo = json4Obj(result.getData(), GatewayVO.class);
            // If the data does not parse into a GatewayVO, nothing changes and no load is
            // attempted.
            if (null != vo) {
                // Type "1" builds the address from the logged-in user's organisation ID and the
                // drawing ID. Without a drawing ID, url keeps its earlier value while the
                // placeholder shows.
                if ("1".equals(type)) {
                    if (StringUtils.isNotBlank(vo.getDrawId())) {
                        // 2、如果图纸ID存在则显示这个
                        webview.setVisibility(View.VISIBLE);
                        viewDataNull.setVisibility(View.GONE);
                        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
                        url = "http://drawings.example/#/detailbox?orgId=" + userVO.getOrgId() + "&drawId=" + vo.getDrawId();
                    } else {
                        // 3、如果图纸ID不存在则显示这个
                        webview.setVisibility(View.GONE);
                        wait_layout.setVisibility(View.GONE);
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (StringUtils.isNotBlank(vo.getThreeDiagramFilePath())) {
                        // 2、如果图纸路径存在则显示这个
                        webview.setVisibility(View.VISIBLE);
                        viewDataNull.setVisibility(View.GONE);
                    } else {
                        // 3、如果图纸路径不存在则显示这个
                        webview.setVisibility(View.GONE);
                        wait_layout.setVisibility(View.GONE);
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                    // In this branch url is assigned even when the path is blank, replacing any
                    // earlier value.
                    url = vo.getThreeDiagramFilePath();
                }
                // 加载数据
                if (!DeviceUtil.checkNetWorkStatus(getContext())) {
                    showSnackToast("没有检测到可用网络，请检查网络是否开启！");
                    webview.loadDataWithBaseURL(null, String.format(Locale.CHINA, "<br/><br/><div align='center'>%s</div>", "没有检测到可用网络，请检查网络是否开启！"), "text/html", "utf-8", null);
                } else {
                    webview.loadUrl(url);
                }
            }
        }
        @Override
        public void onFinish() {

        }
    }
}
