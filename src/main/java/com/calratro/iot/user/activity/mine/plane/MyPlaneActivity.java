/*
 * Shows a pull-to-refresh list of planning documents and opens each one by its file suffix,
 * loading data only once external storage read and write access is available. onCreate builds the
 * views, then requestPermissions either calls initData at once or leaves it to the permission
 * callbacks or to the return from the settings screen. initData sets archivesType and starts an
 * automatic refresh, which reaches loadData through onRefresh; load-more gestures also call
 * loadData, and one reused GetDocumentTask reports to MyGetDocumentCallback, which fills the
 * adapter and switches load-more on or off. Taps view images, PDFs, text or downloaded files, or
 * start a download through the adapter; long taps offer to download a finished file again.
 */
package com.calratro.iot.user.activity.mine.plane;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.third.util.StringUtils;
import com.android.third.util.ViewUtil;
import com.artifex.mupdflib.MuPDFActivity;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.WebviewActivity;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.PicMultiTouchActivity;
import com.calratro.iot.user.adapter.ListAdapter_Device_Detail_Doc;
import com.calratro.iot.user.adapter.ListAdapter_Device_Detail_Doc.DocViewHolder;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.OpenFileUtil;
import com.calratro.iot.user.util.task.doc.DocResData;
import com.calratro.iot.user.util.task.doc.GetDocumentCallback;
import com.calratro.iot.user.util.task.doc.GetDocumentTask;
import com.calratro.iot.user.vo.DeviceDocsVO;
import com.calratro.iot.user.vo.ThumbVo;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.io.File;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 我的方案
 */
public class MyPlaneActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener ,EasyPermissions.PermissionCallbacks {

    /**
     * Request code that routes the EasyPermissions result into the RC_READ_WRITE branches of
     * onPermissionsGranted and onPermissionsDenied; any other code is ignored there.
     */
    private static final int RC_READ_WRITE = 10000;
    /**
     * Integer form of the archive type; it stays 0 until initData runs, and loadData turns it back
     * into an enum with ArchivesType.getType.
     */
    private int archivesType;
    private ListView listView;
    private View viewDataNull;
    private ListAdapter_Device_Detail_Doc adapter = null;
    private ImprovedSwipeLayout swipeLayout;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A value of 0 means initData has not run yet, for example while permission is pending, so
        // nothing is saved.
        if (archivesType != 0) {
            outState.putInt("extra_archivestype", archivesType);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key may be absent because onSaveInstanceState skips it for 0, so the field keeps its
        // default in that case.
        if(savedInstanceState.containsKey("extra_archivestype")) {
            archivesType = savedInstanceState.getInt("extra_archivestype");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divh1);
        // Views must exist before requestPermissions, because initData can run right away and
        // calls swipeLayout.autoRefresh.
        initView(true);
        requestPermissions();
    }

