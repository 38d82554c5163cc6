/*
 * Shows a paged, searchable device list for one room, as one of two variants chosen by the
 * "key_type" argument: "1" uses ElecMonitorAssistAdapter with ElecAssistVO rows, and any other
 * value uses ElecMonitorAssistAdapter2 with ElecAssistAirVO rows. onCreateView builds the view
 * once, initView wires the adapters and search box, and initData seeds the room menu, fetches the
 * room list and starts a refresh. Pull-to-refresh, search, clear and menu picks all go through
 * onRefresh, which routes to loadData or loadData1. Each of those fills a reusable callback with
 * paging values and runs its task. The callback's background request reads the shared search text,
 * selectedMenuVO and switchroomVO, and its onPostExecute replaces or appends rows in the matching
 * adapter.
 */
package com.calratro.iot.user.activity.index.power.electric;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.comm.CommPopMenu;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorAssistAdapter;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorAssistAdapter2;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecAssistAirVO;
import com.calratro.iot.user.vo.ElecAssistVO;
import com.calratro.iot.user.vo.PopMenuVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecAssistParams;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh listener for the swipe layout and its own click listener for the room
 * menu label.
 */
public class ElecAssistMonitorFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private TextView tvLeftMenu;
    private View viewDataNull;

    private View rootView;
    private SearchEditText edtSearch;
    private RecyclerView recyclerView;
    private LinearLayout mLinearLayout;
    private ImprovedSwipeLayout swipeLayout;
    private ElecMonitorAssistAdapter adapter;
    private ElecMonitorAssistAdapter2 adapter2;
    /**
     * Room handed in through the "extra_data" argument; used as the query's importId whenever no
     * menu entry is selected.
     */
    private SwitchroomVO switchroomVO;
    /**
     * Room menu entries: index 0 is seeded in initData, and rooms from loadSwitchRoomData are
     * appended after it; handed to CommPopMenu when the popup is first built.
     */
    private List<PopMenuVO> popMenuVoS = new ArrayList<>();
    private CommRespTask loadSwitchRoomDataTask;

    /**
     * Null means the index-0 entry is in effect; when set, its id takes precedence over
     * switchroomVO's id in both queries.
     */
    private PopMenuVO selectedMenuVO;
    private CommPopMenu popMenu;
    /**
     * Defaults to "1" unless the arguments carry "key_type"; decides the adapter, the endpoint and
     * which load method onRefresh calls.
     */
    private String type = "1";


    /**
     * Callback and task pair for the type "1" list, created lazily and reused for every later
     * refresh and page load.
     */
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask<ResData> queryTask;

    /**
     * Same pairing as above for the other list variant, driven by loadData1.
     */
    private QueryDataCallback1 queryDataCallback1;
    private DelegateRespTask<ResData> queryTask1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so initView and initData run only on the first onCreateView
        // of this fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_assist, container, false);
            initView();
            initData();
        }
        // A cached view may still be attached to an earlier container; adding a View that already
        // has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    private void initView() {
        // getArguments() must be non-null here, and initData also reads "extra_data" from it.
        if (getArguments().containsKey("key_type")) {
            type = getArguments().getString("key_type");
        }
        edtSearch = (SearchEditText) rootView.findViewById(R.id.edtSearch);
        tvLeftMenu = (TextView) rootView.findViewById(R.id.tvLeftMenu);
        tvLeftMenu.setVisibility(View.GONE);
        tvLeftMenu.setOnClickListener(this);
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        //设置swipeRefreshLayout的背景色
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // The cast assumes the swipe layout sits inside a RelativeLayout; it gets 10dp margins on
        // the left, right and bottom, and none on top.
        RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
        ps.setMargins(DensityUtil.dip2px(getActivity(), 10), 0, DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 10));
        swipeLayout.setLayoutParams(ps);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                        DensityUtil.dip2px(getActivity(), 1),
                        ContextCompat.getColor(getActivity(), R.color.sep_line),
                        false)
        );
        // Both adapters are built and given listeners, but only the one matching type is attached
        // to the RecyclerView.
        adapter = new ElecMonitorAssistAdapter(0);
        adapter2 = new ElecMonitorAssistAdapter2(0);
        if ("1".equals(type)) {
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setAdapter(adapter2);
        }


        // A page load first clears the pull-to-refresh indicator; loadData then ignores the
        // request if a query is still running.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ElecAssistVO vo = (ElecAssistVO) adapter.getItem(position);
                if (vo != null) {
                    Intent intent = new Intent();
                    // Rows whose partTypeCode is "118" open AssistMonitorActivity1 and all others
                    // open AssistMonitorActivity; the selected menu entry goes along as
                    // "extra_datas" and is null when index 0 was picked.
                    if ("118".equals(vo.getPartTypeCode())) {
                        intent.setClass(getContext(), AssistMonitorActivity1.class);
                    } else {
                        intent.setClass(getContext(), AssistMonitorActivity.class);
                    }
                    intent.putExtra("extra_data", vo);
                    intent.putExtra("extra_datas", selectedMenuVO);
                    getContext().startActivity(intent);
                }
            }
        });

        adapter2.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                swipeLayout.setRefreshing(false);
                adapter2.setEnableLoadMore(true);
                loadData1(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        adapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ElecAssistAirVO vo = (ElecAssistAirVO) adapter.getItem(position);
                if (vo != null) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AssistMonitorKongActivity.class);
                    intent.putExtra("extra_data", vo);
                    intent.putExtra("extra_datas", selectedMenuVO);
                    getContext().startActivity(intent);
                }
            }
        });

        // Both searching and clearing restart from the first page; the request reads the box's
        // text when it runs, so clearing sends the emptied text.
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                onRefresh();
            }

            @Override
            public void onClearClick() {
                onRefresh();
            }
        });

        mLinearLayout = (LinearLayout) rootView.findViewById(R.id.ll_et_layout);
    }

    /**
     * The room list request and the first refresh are started together, and the list query does
     * not wait for the rooms to arrive.
     */
    private void initData() {
        edtSearch.setHint("请输入设备名称");
        switchroomVO = (SwitchroomVO) getArguments().getSerializable("extra_data");
        // Seeded entry with id "0" and its selected flag set; showPop treats position 0 as
        // clearing selectedMenuVO rather than using this id.
        PopMenuVO popMenuVO = new PopMenuVO("全部", "0", true);
        popMenuVoS.add(popMenuVO);
        loadSwitchRoomData();
        swipeLayout.autoRefresh();
    }

    /**
     * Load-more is switched off for the refresh so a page append cannot run against a list being
     * reset; onFinish of the matching callback turns it back on.
     */
    @Override
    public void onRefresh() {
        if ("1".equals(type)) {
            adapter.setEnableLoadMore(false);
            loadData(LoadDataType.REFRESH);
        } else {
            adapter2.setEnableLoadMore(false);
            loadData1(LoadDataType.REFRESH);
        }
    }

    /**
     * If the task exists and has not finished, the request is dropped, not queued. This also keeps
     * the callback's fields from changing while a request built from them is still running.
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // A page load asks the adapter for the next start via pageStartIncreasing with the normal
        // page size; a refresh restarts at getPageStartInit with getAllPageSize.
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // One task object is created and executed again on each later call.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    /**
     * Mirrors loadData for the second variant, with the same busy-task guard, paging rules and
     * single reused task, but it uses adapter2 and QueryDataCallback1.
     */
    private void loadData1(LoadDataType loadDataType) {
        if (queryDataCallback1 == null) {
            queryDataCallback1 = new QueryDataCallback1();
        } else {
            if (queryTask1 != null && !queryTask1.isFinished()) {
                return;
            }
        }
        queryDataCallback1.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback1.setPageStart(adapter2.pageStartIncreasing());
            queryDataCallback1.setPageSize(adapter2.getPageSize());
        } else {
            queryDataCallback1.setPageStart(adapter2.getPageStartInit());
            queryDataCallback1.setPageSize(adapter2.getAllPageSize());
        }
        if (queryTask1 == null) {
            queryTask1 = new DelegateRespTask<>(queryDataCallback1);
        }
        queryTask1.execute();
    }


    @Override
    public void onClick(View v) {
        // Only the room label is handled; other views that use this listener fall through the
        // switch.
        switch (v.getId()) {
            case R.id.tvLeftMenu:
                showPop(v);
                break;

        }
    }

    /**
     * Builds room menu entries from the server. The one whose name equals the passed room's name
     * is flagged selected, and the rest are not; with no passed room, all are unflagged. Requests
     * carry the user's orgId when the stored user has one, plus importantPartType 12.
     */
    private void loadSwitchRoomData() {
        loadSwitchRoomDataTask = new CommRespTask(getActivity(), new CommRespCallback() {
            @Override
            public void onPostExecute(ResData resData) {
                // Only code 201 counts as success; any other response leaves the menu with just
                // the seeded entry and shows nothing to the user.
                if (resData.getCode() == 201) {
                    List<SwitchroomVO> switchroomVOS = json4Objs(resData.getData(), SwitchroomVO.class);
                    if (switchroomVOS != null && switchroomVOS.size() > 0) {
                        for (SwitchroomVO vo : switchroomVOS) {
                            if (vo != null) {
                                if (switchroomVO != null && vo.getName().equals(switchroomVO.getName())) {
                                    PopMenuVO popMenuVO = new PopMenuVO(vo.getName(), vo.getId(), true);
                                    popMenuVoS.add(popMenuVO);
                                } else {
                                    PopMenuVO popMenuVO = new PopMenuVO(vo.getName(), vo.getId(), false);
                                    popMenuVoS.add(popMenuVO);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
        ElecParams params = new ElecParams();
        GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO userVO = preferUtil.getUserVo();
        if (userVO != null && userVO.getOrgId() != null) {
            params.setOrgId(userVO.getOrgId().toString());
        }
        params.setImportantPartType(12L);
        loadSwitchRoomDataTask.execute("http://service.example/odaw/important_parts", params.toString());
    }

    /**
     * The popup is built once, with popMenuVoS as it stands then, and the item listener is set
     * again on every call. Each pick updates the label and selectedMenuVO, then refreshes from the
     * first page.
     */
    private void showPop(View viewDropDown) {
        if (popMenu == null) {
            popMenu = new CommPopMenu(getActivity(), popMenuVoS, viewDropDown);
        }
        popMenu.setOnItemClickListener(new CommPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(PopMenuVO vo, int position) {
                // Position 0 clears the filter, so queries fall back to switchroomVO's id, or to
                // null when no room was passed.
                if (position == 0) {
                    tvLeftMenu.setText("全部");
                    selectedMenuVO = null;
                } else {
                    selectedMenuVO = vo;
                    tvLeftMenu.setText(vo.getName());
                }
                onRefresh();
            }
        });
        popMenu.show();
    }

    @Override
    public void onDestroy() {
        // Cancels the pending list queries as the fragment is destroyed.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        if (queryTask1 != null) {
            queryTask1.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * Holds the paging inputs that loadData sets before each run. Its background step builds and
     * sends the request, and its UI-side steps apply the result to adapter.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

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
            // The request is built when the task runs, so it uses the search text and filter
            // current at that moment.
            ElecAssistParams params = new ElecAssistParams(pageStart, pageSize);
            GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVO = preferUtil.getUserVo();
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            params.setName(edtSearch.getText().toString());
            // importId comes from selectedMenuVO first, then switchroomVO, then null. For example,
            // with a room passed in and the first entry picked, the room's id is sent.
            params.setImportId(selectedMenuVO != null ? selectedMenuVO.getId() : switchroomVO != null ? switchroomVO.getId() : null);
            return OkHttpUtil.getResDataCommon(getActivity(), "http://service.example/odaw/auxiliary_control", params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // A success response is a JSON array. Each element nests the device fields under
            // "device" and keeps "pointValue" at the top level, and they are merged into one
            // ElecAssistVO per row.
            if (resData.getCode() == 201) {
                try {
                    List<ElecAssistVO> datas = new ArrayList<>();
                    JSONArray jsonArray = JSONArray.parseArray(resData.getData());
                    for (int i = 0; i < jsonArray.size(); i++) {
                        ElecAssistVO elecAssistVO = new ElecAssistVO();
                        JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(i));
                        JSONObject jsonObject1 = jsonObject.getJSONObject("device");
                        String deviceName = jsonObject1.getString("deviceName");
                        String partId = jsonObject1.getString("partId");
                        String deviceState = jsonObject1.getString("deviceState");
                        String pointValue = jsonObject.getString("pointValue");
                        String deviceId = jsonObject1.getString("deviceId");
                        String partTypeCode = jsonObject1.getString("partTypeCode");
                        elecAssistVO.setDeviceName(deviceName);
                        elecAssistVO.setPointValue(pointValue);
                        elecAssistVO.setState(deviceState);
                        elecAssistVO.setDeviceId(deviceId);
                        elecAssistVO.setPartTypeCode(partTypeCode);
                        elecAssistVO.setPartId(partId);
                        datas.add(elecAssistVO);
                    }
                    // Non-empty results hide the empty view, replacing rows on refresh and
                    // appending on page load. An empty refresh clears the list and shows the empty
                    // view, while an empty page load keeps the existing rows.
                    if (datas.size() > 0) {
                        viewDataNull.setVisibility(View.GONE);
                        if (loadDataType == LoadDataType.REFRESH) {
                            adapter.setNewData(datas);
                        } else {
                            adapter.addData(datas);
                        }
                    } else if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                    // A result shorter than the requested size ends paging. With getAllPageSize 20
                    // and 12 rows returned, 20 > 12 gives loadMoreEnd(true), while exactly 20 rows
                    // gives loadMoreComplete. A later empty page then gives pageSize > 0 and ends
                    // paging.
                    if (loadDataType == LoadDataType.REFRESH) {
                        if (adapter.getAllPageSize() > datas.size()) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreComplete();
                        }
                    } else {
                        if (adapter.getPageSize() > datas.size()) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On failure the server message is shown, a refresh empties the list, and
                // loadMoreFail marks the load-more footer as failed.
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
            }
        }

        @Override
        public void onFinish() {
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Same flow as QueryDataCallback, but it calls the air-conditioning endpoint and maps the
     * response straight into ElecAssistAirVO rows for adapter2.
     */
    class QueryDataCallback1 implements DelegateRespCallback<ResData> {

        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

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
            ElecAssistParams params = new ElecAssistParams(pageStart, pageSize);
            GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVO = preferUtil.getUserVo();
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            params.setName(edtSearch.getText().toString());
            // Same importId rule as the first callback: the selected menu entry, else the passed
            // room, else null.
            params.setImportId(selectedMenuVO != null ? selectedMenuVO.getId() : switchroomVO != null ? switchroomVO.getId() : null);
            return OkHttpUtil.getResDataCommon(getActivity(), "http://service.example/odaw/dynamic_control/air_condition_control", params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() == 201) {
                try {
                    // json4Objs may yield null here, so the checks below test for null before
                    // reading the size.
                    List<ElecAssistAirVO> elecAssistAirVOS = json4Objs(resData.getData(), ElecAssistAirVO.class);
                    if (elecAssistAirVOS != null && elecAssistAirVOS.size() > 0) {
                        viewDataNull.setVisibility(View.GONE);
                        if (loadDataType == LoadDataType.REFRESH) {
                            adapter2.setNewData(elecAssistAirVOS);
                        } else {
                            adapter2.addData(elecAssistAirVOS);
                        }
                    } else if (loadDataType == LoadDataType.REFRESH) {
                        adapter2.setNewData(null);
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                    if (loadDataType == LoadDataType.REFRESH) {
                        // A null list counts as a short page, so paging ends, as it does when
                        // fewer rows than getAllPageSize come back.
                        if (elecAssistAirVOS == null || adapter2.getAllPageSize() > elecAssistAirVOS.size()) {
                            adapter2.loadMoreEnd(true);
                        } else {
                            adapter2.loadMoreComplete();
                        }
                    } else {
                        // During a page load, a null list or fewer rows than getPageSize ends
                        // paging; a full page allows another request.
                        if (elecAssistAirVOS == null || adapter2.getPageSize() > elecAssistAirVOS.size()) {
                            adapter2.loadMoreEnd(true);
                        } else {
                            adapter2.loadMoreComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Same failure handling as the first callback, applied to adapter2.
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter2.setNewData(null);
                }
                adapter2.loadMoreFail();
            }
        }

        @Override
        public void onFinish() {
            // Restores load-more on adapter2 and stops the shared refresh spinner.
            adapter2.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }
}
