/*
 * Shows a paged list of fire alarm, malfunction or action events for one target id, choosing the
 * endpoint from the "extra_type" argument. The view is built once and reused. Pull-to-refresh and
 * scrolling to the end both go through loadData, which reuses one callback and one task and
 * ignores requests while a query is running. The callback adds the signed-in user's organisation
 * to the request in the background, then fills the adapter and toggles an empty-data view. An
 * unfinished task is cancelled in onDestroy.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.powersupply.adapter.EventAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.EcentVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.EventParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 未处理事件界面
 */
public class Fragment_Untreated_event extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    /** 事件列表适配器*/
    private EventAdapter adapter;
    /** 查询数据回调*/
    private QueryDataCallback queryDataCallback;
    /** 查询数据异步任务*/
    private DelegateRespTask<ResData> queryTask;
    /** 根视图*/
    private View rootView;
    /** 下拉刷新控件*/
    private ImprovedSwipeLayout swipeLayout;
    /** 列表*/
    private RecyclerView recyclerView;
    /** 无数据的视图*/
    private View viewDataNull;
    /**
     * Holds the "key_type" argument, which doInBackground parses as a long target id.
     */
    private String id;
    /**
     * Holds the "extra_type" argument, which picks the endpoint: "1" for malfunctions, "806" for
     * actions, and anything else, including null, for alarms.
     */
    private String type;

    public Fragment_Untreated_event() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised only once, and later calls return the same rootView
        // so the loaded list survives view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_point_list2, container, false);
            initView();
            initData();
        }
        // The reused view may still have its old parent, and Android refuses to add a view that
        // already has one, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.color.white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // 列表
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        // 设置为垂直布局，这也是默认的
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Besides holding rows, the adapter supplies the page start and page sizes used by
        // loadData.
        adapter = new EventAdapter(0, getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Starting a load-more hides the pull-refresh spinner, but loadData drops the
                // request while a query is still running.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
    }

    /** 初始化数据*/
    private void initData() {
        // The arguments Bundle must not be null. Because doInBackground parses id without a check,
        // "key_type" is in practice required.
        Bundle bundle = getArguments();
        if (bundle.containsKey("extra_type")) {
            type = bundle.getString("extra_type");
        }
        if (bundle.containsKey("key_type")) {
            id = bundle.getString("key_type");
        }
        // There is no direct loadData call here, so the first load depends on the swipe layout's
        // autoRefresh.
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
        // The first call creates the callback and always proceeds. Later calls are dropped while
        // the previous task is unfinished, so overlapping refresh and load-more requests are not
        // queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {// 加载更多
            // A load-more advances the adapter's page start and requests one page. A refresh
            // restarts at the initial page start with getAllPageSize rows.
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {// 刷新
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    public void onDestroy() {
        // Cancels an unfinished query when the fragment itself is destroyed, not just its view.
        if (queryTask != null) queryTask.cancelTasks();
        super.onDestroy();
    }

    /**
     * 内部类:查询数据回调
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        int pageStart;
        int pageSize;
        LoadDataType loadDataType;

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
            // 请求参数
            EventParams params = new EventParams(pageStart, pageSize);
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVO = gdcPreferUtil.getUserVo();
            // The organisation id is sent only when a user with a non-null org id is stored.
            // Otherwise the request goes without it.
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId());
            }
            params.setSources("4");
            // Long.parseLong throws NumberFormatException when id is null or not numeric.
            params.setTid(Long.parseLong(id));
            String requestURL = "http://iot-api.example/odaw/fire_alarm/alarm";
            if ("0".equals(type)) {
                requestURL = "http://iot-api.example/odaw/fire_alarm/alarm";
            } else if ("1".equals(type)) {
                requestURL = "http://iot-api.example/odaw/fire_alarm/malfunction";
            } else if ("806".equals(type)) {
                // Only the "806" case also sets the request type, to 806.
                params.setType(806L);
                requestURL = "http://iot-api.example/odaw/actions";
            }
            params.setSystemSource("ipsw");
            return OkHttpUtil.getResDataCommon(getActivity(), requestURL, params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On failure, a refresh empties the list and a load-more keeps its rows. Both mark the
            // load-more as failed, and the empty-data view is left unchanged.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
                return;
            }
            // The response data is parsed on the main thread here.
            List<EcentVO> events = json4Objs(resData.getData(), EcentVO.class);
            if (events != null && events.size() > 0) {
                // Any non-empty result hides the empty-data view. It is shown again only by an
                // empty refresh, so an empty next page leaves it hidden.
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(events);
                } else {
                    adapter.addData(events);
                }
            } else {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            if (loadDataType == LoadDataType.REFRESH) {
                // A full page keeps load-more enabled. For example, with getAllPageSize() at 20, a
                // refresh returning 20 events allows another page, while 5 events or a null list
                // ends paging.
                if (events != null && adapter.getAllPageSize() <= events.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                // Load-more compares against the single page size instead. With a page size of 10,
                // a 10-event page continues and a 9-event page ends paging.
                if (events != null && adapter.getPageSize() <= events.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }

        @Override
        public void onFinish() {
            // Stops the refresh spinner and re-enables load-more when the task finishes.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }
}
