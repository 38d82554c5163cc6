/*
 * Lists the organisation's events from a paged service in a pull-to-refresh list and returns the
 * tapped event to the calling screen. It passes the event as the "extra_data" extra with result
 * code 118, then closes. The initial auto refresh, pull-down and load-more all funnel into
 * loadData, which prepares the one shared QueryDataCallback and runs the one reused query task.
 * The callback's onPostExecute replaces rows on refresh, appends them on load-more and decides
 * from the returned count whether load-more stays enabled. The query task is cancelled in
 * onDestroy.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.abnormalreport;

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
import com.calratro.iot.user.activity.index.environmentalprotection.abnormalreport.adapter.EventAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.EventVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.DidPaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 事件选择 - 列表
 */
public class EventActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private View viewDataNull;
    private EventAdapter adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;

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
        adapter = new EventAdapter(this);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Picking a row ends this screen, so the list acts as a chooser rather than a detail view.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventVO item = (EventVO) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                // The whole EventVO is put into the intent, so it must be Serializable or
                // Parcelable for this putExtra overload.
                intent.putExtra("extra_data", item);
                // The result is set before finish so the caller receives it when this screen
                // closes; the caller must check for code 118 to read the extra.
                setResult(118, intent);
                finish();
            }
        });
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
        setTitle(R.string.title_menu_environmental_protection_baobei_shijianxuanze);
        // The first page is loaded only through this refresh reaching onRefresh, not by a direct
        // loadData call.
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
     * Kept for the whole activity and reused, so every page request shares the same callback
     * fields and task.
     */
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask queryTask;

    /**
     * 加载数据
     */
    private void loadData(LoadDataType loadDataType) {
        // After the first call a request still running makes later calls return without effect,
        // which keeps the page values stable until onPostExecute has used them.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && ! queryTask.isFinished())
                return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) { // 加载更多
            // Load more asks for one page starting from the value returned by
            // adapter.pageStartIncreasing().
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else { // 刷新
            // Refresh requests from the adapter's initial start with getAllPageSize, the count
            // used later to decide whether more data may exist.
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        // 异步执行
        queryTask.execute();
    }

    @Override
    protected void onDestroy() {
        // A pending query is cancelled before the activity is destroyed.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * Carries the mode, page start and page size set by loadData into the background request and
     * the result handling.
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
            DidPaginationParams params = new DidPaginationParams(pageStart, pageSize);
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // The org id is attached only when a stored user with a non-null org id is found.
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            ResData resData = okHttpUtil.getResDataCommon(EventActivity.this, "http://api.example/service/event_manager/illegal", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // A code other than 201 shows the server message, empties the list only on refresh and
            // switches load-more off.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) { // 只有“刷新”的时候，才会清空本地数据
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            } else {
                // The response data is parsed into EventVO rows for the adapter.
                List<EventVO> list = json4Objs(resData.getData(), EventVO.class);
                if (list != null && list.size() > 0) {
                    // Any non-empty result hides the empty view, whether it replaced or extended
                    // the list.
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
                // Load-more stays on only when a full page came back. For example, a page size of
                // 15 with 15 rows returned keeps it on, while 9 rows turns it off because the
                // server has no further rows.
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
            // Closes both the refresh spinner and the load-more footer after every query, success
            // or failure.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

}
