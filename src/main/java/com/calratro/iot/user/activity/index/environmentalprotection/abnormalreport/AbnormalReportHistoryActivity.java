/*
 * Shows the current organisation's abnormal-report records in a pull-to-refresh list with paged
 * loading, and deletes a record after the user taps it and confirms. The first auto refresh, a
 * pull-down and reaching the list end all go through loadData. loadData fills the one shared
 * QueryDataCallback with a mode, page start and page size, then runs the one reused query task.
 * Its onPostExecute replaces or appends adapter rows and decides whether load-more stays on. A tap
 * stores the row in deleteItem, which DeleteDataCallback reads in the background to build the
 * delete request, and a successful delete starts a new refresh.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.abnormalreport;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.abnormalreport.adapter.ReportHistoryAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ReportHistoryVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.CodePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;
import java.util.Locale;

/**
 * 异常上报 - 列表
 */
public class AbnormalReportHistoryActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private View viewDataNull;
    private ReportHistoryAdapter adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Row chosen by the last tap, read later by DeleteDataCallback.doInBackground, so it must be
     * set before deleteData runs.
     */
    private ReportHistoryVO deleteItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divh0);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean initComBar) {
        super.initView(initComBar);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);
        // 设置适配器
        adapter = new ReportHistoryAdapter(this);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReportHistoryVO item = (ReportHistoryVO) parent.getItemAtPosition(position);
                // A null item ends the tap without showing the confirmation dialog.
                if (item == null) return;
                // Stored before the dialog opens because the confirm button's handler has no
                // access to the tapped position.
                deleteItem = item;
                showCustomAlert("提示", "删除此条报备？", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialogDismiss();
                    }
                }, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteData();
                    }
                });
            }
        });
        // The helper wraps the swipe layout to add a load-more footer, and both the pull gesture
        // and reaching the end route back into loadData with different modes.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }

    private void initData() {
        setTitle(R.string.tab_protection_lishi);
        // loadData is not called directly here, so the first page depends on this refresh reaching
        // onRefresh.
        swipeLayout.autoRefresh();
    }

    /**
     * 刷新列表
     */
    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * One callback and one task are kept for the activity's lifetime and reused for every page
     * request.
     */
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask queryTask;

    /**
     * 加载数据
     */
    private void loadData(LoadDataType loadDataType) {
        // On the first call no task exists yet, so the busy check is skipped. Later calls return
        // at once while the previous request is unfinished, so a pull and a load-more never
        // overlap or overwrite the callback's fields mid-request.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && ! queryTask.isFinished())
                return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) { // 加载更多
            // Load more uses the value returned by adapter.pageStartIncreasing() together with a
            // single page size.
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else { // 刷新
            // Refresh restarts from the adapter's initial start with getAllPageSize, the same size
            // onPostExecute later compares against the returned count.
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The task is built once around the same callback, so the field values set above apply to
        // every later execute.
        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        // 异步执行
        queryTask.execute();
    }

    private DeleteDataCallback deleteDataCallback;
    private DelegateRespTask deleteTask;
    /**
     * Same single-request guard as loadData: a second confirm while a delete is running does
     * nothing.
     */
    private void deleteData() {
        if (deleteDataCallback == null) {
            deleteDataCallback = new DeleteDataCallback();
        } else {
            if (deleteTask != null && ! deleteTask.isFinished())
                return;
        }
        if (deleteTask == null) {
            deleteTask = new DelegateRespTask(deleteDataCallback);
        }
        // 异步执行
        deleteTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Both pending tasks are cancelled before the activity is torn down.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        if (deleteTask != null) {
            deleteTask.cancelTasks();
        }
        super.onDestroy();
    }

    class DeleteDataCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            // The id of the stored deleteItem is substituted into the request path, with
            // Locale.CHINA fixing the formatting locale.
            String url = String.format(Locale.CHINA, "http://api.example/service/anomaly_report/%1$s", deleteItem.getId());
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.deleteResDataCommon(AbnormalReportHistoryActivity.this, url);
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only code 201 counts as success, and a null response or any other code just shows
            // the failure message. On success the list is reloaded through autoRefresh rather than
            // removing the row locally.
            if (resData != null && resData.getCode() == 201) {
                showSnackToast("删除成功");
                swipeLayout.autoRefresh();
            } else {
                showSnackToast("删除失败");
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Holds the mode and paging values that loadData sets just before execute. doInBackground
     * reads them on the worker thread, and onPostExecute uses loadDataType to choose between
     * replacing and appending rows.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        public void setPageStart(int pageStart) {
            this.pageStart = pageStart;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData doInBackground() {
            CodePaginationParams params = new CodePaginationParams(pageStart, pageSize);
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // The organisation id is added only when a stored user with an org id exists;
            // otherwise the request goes without it.
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            ResData resData = okHttpUtil.getResDataCommon(AbnormalReportHistoryActivity.this, "http://api.example/service/anomaly_report", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // With any code other than 201 the server message is shown. A failed refresh empties
            // the list, a failed load-more keeps the rows already shown, and load-more is switched
            // off in both cases.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) { // 只有“刷新”的时候，才会清空本地数据
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            } else {
                // json4Objs turns the response data into ReportHistoryVO rows; a null or empty
                // result is handled below.
                List<ReportHistoryVO> list = json4Objs(resData.getData(), ReportHistoryVO.class);
                if (list != null && list.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(list);
                    } else {
                        adapter.appendDatas(list);
                    }
                } else {
                    // 数据为空
                    if (loadDataType == LoadDataType.REFRESH) { // 只有“刷新”的时候，才会清空本地数据
                        adapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // A full page means more rows may follow. For example, with a requested size of
                // 20, a reply of 20 rows keeps load-more on and a reply of 12 turns it off. Each
                // mode compares against the size it requested.
                if (loadDataType == LoadDataType.REFRESH) { // 刷新
                    if (list != null && adapter.getAllPageSize() <= list.size()) { // 服务器还有可能返回数据，所以显示“正在加载...”
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                } else { // 加载更多
                    if (list != null && adapter.getPageSize() <= list.size()) { // 服务器还有可能返回数据，所以显示“正在加载...”
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after either mode, so both the pull spinner and the load-more footer are closed
            // whichever one started the request.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

}
