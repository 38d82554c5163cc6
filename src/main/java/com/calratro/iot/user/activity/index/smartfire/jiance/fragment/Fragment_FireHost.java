/*
 * Shows a server-fetched list of records with pull-to-refresh and load-more, and opens a detail
 * screen when a row's child view is tapped. The view is inflated and set up once, and the first
 * load is started through the swipe layout. loadData stores the request type, page start and page
 * size on one shared QueryDataCallback, then runs one reused DelegateRespTask. The callback builds
 * the request in doInBackground, fills or appends to the adapter in onPostExecute, and resets the
 * load-more and spinner state in onFinish. Only one request runs at a time; calls made while the
 * task is busy are dropped.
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
import com.calratro.iot.user.activity.index.smartfire.jiance.ActivitySsjcHuoZai;
import com.calratro.iot.user.adapter.FireHostAdapter;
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
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.List;

/**
 * 火灾报警主机
 */
public class Fragment_FireHost extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kept across view recreations so the list and its loaded rows survive when the fragment's
     * view is rebuilt.
     */
    private View rootView;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private View viewDataNull;

    private FireHostAdapter adapter;
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask<ResData> queryTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the view only the first time; later calls reuse the cached view
        // without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_point_list, container, false);
            initView();
            initData();
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned for reattachment.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(com.just.agentweb.R.color.white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(getActivity(),1f),
                ContextCompat.getColor(getActivity(),R.color.sep_line),false));
        adapter = new FireHostAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops any refresh spinner so a refresh indicator and a load-more indicator are
                // not shown together.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        },recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item is ignored; otherwise the row's id and name go to the detail
                // activity as the "key_tab_id" and "key_title" extras.
                ElecTransformerVO elecTransformerVO = (ElecTransformerVO) adapter.getItem(position);
                if(elecTransformerVO!= null){
                    Intent intent = new Intent(getActivity(), ActivitySsjcHuoZai.class);
                    intent.putExtra("key_tab_id",elecTransformerVO.getId());
                    intent.putExtra("key_title",elecTransformerVO.getName());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Starts the first load through the swipe layout, with no direct loadData call; the fetch
        // relies on autoRefresh reaching the onRefresh listener.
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
        // The callback is created on the first call, when no task exists yet. After that, any
        // request made while the previous task is unfinished returns early, so a refresh during a
        // load-more, or the reverse, is dropped rather than queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if(loadDataType== LoadDataType.LOADMORE){
            // Load-more advances the adapter's page start before asking for one page, except when
            // it retries a page that failed, which keeps the same start. A refresh
            // goes back to the initial start and asks for getAllPageSize() rows in one request.
            if (!queryDataCallback.loadMoreFailed) {
                queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            }
            queryDataCallback.setPageSize(adapter.getPageSize());
        }else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }

        // One task instance is created and reused; each request calls execute on it again.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    public void onDestroy() {
        // Cancels outstanding work before destruction so the callback does not update the adapter
        // or views afterwards.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * One instance is reused for every request, so its fields carry over: pageStart and pageSize
     * are set by loadData before each execute, and loadMoreFailed from the previous response
     * decides whether the next load-more advances the page.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        LoadDataType loadDataType;
        int pageStart;
        int pageSize;
        /**
         * Becomes true only after a failed load-more. Any success, or a failed refresh, sets it
         * back to false.
         */
        boolean loadMoreFailed;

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
            ElecParams params = new ElecParams(pageStart,pageSize);
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // The organisation id is added only when a user and their org id are both present;
            // otherwise the request is sent without it.
            if(userVO!= null && userVO.getOrgId()!= null){
                params.setOrgId(userVO.getOrgId().toString());
            }
            params.setType("fire_contr_host");
            return OkHttpUtil.getResDataCommon(getActivity(), "http://api.example/odaw/homes/depType/list",params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only code 201 is handled as success. Any other code shows the response message and
            // goes to the failure branch.
            if (resData.getCode() == 201) {
                loadMoreFailed = false;
                List<ElecTransformerVO> result = json4Objs(resData.getData(), ElecTransformerVO.class);
                if(result!=null && result.size() > 0){
                    viewDataNull.setVisibility(View.GONE);
                    if(loadDataType== LoadDataType.REFRESH){
                        adapter.setNewData(result);
                    }else{
                        adapter.addData(result);
                    }
                }else{
                    // An empty or null result clears the list and shows the empty view on refresh,
                    // but leaves the list unchanged on load-more.
                    if(loadDataType== LoadDataType.REFRESH){
                        adapter.setNewData(null);
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // A full page keeps load-more going, and a short or null page ends it. For
                // example, with a page size of 10, a load-more returning 10 rows calls
                // loadMoreComplete, while 7 rows call loadMoreEnd. A refresh compares against
                // getAllPageSize instead, because that is how many rows it asked for.
                if(loadDataType== LoadDataType.REFRESH) {
                    if (result != null && adapter.getAllPageSize() <= result.size() ) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                }else{
                    if (result != null && adapter.getPageSize() <= result.size() ) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                }
            } else {
                Fragment_FireHost.this.showSnackToast(resData.getMessage());
                // Setting the flag only for load-more makes the next load-more retry the same page
                // start. A failed refresh also empties the list, and loadMoreFail lets the adapter
                // offer a retry.
                loadMoreFailed = loadDataType == LoadDataType.LOADMORE;
                if(loadDataType== LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
            }
        }

        @Override
        public void onFinish() {
            // Runs once the request ends, in both branches. It re-enables load-more, which the
            // load-more listener also set, and hides the refresh spinner.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

}
