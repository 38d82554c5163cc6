/*
 * Shows a refreshable list of rules-and-standards documents and opens each one in the viewer that
 * fits its file suffix. On create, the view is set up and the swipe layout is told to
 * auto-refresh, which leads to onRefresh and queryData. queryData runs a GetRulesStandardsTask
 * whose callback fills or empties the adapter and stops the spinner. Images and .txt files open
 * straight from their URL. PDFs and other files must first be downloaded through the adapter, and
 * a long press offers to download a finished file again. The task is cancelled in onDestroy.
 */
package com.calratro.iot.user.activity.index.allmenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.util.ViewUtil;
import com.artifex.mupdflib.MuPDFActivity;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.WebviewActivity;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.PicMultiTouchActivity;
import com.calratro.iot.user.activity.index.allmenu.task.GetRulesStandardsTask;
import com.calratro.iot.user.adapter.RulesStandardsAdapter;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.OpenFileUtil;
import com.calratro.iot.user.util.task.doc.DocResData;
import com.calratro.iot.user.util.task.doc.GetDocumentCallback;
import com.calratro.iot.user.vo.DeviceDocsVO;
import com.calratro.iot.user.vo.ThumbVo;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.io.File;
import java.util.Locale;

/**
 * 规程与标准文档界面
 */

