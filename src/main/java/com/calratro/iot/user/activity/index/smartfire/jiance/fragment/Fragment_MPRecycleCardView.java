/*
 * Shows a paged list of measure-point records with a filter drop-down, a name search box,
 * pull-to-refresh and load-more. measureType comes from the arguments or saved state and selects
 * which endpoint is queried. Only the default endpoint receives the filter and search fields.
 * Selecting a filter or confirming a search updates the matching field and triggers a refresh.
 * loadData builds fresh parameters on each call and runs one reused CommRespTask. The shared
 * QueryDataCallback replaces or appends adapter data, turns load-more on or off through the
 * SwipeRefreshHelper, and completes both indicators in onFinish.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.MeasurePointRecyclerAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.ConditionVo;
import com.calratro.iot.user.vo.MeasurePointRec;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.enums.MeasureType;
import com.calratro.iot.user.vo.params.WaterParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.RDropmenu.RFilterQueryDropDownMenu;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;
import com.hyg.dropdownmenu.DropDownMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_MPRecycleCardView extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The endpoint used for every measure type other than FIRECOCK and SPRAY, and the only one
     * that receives the filter fields.
     */
    private static final String filterUrl = "http://api.example/odaw/water_source/water";

    private View rootView;
    private ImprovedSwipeLayout swipeLayout;
    private RFilterQueryDropDownMenu dropDownMenu;
    private View viewDataNull;

    /**
     * Stays WATERSOURCE unless the arguments or the restored state supply another type.
     */
    private MeasureType measureType = MeasureType.WATERSOURCE;
    /**
     * The value "0" means no building filter; loadData then leaves the building id unset.
     */
    private String buildingId = "0";
    /**
     * An empty string means no filter. pointType and partStateCodes are set from the drop-down,
     * deviceName from the search box. All three are sent to the filter endpoint even when empty.
     */
    private String pointType = "";
    private String partStateCodes = "";
    private String deviceName = "";

    private MeasurePointRecyclerAdapter adapter;
    private CommRespTask queryTask;
    private QueryDataCallback queryDataCallback;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Replaces measureType only if the key was saved; otherwise the current value stays.
        if (savedInstanceState.containsKey("extra_navtype")) {
            measureType = MeasureType.getType(savedInstanceState.getInt("extra_navtype"));
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        if (measureType != null) {
            outState.putInt("extra_navtype", measureType.getType());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and initialises only once; later calls return the cached view after detaching
        // it from its previous parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.recycler_view_swipe_filterquery, container, false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        dropDownMenu = (RFilterQueryDropDownMenu) rootView.findViewById(R.id.dropDownMenu);
        dropDownMenu.addMenuSelectListener(new DropDownMenu.OnDefultMenuSelectListener() {
            @Override
            public void onSelectDefaultMenu(int index, int pos, String filterTitle) {
                // The index is the menu column: 0 is detection type and 1 is part state. Position
                // 0 clears that filter, position 1 selects the first code, and any higher position
                // selects the second code. Any other column, such as the search column, returns
                // without reloading.
                switch (index) {
                    case 0:
                        if (pos == 0) {
                            pointType = "";
                        } else if (pos == 1) {
                            pointType = "11001";
                        } else {
                            pointType = "11101";
                        }
                        break;
                    case 1:
                        if (pos == 0) {
                            partStateCodes = "";
                        } else if (pos == 1) {
                            partStateCodes = "0,2,3,4,5";
                        } else {
                            partStateCodes = "1";
                        }
                        break;
                    default:
                        return;
                }
                // Cancels the in-flight query first, since loadData returns without querying while
                // the task is unfinished.
                if (queryTask != null) {
                    queryTask.cancelTasks();
                }
                Fragment_MPRecycleCardView.this.onRefresh();
            }
        });
        dropDownMenu.addMenuToggleListener(new DropDownMenu.OnDefultMenuToggleListener() {
            @Override
            public void menuToggle(boolean show) {
                // The soft keyboard opened for the search box is hidden whenever the menu closes.
                if (!show) {
                    hideSoftInput(dropDownMenu);
                }
            }
        });
        dropDownMenu.addConditionsMenuSelectListener(new RFilterQueryDropDownMenu.OnConditionsMenuSelectListener() {
            @Override
            public void onConfirmClick(List<ConditionVo> vos) {
                // Acts only on a single condition of widget type 4, the search box built in
                // buildingsQueryCallback. Its map's first key supplies the value that becomes
                // deviceName; the map is not checked for being empty.
                if (vos != null && vos.size() == 1 && vos.get(0).getWidget() == 4) {
                    Map<String, String> map = vos.get(0).getMap();
                    String[] keysInEdit = map.keySet().toArray(new String[map.size()]);
                    deviceName = map.get(keysInEdit[0]);
                    hideSoftInput(dropDownMenu);
                    Fragment_MPRecycleCardView.this.onRefresh();
                }
            }
        });
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        adapter = new MeasurePointRecyclerAdapter(getActivity());
        // The wrapper is what the RecyclerView displays, while data changes go through the inner
        // adapter.
        RecyclerAdapterWithHF adapterWithHF = new RecyclerAdapterWithHF(adapter);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A 10dp transparent divider spaces the cards apart rather than drawing a line.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 10f), ContextCompat.getColor(getActivity(), R.color.transparent), false));
        recyclerView.setAdapter(adapterWithHF);
        // The helper drives refresh and load-more on the swipe layout, and its swipe listener
        // routes refreshes to onRefresh as well.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                Fragment_MPRecycleCardView.this.onRefresh();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // getArguments() is called with no null check, so the fragment must be created with an
        // arguments bundle.
        if (getArguments().containsKey("extra_navtype")) {
            measureType = MeasureType.getType(getArguments().getInt("extra_navtype"));
        }
        // The filter menu is built before the first query. autoRefresh only shows the spinner, and
        // the explicit onRefresh issues the first request.
        buildingsQueryCallback();
        swipeLayout.autoRefresh();
        onRefresh();
    }

    /**
     * Builds three menu columns. The first two are option lists whose order matches the position
     * checks in the select listener. The third is a search column holding one widget-4 condition
     * with an edit-text hint.
     */
    protected void buildingsQueryCallback() {
        String[] detectArray = new String[]{"所有检测类型", "水位", "水压"};
        String[] partStatArray = new String[]{"所有部件状态", "上线", "离线"};
        List<ConditionVo> conditionVos = new ArrayList<>();
        ConditionVo conditionVo;
        Map<String, String> map;
        conditionVo = new ConditionVo();
        conditionVo.setId(1L);
        map = new HashMap<>();
        map.put("edittext", "部件名称");
        conditionVo.setMap(map);
        conditionVo.setWidget(4);
        conditionVos.add(conditionVo);
        dropDownMenu.initViewData(new String[]{"所有检测类型", "所有部件状态", "搜索"}, detectArray, partStatArray, conditionVos);
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 加载数据
     */
    private void loadData(LoadDataType loadDataType) {
        // The callback is created on the first call. Afterwards any request made while the
        // previous task is unfinished is dropped rather than queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) {
            queryTask = new CommRespTask(getActivity(), queryDataCallback);
        }
        WaterParams params;
        // Load-more advances the adapter's page start and requests one page. A refresh resets to
        // the initial start and requests getAllPageSize rows.
        if (loadDataType == LoadDataType.LOADMORE) {
            params = new WaterParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            params = new WaterParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        // A building filter is added only when buildingId is not the "0" sentinel.
        if (!buildingId.equals("0")) {
            params.setBuildingId(buildingId);
        }
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVO != null && userVO.getOrgId() != null) {
            params.setOrgId(userVO.getOrgId().toString());
        }
        // FIRECOCK and SPRAY use their own endpoints with only paging, building and org fields.
        // Every other type goes to filterUrl with the building cleared and the name, sort, point
        // type, part state and fixed system-form and device-type lists set.
        if (measureType == MeasureType.FIRECOCK) {
            queryTask.execute("http://api.example/odaw/fireCock", params.toString());
        } else if (measureType == MeasureType.SPRAY) {
            queryTask.execute("http://api.example/odaw/spray", params.toString());
        } else {
            params.setBuildingId(null);
            params.setName(deviceName);
            params.setSort("2");
            params.setPointType(pointType);
            params.setPartStateCodes(partStateCodes);
            params.setSystemForm("2,4");
            params.setDeviceTypeSids("36540101,36540102,36540104,36540105,36540106,36540110,36540113,36540901");
            queryTask.execute(filterUrl, params.toString());
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the query when the view is destroyed, since the callback updates views and the
        // adapter.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroyView();
    }

    /**
     * One instance is reused; loadDataType, set before each execute, decides whether results
     * replace or extend the list.
     */
    class QueryDataCallback implements CommRespCallback {

        LoadDataType loadDataType;

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only code 201 counts as success. A null or empty result clears the list and shows
            // the empty view on refresh, but leaves the list untouched on load-more.
            if (resData.getCode() == 201) {
                List<MeasurePointRec> result = json4Objs(resData.getData(), MeasurePointRec.class);
                if (result != null && result.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(result);
                    } else {
                        adapter.appendDatas(result);
                    }
                } else {
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // Load-more stays enabled only after a full page. For example, with a page size of
                // 10, a load-more returning 10 rows keeps it on, while 6 rows or a null result
                // turn it off. A refresh compares against getAllPageSize instead.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (result != null && adapter.getAllPageSize() <= result.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                } else {
                    if (result != null && adapter.getPageSize() <= result.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                }
            } else {
                Fragment_MPRecycleCardView.this.showSnackToast(resData.getMessage());
                // On failure, a refresh clears the list, and load-more is disabled until a later
                // successful response turns it back on.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            }
        }

        @Override
        public void onFinish() {
            // Called when the request ends; it stops both the refresh indicator and the load-more
            // indicator.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

}
