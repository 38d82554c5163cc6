/*
 * Shows a pull-to-refresh, paged list of task division records fetched from the server and
 * filtered by the logged-in user's org id. Swipe gestures and the first automatic refresh go to
 * onRefresh, which runs loadData in REFRESH mode. Load-more runs loadData in LOADMORE mode. Both
 * modes share one QueryDataCallback and one DelegateRespTask, so a new load is ignored while the
 * previous one is still running. Tapping a row opens TaskDivisionInfoActivity with request code 1,
 * and returning from it triggers a fresh refresh.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.handletask;

import android.content.Intent;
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
import com.calratro.iot.user.activity.index.environmentalprotection.handletask.adapter.HandleTaskAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.TaskDivisionVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.StatePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 环保-任务列表
 */
public class TaskDivisionActivity extends BaseCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener{

    private ListView listView;
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private HandleTaskAdapter adapter;
    /**
     * Created lazily on the first load and then reused, so the page settings live here between
     * loads.
     */
    private QueryDataCallback queryDataCallback;
    /**
     * Created once and bound to the single callback; isFinished also serves as the busy flag in
     * loadData.
     */
    private DelegateRespTask queryTask;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this order must be kept.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divh0);
        // initView must run first because initData uses swipeLayout.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean init) {
        super.initView(init);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        viewDataNull = findViewById(R.id.viewDataNull);

        adapter = new HandleTaskAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter item at the tapped position; a null item is ignored instead of
                // opening an empty detail screen.
                TaskDivisionVO taskVo = (TaskDivisionVO) adapterView.getItemAtPosition(i);
                if (taskVo == null) {
                    return;
                }
                Intent intent = new Intent(mContext, TaskDivisionInfoActivity.class);
                intent.putExtra("extra_data", taskVo);
                // Request code 1 is matched in onActivityResult, which then refreshes the list.
                startActivityForResult(intent, 1);
            }
        });
        // The helper wraps the same swipe layout and sends its refresh back into onRefresh, so
        // both refresh paths share one guarded load.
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
        setTitle(R.string.title_menu_environmental_protection_renwu);
        // initData makes no direct loadData call; the first load depends on autoRefresh reaching a
        // refresh listener.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 加载数据
     */
    private void loadData(LoadDataType loadDataType) {
        // On the first call the busy check is skipped. Later calls return while the task is
        // unfinished, so a refresh during a load-more, or the reverse, is dropped rather than
        // queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        // The mode and page values are stored on the shared callback before execute, because
        // doInBackground and onPostExecute read them from there.
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            // Load-more asks for the next page by pageStartIncreasing and getPageSize. Refresh
            // restarts from getPageStartInit with getAllPageSize.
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

    /**
     * 查询数据回调类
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
            StatePaginationParams params = new StatePaginationParams(pageStart, pageSize);
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO user = gdcPreferUtil.getUserVo();
            // The org filter is added only when both the user and the org id exist; otherwise the
            // request carries no org id.
            if (user != null && user.getOrgId() != null) {
                params.setOrgId(user.getOrgId().toString());
            }
            // This state parameter is always sent with the same value, "1", whichever mode is
            // loading.
            params.setNotTaskDivisionState("1");
            String url = "http://service.example/odaw/task_divisions";
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.getResDataCommon(TaskDivisionActivity.this, url, params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Any code other than 201 counts as failure. The server message is shown, a failed
            // refresh empties the list, and load-more is switched off. The empty-data view is not
            // changed.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            // The parsed list may be null or empty; both cases take the branches below.
            List<TaskDivisionVO> list = json4Objs(resData.getData(), TaskDivisionVO.class);
            if (list != null && list.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                // Refresh replaces the rows with the new list; load-more appends to the existing
                // rows.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(list);
                } else {
                    adapter.appendDatas(list);
                }
            } else if (loadDataType == LoadDataType.REFRESH) {
                adapter.clearDatas();
                viewDataNull.setVisibility(View.VISIBLE);
            }
            // Load-more stays on only when the server returned at least as many rows as were asked
            // for. If getPageSize were 10, a load-more returning 10 rows keeps it on and one
            // returning 7 turns it off. A null list always turns it off.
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
            // Both indicators are closed here whatever kind of load ran.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code refreshes the list, so even backing out of the detail screen reloads it.
        if (requestCode == 1) {
            if (swipeLayout != null) {
                swipeLayout.autoRefresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a load still running so its callback does not update this finished screen.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

}
