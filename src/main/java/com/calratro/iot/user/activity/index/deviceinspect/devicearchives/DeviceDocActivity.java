/*
 * Lists the documents attached to one device and opens them by file type. Loading can start only
 * once storage read/write permission is settled. That happens at once below API 23, after the
 * runtime grant, or on return from the app settings screen. Loading then runs through
 * GetDocumentTask: pull-to-refresh reloads from the first page and load-more appends the next one.
 * Tapping an image or .txt entry opens it straight from its URL. A PDF or any other file opens
 * from local storage only when its download has finished; otherwise the tap reports progress or
 * starts the download through the adapter.
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives;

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
import android.widget.Toast;

import com.android.third.util.StringUtils;
import com.android.third.util.ViewUtil;
import com.artifex.mupdflib.MuPDFActivity;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.WebviewActivity;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.PicMultiTouchActivity;
import com.calratro.iot.user.adapter.ListAdapter_Device_Detail_Doc;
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

public class DeviceDocActivity extends BaseCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request code handed to EasyPermissions, so onPermissionsGranted and onPermissionsDenied can
     * tell this storage request apart from any other.
     */
    private static final int RC_READ_WRITE = 10000;

    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    /**
     * Filled from the intent in initData and kept across recreation; together with archivesType it
     * selects which documents the task fetches.
     */
    private String deviceId;
    /**
     * 0 means unset, so onSaveInstanceState skips it and initData falls back to it when the extra
     * is absent.
     */
    private int archivesType;
    private ListView listView;
    /**
     * The adapter holds the list rows and the paging counters, and starts downloads; loadData and
     * the item listeners all go through it.
     */
    private ListAdapter_Device_Detail_Doc adapter = null;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Created lazily by the first loadData call and reused for every later refresh and load-more.
     */
    private GetDocumentTask getDocumentTask;
    /**
     * One instance for all requests; each loadData call overwrites its loadDataType before
     * executing.
     */
    private MyGetDocumentCallback getDocumentCallback;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only meaningful values are saved, and the restore side checks each key, so a missing
        // entry leaves the field as it was.
        if (StringUtils.isNotBlank(deviceId)) {
            outState.putString("extra_deviceid", deviceId);
        }
        if (archivesType != 0) {
            outState.putInt("extra_archivestype", archivesType);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
        if (savedInstanceState.containsKey("extra_archivestype")) {
            archivesType = savedInstanceState.getInt("extra_archivestype");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divh1);

        initView(true);
        // Data loading (initData) is reached only through this permission check, never directly
        // from onCreate.
        requestPermissions();
    }

    @Override
    protected void initView(boolean needHeader) {
        super.initView(needHeader);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);
        listView = findViewById(R.id.listView);
        adapter = new ListAdapter_Device_Detail_Doc(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnItemLongClickListener(onItemLongClickListener);

        // Both the swipe gesture and the helper's refresh route to loadData, with REFRESH or
        // LOADMORE telling the callback whether to replace or append.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this::onRefresh);
        mSwipeRefreshHelper.setOnLoadMoreListener(() -> loadData(LoadDataType.LOADMORE));
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 长按已下载的附件，提示重新下载
     */
    AdapterView.OnItemLongClickListener onItemLongClickListener = (parent, view, position, id) -> {
        // Returning true consumes the long press, so the normal click does not also fire, even
        // when nothing is shown.
        if (!DeviceUtil.checkNetWorkStatus(mContext)) {
            return true;
        }
        DeviceDocsVO doc = (DeviceDocsVO) parent.getItemAtPosition(position);
        if (doc == null) {
            return true;
        }
        // Lower-cased with a fixed locale so that ".PDF" and ".pdf" take the same path.
        String docSuffix = doc.getSuffix().toLowerCase(Locale.CHINA);
        // Images and .txt are never downloaded, so they get no re-download prompt. As in the
        // click handler, only a whole entry of the image list counts as an image.
        if (!("|.jpg|.gif|.png|.bmp|.jpeg|".contains("|" + docSuffix + "|")
                || ".txt".equals(docSuffix))) {
            // Only a finished download (exactly 100) can be offered for re-download; files still
            // loading or never loaded get no prompt.
            if (doc.getFinished() == 100) {
                String docFullName = doc.getName();
                ListAdapter_Device_Detail_Doc.DocViewHolder viewHolder =
                        (ListAdapter_Device_Detail_Doc.DocViewHolder) view.getTag();
                // The row's view holder is taken from its tag and passed on with the document to
                // the dialog listener.
                ViewUtil.showAlertWithCancel(this,
                        new OnPDFClickListener(viewHolder, docFullName, doc), "文件有误，重新下载！");
            }
        }
        return true;
    };

    /**
     * 重新下载对话框按钮监听类
     */
    class OnPDFClickListener implements DialogInterface.OnClickListener {
        ListAdapter_Device_Detail_Doc.DocViewHolder viewHolder;
        String docFullName;
        DeviceDocsVO doc;

        OnPDFClickListener(ListAdapter_Device_Detail_Doc.DocViewHolder viewHolder, String docFullName,
                           DeviceDocsVO doc) {
            this.viewHolder = viewHolder;
            this.docFullName = docFullName;
            this.doc = doc;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button restarts the download; any other button does nothing here.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    showSnackToast("开始下载，请稍候...");
                    adapter.startDownLoad(doc);
                    break;
            }
        }
    }

    /**
     * 附件打开
     */
    AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) -> {
        DeviceDocsVO doc = (DeviceDocsVO) parent.getItemAtPosition(position);
        if (doc == null) {
            return;
        }
        // A blank URL stops here, before any branch, so every branch below can rely on the
        // document having a URL.
        if (StringUtils.isBlank(doc.getUrl())) {
            showSnackToast("没有文件下载地址！");
            return;
        }
        String docName = doc.getFileName();
        String docSuffix = doc.getSuffix();
        // Example: ".JPG" becomes ".jpg", and "|.jpg|" is found in the list; ".jp" gives "|.jp|",
        // which is not found, so it falls through to the other branches.
        String docSuffixLowerCase = docSuffix.toLowerCase(Locale.CHINA);
        Log.d("doc_suffix_lowerCase", docSuffixLowerCase);
        // Only a whole entry of the image list matches here. Images are shown from the URL without
        // downloading.
        if ("|.jpg|.gif|.png|.bmp|.jpeg|".contains("|" + docSuffixLowerCase + "|")) {
            Log.d("doc_url", doc.getUrl());
            Intent intent = new Intent(DeviceDocActivity.this, PicMultiTouchActivity.class);
            intent.putExtra("extra_data", new ThumbVo(doc.getUrl()));
            startActivity(intent);
        } else if (".pdf".equals(docSuffixLowerCase)) {
            String symbol;
            // getFinished() works as a progress value: 100 or more means downloaded, 1 to 99 means
            // a download is running, and 0 or less means none has started.
            if (doc.getFinished() >= 100) {
                // Downloads are looked up on disk by getFileName(), the name they are saved under.
                File file = new File(DeviceUtil.getDocFilePath(this), doc.getFileName());
                symbol = file.getAbsolutePath();
                // The Uri is built from a bare absolute path with no scheme; it is used only by
                // the fallback viewer in the catch block.
                Uri path = Uri.parse(symbol);
                try {
                    Intent intent = new Intent(DeviceDocActivity.this, MuPDFActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(path);
                    intent.putExtra("password", "encrypted PDF password");
                    intent.putExtra("linkhighlight", true);
                    intent.putExtra("idleenabled", false);
                    intent.putExtra("horizontalscrolling", true);

                    String docFullName = doc.getName();
                    intent.putExtra("docname", docFullName);
                    // 网络读取PDF文件
                    Uri uri = Uri.parse("http://mozilla.github.io/pdf.js/web/viewer.html?file=" + doc.getFilePath());
                    startActivity(new Intent("android.intent.action.VIEW", uri));
                } catch (Exception e) {
                    // If the viewer intent cannot be started, the error is uploaded and a system
                    // PDF viewer is tried for the local file; if that fails as well, the user is
                    // asked to install an app.
                    e.printStackTrace();
                    errorLogUpload("Fragment_Device_Detail_Doc_OPEN PDF", e);
                    try {
                        startActivity(getPdfFileIntent(path));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showSnackToast("系统不支持此类型文件，请下载相关软件！");
                        errorLogUpload("Fragment_Device_Detail_Doc_OPEN PDF", ex);
                    }
                }
            } else if (doc.getFinished() > 0) {
                // A download is already running, so a tap only reports its state and never starts
                // a second one.
                boolean isNetUsed = DeviceUtil.checkNetWorkStatus(mContext);
                if (isNetUsed) {
                    Toast.makeText(DeviceDocActivity.this, "正在下载，请稍候...", Toast.LENGTH_SHORT).show();
                } else {
                    showSnackToast("没有检测到可用网络，请检查网络是否开启！");
                }
            } else {
                boolean isNetUsed = DeviceUtil.checkNetWorkStatus(mContext);
                if (isNetUsed) {
                    Toast.makeText(DeviceDocActivity.this, "开始下载，请稍候...", Toast.LENGTH_SHORT).show();
                    // A first download starts only while the network check passes.
                    adapter.startDownLoad(doc);
                } else {
                    showSnackToast("没有检测到可用网络，请检查网络是否开启！");
                }
            }
        } else if (docSuffixLowerCase.equals(".txt")) {
            // Text files are shown from their URL in a web view and are never downloaded, which is
            // why the long-press handler excludes them.
            Intent intent = new Intent(DeviceDocActivity.this, WebviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("key_url", doc.getUrl());
            bundle.putString("key_title", doc.getName());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // Any other type opens from disk under getFileName() through OpenFileUtil; a failure
            // to open shows an unsupported-type toast.
            if (doc.getFinished() >= 100) {
                File file = new File(DeviceUtil.getDocFilePath(this), docName);
                try {
                    new OpenFileUtil().openFile(mContext, file);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "文件类型暂不支持！", Toast.LENGTH_SHORT).show();
                }
            } else if (doc.getFinished() > 0) {
                boolean isNetUsed = DeviceUtil.checkNetWorkStatus(mContext);
                if (isNetUsed) {
                    Toast.makeText(this, "正在下载，请稍候...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "没有检测到可用网络，请检查网络是否开启！", Toast.LENGTH_SHORT).show();
                }
            } else {
                boolean isNetUsed = DeviceUtil.checkNetWorkStatus(mContext);
                if (isNetUsed) {
                    Toast.makeText(this, "开始下载，请稍候...", Toast.LENGTH_SHORT).show();
                    adapter.startDownLoad(doc);
                } else {
                    Toast.makeText(this, "没有检测到可用网络，请检查网络是否开启！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    protected Intent getPdfFileIntent(Uri data) {
        // Asks the system for any activity that can view data of type application/pdf;
        // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置intent的data和Type属性。
        intent.setDataAndType(data, "application/pdf");
        return intent;
    }

    /**
     * Runs only once storage permission is settled. It reads the intent extras again, overwriting
     * any restored values, and then starts the first load through the swipe layout.
     */
    private void initData() {
        setTitle(R.string.list_item_alarm_archives_device_doc);
        deviceId = getIntent().getStringExtra("extra_deviceid");
        archivesType = getIntent().getIntExtra("extra_archivestype", 0);

        swipeLayout.autoRefresh();
    }

    /**
     * The task receives the archive type, the device id, a start position and a page size.
     * Load-more asks the adapter for the next start and one page size. Refresh starts again from
     * the initial position with getAllPageSize, so one request refetches everything already shown.
     */
    private void loadData(LoadDataType loadDataType) {
        if (getDocumentCallback == null) {
            getDocumentCallback = new MyGetDocumentCallback();
        }
        getDocumentCallback.setLoadDataType(loadDataType);
        if (getDocumentTask == null) {
            getDocumentTask = new GetDocumentTask(this, getDocumentCallback);
        }
        if (loadDataType == LoadDataType.LOADMORE) {
            getDocumentTask.execute(ArchivesType.getType(archivesType), deviceId,
                    adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            getDocumentTask.execute(ArchivesType.getType(archivesType), deviceId,
                    adapter.getPageStartInit(), adapter.getAllPageSize());
        }
    }

    /**
     * Applies each task result to the list, using the load type of the most recent loadData call.
     */
    class MyGetDocumentCallback implements GetDocumentCallback {

        LoadDataType loadDataType;

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(DocResData result) {
            // 201 is the success code here; -7 shows the empty view, and any other code shows the
            // server message. Load-more is switched off on every failure.
            if (result.getCode() == 201) {
                List<DeviceDocsVO> data = result.getDocs();
                if (data != null && data.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // 刷新时清空原始数据
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(data);
                    } else {
                        adapter.appendDatas(data);
                    }
                } else if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    viewDataNull.setVisibility(View.VISIBLE);
                }
                if (loadDataType == LoadDataType.REFRESH) {
                    // A full page suggests more rows may exist. Example: with a page size of 10,
                    // getting 10 rows keeps load-more on, while 7 rows turn it off.
                    if (data != null && adapter.getAllPageSize() <= data.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                } else {
                    if (data != null && adapter.getPageSize() <= data.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                }
            } else {
                if (result.getCode() == -7) {
                    viewDataNull.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    showSnackToast(result.getMessage());
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            }
        }

        @Override
        public void onFinish() {
            // Both completion calls run after every result, ending whichever indicator, refresh or
            // load-more, is active.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Return from the settings screen opened by AppSettingsDialog: load only if both
        // permissions are now granted, otherwise close.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                initData();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the document task before the activity is torn down.
        if (getDocumentTask != null) {
            getDocumentTask.cancelTasks();
        }
        super.onDestroy();
    }

    // ----------------------------- 动态权限相关代码 -----------------------------------

    /**
     * 动态权限申请
     */
    public void requestPermissions() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Runtime permissions exist from API 23; on older versions they are granted at install, so
        // loading starts at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (EasyPermissions.hasPermissions(this, perms)) {
                initData();
            } else {
                // Do not have permissions, request them now
                EasyPermissions.requestPermissions(this, "电易云需要获取读写权限,以保证技术资料功能正常使用",
                        RC_READ_WRITE, perms);
            }
        } else {
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case RC_READ_WRITE:
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case RC_READ_WRITE:
                // If a permission is permanently denied, only the system settings can grant it, so
                // the settings dialog is shown and its return arrives in onActivityResult.
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    new AppSettingsDialog.Builder(this)
                            .setTitle("读写权限已经被您拒绝")
                            .setRationale("如果不打开此权限则无法使用技术资料功能,点击确定去打开权限")
                            .build()
                            .show();
                } else {
                    showTipDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Not cancelable, so the user must choose: Cancel asks for permission again, and Confirm
     * closes the activity.
     */
    private void showTipDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("提醒")
                .setMessage("拒绝该项权限，技术资料功能将不能使用")
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    requestPermissions();
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .setCancelable(false)
                .create()
                .show();
    }

}
