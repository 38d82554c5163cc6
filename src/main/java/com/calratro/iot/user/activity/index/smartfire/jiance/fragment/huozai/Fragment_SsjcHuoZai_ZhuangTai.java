/*
 * Shows a pull-to-refresh, paged list of fire state records, as NotifiesVO rows, loaded from the
 * fire alarm state endpoint. onCreateView builds the view once, initView connects the swipe layout
 * and its helper to onRefresh and load-more, and initData starts the first refresh. Both paths go
 * through loadData, which sets paging and the organisation id and runs one shared CommRespTask.
 * The shared QueryDataCallback replaces or appends adapter rows and decides whether load-more
 * stays enabled.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment.huozai;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.FireStateListAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.Collections;
import java.util.List;

/**
 * 智慧消防-消防监测-火灾-状态查询
 *
 */
public class Fragment_SsjcHuoZai_ZhuangTai extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private ListView listView;
    private FireStateListAdapter adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    /**
     * Task and callback are created on first use and reused for every later load, so refresh and
     * load-more share them.
     */
    private CommRespTask queryTask;
    private QueryDataCallback queryDataCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only while rootView is null; a recreated view reuses the inflated layout and
        // its rows without loading again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.listview_divider_h0_swipe, container, false);
            initView();
            initData();
        }
        // Android allows a view only one parent, so a cached view still attached to its old
        // container is detached before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        // The adapter also holds the paging state read by loadData.
        adapter = new FireStateListAdapter(getActivity());
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        // Load-more goes straight to loadData in LOADMORE mode, so it continues from the next page
        // instead of restarting.
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }

    private void initData() {
        // autoRefresh shows the indicator; the explicit onRefresh starts the request, and loadData
        // drops a duplicate while one is running.
        swipeLayout.autoRefresh();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // The first call always proceeds; after that, a call made while the shared task is
        // unfinished returns without sending anything.
        if (this.queryDataCallback == null) {
            this.queryDataCallback = new QueryDataCallback();
        } else {
            if (this.queryTask != null && !this.queryTask.isFinished()) {
                return;
            }
        }
        // Mode is saved on the shared callback before sending, so the reply is handled as a
        // replace or an append.
        this.queryDataCallback.setLoadDataType(loadDataType);
        if (this.queryTask == null) {
            this.queryTask = new CommRespTask(getActivity(), this.queryDataCallback);
        }

        // Only paging and the organisation id are sent here, with no sort field, type or host
        // filter.
        PaginationParams params;
        if (loadDataType == LoadDataType.LOADMORE) {
            params = new PaginationParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            params = new PaginationParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        // Without a stored user or org id, the query goes out with paging only.
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVO != null && userVO.getOrgId() != null) {
            params.setOrgId(userVO.getOrgId().toString());
        }
        this.queryTask.execute("http://iot-server.example/app/fire_alarm/state", params.toString());
    }


    /**
     * 查询数据回调
     */
    class QueryDataCallback implements CommRespCallback {

        LoadDataType loadDataType;

        public QueryDataCallback() {}

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Code 201 is the only success; otherwise the message is shown, a refresh empties the
            // list and load-more is switched off.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            } else {
                List<NotifiesVO> list = json4Objs(resData.getData(), NotifiesVO.class);
                // An empty or null list on refresh clears rows and shows the empty-data view; on
                // load-more nothing changes.
                if (list != null && list.size() > 0) {
                    Collections.sort(list);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(list);
                        viewDataNull.setVisibility(View.GONE);
                    } else {
                        adapter.appendDatas(list);
                    }
                } else {
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // Load-more is enabled only when the batch was full: requesting pages of 20 and
                // getting 20 keeps it on, getting 12 turns it off. Refresh checks against the
                // all-page size it asked for.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (list == null || adapter.getAllPageSize() > list.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    }
                } else {
                    if (list == null || adapter.getPageSize() > list.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // Called whichever mode ran, so both indicators are stopped.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the shared task when the view is destroyed; the kept rootView means no reload on
        // return.
        if (this.queryTask != null) {
            this.queryTask.cancelTasks();
        }
        super.onDestroyView();
    }
}
