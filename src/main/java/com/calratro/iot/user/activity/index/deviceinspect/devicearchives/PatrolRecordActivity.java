/*
 * Shows patrol records for a device or card as a paged, pull-to-refresh list. onCreate builds the
 * views, then initData picks a title, reads the id and archive type from the Intent and starts an
 * automatic refresh. Refresh and load-more both call loadData, which sets the page window on one
 * reused QueryDataCallback and runs one shared DelegateRespTask. The callback adds the user's
 * organisation id to the request and parses PatrolRecordVO rows. After the request it replaces or
 * extends the adapter and decides whether load-more stays on. The id and type survive recreation
 * through the saved state Bundle.
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.adapter.PatrolRecordListAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.PatrolRecordVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.DidPaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

// 设备档案-巡查点位记录
public class PatrolRecordActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Sent as the card id or as the device id depending on archivesType.
     */
    private String deviceId;
    /**
     * Raw archive type code; 0 is the default when the Intent has none, and 0 is not saved.
     */
    private int archivesType;

    /**
     * Shown only when a refresh brings back no rows.
     */
    private View viewDataNull;

    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private PatrolRecordListAdapter adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Created on the first load and reused; carries the load type and page window into the task.
     */
    private QueryDataCallback queryDataCallback;
    /**
     * Made once around queryDataCallback and executed again for each load.
     */
    private DelegateRespTask queryTask;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Blank ids and a zero type are not written, so restore keeps the current field values.
        if (StringUtils.isNotBlank(deviceId)) {
            outState.putString("extra_deviceid", deviceId);
        }
        if (archivesType != 0) {
            outState.putInt("extra_archivestype", archivesType);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so restored values override those initData read from the Intent.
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
        setContentView(R.layout.activity_comtbar_listview_divnull_h10);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isInit) {
        super.initView(isInit);
        swipeLayout = (ImprovedSwipeLayout) this.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);
        // The adapter is given the screen width from getScreenWidth along with the context.
        adapter = new PatrolRecordListAdapter(this, getScreenWidth());
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Pull-down and load-more from the helper both end in loadData.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper
                .OnSwipeRefreshListener() {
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
        Intent intent = getIntent();
        // A caller-provided title in key_title wins over the default patrol record title.
        if (intent.hasExtra("key_title")) {
            setTitle(intent.getStringExtra("key_title"));
        } else {
            setTitle(R.string.list_item_alarm_archives_patrol_record);
        }
        deviceId = intent.getStringExtra("extra_deviceid");
        this.archivesType = intent.getIntExtra("extra_archivestype", 0);
        // Fires the refresh listener, so the first page loads straight away.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // While the previous task is unfinished, a new load is ignored rather than queued. The
        // very first load always proceeds because no task exists yet.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        // Set before execute, because the background and result steps read these fields.
        queryDataCallback.setLoadDataType(loadDataType);
        // Load-more requests getPageSize rows from the start returned by pageStartIncreasing.
        // Refresh restarts at the initial start and asks for getAllPageSize rows.
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        queryTask.execute();
    }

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
            DidPaginationParams params = new DidPaginationParams(pageStart, pageSize);
            // The patrol archive type sends the id as a card id; every other type sends it as a
            // device id.
            if (ArchivesType.getType(archivesType) == ArchivesType.DEVICEPATROL) {
                params.setCardId(deviceId);
            } else {
                params.setDeviceId(deviceId);
            }
            // The organisation id is added only when a stored user exists and has one; otherwise
            // the request goes without it.
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            new OkHttpUtil();
            ResData resData = OkHttpUtil.getResDataCommon(PatrolRecordActivity.this,
                    "http://iot.example/api/patrol_records", params.toString());
            // Any code other than 201 is returned unchanged, so onPostExecute can show its
            // message.
            if (resData.getCode() != 201) {
                return resData;
            }
            List list = json4Objs(resData.getData(), PatrolRecordVO.class);
            // Parsed rows are carried back in a new ResData with the original code and message.
            ResData transResData = new ResData(resData.getCode(), resData.getMessage());
            transResData.setTransSparams(list);
            return transResData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // A failed refresh empties the list and a failed load-more keeps it. Either way
            // load-more is switched off and the empty view is left as it was.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List list = resData.getTransSparams();
            // A non-empty page replaces the list on refresh and is appended on load-more. An empty
            // or null page after load-more changes nothing.
            if (list != null && list.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(list);
                } else {
                    adapter.appendDatas(list);
                }
            } else {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // Load-more remains on only after a full page. If getPageSize is 10, a load-more
            // returning 10 rows keeps it on and one returning 7 turns it off. Refresh compares
            // against getAllPageSize, and a null list always turns it off.
            if (loadDataType == LoadDataType.REFRESH) {
                if (list != null && adapter.getAllPageSize() <= list.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                if (list != null && adapter.getPageSize() <= list.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Stops both the refresh and load-more indicators, whichever load ran.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the shared task before the activity is torn down.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }
}
