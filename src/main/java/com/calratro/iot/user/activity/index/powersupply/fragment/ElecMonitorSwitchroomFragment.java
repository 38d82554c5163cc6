/*
 * Lists the switch rooms of the signed-in user's organisation in pages, filtered by the name typed
 * in the search box. Pull-to-refresh, search and clear all go through onRefresh, and reaching the
 * list end goes through the load-more listener. Both call loadData, which fills a
 * QueryDataCallback with paging values and the name and runs it in a DelegateRespTask. The
 * callback fetches and parses a page in doInBackground, then in onPostExecute replaces or appends
 * adapter data, toggles the empty view and tells the adapter whether more pages may follow.
 * Tapping a child view of a row opens RunningEnvironmentActivity for that room.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorSwitchRoomAdapter;
import com.calratro.iot.user.activity.index.smartfire.runningenvironment.RunningEnvironmentActivity;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.List;

/**
 * 配电室
 */
public class ElecMonitorSwitchroomFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SearchEditText edtSearch;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private View viewDataNull;
    /**
     * Besides holding rows, the adapter supplies the page starts and page sizes that loadData
     * sends.
     */
    private ElecMonitorSwitchRoomAdapter adapter;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so setup and the first load happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_preview, container, false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        edtSearch = rootView.findViewById(R.id.edtSearch);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // The cast assumes the swipe layout sits in a RelativeLayout; it gets 10dp margins on the
        // left, right and bottom.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dip2px(getActivity(), 10), 0,
                DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 10));
        swipeLayout.setLayoutParams(layoutParams);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 1),
                ContextCompat.getColor(getActivity(), R.color.sep_line), false));
        adapter = new ElecMonitorSwitchRoomAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {// 加载更多
            @Override
            public void onLoadMoreRequested() {
                // A load-more stops any visible refresh spinner before it asks for the next page.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SwitchroomVO switchroomVO = (SwitchroomVO) adapter.getItem(position);
                // A null item opens nothing.
                if (switchroomVO != null) {
                    Intent intent = new Intent(getActivity(), RunningEnvironmentActivity.class);
                    intent.putExtra("id", switchroomVO.getId());
                    intent.putExtra("deviceId", switchroomVO.getDeviceId());
                    startActivity(intent);
                }
            }
        });
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                // Searching and clearing both reload from the first page using the text in the box
                // at that moment.
                onRefresh();
            }

            @Override
            public void onClearClick() {
                onRefresh();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        edtSearch.setHint("请输入配电室名称");
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off for the refresh and switched back on in onFinish, so no
        // load-more request starts while the list is being replaced.
        adapter.setEnableLoadMore(false);
        loadData(LoadDataType.REFRESH);
    }

    private QueryDataCallback queryDataCallback;
    private DelegateRespTask<ResData> queryTask;
    /**
     * Set when the last load-more failed, so the next load-more asks for the same page instead of
     * advancing.
     */
    private boolean loadMoreFailed;

    /**
     * 加载数据
     *
     * @param loadDataType {@link LoadDataType}
     */
    private void loadData(LoadDataType loadDataType) {
        // A refresh cancels a running request and builds a new callback, so the cancelled request
        // keeps its own settings; a load-more while a request runs is dropped.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            if (loadDataType != LoadDataType.REFRESH) {
                return;
            }
            queryTask.cancelTasks();
            queryDataCallback = new QueryDataCallback();
            queryTask = null;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // The name is set only on refresh, so a load-more on the same callback keeps the filter of
        // the last refresh even if the box text has changed.
        if (loadDataType == LoadDataType.LOADMORE) {
            // A load-more that retries a failed one asks for the same page again.
            if (!loadMoreFailed) {
                queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            }
            loadMoreFailed = false;
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            loadMoreFailed = false;
            // A refresh restarts at the adapter's initial page start with getAllPageSize as the
            // size.
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
            queryDataCallback.setName(edtSearch.getText().toString());
        }
        // A finished task is reused; only the first call or a cancelled task gets a new one.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    class QueryDataCallback implements DelegateRespCallback<ResData> {

        /**
         * Set by loadData before each run and read again in onPostExecute, which is why a refresh
         * swaps in a new callback instead of changing this one mid-request.
         */
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;
        String name;

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        public void setPageStart(int pageStart) {
            this.pageStart = pageStart;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public ResData doInBackground() {
            ElecParams elecParams = new ElecParams(pageStart, pageSize);
            // Without a stored user or org id, the query goes out with no org filter.
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                elecParams.setOrgId(userVo.getOrgId().toString());
            }
            elecParams.setName(name);
            elecParams.setImportantPartType(12L);// 配电室
            ResData resData = OkHttpUtil.getResDataCommon(getActivity(),
                    "http://iot-platform.example/api/important_parts", elecParams.toString());
            // Only code 201 counts as success; any other response goes to onPostExecute unchanged.
            if (resData.getCode() != 201) {
                return resData;
            }
            // The rows are parsed here and handed on in a new ResData, so onPostExecute only reads
            // getTransSparams.
            List<SwitchroomVO> switchrooms = json4Objs(resData.getData(), SwitchroomVO.class);
            ResData resDataUpdate = new ResData(resData.getCode(), resData.getMessage());
            resDataUpdate.setTransSparams(switchrooms);
            return resDataUpdate;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On failure a refresh empties the list, loadMoreFail marks the load-more as failed,
            // and only a failed load-more sets the retry flag.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                loadMoreFailed = loadDataType == LoadDataType.LOADMORE;
                adapter.loadMoreFail();
                return;
            }
            List list = resData.getTransSparams();
            // An empty load-more page adds nothing and leaves the empty view as it was.
            if (list != null && list.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData(list);
                }
            } else {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // A full page means more may follow. With a size of 10, 10 rows call loadMoreComplete
            // and 7 rows call loadMoreEnd. A refresh compares against getAllPageSize and a
            // load-more against getPageSize, and a null list always ends.
            if (loadDataType == LoadDataType.REFRESH) {
                if (list != null && adapter.getAllPageSize() <= list.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                if (list != null && adapter.getPageSize() <= list.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }

        @Override
        public void onFinish() {
            // Re-enables the load-more that onRefresh switched off and stops the refresh spinner.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }

    }

    @Override
    public void onDestroy() {
        // Cancels a request that is still pending when the fragment is destroyed.
        if (null != queryTask) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

}
