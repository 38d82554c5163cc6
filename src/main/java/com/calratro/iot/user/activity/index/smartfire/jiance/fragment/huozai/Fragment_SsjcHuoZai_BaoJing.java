/*
 * Shows a pull-to-refresh, load-more list of fire alarm notices fetched page by page, filtered by
 * the logged-in user's organisation and, when the tab id argument is set, by host. The root view
 * is built once and reused across onCreateView calls, and initData starts the first refresh at
 * once. Refresh and load-more both go through loadData, which reuses one CommRespTask and one
 * QueryDataCallback and starts nothing while a request is still running, so the mode stored in the
 * callback matches the reply it handles. The callback sorts each page, replaces or appends it in
 * the adapter, and enables load-more only while pages come back full.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment.huozai;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.FireAlarmListAdapter;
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
 * 描述:火 灾
 */
public class Fragment_SsjcHuoZai_BaoJing extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * 根视图
     */
    private View rootView;
    /**
     * 任务查询回调处理
     */
    private QueryDataCallback queryDataCallback;
    /**
     * 任务查询异步请求
     */
    private CommRespTask queryTask;
    /**
     * 分页帮助类
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * 下拉刷新布局
     */
    private ImprovedSwipeLayout swipeLayout;

    /**
     * 列表适配器
     */
    private FireAlarmListAdapter alarmadapter;
    private ListView listView;
    /**
     * Empty-state view, shown after a refresh that returns no alarms and hidden after one that
     * returns some.
     */
    private View viewDataNull;
    /**
     * Host id taken from the "key_tab_id" argument; it is sent as a filter only when not blank.
     */
    private String id;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised only on the first call; later calls reuse it, which
        // keeps the list and its data when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.listview_divider_null_h10_swipe, container, false);
            initView();
            initData();
        }
        // A view can have only one parent, so the reused root is detached from any previous
        // container before it is returned.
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

        alarmadapter = new FireAlarmListAdapter(getActivity());
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(alarmadapter);

        // The helper drives both the pull gesture and the load-more footer; its pull callback goes
        // through onRefresh, just as the layout's own listener does.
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
        Bundle data = getArguments();
        if (data != null) {
            if (data.containsKey("key_tab_id")) {
                id = data.getString("key_tab_id");
            }
        }
        // The first load is started here; any request that arrives while it is running is dropped
        // by the guard in loadData.
        swipeLayout.autoRefresh();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // The first call only creates the callback; on later calls, a request still in flight
        // makes this call return without loading.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);

        if (queryTask == null) {
            queryTask = new CommRespTask(getActivity(),queryDataCallback);
        }
        String url = "http://server.example/odaw/fire_alarm/alarm";

        PaginationParams params;
        // Load-more asks for the next page start at getPageSize, while a refresh restarts from
        // getPageStartInit and requests getAllPageSize items.
        if (loadDataType == LoadDataType.LOADMORE) {
            params = new PaginationParams(alarmadapter.pageStartIncreasing(), alarmadapter.getPageSize());
        } else {
            params = new PaginationParams(alarmadapter.getPageStartInit(), alarmadapter.getAllPageSize());
        }

        GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO userVo = gdcPreferUtil.getUserVo();
        // The org id is added only when a stored user with a non-null org id exists.
        if (userVo != null && userVo.getOrgId() != null) {
            params.setOrgId(userVo.getOrgId().toString());
        }
        if(StringUtils.isNotBlank(id)){
            params.setHostId(id);
        }
        queryTask.execute(url,params.toString());

    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled so that no reply is applied to views that are being torn
        // down.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroyView();
    }

    class QueryDataCallback implements CommRespCallback {
        @Override
        public void onPostExecute(ResData data) {
            // Any code other than 201 is a failure: the message is shown, a refresh empties the
            // list, and load-more is turned off.
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    alarmadapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            } else {
                List<NotifiesVO> list = json4Objs(data.getData(), NotifiesVO.class);
                if (list != null && list.size() > 0) {
                    // Sorting uses NotifiesVO's natural ordering and orders only the page just
                    // received, not the rows already in the adapter.
                    Collections.sort(list);
                    if (loadDataType == LoadDataType.REFRESH) {
                        alarmadapter.clearAndAppendData(list);
                        viewDataNull.setVisibility(View.GONE);
                    } else {
                        alarmadapter.appendDatas(list);
                    }
                } else {
                    if (loadDataType == LoadDataType.REFRESH) {
                        alarmadapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // Load-more stays on only when the reply filled the size requested for its mode.
                // With a page size of 10, for example, a page of 10 keeps it on and a page of 7
                // turns it off; a null list always turns it off.
                if(loadDataType == LoadDataType.REFRESH) {
                    if (list != null && alarmadapter.getAllPageSize() <= list.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                }else{
                    if (list != null && alarmadapter.getPageSize() <= list.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // Closes both the refresh spinner and the load-more footer, whichever mode the request
            // was in.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }

        /**
         * Set by loadData before each execute and read when the reply arrives, so the reply is
         * applied as a refresh or as an append.
         */
        LoadDataType loadDataType;

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

    }
}