public class RulesStandardsActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the document rows. The click handlers also call it to start downloads, so it must
     * exist before any listener fires.
     */
    private RulesStandardsAdapter adapter = null;
    /**
     * Created once on the first refresh and reused by every later refresh. It is also cancelled
     * when the activity is destroyed.
     */
    private GetRulesStandardsTask getRulesStandardsTask;

    private ImprovedSwipeLayout swipeLayout;
    private TextView tvNoDataNotify;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this call has to stay
        // ahead of the next line.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_detail_doc);
        // initView must run before initData, because initData uses swipeLayout, which initView
        // assigns.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean toolbar) {
        super.initView(toolbar);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        tvNoDataNotify = (TextView) findViewById(R.id.tvNoDataNotify);
        tvNoDataNotify.setText("暂无规程与标准文档");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new RulesStandardsAdapter(this);
        listView.setAdapter(adapter);
        // Picks the action from the lower-cased suffix in this order: image, PDF, .txt, then any
        // other type.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceDocsVO doc = (DeviceDocsVO) parent.getItemAtPosition(position);
                if (doc == null) return;
                String docName = doc.getName();
                String suffix = doc.getSuffix().toLowerCase(Locale.CHINA);
                // This is a substring test against the pipe-separated list, so ".png" matches.
                // Images open from their remote URL and need no download.
                if (".jpg|.gif|.png|.bmp|.jpeg|".contains(suffix)) {
                    Intent intent = new Intent(RulesStandardsActivity.this, PicMultiTouchActivity.class);
                    ThumbVo thumb = new ThumbVo(doc.getUrl());
                    intent.putExtra("extra_data", thumb);
                    startActivity(intent);
                } else if (".pdf".equals(suffix)) {
                    // A finished value of 100 or more counts as fully downloaded. The file is then
                    // read from the local document folder, using the document's name as the file
                    // name.
                    if (doc.getFinished() >= 100) { // 下载成功
                        File file = new File(DeviceUtil.getDocFilePath(RulesStandardsActivity.this), docName);
                        Uri pdfUri = Uri.parse(file.getAbsolutePath());
                        try {
                            // MuPDF is tried first. If starting it throws, the catch block falls
                            // back to any installed app that handles application/pdf.
                            Intent intent = new Intent(RulesStandardsActivity.this, MuPDFActivity.class);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(pdfUri);
                            intent.putExtra("password", "encrypted PDF password");
                            intent.putExtra("linkhighlight", true);
                            intent.putExtra("idleenabled", false);
                            intent.putExtra("horizontalscrolling", true);
                            intent.putExtra("docname", doc.getName());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorLogUpload("Fragment_Device_Detail_Doc_OPEN PDF", e);
                            try {
                                // This second attempt uses the generic PDF view intent. If it also
                                // fails, the user is told no app supports the file type.
                                Intent intent = getPdfFileIntent(pdfUri);
                                startActivity(intent);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                showSnackToast("系统不支持此类型文件，请下载相关软件！");
                                errorLogUpload("Fragment_Device_Detail_Doc_OPEN PDF", e1);
                            }
                        }
                    } else {
                        // A value between 0 and 100 means a download is already running, so no new
                        // download is started and only a status is shown.
                        if (doc.getFinished() > 0) {
                            if (!DeviceUtil.checkNetWorkStatus(mContext)) {
                                showSnackToast("没有检测到可用网络，请检查网络是否开启！");
                            } else {
                                showSnackToast("正在下载，请稍候...");
                            }
                        } else {
                            // A value of 0 or less means nothing has been downloaded yet. A
                            // download starts only when the network check passes.
                            if (!DeviceUtil.checkNetWorkStatus(mContext)) {
                                showSnackToast("没有检测到可用网络，请检查网络是否开启！");
                            } else {
                                showSnackToast("开始下载，请稍候...");
                                adapter.startDownLoad(doc);
                            }
                        }
                    }
                } else if (suffix.equals(".txt")) {   //txt文件在应用内直接打开
                    // A .txt file loads in the in-app web view from its URL, so it skips the
                    // download state entirely.
                    Intent intent = new Intent(RulesStandardsActivity.this, WebviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("key_url", doc.getUrl());
                    bundle.putString("key_title", doc.getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Any other suffix follows the same download-state rules as PDF. Once
                    // finished, it is handed to OpenFileUtil, and an exception from that call
                    // shows the "unsupported type" message.
                    if (doc.getFinished() >= 100) { // 下载成功
                        File file = new File(DeviceUtil.getDocFilePath(RulesStandardsActivity.this), docName);
                        try {
                            new OpenFileUtil().openFile(mContext, file);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showSnackToast("文件类型暂不支持！");
                        }
                    } else {
                        if (doc.getFinished() > 0) {
                            if (!DeviceUtil.checkNetWorkStatus(mContext)) {
                                showSnackToast("没有检测到可用网络，请检查网络是否开启！");
                            } else {
                                showSnackToast("正在下载，请稍候...");
                            }
                        } else {
                            if (!DeviceUtil.checkNetWorkStatus(mContext)) {
                                showSnackToast("没有检测到可用网络，请检查网络是否开启！");
                            } else {
                                showSnackToast("开始下载，请稍候...");
                                adapter.startDownLoad(doc);
                            }
                        }
                    }
                }
            }

        });
        // Offers to download an already-finished file again. Every path returns true, so the long
        // press is consumed and never turns into a regular click.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a network there is nothing useful to offer, so the press is swallowed
                // silently.
                if (!DeviceUtil.checkNetWorkStatus(mContext)) {
                    return true;
                }
                DeviceDocsVO doc = (DeviceDocsVO) parent.getItemAtPosition(position);
                if (doc == null) {
                    return true;
                }
                String suffix = doc.getSuffix().toLowerCase(Locale.CHINA);
                // The prompt appears only for downloadable types, meaning neither images nor .txt,
                // and only when finished is exactly 100.
                if (!".jpg|.gif|.png|.bmp|.jpeg|".contains(suffix)
                        && !".txt".equals(suffix)
                        && doc.getFinished() == 100) {//长按重新下载文件
                    String docFullName = doc.getName();
                    // The row view's tag is cast to the adapter's view holder, so the adapter must
                    // set that tag when it builds rows.
                    RulesStandardsAdapter.DocViewHolder viewHolder = (RulesStandardsAdapter.DocViewHolder) view.getTag();
                    ViewUtil.showAlertWithCancel(RulesStandardsActivity.this, new OnPDFClickListener(viewHolder, docFullName, doc),
                            "文件有误，重新下载！");
                }
                return true;
            }

            // Carries the pressed row's data into the dialog callback, because the dialog answers
            // after onItemLongClick has returned.
            class OnPDFClickListener implements DialogInterface.OnClickListener {

                RulesStandardsAdapter.DocViewHolder viewHolder;
                String docFullName;
                DeviceDocsVO doc;

                public OnPDFClickListener(RulesStandardsAdapter.DocViewHolder viewHolder,
                                          String docFullName, DeviceDocsVO doc) {
                    this.viewHolder = viewHolder;
                    this.docFullName = docFullName;
                    this.doc = doc;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the confirm button restarts the download. Cancel simply closes the
                    // dialog.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        showSnackToast("开始下载，请稍候...");
                        adapter.startDownLoad(doc);
                    }
                }
            }

        });
    }

    @Override
    public void onRefresh() {
        queryData();
    }

    /**
     * Builds a generic view intent with the application/pdf type, so the system picks a PDF
     * viewer. It is used only when MuPDF fails.
     */
    protected Intent getPdfFileIntent(Uri uri) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // Starts the viewer in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    private void initData() {
        setTitle(R.string.index_menu_other_rules_standards);
        // Shows the spinner and triggers the first load through the refresh listener.
        swipeLayout.autoRefresh();
    }

    private void queryData() {
        // The callback captures this activity's views and adapter, so it is built once together
        // with the task.
        if (getRulesStandardsTask == null) {
            getRulesStandardsTask = new GetRulesStandardsTask(this, new GetDocumentCallback() {

                @Override
                public void onPostExecute(DocResData result) {
                    // With code 201, an empty or null doc list shows the "no documents" notice and
                    // clears the adapter. A non-empty list replaces the adapter's contents.
                    if (result.getCode() == 201) {
                        if (result.getDocs() == null || result.getDocs().size() == 0) {
                            tvNoDataNotify.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            adapter.clearDatas();
                        } else {
                            tvNoDataNotify.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.clearAndAppendData(result.getDocs());
                        }
                    } else if(result.getCode() == -7) {
                        tvNoDataNotify.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else{
                        // Any other code shows the server message and leaves the current list
                        // untouched.
                        showSnackToast(result.getMessage());
                    }
                }

                @Override
                public void onFinish() {
                    swipeLayout.setRefreshing(false);
                }

            });
        }
        getRulesStandardsTask.execute();
    }

    @Override
    public void onDestroy() {
        // The task may not exist if no refresh ever ran, hence the null check. It is cancelled
        // before super.onDestroy so its callbacks do not touch views that are going away.
        if (getRulesStandardsTask != null) {
            getRulesStandardsTask.cancelTasks();
        }
        super.onDestroy();
    }

}
