/*
 * Lists records, parsed as MaintainAndCheckVO, for one CheckType read from the "extra_navtype"
 * argument or saved state. The list supports pull-to-refresh, paging and a local text filter.
 * Refresh and load-more both go through loadData, which builds the paging request and runs one
 * shared CommRespTask. QueryDataCallback then replaces or appends rows, toggles the empty view and
 * turns load-more on or off. A sticky EventBus event tagged "event_refrsh" starts a new refresh,
 * and the search text is applied again after every load.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.os.Bundle;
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
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecCheckListAdapter;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.MaintainAndCheckVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.CheckType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.State2PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ElecCheckDetailChildFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private ImprovedSwipeLayout swipeLayout;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private View viewDataNull;
    private ElecCheckListAdapter adapter;
    private ListView listView;
    private SearchEditText edtSearch;
    /**
     * Its getType value is sent as the request's data state and saved and restored under
     * "extra_navtype".
     */
    private CheckType mCheckType;

    /**
     * One task and one callback are reused for every request. The callback's load type, set just
     * before each request, decides how the response is applied.
     */
    private CommRespTask queryTask;
    private QueryDataCallback queryDataCallback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onRestoreState(Bundle state) {
        super.onRestoreState(state);
        if (state.containsKey("extra_navtype")) {
            this.mCheckType = CheckType.getType(state.getInt("extra_navtype"));
        }
    }

    /**
     * The type is written only when set, and onRestoreState reads it only when the key exists, so
     * an absent key leaves mCheckType unchanged.
     */
    @Override
    protected void onSaveState(Bundle state) {
        super.onSaveState(state);
        if (null != this.mCheckType) {
            state.putInt("extra_navtype", this.mCheckType.getType());
        }
    }

    /**
     * The layout is inflated once and cached, so listeners and the EventBus registration are set
     * up only once. The cached view is detached from any old parent before it is returned again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.listview_divider_null_h10_swipe, container, false);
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
        // Paired with the unregister in onDestroy. Because the subscription is sticky, a refresh
        // event posted before this call is still delivered when the fragment registers.
        EventBus.getDefault().register(this);
        edtSearch = rootView.findViewById(R.id.edtSearch);
        Bundle bdl = this.getArguments();
        // loadData reads mCheckType for every request, so it must be set here or by restored state
        // before the first load.
        if (null != bdl && bdl.containsKey("extra_navtype")) {
            this.mCheckType = CheckType.getType(bdl.getInt("extra_navtype"));
        }
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        adapter = new ElecCheckListAdapter(getContext(), getScreenWidth());
        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // The helper's swipe callback and the layout's own listener both end in onRefresh, so
        // every refresh goes through loadData with REFRESH.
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
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters only the rows the adapter already holds; no request is sent.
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
     * While an earlier request is unfinished this returns at once, so a refresh and a load-more
     * never overlap. The check sits in the else branch because on the first call neither the
     * callback nor the task exists yet.
     */
    private void loadData(LoadDataType type) {
        if (null == queryDataCallback) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (null != queryTask && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(type);
        if (null == queryTask) {
            queryTask = new CommRespTask(getContext(), queryDataCallback);
        }
        State2PaginationParams requestParam = null;
        // Load-more asks for getPageSize rows starting at pageStartIncreasing. A refresh starts at
        // getPageStartInit and asks for getAllPageSize rows, the same count the callback later
        // compares the result against.
        if (type == LoadDataType.LOADMORE) {
            requestParam = new State2PaginationParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            requestParam = new State2PaginationParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        // The org id is added only when a stored user with a non-null org id exists; otherwise the
        // request goes without it.
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (null != userVo && null != userVo.getOrgId()) {
            requestParam.setOrgId(userVo.getOrgId().toString());
        }
        //检修列表
        requestParam.setDataState(this.mCheckType.getType());
        requestParam.setEventType("3");
        queryTask.execute("http://server.example/odaw/synthetical/repair_list", requestParam.toString());
    }

    /**
     * Stops the shared task and drops the EventBus registration made in initView before the
     * fragment is torn down.
     */
    @Override
    public void onDestroy() {
        if (null != queryTask) {
            queryTask.cancelTasks();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(MessageEvent event) {
        if ("event_refrsh".equals(event.tag)) {//刷新列表
            this.swipeLayout.autoRefresh();
        }
    }

    class QueryDataCallback implements CommRespCallback {

        LoadDataType loadDataType;

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only code 201 counts as success. Any other code shows the server message, clears the
            // list on a refresh and disables load-more.
            if (resData.getCode() == 201) {
                List<MaintainAndCheckVO> result = json4Objs(resData.getData(), MaintainAndCheckVO.class);
                // A non-empty result replaces the rows on refresh or is appended on load-more. An
                // empty result clears the list and shows the empty view only on refresh, so an
                // empty later page leaves the list as it was.
                if (null != result && result.size() > 0) {
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(result);
                        viewDataNull.setVisibility(View.GONE);
                    } else {
                        adapter.appendDatas(result);
                    }
                } else {
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // Load-more stays on only when a full batch came back. For example, with a page
                // size of 10, a load-more returning 7 rows turns it off and one returning 10 keeps
                // it on. A refresh is measured against getAllPageSize instead.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (null == result || adapter.getAllPageSize() > result.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    }
                } else {
                    if (null == result || adapter.getPageSize() > result.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    }
                }
            } else {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            }
        }

        @Override
        public void onFinish() {
            // Runs after every request regardless of load type, so both the refresh and the
            // load-more indicators are closed.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
            //检测数据过滤
            String key = edtSearch.getText().toString();
            if (StringUtils.isNotBlank(key)) {
                adapter.getFilter().filter(key);
            }
        }
    }

}
