/*
 * Shows transformer records from the server in a two-column grid, with pull-to-refresh, load-more
 * paging and a search box whose search and clear actions both reload from the first page.
 * onCreateView inflates and wires the view only once, and initData then starts the first refresh.
 * Each load goes through loadData, which puts the mode and paging into one shared
 * QueryDataCallback and runs one reused DelegateRespTask. The callback builds the request off the
 * main thread, then fills or extends the adapter and sets its load-more state. A new load is
 * dropped while the previous task is still running.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorTransformerActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorTransformerAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.util.List;

public class ElecMonitorTransformerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Cached so that later onCreateView calls return the same view tree with its list and scroll
     * state, instead of inflating again.
     */
    private View rootView;
    private SearchEditText edtSearch;
    // 刷新及加载
    private ImprovedSwipeLayout swipeLayout;
    // 内容区域
    private RecyclerView recyclerView;
    // 无数据
    private View viewDataNull;
    // Adapter
    private ElecMonitorTransformerAdapter adapter;
    // 查询数据
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask<ResData> queryTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and wiring happen only on the first call, so listeners are never attached
        // twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_preview, container, false);
            initView();
            initData();
        }
        // A View can have only one parent, and adding it to a new container while it still has one
        // throws IllegalStateException, so the old parent must release it first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        edtSearch = (SearchEditText) rootView.findViewById(R.id.edtSearch);

        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        // The swipe layout gets RelativeLayout params here so the cast a few lines below succeeds
        // when the margins are set.
        swipeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        swipeLayout.setOnRefreshListener(this);
        // 设置下拉进度的颜色
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
        // Sets 10dp margins on the left, right and bottom, converted to pixels for the screen
        // density.
        params.setMargins(DensityUtil.dip2px(getActivity(), 10), 0, DensityUtil.dip2px(getActivity(), 10),
                DensityUtil.dip2px(getActivity(), 10));
        swipeLayout.setLayoutParams(params);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setPadding(DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 10),
                DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 10));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ElecMonitorTransformerAdapter(0);
        recyclerView.setAdapter(adapter);

        // Load-more stops the refresh spinner first, so only one progress indicator shows, and
        // then requests the next page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // If there is no item at the clicked position, nothing opens; otherwise the record
                // goes to the detail screen under "extra_data".
                ElecTransformerVO vo = (ElecTransformerVO) adapter.getItem(position);
                if (vo != null) {
                    Intent intent = new Intent(getActivity(), ElecMonitorTransformerActivity.class);
                    intent.putExtra("extra_data", vo);
                    startActivity(intent);
                }
            }
        });

        // Search and clear both call onRefresh, so the query is rerun from the first page with
        // whatever text the box holds.
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                onRefresh();
            }

            @Override
            public void onClearClick() {
                onRefresh();
            }
        });
    }

    private void initData() {
        edtSearch.setHint("请输入变压器名称");
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        // Load-more stays off during a refresh so a paging request cannot start mid-refresh;
        // QueryDataCallback.onFinish turns it back on.
        adapter.setEnableLoadMore(false);
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 加载/刷新数据
     */
    private void loadData(LoadDataType loadDataType) {
        // The callback is made on the first call. On later calls, a task that is still running
        // makes this a no-op, so an overlapping refresh or load-more is dropped rather than
        // queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            // Load-more moves the adapter's page start forward and asks for one page. Refresh goes
            // back to the initial start and asks for getAllPageSize() items in one request.
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The task is created once and run again on each load, so it picks up the paging just
        // stored in the callback.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    public void onDestroyView() {
        // Cancels any query still pending before the view is torn down.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroyView();
    }

    /**
     * 加载/刷新数据回调
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        /**
         * Set by loadData just before each run and read by both doInBackground and onPostExecute;
         * the isFinished guard in loadData keeps them from changing while a run is in flight.
         */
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
            // The request combines paging, the signed-in user's org id when there is one, the
            // search text as a name filter and a fixed list of device type ids.
            ElecParams params = new ElecParams(pageStart, pageSize);
            GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO vo = preferUtil.getUserVo();
            if (vo != null && vo.getOrgId() != null) {
                params.setOrgId(vo.getOrgId().toString());
            }
            params.setName(edtSearch.getText().toString());
            params.setDeviceTypeSids("36543210,36543211");
            ResData r = OkHttpUtil.getResDataCommon(getActivity(),
                    "http://iot.example/odaw/ipsw_devices",
                    params.toString());
            // Any code other than 201 is returned unchanged for onPostExecute to report. On 201
            // the payload is parsed into a list, and the returned ResData carries only the code,
            // the message and that list.
            if (r.getCode() != 201) {
                return r;
            }
            List<ElecTransformerVO> datas = json4Objs(r.getData(), ElecTransformerVO.class);
            r = new ResData(r.getCode(), r.getMessage());
            r.setTransSparams(datas);
            return r;
        }

        @Override
        public void onPostExecute(ResData r) {
            // On failure the message is shown, a refresh empties the grid, and loadMoreFail marks
            // the paging request as failed.
            if (r.getCode() != 201) {
                showSnackToast(r.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
                return;
            }
            List<ElecTransformerVO> data = r.getTransSparams();
            // A non-empty result hides the empty view. A refresh replaces the grid, and a
            // load-more appends. An empty load-more result leaves the grid as it was.
            if (data != null && data.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(data);
                } else {
                    adapter.addData(data);
                }
            } else {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // More pages are assumed to exist only when the server returned at least as many rows
            // as were asked for. For example, if getPageSize() were 10, a load-more returning 10
            // rows calls loadMoreComplete, while 7 rows or null data calls loadMoreEnd(true).
            if (loadDataType == LoadDataType.REFRESH) {
                if (data != null && adapter.getAllPageSize() <= data.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                if (data != null && adapter.getPageSize() <= data.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }

        @Override
        public void onFinish() {
            // Turns load-more back on after onRefresh disabled it and stops the pull-down spinner.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

}
