/*
 * Lists repair work orders of one state in a ListView, with pull-to-refresh and load-more through
 * SwipeRefreshHelper. The state comes from the "extra_navtype" argument and is kept across state
 * save and restore under the same key. Text in the search box filters only the rows already
 * loaded, through the adapter's Filter, and sends no request. loadData builds paginated query
 * parameters and runs one reused CommRespTask. Its callback updates the adapter and turns
 * load-more on or off, then reapplies the current filter. A sticky "event_refrsh" EventBus event
 * makes the list refresh again.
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
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecRepairListAdapter;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.DeviceRepairVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.enums.RepairType;
import com.calratro.iot.user.vo.params.State2PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电能抢修工单
 */
public class ElecRepairDetailChildFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private SearchEditText edtSearch;
    // 刷新及加载
    private ImprovedSwipeLayout swipeLayout;
    /**
     * Wraps the swipe layout to add load-more; its refresh and load-more listeners route into
     * onRefresh and loadData.
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;
    // 内容区域
    private ListView listView;
    // 无数据
    private View viewDataNull;
    // Adapter
    private ElecRepairListAdapter adapter;
    // 查询数据
    private QueryDataCallback queryDataCallback;
    /**
     * One task is reused for every request, and its isFinished state lets loadData drop a call
     * that overlaps one still running.
     */
    private CommRespTask queryTask;
    // 工单状态
    private RepairType repairType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // A restored value replaces whatever repairType held, using the same key as the fragment
        // arguments.
        if (savedInstanceState.containsKey("extra_navtype")) {
            repairType = RepairType.getType(savedInstanceState.getInt("extra_navtype"));
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Only a known state is written; with none, the key is absent and restore leaves
        // repairType unchanged.
        if (repairType != null) {
            outState.putInt("extra_navtype", repairType.getType());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated and wired only once, so the EventBus registration in initView also happens
            // once per fragment instance.
            rootView = inflater.inflate(R.layout.listview_divider_null_h10_swipe, container, false);
            initView();
            initData();
        }
        // Detaches the cached view from its old container; adding a View that still has a parent
        // throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // Registered here and unregistered in onDestroy rather than onDestroyView, so events still
        // arrive while the cached view is detached.
        EventBus.getDefault().register(this);
        edtSearch = (SearchEditText) rootView.findViewById(R.id.edtSearch);
        Bundle bundle = getArguments();
        // If the arguments lack the key, repairType keeps its previous value, which may have come
        // from onRestoreState.
        if (bundle != null && bundle.containsKey("extra_navtype")) {
            repairType = RepairType.getType(bundle.getInt("extra_navtype"));
        }
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        // 设置下拉进度的颜色
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        adapter = new ElecRepairListAdapter(getContext(), getScreenWidth());
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);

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

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering runs on the adapter's current rows only, so rows on pages not yet
                // loaded will not match until loaded.
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initData() {
        // 自动调用刷新，然后界面显示刷新的状态，刷新进度条会显示在界面上
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        // Unlike load-more, refresh does not change load-more availability here; the callback
        // decides it from the result size.
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 加载/刷新数据
     */
    private void loadData(LoadDataType loadDataType) {
        // After the first call, a request still in flight makes this call return without doing
        // anything.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) {
            // Created once with the context, then run again for each load with fresh parameters.
            queryTask = new CommRespTask(getContext(), queryDataCallback);
        }
        State2PaginationParams params;
        // Load-more moves the adapter's page start forward by one page; refresh restarts from the
        // initial start with getAllPageSize() items.
        if (loadDataType == LoadDataType.LOADMORE) {
            // 加载更多
            params = new State2PaginationParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            // 刷新数据
            params = new State2PaginationParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        // The org id is added only for a signed-in user who has one. The data state is the
        // work-order state's int code, and the event type is always "1".
        GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO vo = preferUtil.getUserVo();
        if (vo != null && vo.getOrgId() != null) {
            params.setOrgId(vo.getOrgId().toString());
        }
        // 设置查询参数
        params.setDataState(repairType.getType());
        params.setEventType("1");
        queryTask.execute("http://iot.example/odaw/synthetical/repair_list", params.toString());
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
     * Delivered on the main thread because it touches views. Being sticky, an event posted before
     * registration is still delivered when this fragment registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void messageEvent(MessageEvent event) {
        if ("event_refrsh".equals(event.tag)) {
            swipeLayout.autoRefresh();
        }
    }

    /**
     * 加载/刷新数据回调
     */
    class QueryDataCallback implements CommRespCallback {
        /**
         * Set by loadData before each run so onPostExecute knows whether to replace or append
         * rows.
         */
        LoadDataType loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData r) {
            // On failure the message is shown, a refresh empties the list, and load-more stays off
            // until a later successful result turns it back on.
            if (r.getCode() != 201) {
                showSnackToast(r.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<DeviceRepairVO> data = json4Objs(r.getData(), DeviceRepairVO.class);
            // A non-empty refresh replaces the rows and hides the empty view, while a non-empty
            // load-more appends. An empty load-more leaves the list unchanged.
            if (data != null && data.size() > 0) {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(data);
                    viewDataNull.setVisibility(View.GONE);
                } else {
                    adapter.appendDatas(data);
                }
            } else {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // Load-more is kept on only when at least the requested number of rows came back. For
            // example, if getPageSize() were 10, a page of 10 keeps it on, while 6 rows or null
            // data turns it off.
            if (loadDataType == LoadDataType.REFRESH) {
                if (data != null && adapter.getAllPageSize() <= data.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                if (data != null && adapter.getPageSize() <= data.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Both indicators are closed whatever the outcome. Any non-blank search text is then
            // applied again, so newly loaded rows are filtered the same way as before.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
            String content = edtSearch.getText().toString();
            if (StringUtils.isNotBlank(content)) {
                adapter.getFilter().filter(content);
            }
        }
    }

}
