/*
 * Shows a paged list of maintenance records from the repair_list endpoint for the logged-in user's
 * organisation. The server filters them by the int of mMaintainType and by event type "2". A swipe
 * refresh, or a sticky EventBus event tagged "event_refrsh", reloads from the first page, and the
 * SwipeRefreshHelper's load more fetches the next page. Both paths go through loadData, which
 * shares one CommRespTask and one QueryDataCallback. Typing in the search box only filters rows
 * already in the adapter, and that keyword is applied again after every load finishes.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMaintainListAdapter;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.MaintainAndCheckVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.enums.MaintainType;
import com.calratro.iot.user.vo.params.State2PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电力维保列表页
 */
public class ElecMaintainDetailChildFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated once and kept for the fragment's life, so the views, adapter and loaded rows
     * survive later onCreateView calls.
     */
    private View rootView;
    private SearchEditText edtSearch;
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private ElecMaintainListAdapter adapter;
    private ListView listView;
    /**
     * Read from the "extra_navtype" argument or from saved state; its int is sent as the request's
     * data state, so it has to be set before any load runs.
     */
    private MaintainType mMaintainType;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Restores only when the key exists, and onSaveState writes it only when mMaintainType was
        // non-null.
        if (savedInstanceState.containsKey("extra_navtype")) {
            mMaintainType = MaintainType.getType(savedInstanceState.getInt("extra_navtype"));
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        if (mMaintainType != null) {
            outState.putInt("extra_navtype", mMaintainType.getType());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built and the first load started only on the first call; later calls return
        // the same cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.listview_divider_null_h10_swipe, container, false);
            initView();
            initData();
        }
        // The cached view may still be attached to the container of an earlier view lifecycle, and
        // a view that already has a parent cannot be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // This runs once per fragment because of the rootView check, and it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        edtSearch = (SearchEditText) rootView.findViewById(R.id.edtSearch);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("extra_navtype")) {
            mMaintainType = MaintainType.getType(bundle.getInt("extra_navtype"));
        }
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        adapter = new ElecMaintainListAdapter(this.getContext(), getScreenWidth());
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        //分页控制
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        //刷新
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                // The helper's pull-to-refresh takes the same REFRESH path as the layout's own
                // listener.
                ElecMaintainDetailChildFragment.this.onRefresh();
            }
        });
        // 加载更多
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters locally on each keystroke with no new request, so only rows already
                // loaded by paging can match.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 请求数据显示列表
     */
    private QueryDataCallback queryDataCallback;
    /**
     * Created on the first load and reused for every later request.
     */
    private CommRespTask queryTask;

    private void loadData(LoadDataType loadDataType) {
        // Any later call, refresh or load more, made while the previous task is unfinished is
        // dropped, not queued. The very first call skips this check because the callback does not
        // yet exist.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        // onPostExecute reads this to choose between replacing rows and appending them.
        queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) {
            queryTask = new CommRespTask(this.getContext(), queryDataCallback);
        }

        State2PaginationParams params;
        // Load more asks for the page start that adapter.pageStartIncreasing() returns, with the
        // normal page size; a refresh starts at getPageStartInit and asks for getAllPageSize rows.
        if (loadDataType == LoadDataType.LOADMORE) {
            params = new State2PaginationParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            params = new State2PaginationParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // With no user or no org id, the request is sent without an org id.
        if (userVO != null && userVO.getOrgId() != null) {
            params.setOrgId(userVO.getOrgId().toString());
        }
        params.setDataState(mMaintainType.getType());
        params.setEventType("2");
        queryTask.execute("http://iot.example/api/synthetical/repair_list", params.toString());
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
            // Only code 201 counts as success. On failure a refresh empties the list and a failed
            // load more keeps its rows; either way load more is switched off until a later success
            // turns it back on.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);

            } else {
                List<MaintainAndCheckVO> list = json4Objs(resData.getData(), MaintainAndCheckVO.class);
                // An empty or missing page changes nothing on load more; on refresh it clears the
                // list and shows the empty view.
                if (list != null && list.size() > 0) {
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
                // More pages are assumed only when this response was full. With getPageSize 10, 10
                // rows enable load more and 7 rows disable it; a refresh compares against
                // getAllPageSize instead.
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
            // Both indicators are ended, whichever kind of load ran.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
            // The search keyword is applied again to the rows just loaded; a blank keyword skips
            // this.
            String keyword = edtSearch.getText().toString();
            if (StringUtils.isNotBlank(keyword)) {
                adapter.getFilter().filter(keyword);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Being sticky, an event posted before this fragment registers is still delivered once it
     * registers; only the "event_refrsh" tag triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void messageEvent(MessageEvent event) {
        if ("event_refrsh".equals(event.tag)) {
            swipeLayout.autoRefresh();
        }
    }
}
