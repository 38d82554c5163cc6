/*
 * Shows the devices of one switch room, which is passed in the fragment arguments, as a
 * pull-to-refresh list with load-more paging and a name search, and shows three counts above the
 * list. A refresh starts two background requests through DelegateRespTask. PlaceHeadCallback fills
 * the counts, and QueryDataCallback loads one page of devices, adds control entries to each
 * device, and then replaces or extends the adapter data. Tapping a row opens BoxInfoActivity for
 * that device. The background work reads switchroomVO, so initData must set it before the first
 * onRefresh.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.powersupply.BoxInfoActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.GatewayAdapter;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DefeneParams;
import com.calratro.iot.user.vo.GatewayListVO;
import com.calratro.iot.user.vo.GatewayVO;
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
 * Swipe, the search box's search and clear actions, and the MessageEvent subscription all lead to
 * onRefresh.
 */
public class GatewayFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kept across view re-creation so that onCreateView can return the same view without inflating
     * it again.
     */
    private View rootView;

    private TextView name;
    private TextView name1;
    private TextView name2;

    /**
     * tvCount shows the sum of the two other counts. For example, 3 incoming lines and 5
     * distribution circuits show 8.
     */
    private TextView tvCount;
    private TextView tvCount1;
    private TextView tvCount2;
    /**
     * Its text is read only when a refresh is built, so typing alone starts no request.
     */
    private SearchEditText edtSearch;

    /**
     * 刷新控件
     */
    private ImprovedSwipeLayout swipeLayout;
    /**
     * 列表控件
     */
    private RecyclerView recyclerView;
    /**
     * 列表适配器
     */
    private GatewayAdapter adapter;
    /**
     * 查询数据任务
     */
    private DelegateRespTask<ResData> queryTask;
    /**
     * 查询数据回调函数
     */
    private QueryDataCallback queryDataCallback;
    /**
     * Set when a load-more request fails, so that the next load-more asks for the same page again
     * instead of advancing the page start.
     */
    private boolean loadMoreFailed;
    /**
     * 场所头部信息任务
     */
    private DelegateRespTask placeHeadTask;
    /**
     * 场所头部信息回调函数
     */
    private PlaceHeadCallback placeHeadCallback;

    /**
     * Both background requests take orgId, id and importantPartType from this value, and it is
     * passed on to BoxInfoActivity.
     */
    private SwitchroomVO switchroomVO;

    /**
     * Holds one PopMenuVO per listed device, in list order. A refresh rebuilds it and a load-more
     * appends to it, and the adapter receives it again after either.
     */
    private List<PopMenuVO> popMenuVoS = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and data is loaded only the first time; later calls return the cached
        // view without reloading. Each view registers for refresh events, as onDestroyView
        // unregisters.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_gateway, container, false);
            // initView must run before initData, because onRefresh uses the adapter, swipeLayout
            // and edtSearch that initView sets up.
            initView();
            initData();
        }
        EventBus.getDefault().register(this);
        // A cached view can still be attached to the container of an earlier view. Android rejects
        // adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {

        name = (TextView) rootView.findViewById(R.id.name);
        tvCount = (TextView) rootView.findViewById(R.id.tvCount);

        name1 = (TextView) rootView.findViewById(R.id.name1);
        tvCount1 = (TextView) rootView.findViewById(R.id.tvCount1);

        name2 = (TextView) rootView.findViewById(R.id.name2);
        tvCount2 = (TextView) rootView.findViewById(R.id.tvCount2);

        edtSearch = (SearchEditText) rootView.findViewById(R.id.edtSearch);
        // Clearing the text also refreshes, and the refresh reads the now empty text, so the
        // unfiltered list loads again.
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                onRefresh();
            }

            @Override
            public void onClearClick() {
                onRefresh();
            }
        });

        /***************************** 列表 ************************************/
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(
                R.color.blue, R.color.nred, R.color.green);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GatewayAdapter(0, this);
        recyclerView.setAdapter(adapter);

        //设置上拉加载
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops the pull-to-refresh spinner so that it does not show while the load-more
                // footer is active.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        // Only taps on the viewItem child open a detail page.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GatewayListVO gatewayBaseVO = (GatewayListVO) adapter.getItem(position);

                if(view.getId() == R.id.viewItem){
                    // Part type 102 has no detail page
                    if("102".equals(gatewayBaseVO.getPartTypeCode())){
                        return;
                    }
                    // Device type 1 has no detail page
                    if("1".equals(gatewayBaseVO.getDeviceType())) {
                        return;
                    }
                    // The detail page receives the device id and the whole switch room object.
                    Intent intent = new Intent(getContext(), BoxInfoActivity.class);
                    intent.putExtra("key_model_id", gatewayBaseVO.getDeviceId());
                    intent.putExtra("extra_data", switchroomVO);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    private void initData() {
        // The switch room is read only when the "extra_data" key is present.
        if (getArguments().containsKey("extra_data")) {
            switchroomVO = (SwitchroomVO) getArguments().getSerializable("extra_data");
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The header counts and the list are requested side by side. The counts request is
        // dropped if its task is still running; the list request replaces a running one.
        loadState();
        loadData(LoadDataType.REFRESH);
    }

    private void loadData( LoadDataType type) {
        // On the first call there is no task yet, so no busy check is needed. Later load-more
        // calls return early while the previous query is unfinished; a refresh cancels it and
        // starts with a new callback, so loads never overlap.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            if (type != LoadDataType.REFRESH) {
                return;
            }
            queryTask.cancelTasks();
            queryDataCallback = new QueryDataCallback();
            queryTask = null;
        }
        queryDataCallback.setLoadDataType(type);
        // Load-more advances the page start through the adapter, except when it retries a failed
        // load-more, which asks for the same page again. Refresh resets it to the initial start
        // and asks for getAllPageSize items.
        if (type == LoadDataType.LOADMORE) {
            if (!loadMoreFailed) {
                queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            }
            loadMoreFailed = false;
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            loadMoreFailed = false;
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
            queryDataCallback.setName(edtSearch.getText().toString());
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    /**
     * 请求网关状态信息
     */
    private void loadState() {
        // One callback is kept for the header counts. While a header request is still running,
        // this call does nothing. The task object is created once and executed again for each
        // later request.
        if (placeHeadCallback == null) {
            placeHeadCallback = new PlaceHeadCallback();
        } else if (placeHeadTask != null && !placeHeadTask.isFinished()) {
            return;
        }
        if (placeHeadTask == null) {
            placeHeadTask = new DelegateRespTask<>(placeHeadCallback);
        }
        placeHeadTask.execute();
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registration in onCreateView, so each created view has one
        // registration at a time.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Returns on the first matching key and returns false for an empty list. The key is the
     * receiver of equals, so control entries with a null key are simply skipped.
     */
    private static boolean hasControlKey(List<GatewayListVO.ControlBean> controls, String key) {
        for (GatewayListVO.ControlBean control : controls) {
            if (key.equals(control.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Because the subscription is sticky, a matching event posted before registration is delivered
     * right after register. This can start a second refresh just after the one from initData. The
     * handler runs on the main thread because onRefresh touches views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(MessageEvent message) {
        // Any other tag is ignored.
        if (message.tag.equals("key_cache_is_show_company")) {
            onRefresh();
        }
    }

    /**
     * Fetches the header counts for the switch room and writes them into the three count views.
     */
    class PlaceHeadCallback implements DelegateRespCallback<ResData> {
        public PlaceHeadCallback() {
        }

        @Override
        public ResData doInBackground() {
            DefeneParams params = new DefeneParams();
            params.setOrgId(switchroomVO.getOrgId());
            params.setImpPartId(switchroomVO.getId());
            params.setImportantPartType(switchroomVO.getImportantPartType());
            return OkHttpUtil.getResDataCommon(getContext(),
                    "http://server.example/odaw/switch_box/place_head",
                    params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only code 201 counts as success. On any other code the message is shown and the
            // counts keep their previous text.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            GatewayVO gatewayVO = json4Obj(resData.getData(), GatewayVO.class);
            if (gatewayVO != null) {
                // The two counts are added as numbers before being turned into text.
                tvCount.setText(""+(gatewayVO.getDistributionCircuitNum() + gatewayVO.getIncomingLineNum()));
                tvCount1.setText(""+gatewayVO.getIncomingLineNum());
                tvCount2.setText(""+gatewayVO.getDistributionCircuitNum());
            }

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Carries the parameters of one list request, which loadData sets before execute. A refresh
     * that cancels a running task creates a new instance, so the settings of the cancelled request
     * are never overwritten.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;
        /**
         * Set only for a refresh. Load-more requests reuse the same callback object, so they send
         * the name from the last refresh.
         */
        String name;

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

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public ResData doInBackground() {
            ElecParams params = new ElecParams(pageStart, pageSize);
            params.setOrgId(switchroomVO.getOrgId());
            params.setImpPartId(switchroomVO.getId());
            // The part type is parsed to a long here, while the header request passes the same
            // value unchanged. A non-numeric value throws NumberFormatException.
            params.setImportantPartType(Long.parseLong(switchroomVO.getImportantPartType()));
            // The search text of the last refresh is sent as the name filter on every load,
            // including load-more.
            params.setName(name);
            ResData resData = OkHttpUtil.getResDataCommon(getActivity(),
                    "http://server.example/odaw/switch_box/device_list",
                    params.toString());
            // A failed response is returned as it is, so that onPostExecute can show its message.
            if (resData.getCode() != 201) {
                return resData;
            }
            // The JSON is parsed off the main thread. The parsed list travels in a new ResData
            // that keeps only the code and the message.
            List<GatewayListVO> resultList = json4Objs(resData.getData(), GatewayListVO.class);
            ResData data = new ResData(resData.getCode(), resData.getMessage());
            data.setTransSparams(resultList);
            return data;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On failure a refresh empties the list, while a load-more keeps the rows already
            // shown. loadMoreFailed is set only for a failed load-more, and loadMoreFail switches
            // the adapter footer to its failure state.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                loadMoreFailed = loadDataType == LoadDataType.LOADMORE;
                adapter.loadMoreFail();
                return;
            }

            List<GatewayListVO> gateways = resData.getTransSparams();
            if (gateways != null && gateways.size() > 0) {
                for (int i = 0; i < gateways.size(); i++) {
                    // Control entries are added only to devices whose control list is already
                    // non-empty. A device of type "1" gains entries with key and value 110 and
                    // 120. With part type "88" it also gains 20300, unless that key is already
                    // present. Any other device gains only 120. For example, a device of type "2"
                    // with controls [A] ends with [A, 120].
                    if (gateways.get(i).getControl() != null && gateways.get(i).getControl().size() > 0) {
                        if ("1".equals(gateways.get(i).getDeviceType())) {
                            GatewayListVO.ControlBean bean = new GatewayListVO.ControlBean();
                            bean.setKey("110");
                            bean.setValue("110");
                            GatewayListVO.ControlBean bean2 = new GatewayListVO.ControlBean();
                            bean2.setKey("120");
                            bean2.setValue("120");
                            gateways.get(i).getControl().add(bean);
                            gateways.get(i).getControl().add(bean2);
                            if ("88".equals(gateways.get(i).getPartTypeCode()) &&  !hasControlKey(gateways.get(i).getControl(), "20300")) {
                                GatewayListVO.ControlBean bean3 = new GatewayListVO.ControlBean();
                                bean3.setKey("20300");
                                bean3.setValue("20300");
                                gateways.get(i).getControl().add(bean3);
                            }
                        } else {
                            GatewayListVO.ControlBean bean = new GatewayListVO.ControlBean();
                            bean.setKey("120");
                            bean.setValue("120");
                            gateways.get(i).getControl().add(bean);
                        }
                    }
                }
                // A refresh replaces the rows and rebuilds the menu list from the same page, so
                // both stay the same length.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(gateways);
                    popMenuVoS.clear();
                    for (int i = 0; i < gateways.size(); i++) {
                        popMenuVoS.add(new PopMenuVO(gateways.get(i).getDeviceName(),gateways.get(i).getDeviceId(),false,
                                gateways.get(i).getModelSid(), gateways.get(i).getNum(), gateways.get(i).getProductNum(),gateways.get(i).getState()));
                    }
                    adapter.setPopMenuVoS(popMenuVoS);
                } else {
                    adapter.addData(gateways);
                    for (int i = 0; i < gateways.size(); i++) {
                        popMenuVoS.add(new PopMenuVO(gateways.get(i).getDeviceName(),gateways.get(i).getDeviceId(),false,
                                gateways.get(i).getModelSid(), gateways.get(i).getNum(), gateways.get(i).getProductNum(),gateways.get(i).getState()));
                    }
                    adapter.setPopMenuVoS(popMenuVoS);
                }
            } else {
                // An empty or missing page clears the list on a refresh. On a load-more the
                // existing rows stay.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
            }

            // A page shorter than the size requested means there are no more pages. For example,
            // with getAllPageSize of 20, a refresh that receives 12 rows ends loading, while one
            // that receives 20 keeps load-more available. An empty page also ends loading whenever
            // the requested size is above zero.
            if (loadDataType == LoadDataType.REFRESH) {
                if (gateways == null || adapter.getAllPageSize() > gateways.size()) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                if (gateways == null || adapter.getPageSize() > gateways.size()) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }

        @Override
        public void onFinish() {
            // Stops the pull-to-refresh spinner and enables load-more again, which
            // onLoadMoreRequested also does before each load-more.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

}
