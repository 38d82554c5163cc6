/*
 * Shows the devices of one switch room as a searchable, paged list under a header of device
 * counts, and opens a device-specific detail screen when a child view of a list item is tapped.
 * The fragment arguments supply the room and an optional category that decides which header groups
 * are visible; initData reads them and starts the first refresh. A refresh runs two background
 * requests through reusable DelegateRespTask objects: PlaceHeadCallback fills the online, offline
 * and total counts for each group, and QueryDataCallback fetches a page of devices filtered by
 * search text and the current category. Tab clicks change that category and reload the list, and
 * scrolling to the end asks for the next page through the same query callback.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorCircuitsActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorCircuitsBusbarActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorCircuitsCapacitorBankActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorCircuitsPtActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorTransformerTempActivity;
import com.calratro.iot.user.activity.index.powersupply.NewBoxInfoActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.InformationAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DefeneParams;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.GatewayListVO;
import com.calratro.iot.user.vo.GatewayVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own click listener for the four category tabs and as the swipe layout's refresh
 * listener, so onClick and onRefresh are the entry points for reloads the user starts.
 */
public class InformationFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    private ImprovedSwipeLayout swipeLayout;
    private SearchEditText edtSearch;
    private RecyclerView recyclerView;
    /**
     * Created on first use and then reused by placeHeadTask; once it exists, loadState checks
     * whether an earlier status request is still running before starting another.
     */
    private PlaceHeadCallback placeHeadCallback;
    /**
     * One query callback is shared by refreshes and page loads; loadData overwrites its load type
     * and page window before every execute, and doInBackground reads them back.
     */
    private QueryDataCallback queryDataCallback;
    private InformationAdapter adapter;
    /**
     * Created lazily around queryDataCallback and executed again for every list load; while it
     * reports not finished, further loadData calls are dropped.
     */
    private DelegateRespTask<ResData> queryTask;
    private DelegateRespTask placeHeadTask;
    private TextView offLine;
    private TextView offLine1;
    private TextView offLine2;
    private TextView offLine3;
    private TextView onLine;
    private TextView onLine1;
    private TextView onLine2;
    private TextView onLine3;
    private TextView name;
    private TextView tvCount;
    private TextView name1;
    private TextView tvCount1;
    private TextView tvBian;
    private TextView tvCount2;
    private TextView tvDi;
    private TextView tvCount3;
    /**
     * ll1 to ll4 are the category tabs; the selected one gets the blue rounded background, and its
     * name label and tv label turn white.
     */
    private LinearLayout ll1;
    private LinearLayout ll2;
    private LinearLayout ll3;
    private LinearLayout ll4;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private LinearLayout llAll;
    private LinearLayout llHigh;
    private LinearLayout llLow;
    private LinearLayout llTran;
    /**
     * Room taken from the "extra_data" argument; both callbacks read its org id, id and part type,
     * so it must be set before any request runs.
     */
    private SwitchroomVO switchroomVO;
    /**
     * Category from the "key_type" argument, used only to choose which header groups are shown;
     * null or blank shows all four.
     */
    private String flag;
    /**
     * Sent with each list query as the device category; it starts equal to flag, is replaced by
     * tab clicks, and is null after the first tab is chosen.
     */
    private String type = null;


    /**
     * flag stays null unless initData finds a "key_type" argument, and null leads to all header
     * groups being shown.
     */
    public InformationFragment() {
        flag = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once; when the fragment's view is created again, the
        // cached rootView comes back with its listeners and loaded rows still in place.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_information, container, false);
            initView();
            initData();
        }
        // A cached view may still be attached to the container from the previous creation, and
        // Android throws when a view that already has a parent is added again, so it is detached
        // first.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }


    private void initView() {
        edtSearch = rootView.findViewById(R.id.edtSearch);
        name = rootView.findViewById(R.id.name);
        tvCount = rootView.findViewById(R.id.tvCount);
        offLine = rootView.findViewById(R.id.offLine);
        onLine = rootView.findViewById(R.id.onLine);
        name1 = rootView.findViewById(R.id.name1);
        tvCount1 = rootView.findViewById(R.id.tvCount1);
        onLine1 = rootView.findViewById(R.id.onLine1);
        offLine1 = rootView.findViewById(R.id.offLine1);
        tvBian = rootView.findViewById(R.id.tvBian);
        tvCount2 = rootView.findViewById(R.id.tvCount2);
        offLine2 = rootView.findViewById(R.id.offLine2);
        onLine2 = rootView.findViewById(R.id.onLine2);
        tvDi = rootView.findViewById(R.id.tvDi);
        tvCount3 = rootView.findViewById(R.id.tvCount3);
        onLine3 = rootView.findViewById(R.id.onLine3);
        offLine3 = rootView.findViewById(R.id.offLine3);
        ll1 = rootView.findViewById(R.id.ll1);
        ll2 = rootView.findViewById(R.id.ll2);
        ll3 = rootView.findViewById(R.id.ll3);
        ll4 = rootView.findViewById(R.id.ll4);
        tv1 = rootView.findViewById(R.id.tv1);
        tv2 = rootView.findViewById(R.id.tv2);
        tv3 = rootView.findViewById(R.id.tv3);
        tv4 = rootView.findViewById(R.id.tv4);


        llAll = rootView.findViewById(R.id.llAll);
        llHigh = rootView.findViewById(R.id.llHigh);
        llLow = rootView.findViewById(R.id.llLow);
        llTran = rootView.findViewById(R.id.llTran);

        // Each tab's click lands in onClick, which moves the highlight and changes the query
        // category.
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);


        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        // Pull-to-refresh calls onRefresh, which reloads both the header counts and the first page
        // of the list.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // 竖向
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Paging state (start, page size, all-page size) is read from this adapter by loadData and
        // QueryDataCallback.
        adapter = new InformationAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops any pull-to-refresh spinner so the two loading indicators are not shown
                // together; loadData still skips the request if a query is running.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's device type id picks the detail screen by being matched against the
                // fixed lists below.
                GatewayListVO bean = (GatewayListVO) adapter.getItem(position);
                //断路器
                List<String> circuitsType = Arrays.asList("36543204", "36543205", "36543206");
                //变压器温度监测
                List<String> transformerTempType = Arrays.asList("36543211", "36543210");
                //主变测量
                List<String> transformerType = Arrays.asList("36543218");
                //母线监测
                List<String> busbar = Collections.singletonList("36543207");
                //PT监测
                List<String> pt = Collections.singletonList("36543208");
                //电容器监测
                List<String> capacitor = Collections.singletonList("36543209");
                //环网柜 配电箱
                List<String> boxType = Arrays.asList("36543218", "36543221");
                // Most screens receive an ElecTransformerVO built from the item; the box screen
                // instead gets the raw device id and the device name as separate extras.
                Intent intent = new Intent();
                ElecTransformerVO mode = new ElecTransformerVO();
                mode.setDeviceTypeSid(bean.getDeviceTypeSid());
                mode.setId(bean.getDeviceId());
                mode.setVoltageVariation(bean.getVoltageVariation());
                mode.setRatedCapacity(bean.getRatedCapacity());
                //断路器
                if (circuitsType.contains(bean.getDeviceTypeSid())) {
                    intent.setClass(getActivity(), ElecMonitorCircuitsActivity.class);
                    intent.putExtra("extra_data", mode);
                } else if (busbar.contains(bean.getDeviceTypeSid())) {//母线监测
                    intent.setClass(getActivity(), ElecMonitorCircuitsBusbarActivity.class);
                    intent.putExtra("extra_data", mode);
                } else if (pt.contains(bean.getDeviceTypeSid())) {//PT监测
                    intent.setClass(getActivity(), ElecMonitorCircuitsPtActivity.class);
                    intent.putExtra("extra_data", mode);
                }else if (capacitor.contains(bean.getDeviceTypeSid())){//电容器监测
                    intent.setClass(getActivity(), ElecMonitorCircuitsCapacitorBankActivity.class);
                    intent.putExtra("extra_data", mode);
                } else if (transformerTempType.contains(bean.getDeviceTypeSid())) {//变压器温度监测
                    intent.setClass(getActivity(), ElecMonitorTransformerTempActivity.class);
                    intent.putExtra("extra_data", mode);
                } else if (transformerType.contains(bean.getDeviceTypeSid())) {//变压器温度监测
                    intent.setClass(getActivity(), ElecMonitorTransformerTempActivity.class);
                    intent.putExtra("extra_data", mode);
                }  else if (boxType.contains(bean.getDeviceTypeSid())) {
                    //环网柜 配电箱
                    intent.setClass(getActivity(), NewBoxInfoActivity.class);
                    intent.putExtra("key_model_id", bean.getDeviceId());
                    intent.putExtra("extra_data", bean.getDeviceName());
                } else {
                    intent.setClass(getActivity(), ElecMonitorCircuitsActivity.class);
                    intent.putExtra("extra_data", mode);
                }

                startActivity(intent);
            }
        });
        edtSearch = (SearchEditText) rootView.findViewById(R.id.edtSearch);
        // Both the search action and clearing the field call onRefresh, so the header counts
        // reload as well and the list restarts from the first page with the current text.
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
    }

    private void initData() {
        // getArguments() must be non-null here; a missing "extra_data" leaves switchroomVO null,
        // and the first request's doInBackground then fails when it reads it.
        if (getArguments().containsKey("extra_data")) {
            switchroomVO = (SwitchroomVO) getArguments().getSerializable("extra_data");
        }
        if (getArguments().containsKey("key_type")) {
            flag = getArguments().getString("key_type");
            // type starts as the argument's category, so the first list query is filtered to the
            // same group the header shows.
            type = flag;
        }
        // A flag that is not blank but is not high, low or tran changes no visibility and leaves
        // the layout's defaults.
        if (StringUtils.isNotBlank(flag)) {
            if (flag.equals("high")) {
                llAll.setVisibility(View.GONE);
                llHigh.setVisibility(View.VISIBLE);
                llLow.setVisibility(View.GONE);
                llTran.setVisibility(View.GONE);
            } else if (flag.equals("low")) {
                llAll.setVisibility(View.GONE);
                llHigh.setVisibility(View.GONE);
                llLow.setVisibility(View.VISIBLE);
                llTran.setVisibility(View.GONE);
            } else if (flag.equals("tran")) {
                llAll.setVisibility(View.GONE);
                llHigh.setVisibility(View.GONE);
                llLow.setVisibility(View.GONE);
                llTran.setVisibility(View.VISIBLE);
            }
        } else {
            llAll.setVisibility(View.VISIBLE);
            llHigh.setVisibility(View.VISIBLE);
            llLow.setVisibility(View.VISIBLE);
            llTran.setVisibility(View.VISIBLE);
        }


        // The first load runs once per inflation, because initData is only called when rootView is
        // first built.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The counts request and the list request start independently; each is skipped on its own
        // if its previous run has not finished.
        loadState();
        loadData(LoadDataType.REFRESH);
    }

    @Override
    public void onClick(View v) {
        // Each case highlights one tab, turns the others black, sets type and reloads only the
        // list; header counts are not fetched again. If a query is still running, loadData returns
        // early and this click starts no reload.
        switch (v.getId()) {
            case R.id.ll1:
                ll1.setBackgroundResource(R.drawable.bg_blue_pading_radius50);
                ll2.setBackgroundResource(0);
                ll3.setBackgroundResource(0);
                ll4.setBackgroundResource(0);
                name.setTextColor(getContext().getResources().getColor(R.color.color_white));
                name1.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tvBian.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tvDi.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tv1.setTextColor(getContext().getResources().getColor(R.color.color_white));
                tv2.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tv3.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tv4.setTextColor(getContext().getResources().getColor(R.color.color_black));
                // The first tab clears the category; ll2 sends "high", ll3 sends "tran" and ll4
                // sends "low".
                type = null;
                loadData(LoadDataType.REFRESH);
                break;
            case R.id.ll2:
                ll1.setBackgroundResource(0);
                ll2.setBackgroundResource(R.drawable.bg_blue_pading_radius50);
                ll3.setBackgroundResource(0);
                ll4.setBackgroundResource(0);
                name.setTextColor(getContext().getResources().getColor(R.color.color_black));
                name1.setTextColor(getContext().getResources().getColor(R.color.color_white));
                tvBian.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tvDi.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tv1.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tv2.setTextColor(getContext().getResources().getColor(R.color.color_white));
                tv3.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tv4.setTextColor(getContext().getResources().getColor(R.color.color_black));
                type = "high";
                loadData(LoadDataType.REFRESH);
                break;
            case R.id.ll3:
                ll1.setBackgroundResource(0);
                ll2.setBackgroundResource(0);
                ll3.setBackgroundResource(R.drawable.bg_blue_pading_radius50);
                ll4.setBackgroundResource(0);
                name.setTextColor(getContext().getResources().getColor(R.color.color_black));
                name1.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tvBian.setTextColor(getContext().getResources().getColor(R.color.color_white));
                tvDi.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tv1.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tv2.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tv3.setTextColor(getContext().getResources().getColor(R.color.color_white));
                tv4.setTextColor(getContext().getResources().getColor(R.color.color_black));
                type = "tran";
                loadData(LoadDataType.REFRESH);
                break;
            case R.id.ll4:
                ll1.setBackgroundResource(0);
                ll2.setBackgroundResource(0);
                ll3.setBackgroundResource(0);
                ll4.setBackgroundResource(R.drawable.bg_blue_pading_radius50);
                name.setTextColor(getContext().getResources().getColor(R.color.color_black));
                name1.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tvBian.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tvDi.setTextColor(getContext().getResources().getColor(R.color.color_white));
                tv1.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tv2.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tv3.setTextColor(getContext().getResources().getColor(R.color.color_black));
                tv4.setTextColor(getContext().getResources().getColor(R.color.color_white));
                type = "low";
                loadData(LoadDataType.REFRESH);
                break;
            default:
                break;
        }
    }

    /**
     * 加载数据
     *
     * @param loadDataType REFRESH 刷新(重新加载); LOADMORE加载更多（分页加载）
     */
    private void loadData(LoadDataType loadDataType) {
        // On the first call no task exists yet; on later calls a query that is still running
        // causes the new request to be dropped, so the callback's settings below are not changed
        // during a run.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // A load more moves the adapter's start forward with pageStartIncreasing and asks for one
        // page; a refresh resets to the initial start and asks for the adapter's all-page size.
        if (loadDataType == LoadDataType.LOADMORE) {
            // 分页加载
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        // The same task object is executed for every load, and doInBackground reads pageStart,
        // pageSize and loadDataType from the callback.
        queryTask.execute();
    }

    /**
     * 加载设备状态信息
     */
    private void loadState() {
        // Uses the same lazy creation and in-flight guard as loadData but needs no settings per
        // call, since the status request depends only on switchroomVO.
        if (placeHeadCallback == null) {
            placeHeadCallback = new PlaceHeadCallback();
        } else {
            if (placeHeadTask != null && !placeHeadTask.isFinished()) {
                return;
            }
        }
        if (placeHeadTask == null) {
            placeHeadTask = new DelegateRespTask<>(placeHeadCallback);
        }
        placeHeadTask.execute();
    }

    /**
     * 查询，返回设备状态
     */
    class PlaceHeadCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            // Builds the status request for the room; importantPartType is sent as the string held
            // in switchroomVO.
            DefeneParams params = new DefeneParams();
            params.setOrgId(switchroomVO.getOrgId());
            params.setImpPartId(switchroomVO.getId());
            params.setImportantPartType(switchroomVO.getImportantPartType());
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.getResDataCommon(getContext(), "http://iot.example/odaw/switch_box/place_head", params.toString());
        }

        @Override
        public void onPostExecute(ResData outData) {
            // Only code 201 counts as success; any other code shows the server message and leaves
            // the header counts unchanged.
            if (outData.getCode() != 201) {
                showSnackToast(outData.getMessage());
                return;
            }
            // Each of the four groups is filled only when the response contains it, so a missing
            // group keeps the counts from the previous load.
            GatewayVO gatewayVO = json4Obj(outData.getData(), GatewayVO.class);
            if (gatewayVO != null) {
                if (gatewayVO.getAllDevice() != null) {
                    tvCount.setText(gatewayVO.getAllDevice().getSum());
                    offLine.setText(gatewayVO.getAllDevice().getOffLine());
                    onLine.setText(gatewayVO.getAllDevice().getOnLine());
                }
                if (gatewayVO.getHighDevice() != null) {
                    tvCount1.setText(gatewayVO.getHighDevice().getSum());
                    offLine1.setText(gatewayVO.getHighDevice().getOffLine());
                    onLine1.setText(gatewayVO.getHighDevice().getOnLine());
                }
                if (gatewayVO.getTranDevice() != null) {
                    tvCount2.setText(gatewayVO.getTranDevice().getSum());
                    offLine2.setText(gatewayVO.getTranDevice().getOffLine());
                    onLine2.setText(gatewayVO.getTranDevice().getOnLine());
                }

                if (gatewayVO.getLowDevice() != null) {
                    tvCount3.setText(gatewayVO.getLowDevice().getSum());
                    offLine3.setText(gatewayVO.getLowDevice().getOffLine());
                    onLine3.setText(gatewayVO.getLowDevice().getOnLine());
                }
            }
        }

        /**
         * Left empty; stopping the refresh spinner and re-enabling load more are done in
         * QueryDataCallback.onFinish.
         */
        @Override
        public void onFinish() {

        }
    }


    /**
     * 查询，查询一般数据
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        /**
         * Set by loadData just before each execute; onPostExecute uses it to choose between
         * replacing and appending rows.
         */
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

            // The page window set by loadData becomes the request's paging fields.
            ElecParams params = new ElecParams(pageStart, pageSize);
            params.setOrgId(switchroomVO.getOrgId());
            params.setImpPartId(switchroomVO.getId());
            // Long.parseLong throws NumberFormatException if importantPartType is null or not a
            // decimal number. PlaceHeadCallback sends the same value unparsed.
            params.setImportantPartType(Long.parseLong(switchroomVO.getImportantPartType()));
            // Search text and category are read when the request runs, so an empty field sends an
            // empty name, and type may be null after the first tab is chosen.
            params.setName(edtSearch.getText().toString());
            params.setDeviceCategory(type);
            ResData outData = OkHttpUtil.getResDataCommon(getActivity(), "http://iot.example/odaw/switch_box/device_list", params.toString());
            if (outData.getCode() != 201) {
                return outData;
            }
            // On success the raw data is parsed into device rows and carried in a new ResData with
            // the same code and message, so onPostExecute gets the ready list through
            // getTransSparams.
            List<GatewayListVO> list = json4Objs(outData.getData(), GatewayListVO.class);
            ResData data = new ResData(outData.getCode(), outData.getMessage());
            data.setTransSparams(list);
            return data;
        }

        @Override
        public void onPostExecute(ResData outData) {
            // On failure a refresh clears the list while a failed page load keeps the existing
            // rows; loadMoreFail then marks the load-more footer as failed in both cases.
            if (outData.getCode() != 201) {
                showSnackToast(outData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
                return;
            }
            List<GatewayListVO> list = outData.getTransSparams();
            // A null or empty result clears the list on a refresh but leaves the rows unchanged on
            // a load more.
            if (list != null && list.size() > 0) {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData(list);
                }
            } else {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
            }
            // A result shorter than the requested size means no more pages: with a page size of
            // 10, 7 rows call loadMoreEnd(true), which ends paging and hides the end footer, while
            // 10 rows call loadMoreComplete so scrolling can ask for the next page. A refresh
            // compares against the all-page size because that is the size it requested.
            if (loadDataType == LoadDataType.REFRESH) {
                if (list == null || (adapter.getAllPageSize() > list.size())) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                if (list == null || (adapter.getPageSize() > list.size())) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }

        @Override
        public void onFinish() {
            // Re-enables load more and stops the pull-to-refresh spinner after a list load,
            // including the spinner started by a swipe.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }
}
