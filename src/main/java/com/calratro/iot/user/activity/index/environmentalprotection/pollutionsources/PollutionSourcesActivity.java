/*
 * Shows a paged list of pollution sources for the signed-in user's organisation. Pull-to-refresh
 * and load-more both call loadData, which fills the page window on a single reused
 * QueryDataCallback and runs a single reused DelegateRespTask. The callback fetches the page in
 * the background. On the UI side it replaces or appends adapter rows, toggles the empty view and
 * decides whether load-more stays available. A new load is dropped while the previous one is still
 * running, and the task is cancelled in onDestroy.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources;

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
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.adapter.PollutionSourcesListAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.PollutionSourceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 污染源
 */
public class PollutionSourcesActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Wraps swipeLayout for refresh and load-more; onPostExecute enables or disables load-more
     * after each page.
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;

    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private PollutionSourcesListAdapter adapter;
    private View viewDataNull;

    /**
     * Built on the first load and reused for every later one, so its fields always describe the
     * latest request.
     */
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask queryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divh0);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean hasToolBar) {
        super.initView(hasToolBar);
        // 下拉刷新视图
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // 空数据视图
        viewDataNull = findViewById(R.id.viewDataNull);
        // 列表项视图
        adapter = new PollutionSourcesListAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // 下拉刷新帮助对象
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // Sends the helper's refresh gesture through the same onRefresh that the swipe layout
        // calls.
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
        setTitle(R.string.title_menu_environmental_protection_wuranyuan);
        // The first page is requested through the layout's auto refresh rather than by calling
        // loadData directly.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * The busy check applies only once the callback exists. Any load requested while the previous
     * task is unfinished is dropped, including a refresh during a load-more.
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Refresh restarts from getPageStartInit with getAllPageSize items. Load-more moves the
        // start forward with pageStartIncreasing and asks for getPageSize items.
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // One task object is kept and executed again for every load after the first.
        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    protected void onDestroy() {
        // The running query is asked to cancel before the activity is torn down.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    class QueryDataCallback implements DelegateRespCallback<ResData> {
        LoadDataType loadDataType;
        int pageStart, pageSize;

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
            // The organisation id is added only when the stored user has one; otherwise the
            // request carries only the paging values.
            PaginationParams params = new PaginationParams(pageStart, pageSize);
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVO = gdcPreferUtil.getUserVo();
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            ResData resData = okHttpUtil.getResDataCommon(PollutionSourcesActivity.this, "http://iot.example/api/pollution_source", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Any code other than 201 shows the server message and turns load-more off. On a
            // refresh it also empties the list.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<PollutionSourceVO> pollutionSourceVOs = json4Objs(resData.getData(), PollutionSourceVO.class);
            // A non-empty page hides the empty view and replaces the rows on refresh or appends
            // them on load-more. An empty page shows the empty view only on refresh, so rows
            // already shown survive a load-more that finds nothing.
            if (pollutionSourceVOs != null && pollutionSourceVOs.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(pollutionSourceVOs);
                } else {
                    adapter.appendDatas(pollutionSourceVOs);
                }
            } else if (loadDataType == LoadDataType.REFRESH) {
                adapter.clearDatas();
                viewDataNull.setVisibility(View.VISIBLE);
            }
            // Load-more is left on only when the server returned at least as many rows as were
            // asked for, since another page may then exist. For example, a load-more asking for 10
            // and getting 4 turns it off.
            if (loadDataType == LoadDataType.REFRESH) {
                if (pollutionSourceVOs != null && adapter.getAllPageSize() <= pollutionSourceVOs.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                if (pollutionSourceVOs != null && adapter.getPageSize() <= pollutionSourceVOs.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Ends both the refresh and the load-more indicator, since either gesture may have
            // started this query.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

}
