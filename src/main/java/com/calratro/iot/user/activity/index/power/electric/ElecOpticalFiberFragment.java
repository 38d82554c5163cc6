/*
 * Shows a searchable, pull-to-refresh and paged list of devices loaded from a server, and opens a
 * detail screen when an item's child view is clicked. The view is inflated and wired once, then
 * reused. Refresh, search, clear and load-more all go through loadData, which reuses one
 * QueryDataCallback and one DelegateRespTask for the fragment's life. loadData sets the callback's
 * type and paging fields before each run. The callback builds the request in the background, fills
 * or extends the adapter when the result arrives, then turns load-more back on and stops the
 * spinner.
 */
package com.calratro.iot.user.activity.index.power.electric;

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
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorCircuitsAdapter;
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
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.List;

/**
 * 电力模块 光纤
 */
public class ElecOpticalFiberFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Cached across onCreateView calls, so the list, its listeners and its data survive when the
     * fragment's view is recreated.
     */
    private View                            rootView;
    private SearchEditText edtSearch;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private View viewDataNull;

    private ElecMonitorCircuitsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_preview, container, false);
            initView();
            initData();
        }
        // A cached rootView can still be attached to its previous container. Android refuses to
        // add a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView(){
        edtSearch = rootView.findViewById(R.id.edtSearch);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // The cast requires swipeLayout's parent in this layout to be a RelativeLayout. The
        // margins add 10dp on the left, right and bottom, and none on top.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dip2px(getActivity(),10), 0,
                DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(),10));
        swipeLayout.setLayoutParams(layoutParams);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(getActivity(), 1),
                ContextCompat.getColor(getActivity(), R.color.sep_line),
                false));
        adapter = new ElecMonitorCircuitsAdapter(0);
        recyclerView.setAdapter(adapter);
        // 设置加载更多监听事件
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops the pull-to-refresh spinner so it is not shown alongside the load-more
                // footer.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        // 设置item子控件点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ElecTransformerVO entity = (ElecTransformerVO)adapter.getItem(position);
                // The null check means a position with no item opens nothing.
                if(entity != null) {
                    Intent intent = new Intent(getActivity(), ElecOpticalFiberDetailsActivity.class);
                    intent.putExtra("id", entity.getId());
                    intent.putExtra("name", entity.getName());
                    intent.putExtra("state", entity.getState());
                    startActivity(intent);
                }
            }
        });
        // Search and clear both restart from the first page. doInBackground reads the current
        // search text, so clearing sends an empty name filter.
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

    private void initData(){
        edtSearch.setHint("请输入设备名称");

        // Only the layout's automatic refresh is started here; loadData is not called directly.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        // Load-more stays off while a refresh runs, and onFinish switches it back on.
        adapter.setEnableLoadMore(false);
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // On the first call the callback is created, and no task exists yet. On later calls, a
        // request made while the shared task is still running is dropped, not queued, whether it
        // is a refresh or a load-more.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }

        queryDataCallback.setLoadDataType(loadDataType);
        // Load-more takes the next page start and the normal page size from the adapter. Refresh
        // resets to the initial start and uses getAllPageSize. onPostExecute compares that same
        // size with the rows returned.
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }

        // The task is built once around the shared callback and re-executed, so it picks up the
        // fields just set.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    /**
     * 根据加载数据的类型查询列表数据
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        /**
         * Written by loadData before each run and read by doInBackground and onPostExecute. Only
         * one run is in flight at a time, so these fields describe the current request.
         */
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

        public QueryDataCallback() {}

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
            final ElecParams params = new ElecParams(pageStart, pageSize);
            // 设置orgId
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();// 用户对象加载本地缓存
            // orgId is sent only when a cached user with an org id exists; otherwise the request
            // goes without it.
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            params.setName(edtSearch.getText().toString());
            // A fixed device type id is sent with every query.
            params.setDeviceTypeSid("36543212");
            return OkHttpUtil.getResDataCommon(getActivity(), "http://api.example/odaw/ipsw_devices", params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only code 201 counts as success; any other code shows the server's message instead.
            if(resData.getCode() == 201){
                List<ElecTransformerVO> list = json4Objs(resData.getData(), ElecTransformerVO.class);
                // A null or empty list on refresh clears the rows and shows the empty view. On
                // load-more it leaves the existing rows as they are.
                if(list != null && list.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if(loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                    }
                } else {
                    if(loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                if(loadDataType == LoadDataType.REFRESH) {
                    // Fewer rows than requested means there are no more pages. With an all-page
                    // size of 20, a reply of 15 rows calls loadMoreEnd(true), while 20 rows calls
                    // loadMoreComplete so scrolling can request another page. A null list also
                    // ends paging.
                    if(list == null || adapter.getAllPageSize() > list.size()) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // Same end-of-data test for load-more, measured against the single page size.
                    if(list == null || adapter.getPageSize() > list.size()) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
            } else {
                showSnackToast(resData.getMessage());
                // A failed refresh empties the list, while a failed load-more keeps the rows
                // already shown. Either way, load-more is marked as failed.
                if(loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
            }
        }

        @Override
        public void onFinish() {
            // Undoes the load-more switch-off made in onRefresh and hides the spinner.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Created on the first call to loadData and then shared by every later request.
     */
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask<ResData> queryTask;

    @Override
    public void onDestroy() {
        // Any task that was ever created is cancelled before the fragment is destroyed.
        if(queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }
}