    public void requestPermissions() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Runtime permissions exist only above API 22 (LOLLIPOP_MR1); older systems grant them at
        // install, so data loads directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // 检查是否获得了权限（Android6.0运行时权限）
            if (EasyPermissions.hasPermissions(this, perms)) {
                initData();
            } else {
                // 没有获得授权，申请授权
                EasyPermissions.requestPermissions(this, "电易云需要获取读写权限,以保证该功能正常使用", RC_READ_WRITE, perms);
            }
        } else {
            // 系统低于6.0直接执行
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passing the result to EasyPermissions with this activity as callbacks is what makes
        // onPermissionsGranted or onPermissionsDenied run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case RC_READ_WRITE:
                initData();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case RC_READ_WRITE:
                // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
                // This will display a dialog directing them to enable the permission in app settings.
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    new AppSettingsDialog.Builder(this)
                            .setTitle("读写权限已经被您拒绝")
                            .setRationale("如果不打开此权限则无法使用该功能,点击确定去打开权限")
                            .build().show();
                }else {
                    showTipDialog();
                }
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one button: the negative button asks
     * for permission again, the positive button closes the activity.
     */
    private void showTipDialog() {
        new AlertDialog.Builder(this.mContext)
                .setTitle("提醒")
                .setMessage("拒绝该项权限，此功能将不能使用")
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    requestPermissions();
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }).setCancelable(false)
                .create()
                .show();
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the app settings screen
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // After the settings screen, data loads only if both permissions are now held;
            // otherwise the whole request cycle starts again.
            if(EasyPermissions.hasPermissions(this,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                initData();
            }else{
                requestPermissions();
            }
        }
    }


    @Override
    protected void initView(boolean showProgressBar) {
        super.initView(showProgressBar);

        swipeLayout=(ImprovedSwipeLayout)findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        viewDataNull=findViewById(R.id.viewDataNull);

        listView = (ListView) findViewById(R.id.listView);
        // The adapter holds the list rows, the paging counters used by loadData and the download
        // logic used by both click listeners.
        adapter = new ListAdapter_Device_Detail_Doc(this);
        adapter.setType(ArchivesType.PLANING);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnItemLongClickListener(onItemLongClickListener);
        // Pull gestures go to onRefresh and load a REFRESH page; reaching the end calls loadData
        // with LOADMORE.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this::onRefresh);
        mSwipeRefreshHelper.setOnLoadMoreListener(()->{
            loadData(LoadDataType.LOADMORE);
        });
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * Every path returns true, so the long press is consumed and no normal click follows it.
     */
    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            // Without a network nothing happens, because re-downloading would need one.
            if (!DeviceUtil.checkNetWorkStatus(mContext)) {
                return true;
            }
            DeviceDocsVO model = (DeviceDocsVO) adapterView.getItemAtPosition(position);
            if (model == null) return true;
            // The suffix is expected to include the dot, as in ".PDF" lowered to ".pdf"; wrapping
            // it in pipes means only whole entries match, so ".jp" gives "|.jp|", which is not
            // found.
            String suffix = model.getSuffix().toLowerCase(Locale.CHINA);
            if (!"|.jpg|.gif|.png|.bmp|.jpeg|".contains("|" + suffix + "|") && !".txt".equals(suffix)) {
                // Only files whose progress is exactly 100 are offered a re-download; images and
                // text are skipped since they are shown from their URL.
                if (model.getFinished() == 100) {
                    // 重新下载
                    String docFullName = model.getName();
                    DocViewHolder tag = (DocViewHolder) view.getTag();
                    ViewUtil.showAlertWithCancel(MyPlaneActivity.this, new OnPDFClickListener(tag, docFullName, model), "文件有误，重新下载！");
                }
            }
            return true;
        }

        // Dialog listener that carries the chosen document; onClick uses only doc, and viewHolder
        // and docFullName are stored alongside it.
        class OnPDFClickListener implements DialogInterface.OnClickListener {
            DocViewHolder viewHolder;
            String docFullName;
            DeviceDocsVO doc;

            OnPDFClickListener(DocViewHolder viewHolder, String docFullName, DeviceDocsVO doc) {
                this.viewHolder = viewHolder;
                this.docFullName = docFullName;
                this.doc = doc;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button starts a download; the other buttons leave the list
                // unchanged.
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    showSnackToast("开始下载，请稍候...");
                    adapter.startDownLoad(doc);
                }
            }
        }
    };


    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Items are checked in this order: missing URL, image, PDF, text, then any other type.
            final DeviceDocsVO model = (DeviceDocsVO) adapterView.getItemAtPosition(position);
            if (model == null) return;
            if (StringUtils.isBlank(model.getUrl())) {
                showSnackToast("没有文件下载地址！");
                return;
            }
            // A name without a dot gets the suffix added, so "report" with ".pdf" becomes
            // "report.pdf", the name the downloaded file is looked up under.
            String docFileName = model.getFileName();
            if (!docFileName.contains(".")) {
                docFileName = docFileName + model.getSuffix();
            }
            String docSuffix = model.getSuffix().toLowerCase(Locale.CHINA);
            Log.d("doc_suffix_lowerCase", docSuffix);
            // Images open from the remote URL in the picture viewer, with no download progress
            // check.
            if ("|.jpg|.gif|.png|.bmp|.jpeg|".contains("|" + docSuffix + "|")) {
                //查看图片
                Log.d("doc_url", model.getFile());
                Intent intent = new Intent(MyPlaneActivity.this, PicMultiTouchActivity.class);
                intent.putExtra("extra_data", new ThumbVo(model.getUrl()));
                startActivity(intent);
                return;
            }
            if (".pdf".equals(docSuffix)) {
                // Progress of 100 or more means the file is downloaded to the folder given by
                // DeviceUtil.getDocFilePath.
                if (model.getFinished() >= 100) {
                    File doc = new File(DeviceUtil.getDocFilePath(MyPlaneActivity.this), docFileName);
                    Uri path = Uri.parse(doc.getAbsolutePath());
                    try {
                        Intent intent = new Intent(MyPlaneActivity.this, MuPDFActivity.class);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(path);
                        intent.putExtra("password", "encrypted PDF password");
                        intent.putExtra("linkhighlight", true);
                        intent.putExtra("idleenabled", false);
                        intent.putExtra("horizontalscrolling", true);
                        intent.putExtra("docname", model.getName());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorLogUpload("Fragment_Device_Detail_Doc_OPEN PDF", e);
                        try {
                            Intent pdf_intent = getPdfFileIntent(path);
                            startActivity(pdf_intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showSnackToast("系统不支持此类型文件，请下载相关软件！");
                            errorLogUpload("Fragment_Device_Detail_Doc_OPEN PDF", ex);
                        }
                    }
                } else {
                    // Progress from 1 to 99 means a download is already running, so only a message
                    // is shown; 0 or below starts a new one. Both cases need a network first.
                    if (model.getFinished() > 0) {
                        if (!DeviceUtil.checkNetWorkStatus(mContext)) {
                            showSnackToast("没有检测到可用网络，请检查网络是否开启！");
                            return;
                        }
                        showSnackToast("正在下载，请稍候...");
                    } else {
                        if (!DeviceUtil.checkNetWorkStatus(mContext)) {
                            showSnackToast("没有检测到可用网络，请检查网络是否开启！");
                            return;
                        }
                        showSnackToast("开始下载，请稍候...");
                        adapter.startDownLoad(model);
                    }
                }
                return;
            }
            if (".txt".equals(docSuffix)) {
                // Text files are shown in the web view activity straight from their URL, with no
                // download.
                Intent intent = new Intent(MyPlaneActivity.this, WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key_url", model.getUrl());
                bundle.putString("key_title", model.getName());
                intent.putExtras(bundle);
                startActivity(intent);
                return;
            }
            // All other types follow the same download rules as PDFs but open through
            // OpenFileUtil; an exception there is reported as an unsupported file type.
            if (model.getFinished() >= 100) {
                // 打开文件
                File doc = new File(DeviceUtil.getDocFilePath(MyPlaneActivity.this), docFileName);
                try {
                    new OpenFileUtil().openFile(mContext, doc);
                } catch (Exception e) {
                    e.printStackTrace();
                    showSnackToast("文件类型暂不支持！");
                }
            } else {
                if (model.getFinished() > 0) {
                    if (!DeviceUtil.checkNetWorkStatus(mContext)) {
                        showSnackToast("没有检测到可用网络，请检查网络是否开启！");
                        return;
                    }
                    showSnackToast("正在下载，请稍候...");
                } else {
                    if (!DeviceUtil.checkNetWorkStatus(mContext)) {
                        showSnackToast("没有检测到可用网络，请检查网络是否开启！");
                        return;
                    }
                    showSnackToast("开始下载，请稍候...");
                    adapter.startDownLoad(model);
                }
            }
        }
    };

    protected Intent getPdfFileIntent(Uri param) {
        // Generic viewer intent for any installed PDF app; FLAG_ACTIVITY_NEW_TASK lets it start in
        // its own task.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(param, "application/pdf");
        return intent;
    }

    /**
     * Reached from several paths (permission already held, granted, or back from settings), so it
     * can run more than once; each run calls autoRefresh, which leads to onRefresh and a REFRESH
     * load.
     */
    private void initData() {
        setTitle(R.string.title_activity_my_plan);
        archivesType = ArchivesType.PLANING.getTypeInt();
        swipeLayout.autoRefresh();
    }

    /**
     * Both are created on the first loadData call and reused for every later load.
     */
    private MyGetDocumentCallback getDocumentCallback;
    private GetDocumentTask getDocumentTask;

    private void loadData(LoadDataType loadDataType) {
        if (getDocumentCallback == null) {
            getDocumentCallback = new MyGetDocumentCallback();
        }
        // The mode is stored before execute so that onPostExecute knows whether to replace or
        // append the rows.
        getDocumentCallback.setLoadDataType(loadDataType);
        if (getDocumentTask == null) {
            getDocumentTask = new GetDocumentTask(this, getDocumentCallback);
        }
        // Load-more moves the page start forward with pageStartIncreasing and asks for getPageSize
        // items; a refresh starts again from getPageStartInit and asks for getAllPageSize items.
        if(loadDataType == LoadDataType.LOADMORE){
            getDocumentTask.execute(ArchivesType.getType(archivesType),"",adapter.pageStartIncreasing(),adapter.getPageSize());
        }else{
            getDocumentTask.execute(ArchivesType.getType(archivesType),"",adapter.getPageStartInit(),adapter.getAllPageSize());
        }
    }

    class MyGetDocumentCallback implements GetDocumentCallback {
        LoadDataType loadDataType;

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(DocResData data) {
            // Code 201 carries documents, -7 means no data, and any other code shows the server
            // message.
            if (data.getCode() == 201) {
                List<DeviceDocsVO> docsList = data.getDocs();
                // A non-empty result replaces the rows on refresh and appends them on load-more.
                if (docsList != null && docsList.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(docsList);
                    } else {
                        adapter.appendDatas(docsList);
                    }
                } else {
                    // An empty load-more page keeps the current rows; only an empty refresh clears
                    // them and shows the empty view.
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // Load-more stays on only when a full page came back: with a page size of 10,
                // getting 10 rows keeps it on, while getting 7 turns it off. Refresh results are
                // compared with getAllPageSize instead.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (docsList == null || adapter.getAllPageSize() > docsList.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    }
                } else {
                    if (docsList == null || adapter.getPageSize() > docsList.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    }
                }
            } else if (data.getCode() == -7) {
                //没有数据
                viewDataNull.setVisibility(View.VISIBLE);
                // Unlike an empty 201 result, this hides the list even after a load-more and stops
                // further paging.
                listView.setVisibility(View.GONE);
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            } else {
                // On failure the current rows stay on screen and paging is turned off until the
                // next refresh.
                showSnackToast(data.getMessage());
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            }
        }

        @Override
        public void onFinish() {
            // Both the refresh spinner and the load-more footer are ended here, whatever the
            // result was.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    @Override
    public void onDestroy() {
        // The task exists only if loadData ran; it is cancelled before super.onDestroy so pending
        // loads stop when the screen closes.
        if (getDocumentTask != null) {
            getDocumentTask.cancelTasks();
        }
        super.onDestroy();
    }

}
