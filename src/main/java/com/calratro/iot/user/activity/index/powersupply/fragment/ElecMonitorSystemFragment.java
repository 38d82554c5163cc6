/*
 * Shows a searchable, pull-to-refresh, paged list of SwitchroomVO items fetched from the server,
 * and opens ElecSystemActivity when a child view inside a row is tapped. The views are built once
 * and kept in rootView, and onCreateView detaches that view from any old parent so it can be
 * returned again. Pull-down, search and clear all go through onRefresh to loadData with REFRESH,
 * while the adapter's load-more trigger calls loadData with LOADMORE. loadData sets the page
 * window on one shared QueryDataCallback and runs it through DelegateRespTask. doInBackground
 * builds the request from the search text and the user's org id, and onPostExecute replaces or
 * appends adapter rows and sets the load-more state.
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
import com.calratro.iot.user.activity.index.powersupply.ElecSystemActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorGasAdapter;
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

public class ElecMonitorSystemFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * 界面初始视图
     */
    private View rootView;

    /**
     * 查询关键字
     */
    private SearchEditText edtSearch;

    /**
     * 下拉刷新视图（SwipeRefreshLayout定制）
     */
    private ImprovedSwipeLayout swipeLayout;

    /**
     * 重要部位清单列表视图
     */
    private RecyclerView recyclerView;

    /**
     * 适配器
     */
    private ElecMonitorGasAdapter adapter;

    /**
     * 数据为空视图
     */
    private View viewDataNull;

    /**
     * 查询回调对象
     */
    private QueryDataCallback queryDataCallback;

    /**
     * 查询任务
     */
    private DelegateRespTask<ResData> queryTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once, so a fragment whose view is created again keeps its list
        // and search text. initView must run before initData because initData uses edtSearch and
        // swipeLayout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_preview, container, false);
            // 初始化视图
            initView();
            // 初始化数据
            initData();
        }
        // rootView已有ParentView，需要从ParentView中remove
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // Adding a view that already has a parent throws, so the cached view is detached from its
        // previous container before it is returned.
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
        // The cast needs swipeLayout's parent in the layout to be a RelativeLayout; the margins
        // are 10dp left, right and bottom, with none on top.
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
        lp1.setMargins(
                DensityUtil.dip2px(getActivity(), 10), 0,
                DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 10));
        swipeLayout.setLayoutParams(lp1);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity(),
                DividerItemDecoration.VERTICAL,
                DensityUtil.dip2px(getActivity(), 1),
                ContextCompat.getColor(getActivity(), R.color.sep_line),
                false));
        // The adapter also holds the paging counters that loadData reads and advances.
        adapter = new ElecMonitorGasAdapter(0);
        recyclerView.setAdapter(adapter);
        // A load-more request hides the pull-down spinner before asking for the next page;
        // loadData may still ignore it if a query is running.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        // Only child-view clicks open the detail screen. The row item is passed as the
        // "extra_data" extra, which putExtra only accepts for a Serializable or Parcelable value.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SwitchroomVO vo = (SwitchroomVO) adapter.getItem(position);
                if (vo != null) {
                    Intent intent = new Intent(getActivity(), ElecSystemActivity.class);
                    intent.putExtra("extra_data", vo);
                    startActivity(intent);
                }
            }
        });

        // Both search and clear reload from the first page, so the list follows the text now in
        // the field.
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
        edtSearch.setHint("请输入场所名称");
        // The first fetch is requested through the swipe layout instead of by calling onRefresh
        // here.
        swipeLayout.autoRefresh();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 加载数据
     *
     * @param loadDataType
     */
    private void loadData(LoadDataType loadDataType) {
        // The callback is created on the first call. After that, a call made while the previous
        // task is unfinished is dropped, not queued, because the shared callback fields would
        // otherwise change under the running query.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // LOADMORE advances the adapter's page start and asks for one page. REFRESH resets to the
        // initial start and asks for getAllPageSize rows, the same count onPostExecute later
        // compares against.
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // One task object is created and then executed again on every later load.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    public void onDestroy() {
        // The running query is cancelled before super.onDestroy, while the fragment and its views
        // still exist.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();

    }

    /**
     * Holds the request settings that loadData writes before each execute; doInBackground reads
     * them together with the fragment's search field.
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
            ElecParams elecParams = new ElecParams(pageStart, pageSize);
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // The org id is sent only when a user with an org id is stored; otherwise the request
            // carries no org filter.
            if (userVO != null && userVO.getOrgId() != null) {
                elecParams.setOrgId(userVO.getOrgId().toString());
            }
            elecParams.setName(edtSearch.getText().toString());
            ResData resData = OkHttpUtil.getResDataCommon(getActivity(),
                    "http://iot.example/app/important_parts", elecParams.toString());
            // Code 201 is treated as success: the data is parsed into SwitchroomVO objects and
            // carried in a new ResData through setTransSparams. Any other code is returned
            // unchanged so its message reaches onPostExecute.
            if (resData.getCode() == 201) {
                List<SwitchroomVO> switchroomVOSList =
                        json4Objs(resData.getData(), SwitchroomVO.class);
                ResData result = new ResData(resData.getCode(), resData.getMessage());
                result.setTransSparams(switchroomVOSList);
                return result;
            } else {
                return resData;
            }
        }

        @Override
        public void onPostExecute(ResData result) {
            if (result.getCode() == 201) {
                List<SwitchroomVO> switchroomVOList = result.getTransSparams();
                // With no rows, a refresh clears the list and shows the empty view, while a
                // load-more leaves the existing rows and the empty view as they are.
                if (switchroomVOList == null || switchroomVOList.size() <= 0) {
                    // 如果没有数据
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(switchroomVOList);
                    } else {
                        adapter.addData(switchroomVOList);
                    }
                }
                // 加载更多
                if (loadDataType == LoadDataType.REFRESH) {
                    if (switchroomVOList != null &&
                            adapter.getAllPageSize() <= switchroomVOList.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                } else {
                    if (switchroomVOList != null &&
                            adapter.getPageSize() <= switchroomVOList.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                }
            } else {
                // 错误信息
                showSnackToast(result.getMessage());
                // 下拉刷新出错时，清空适配器数据
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                // 加载更多失败
                adapter.loadMoreFail();
            }
        }

        @Override
        public void onFinish() {
            // Load-more is re-enabled and the spinner stopped without looking at the result,
            // undoing the spinner change made in the load-more listener.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

}
