/*
 * Lists the points of one fire-alarm host page by page in a RecyclerView, with pull-to-refresh
 * from the swipe layout and load-more from the adapter. loadData builds the page parameters, adds
 * the stored user's org id and the host id, and runs one reused task through one reused callback;
 * a call while the task is still running is ignored. A load-more request keeps its parameters in
 * moreParams until a response succeeds, so a retry asks for the same page. The callback fills or
 * extends the adapter and tells it whether more pages may follow.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.smartfire.jiance.PointRecordActivity;
import com.calratro.iot.user.adapter.PointListAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.PointListVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.List;

/**
 * 火灾报警主机的点位列表（ActivitySsjcHuoZai 的“点位”页签）：主机 id 来自参数 "key_tab_id"，
 * 分页查询 host_parts；点一个点位打开它的历史记录（PointRecordActivity）。
 */
public class Fragment_PointList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built once and kept across view recreation, so the list and its loaded pages survive.
     */
    private View rootView;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private View viewDataNull;
    private PointListAdapter adapter;
    private CommRespTask queryTask;
    private QueryDataCallback queryDataCallback;
    /** 主机 id */
    private String hostId;
    /** 尚未成功返回的加载更多请求参数，重试时沿用同一页 */
    private PaginationParams moreParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.recycler_view_swipe, container, false);
            initView();
            initData();
        }
        // The same rootView is returned each time, so it is detached from any earlier parent
        // first; a view can have only one parent and adding it again would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(getActivity(), 1), ContextCompat.getColor(getActivity(), R.color.divider), true));
        adapter = new PointListAdapter(1);
        recyclerView.setAdapter(adapter);
        // Starting a load-more stops the refresh indicator; loadData then drops the request if a
        // refresh is still running.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                swipeLayout.setRefreshing(false);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        // Rows without an item or id are ignored; otherwise the point id, the whole item and a
        // position of 0 go to the record screen.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                PointListVo vo = (PointListVo) quickAdapter.getItem(position);
                if (vo == null || vo.getId() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PointRecordActivity.class);
                intent.putExtra("key_tab_id", vo.getId());
                intent.putExtra("key_title", vo);
                intent.putExtra("extra_position", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * Without "key_tab_id" hostId stays null and is still set on every request.
     */
    private void initData() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("key_tab_id")) {
            hostId = args.getString("key_tab_id");
        }
        swipeLayout.autoRefresh();
    }

    /**
     * Load-more is disabled for the duration of a refresh and turned back on in onFinish.
     */
    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.loadDataType = loadDataType;
        if (queryTask == null) {
            queryTask = new CommRespTask(getActivity(), queryDataCallback);
        }
        PaginationParams params;
        if (loadDataType == LoadDataType.LOADMORE) {
            // Example: a load-more fails after moreParams took the next page start; the next
            // load-more finds moreParams set and resends that same page instead of advancing
            // again. A refresh discards it and restarts from the initial page.
            if (moreParams == null) {
                moreParams = new PaginationParams(adapter.pageStartIncreasing(), adapter.getPageSize());
            }
            params = moreParams;
        } else {
            moreParams = null;
            adapter.initPageStart();
            params = new PaginationParams(adapter.getPageStartInit(), adapter.getPageSize());
        }
        // The org id is added only when a stored user with an org id exists.
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVo != null && userVo.getOrgId() != null) {
            params.setOrgId(userVo.getOrgId().toString());
        }
        params.setHostId(hostId);
        queryTask.execute("http://iot.example/api/host_parts", params.toString());
    }

    class QueryDataCallback implements CommRespCallback {
        LoadDataType loadDataType;

        /**
         * On failure a refresh empties the list, and in both load kinds the adapter's load-more is
         * marked failed.
         */
        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
                return;
            }
            // Clearing moreParams only after success lets the next load-more request a fresh page.
            moreParams = null;
            // An empty load-more page changes nothing in the list; with a page size of 10, 10 rows
            // end in loadMoreComplete and fewer in loadMoreEnd.
            List<PointListVo> list = json4Objs(resData.getData(), PointListVo.class);
            if (list != null && list.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData(list);
                }
            } else if (loadDataType == LoadDataType.REFRESH) {
                adapter.setNewData(null);
                viewDataNull.setVisibility(View.VISIBLE);
            }
            // 返回条数达到每页条数时才允许继续加载更多
            if (list != null && list.size() >= adapter.getPageSize()) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }

        /**
         * Runs for either load kind, re-enabling the load-more that onRefresh turned off.
         */
        @Override
        public void onFinish() {
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Cancels the query task when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }
}
