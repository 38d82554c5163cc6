/*
 * Shows a pull-to-refresh, paged list of feedback records for the signed-in user's organisation,
 * optionally limited to the host id passed as "key_tab_id". A swipe and the first view creation
 * both reach loadData through onRefresh with REFRESH, and reaching the list bottom calls loadData
 * with LOADMORE. Every request goes through one shared CommRespTask and returns to one
 * QueryDataCallback. That callback uses the mode stored just before sending to replace or append
 * adapter rows, to toggle the empty view, and to enable or disable further paging.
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
import com.calratro.iot.user.adapter.FireMalfunctionShieldListAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.FireType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ActionParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.Collections;
import java.util.List;

/**
 * 反馈记录列表
 */
public class Fragment_SsjcHuoZai_FeedBack extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built on the first onCreateView and kept afterwards, so re-created views show the same list
     * without reloading.
     */
    private View rootView;
    private View viewDataNull;
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private FireMalfunctionShieldListAdapter adapter;
    /**
     * A single callback instance handles every reply, and loadData sets its mode before each
     * request.
     */
    private QueryDataCallback queryDataCallback;
    /**
     * Lazily created with the first callback, then reused for all later requests.
     */
    private CommRespTask queryTask;


    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Optional host filter read from the arguments; it stays null when the key is missing, so no
     * host filter is sent.
     */
    private String id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, wires the views and starts loading; later calls hand back
        // the cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.listview_divider_null_h10_swipe, container, false);
            initView();
            initData();
        }
        // The cached tree may still belong to the old container, and Android throws when a view
        // with a parent is added elsewhere, so it is removed first.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);

        adapter = new FireMalfunctionShieldListAdapter(getActivity(), FireType.FEEDBACK);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        // Adds load-more handling on top of the swipe layout; its refresh callback reuses
        // onRefresh so both triggers share loadData.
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
        Bundle args = getArguments();
        if (args != null && args.containsKey("key_tab_id")) {
            id = args.getString("key_tab_id");
        }
        // The explicit onRefresh call starts the first query immediately instead of waiting for a
        // user gesture.
        swipeLayout.autoRefresh();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * Builds and sends one page request; LOADMORE asks for getPageSize() rows from
     * pageStartIncreasing(), and REFRESH asks for getAllPageSize() rows from getPageStartInit().
     */
    private void loadData(LoadDataType loadDataType) {
        // Once a callback exists, a new request is ignored while the previous one is unfinished,
        // which keeps the shared mode matched to the pending reply.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        // Setting the mode ahead of execute is what tells the reply to replace or to append rows.
        queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) {
            queryTask = new CommRespTask(getActivity(), queryDataCallback);
        }
        // 分页对象
        ActionParams params;
        if (loadDataType == LoadDataType.LOADMORE) {
            params = new ActionParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            params = new ActionParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        // 获取登录用户绑定机构ID
        GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO userVO = gdcPreferUtil.getUserVo();
        // The organisation filter is added only when a stored user with an org id exists.
        if (userVO != null && userVO.getOrgId() != null) {
            // 只加载当前机构信息
            params.setOrgId(userVO.getOrgId().toString());
        }
        // 查询哪个字段进行排序
        params.setSortFieIds("ctime");
        // Type value sent to the server; the action-record list uses 808 on the same endpoint.
        params.setType(806);
        if (StringUtils.isNotBlank(id)) {
            // 按主机过滤
            params.setHostId(id);
        }
        queryTask.execute("http://server.example/odaw/actions", params.toString());
    }

    @Override
    public void onDestroyView() {
        // Cancels the shared task's work as the view goes away; rootView itself is kept for reuse.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroyView();
    }

    class QueryDataCallback implements CommRespCallback {

        LoadDataType loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only code 201 takes the success path, and any other code shows the returned message.
            switch (resData.getCode()) {
                case 201:
                    List<NotifiesVO> newDatas = json4Objs(resData.getData(), NotifiesVO.class);
                    if (newDatas != null && newDatas.size() > 0) {
                        // Sorting relies on NotifiesVO's compareTo; a non-Comparable element type
                        // would throw here.
                        Collections.sort(newDatas);
                        // Refresh swaps in the new rows and hides the empty view, while load-more
                        // adds the rows to the end.
                        if (loadDataType == LoadDataType.REFRESH) {
                            adapter.clearAndAppendData(newDatas);
                            viewDataNull.setVisibility(View.GONE);
                        } else {
                            adapter.appendDatas(newDatas);
                        }
                    } else {
                        // No rows on a refresh empties the list and shows the empty view, while no
                        // rows on a load-more changes nothing shown.
                        if (loadDataType == LoadDataType.REFRESH) {
                            adapter.clearDatas();
                            viewDataNull.setVisibility(View.VISIBLE);
                        }
                    }
                    // Paging stays on only when the reply was a full page; for example, if
                    // getPageSize() is 10, a load-more returning 10 rows keeps it on and one
                    // returning 4 turns it off.
                    if (loadDataType == LoadDataType.REFRESH) {
                        if (newDatas != null && adapter.getAllPageSize() <= newDatas.size()) {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                        }
                    } else {
                        if (newDatas != null && adapter.getPageSize() <= newDatas.size()) {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                        }
                    }
                    break;
                default:
                    showSnackToast(resData.getMessage());
                    // A failed refresh empties the list and a failed load-more keeps existing
                    // rows; both disable load-more.
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                    }
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    break;
            }
        }

        @Override
        public void onFinish() {
            // Ends both the refresh and load-more indicators regardless of mode, since one
            // callback serves both.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }
}
