/*
 * Shows a paged list of alarm event records for one device or card, fetched from the server and
 * shown through a message-list adapter. onCreate builds the views, reads the id and archives type
 * from the intent, then starts the first refresh. Pull-to-refresh and load-more both go through
 * loadData, which fills one shared QueryDataCallback with the page window and executes one shared
 * DelegateRespTask. The callback builds the request and parses records in the background, then on
 * the main thread replaces or appends adapter rows, toggles the empty view and decides whether
 * load-more stays enabled.
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.message.adapter.MsgCenterListAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.DidPaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

public class AlarmRecordActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private ListView listView;
    private MsgCenterListAdapter adapter;
    private String deviceId;
    private int archivesType;
    private DelegateRespTask queryTask;
    private QueryDataCallback queryDataCallback;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A blank id is not saved, and an archives type of 0 is treated as unset, so after
        // recreation the field keeps its default of 0.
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
        // This callback runs after onCreate, so restored values replace the ones initData read
        // from the intent.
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
        // The window feature must be requested before setContentView adds content, or Android
        // throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divnull_h10);
        // initView must run before initData, because initData calls swipeLayout.autoRefresh and
        // swipeLayout is only assigned in initView.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean initToolbar) {
        super.initView(initToolbar);
        swipeLayout = ((ImprovedSwipeLayout) findViewById(R.id.swipeLayout));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);
        adapter = new MsgCenterListAdapter(this);
        adapter.setShowOperationView(false);
        listView = ((ListView) findViewById(R.id.listView));
        listView.setAdapter(adapter);
        // The helper wraps the same swipe layout: its refresh callback forwards to onRefresh, and
        // its load-more callback requests the next page.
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
        setTitle(R.string.list_item_alarm_archives_alarm_record);
        deviceId = this.getIntent().getStringExtra("extra_deviceid");
        // The type falls back to 0 when the extra is missing, and it decides later whether the id
        // is sent as a card id or a device id.
        archivesType = getIntent().getIntExtra("extra_archivestype", 0);
        // Kicks off the first load, so deviceId and archivesType must be set above, since
        // doInBackground reads them.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }


    /**
     * The first call creates the callback. Later calls return early while the previous task is
     * still running, so a refresh and a load-more never run at once and the extra request is
     * dropped.
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Load-more asks the adapter for the next page start and one page of rows. A refresh
        // resets to the initial start and uses getAllPageSize.
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The task object is created once and executed again on each load. Its callback's fields
        // are updated just before execute, so doInBackground always reads the current window.
        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queryTask != null) {
            // Cancels any running request so its callbacks don't touch views of a destroyed
            // activity.
            queryTask.cancelTasks();
        }
    }

    /**
     * Holds the request state for one load. The busy check in loadData keeps these fields from
     * changing while a load is in progress.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

        public QueryDataCallback() {
        }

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
            DidPaginationParams didPaginationParams = new DidPaginationParams(pageStart, pageSize);
            // Patrol archives send the id as a card id; every other type sends it as a device id.
            if (ArchivesType.getType(archivesType) == ArchivesType.DEVICEPATROL) {
                didPaginationParams.setCardId(deviceId);
            } else {
                didPaginationParams.setDeviceId(deviceId);
            }
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            ResData resData = okHttpUtil.getResDataCommon(AlarmRecordActivity.this,
                    "http://iot-server.example/odaw/events",
                    didPaginationParams.toString());
            // 201 is the success code. The JSON payload is parsed here, off the main thread, and a
            // fresh ResData carries the code, the message and the parsed list to onPostExecute.
            if (resData.getCode() == 201) {
                List<NotifiesVO> tnotifies = json4Objs(resData.getData(), NotifiesVO.class);
                resData = new ResData(resData.getCode(), resData.getMessage());
                resData.setTransSparams(tnotifies);
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() == 201) {
                List<NotifiesVO> tnotifies = resData.getTransSparams();
                // A non-empty page hides the empty view. A refresh replaces all rows, while a
                // load-more appends after the existing ones.
                if (tnotifies != null && tnotifies.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(tnotifies);
                    } else {
                        adapter.appendDatas(tnotifies);
                    }
                } else {
                    // An empty or null result only clears the list and shows the empty view on a
                    // refresh. On a load-more, the rows already loaded stay.
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // Load-more stays enabled only if a full page came back. For example, with a page
                // size of 10, 10 records enable it and 7 disable it. Refresh compares against
                // getAllPageSize, and load-more against getPageSize.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (tnotifies != null && adapter.getAllPageSize() <= tnotifies.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                } else {
                    if (tnotifies != null && adapter.getPageSize() <= tnotifies.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                }
            } else {
                // On failure the server message is shown, a refresh clears stale rows, and
                // load-more is disabled. The empty view is not made visible here.
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            }
        }

        @Override
        public void onFinish() {
            // Runs whatever the outcome, so both the refresh spinner and the load-more footer are
            // always reset.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }
}
