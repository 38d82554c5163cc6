/*
 * Shows a paged, searchable list of fire-electricity monitoring devices for the switch room passed
 * in the fragment arguments, and opens a detail screen when a row is tapped. Pull-to-refresh, the
 * search and clear buttons, and a sticky event bus message all reload the list from the first
 * page, while scrolling to the end loads the next page. Both paths go through loadData, which
 * reuses one QueryDataCallback and one DelegateRespTask and drops any request made while a query
 * is still running. The callback builds the request from the switch room, the search text and the
 * type name in the background, then fills the adapter and a parallel pop-up menu list on
 * completion.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.powersupply.BoxInfoActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.GatewayAdapter;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.GatewayListVO;
import com.calratro.iot.user.vo.PopMenuVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 智慧消防电力监测点列表界面
 */
public class FireElectricityFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /** 消防电力监测点列表适配器*/
    private GatewayAdapter adapter;
    /** 查询数据回调*/
    private QueryDataCallback queryDataCallback;
    /** 查询数据异步任务*/
    private DelegateRespTask<ResData> queryTask;
    /** 根视图*/
    private View rootView;
    /** 搜索框*/
    private SearchEditText edtSearch;
    /** 下拉刷新控件*/
    private ImprovedSwipeLayout swipeLayout;
    /** 列表*/
    private RecyclerView recyclerView;
    /** 参数*/
    private SwitchroomVO switchroomVO;
    /** 菜单*/
    private List<PopMenuVO> popMenuVoS = new ArrayList<>();
    /** 消防电力监测点类型*/
    private String typeName = "hz";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised only once; later calls reuse the same rootView, so
        // the list and its listeners survive view recreation. Each view registers for the sticky
        // MessageEvent, as onDestroyView unregisters.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fire_electricity, container, false);
            // initView has to run before initData, because initData triggers a refresh that reads
            // the adapter, the search box and the swipe layout.
            initView();
            initData();
        }
        EventBus.getDefault().register(this);
        // A reused rootView may still be attached to its previous container, and Android rejects
        // adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /** 初始化视图*/
    private void initView() {
        this.edtSearch = (SearchEditText) rootView.findViewById(R.id.edtSearch);
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                // Search reloads from the first page and sends the box's current text as the name
                // filter.
                onRefresh();
            }

            @Override
            public void onClearClick() {
                // Clearing the box also reloads, so the list goes back to whatever the now-empty
                // filter returns.
                onRefresh();
            }
        });
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // 列表
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // 设置为垂直布局，这也是默认的
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Besides holding rows, the adapter supplies the page start and page sizes that loadData
        // sends.
        adapter = new GatewayAdapter(0, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Starting a load-more hides any pull-refresh spinner, but loadData ignores the
                // request if a query is still running.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GatewayListVO entity = (GatewayListVO) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.viewItem:
                        // Rows with part type code "102" or device type "1" open nothing. Every
                        // other row opens BoxInfoActivity with the type name, the device id and
                        // the same switch room object.
                        if (!"102".equals(entity.getPartTypeCode()) && !"1".equals(entity.getDeviceType())) {
                              //默认查看监测点详情
                            Intent intent = new Intent(getContext(), BoxInfoActivity.class);
                            intent.putExtra("key_type", typeName);
                            intent.putExtra("key_model_id", entity.getDeviceId());
                            intent.putExtra("extra_data", switchroomVO);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    /** 初始化数据*/
    private void initData() {
        // getArguments() must not be null here. Because doInBackground reads switchroomVO without
        // a check, "extra_data" is in practice required.
        if (getArguments().containsKey("extra_data")) {
            switchroomVO = (SwitchroomVO) getArguments().getSerializable("extra_data");
        }
        if (getArguments().containsKey("key_type")) {
            // Without "key_type", typeName keeps its default of "hz".
            typeName = getArguments().getString("key_type");
        }
        // Starts the first load as soon as the view is built.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /** 加载数据*/
    private void loadData(LoadDataType loadDataType) {
        // On the first call the callback is created and the request always goes ahead. On later
        // calls the request is dropped while the previous task is unfinished, so a refresh made
        // during a load-more, or the other way round, is lost rather than queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {// 加载更多
            // A load-more advances the adapter's page start and asks for one page. A refresh
            // restarts at the initial page start and asks for getAllPageSize rows.
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {// 刷新
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The same task object is created once and executed again for every load. It reads
        // whatever page values were just set on the shared callback.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, which runs each time the view is
        // recreated.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 内部类:查询数据回调
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        /**
         * These three fields are overwritten by loadData before each execution and read by both
         * doInBackground and onPostExecute.
         */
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
            ElecParams elecParams=new ElecParams(pageStart, pageSize);
            elecParams.setOrgId(switchroomVO.getOrgId());
            elecParams.setImpPartId(switchroomVO.getId());
            // Long.parseLong throws NumberFormatException when the important part type is null or
            // not numeric.
            elecParams.setImportantPartType(Long.parseLong(switchroomVO.getImportantPartType()));
            // An empty search box sends an empty name.
            elecParams.setName(edtSearch.getText().toString());
            elecParams.setTypeName(typeName);
            ResData resData = OkHttpUtil.getResDataCommon(getActivity(), "http://iot-api.example/odaw/fire_electricity/device_list", elecParams.toString());
            // Code 201 counts as success everywhere in this callback. Any other code returns the
            // raw response, so onPostExecute can show its message.
            if (resData.getCode() != 201) {
                return resData;
            }
            List<GatewayListVO> gatewayListVoS = json4Objs(resData.getData(), GatewayListVO.class);

            // The parsed list travels in a new ResData with the same code and message, so
            // onPostExecute gets typed objects through getTransSparams.
            ResData resData1 = new ResData(resData.getCode(), resData.getMessage());
            resData1.setTransSparams(gatewayListVoS);

            return resData1;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On failure, a refresh empties the list while a load-more keeps the rows already
            // shown. Both mark the load-more as failed.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
                return;
            }

            // 主机列表

            List<GatewayListVO> gatewayListVoS = resData.getTransSparams();
            if (gatewayListVoS != null && gatewayListVoS.size() > 0) {
                for (int pos = 0; pos < gatewayListVoS.size(); pos++) {
                    // Every returned item is given device type "2" before the control entries are
                    // examined.
                    gatewayListVoS.get(pos).setDeviceType("2"); //用于其他参数
                    // Only items that already have control entries get extra ones. With device
                    // type "1", keys "110" and "120" are appended, plus "20300" when the part type
                    // code is "88". Otherwise only "120" is appended.
                    if (gatewayListVoS.get(pos).getControl() != null && gatewayListVoS.get(pos).getControl().size() > 0) {
                        if ("1".equals(gatewayListVoS.get(pos).getDeviceType())) {
                            GatewayListVO.ControlBean controlBean = new GatewayListVO.ControlBean();
                            controlBean.setKey("110");
                            controlBean.setValue("110");
                            GatewayListVO.ControlBean controlBean1 = new GatewayListVO.ControlBean();
                            controlBean1.setKey("120");
                            controlBean1.setValue("120");
                            gatewayListVoS.get(pos).getControl().add(controlBean);
                            gatewayListVoS.get(pos).getControl().add(controlBean1);
                            if ("88".equals(gatewayListVoS.get(pos).getPartTypeCode())) {
                                if (!gatewayListVoS.get(pos).getControl().contains("20300")) {
                                    GatewayListVO.ControlBean controlBean3 = new GatewayListVO.ControlBean();
                                    controlBean3.setKey("20300");
                                    controlBean3.setValue("20300");
                                    gatewayListVoS.get(pos).getControl().add(controlBean3);
                                }
                            }
                        } else {
                            GatewayListVO.ControlBean controlBean = new GatewayListVO.ControlBean();
                            controlBean.setKey("120");
                            controlBean.setValue("120");
                            gatewayListVoS.get(pos).getControl().add(controlBean);
                        }
                    }

                }
            }

            if (gatewayListVoS != null && gatewayListVoS.size() > 0) {
                if (loadDataType == LoadDataType.REFRESH) {
                    // A refresh replaces both the adapter rows and the pop-up menu list. A
                    // load-more appends to both, adding one menu entry per device name and id.
                    adapter.setNewData(gatewayListVoS);
                    popMenuVoS.clear();
                    for (int i = 0; i < gatewayListVoS.size(); i++) {
                        popMenuVoS.add(new PopMenuVO(gatewayListVoS.get(i).getDeviceName(), gatewayListVoS.get(i).getDeviceId(), false,
                                gatewayListVoS.get(i).getModelSid(), gatewayListVoS.get(i).getNum(), gatewayListVoS.get(i).getProductNum(), gatewayListVoS.get(i).getState()));
                    }
                    adapter.setPopMenuVoS(popMenuVoS);
                } else {
                    adapter.addData(gatewayListVoS);
                    for (int i = 0; i < gatewayListVoS.size(); i++) {
                        popMenuVoS.add(new PopMenuVO(gatewayListVoS.get(i).getDeviceName(), gatewayListVoS.get(i).getDeviceId(), false,
                                gatewayListVoS.get(i).getModelSid(), gatewayListVoS.get(i).getNum(), gatewayListVoS.get(i).getProductNum(), gatewayListVoS.get(i).getState()));
                    }
                    adapter.setPopMenuVoS(popMenuVoS);
                }

            } else {
                // An empty or null result clears the list only on refresh, so an empty next page
                // leaves the loaded rows in place.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
            }
            if (loadDataType == LoadDataType.REFRESH) {
                // A full page means more may exist. For example, if getAllPageSize() is 20 and a
                // refresh returns 20 items, load-more stays enabled. If it returns 12 items or a
                // null list, paging ends.
                if (gatewayListVoS != null && adapter.getAllPageSize() <= gatewayListVoS.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                // Load-more uses the single page size for the same check. For example, with a page
                // size of 10, an 8-item page ends paging.
                if (gatewayListVoS != null && adapter.getPageSize() <= gatewayListVoS.size()) {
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

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void messageEvent(MessageEvent event) {
        // Only the "key_cache_is_show_company" tag reloads the list. Because the subscription is
        // sticky, a matching event posted earlier is delivered on registration, so a recreated
        // view refreshes at once.
        if (event.tag.equals("key_cache_is_show_company")) {
            //刷新列表
            onRefresh();
        }
    }
}
