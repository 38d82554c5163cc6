/*
 * Shows an electricity consumption screen: a list of per-meter statistics plus a summary of meter
 * count and today's and yesterday's consumption, each fetched by its own reusable request task. A
 * building drop-down and a name search box drive the list: changing the building reloads it from
 * the server, while a search only filters rows already loaded. Pull-to-refresh, load-more paging
 * and a periodic timer all go through loadData, which drops new requests while one is still
 * running. The summary request runs once, when the view is first built. Tapping a row or the
 * header opens a full-screen chart.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.power.electric.adapter.ListAdapter_Power_Statistics;
import com.calratro.iot.user.activity.index.powersupply.ElectricEnergyFullScreenActivity;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.timerTask.CommTimerTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.BuildingVO;
import com.calratro.iot.user.vo.ConditionVo;
import com.calratro.iot.user.vo.ElecEnergyStatsVO;
import com.calratro.iot.user.vo.MeasurePointStatisticVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.BaseParams;
import com.calratro.iot.user.vo.params.GeneralInfoParams;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.RDropmenu.RFilterQueryDropDownMenu;
import com.hyg.dropdownmenu.DropDownMenu;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 用电管理 用电能耗
 */
public class ElecEnergyStatisticsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    private View rootView;                      //根view
    private RFilterQueryDropDownMenu dropDownMenu;  //筛选菜单
    private TextView tvPowerValue,              //表数
                     tvToday,                   //今日值
                     tvYesterday;               //昨日值
    private ListView listView;
    private ImprovedSwipeLayout swipeLayout;    //swipe
    private ListAdapter_Power_Statistics adapter;   //适配器

    /**
     * Calls onRefresh periodically, but only while flag is true, so refreshes stop once the
     * fragment is stopped or destroyed.
     */
    private CommTimerTask commTimerTask;

    private View viewDataNull;              //数据为空时显示
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Both tasks and their callbacks are created lazily on first use and then reused for every
     * later request.
     */
    private CommRespTask queryTask, loadEnergyConsumeTask;
    private QueryDataCallback queryDataCallback;
    private LoadEnergyConsumeCallback mLoadEnergyConsumeCallback;
    private String buildingId = "0";//建筑Id，"0"表示全部

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised only once and kept across view recreation, so
        // listeners and timers are not registered twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_energy_statistics, container, false);
            initView();
            initData();
        }
        // A view can have only one parent, so the kept view is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    private void initView() {
        tvPowerValue = (TextView) rootView.findViewById(R.id.tvPowerValue);
        tvToday = (TextView) rootView.findViewById(R.id.tvToday);
        tvYesterday = (TextView) rootView.findViewById(R.id.tvYesterday);
        //筛选菜单集合
        dropDownMenu = (RFilterQueryDropDownMenu) rootView.findViewById(R.id.dropDownMenu);
        //点击获取一级菜单
        dropDownMenu.addMenuSelectListener(new DropDownMenu.OnDefultMenuSelectListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onSelectDefaultMenu(int menuPosition, int itemPosition, String title) {
                // Only menu 0, the building menu, is handled; selections in any other menu are
                // ignored.
                switch (menuPosition) {
                    case 0:
                        String tempId;
                        // Item 0 stands for all buildings ("0"); if that is already selected,
                        // nothing reloads.
                        if (itemPosition == 0) {
                            if (buildingId.equals("0")) {
                                return;
                            }
                            tempId = "0";
                        } else {
                            // List items are offset by one because item 0 is the "all" entry, so
                            // item 3 maps to building index 2.
                            tempId = getBuildings().get(itemPosition - 1).getId();
                            // 判断是否改变
                            if (buildingId.equals(tempId)) {
                                return;
                            }
                        }
                        buildingId = tempId;
                        break;
                    default:
                        return;
                }
                // Any query still in flight is cancelled before reloading, so the list reflects
                // the newly chosen building.
                if (queryTask != null) queryTask.cancelTasks();
                onRefresh();
            }
        });
        dropDownMenu.addMenuToggleListener(new DropDownMenu.OnDefultMenuToggleListener() {
            @Override
            public void menuToggle(boolean isOpen) {
                if (!isOpen) {//关闭
                    hideSoftInput(dropDownMenu);
                }
            }
        });
        //添加条件过滤
        dropDownMenu.addConditionsMenuSelectListener(new RFilterQueryDropDownMenu.OnConditionsMenuSelectListener() {
            @Override
            public void onConfirmClick(List<ConditionVo> conditions) {
                // A single condition with widget 0x04 is the search box built in
                // buildingsQueryCallback; its text filters the loaded rows locally, with no server
                // request.
                if (null != conditions && conditions.size() == 1 && conditions.get(0).getWidget() == 0x04) {
                    // The value is read through the map's first key; the search condition's map
                    // holds a single entry.
                    String[] keys = conditions.get(0).getMap().keySet().toArray(new String[conditions.get(0).getMap().size()]);
                    String value = conditions.get(0).getMap().get(keys[0]);
                    adapter.getFilter().filter(value);
                    hideSoftInput(dropDownMenu);
                } else {
                    // Any other confirmation, including a null or empty condition list, reloads
                    // from the server instead.
                    if (queryTask != null) queryTask.cancelTasks();
                    onRefresh();
                }
            }
        });
        //加载
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        viewDataNull= rootView.findViewById(R.id.viewDataNull);
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new ListAdapter_Power_Statistics(getActivity());
        listView.setAdapter(adapter);
        // The helper takes over the swipe layout's refresh gesture and adds load-more at the list
        // bottom; both paths end in loadData.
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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity() , ElectricEnergyFullScreenActivity.class);
                intent.putExtra("key_type", "POWER_TOTAL");
                // The row's device id and name come from the adapter's current list at the tapped
                // position, so they must be read before the list is changed.
                intent.putExtra("key_uid", adapter.getDatas().get(position).getDeviceId());
                intent.putExtra("nfcble_name", adapter.getDatas().get(position).getName());
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit);
            }
        });
        rootView.findViewById(R.id.addLinear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening from the header passes only the type and no device id.
                Intent intent = new Intent(getActivity() , ElectricEnergyFullScreenActivity.class);
                intent.putExtra("key_type", "POWER_TOTAL");
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit);
            }
        });
    }
    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private boolean flag = false;//标志，页面启动时才允许定时刷新数据

    @Override
    public void onStart() {
        super.onStart();
        flag = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        flag = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The dropdown may not exist yet, because this can be called before the view is created; a
        // hidden page closes any open menu.
        if (!isVisibleToUser && dropDownMenu != null) {
            dropDownMenu.closeMenu();
        }
    }
    private void initData() {
        getBuildingsQueryTerms();

        flag = true;
        // The 60 is the timer period passed to CommTimerTask; its callback checks flag, so ticks
        // arriving while stopped do nothing.
        commTimerTask = new CommTimerTask(getActivity(), 60, new CommTimerTask.CommTimerCallback() {
            @Override
            public void inBackground() {
                if (flag) {
                    onRefresh();
                }
            }
        });

        // The summary figures are requested only here, so neither the timer nor pull-to-refresh
        // updates them.
        loadEnergyConsume();
    }
    @Override
    protected void buildingsQueryCallback(List<BuildingVO> buildings) {
        // 设置查询条件
        String[] parentTitles = {"搜索"};
        // Builds one search condition whose map holds the search box's hint text; it is the only
        // entry in the "搜索" menu.
        List<ConditionVo> conditions = new ArrayList<>();
        ConditionVo cVo = new ConditionVo();
        cVo.setId(1L);
        HashMap<String, String> searchMap = new HashMap<>();
        searchMap.put("edittext", "设备名称");//搜索框的文本信息
        cVo.setMap(searchMap);
        cVo.setWidget(0x04);
        conditions.add(cVo);
        // No second-level menu data is passed, only the titles and the search condition.
        dropDownMenu.initViewData(parentTitles, null, conditions);
    }
    /**
     * @param loadDataType LOADMORE/REFRESH
     */
    @SuppressWarnings("ConstantConditions")
    private void loadData(LoadDataType loadDataType) {
        // The first call only creates the callback. Later calls return early while the previous
        // query has not finished, so refresh, load-more and timer requests never overlap.
        if (null == queryDataCallback) {
            queryDataCallback = new QueryDataCallback();
        } else if (null != queryTask && !queryTask.isFinished()) {
            return;
        }
        // The type is stored on the shared callback so it knows whether to replace or append the
        // results.
        queryDataCallback.setLoadDataType(loadDataType);

        if (null == queryTask) {
            queryTask = new CommRespTask(getActivity(), queryDataCallback);
        }
        PaginationParams param;
        if (loadDataType == LoadDataType.LOADMORE) {
            // Load-more asks the adapter for its next page start and normal page size.
            param = new PaginationParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            // A refresh restarts from the first page but asks for up to 1000 rows in one request.
            param = new PaginationParams(adapter.getPageStartInit(), 1000);
        }

        // "0" means all buildings, so no building filter is sent.
        if (!"0".equals(buildingId)) {
            param.setBuildingId(buildingId);
        }
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The organisation id is added only when a user and their org id are both present.
        if (null != userVo && null != userVo.getOrgId()) {
            param.setOrgId(userVo.getOrgId().toString());
        }
        param.setType("ipsw");//模块
        queryTask.execute("http://iot-server.example/odaw/energy/energy_statistics", param.toString());
    }
    private void loadEnergyConsume() {
        if (null == mLoadEnergyConsumeCallback) {
            mLoadEnergyConsumeCallback = new LoadEnergyConsumeCallback();
        }
        if (null == loadEnergyConsumeTask) {
            loadEnergyConsumeTask = new CommRespTask(getActivity(), mLoadEnergyConsumeCallback);
        }
        GeneralInfoParams data = new GeneralInfoParams();
        // Requests daily statistics, which fill the today and yesterday fields.
        data.setDateType("day");
        injectOrgId(data);
        data.setType("ipsw");//模块
        loadEnergyConsumeTask.execute("http://iot-server.example/odaw/synthetical/energy_statistics", data.toString());
    }

    @Override
    public void onDestroy() {
        flag = false;
        // Cancels the list query and stops the timer before the fragment is torn down.
        if (null != queryTask) {
            queryTask.cancelTasks();
        }
        if (null != commTimerTask) {
            commTimerTask.destroy();
        }
        super.onDestroy();
    }
    private void injectOrgId(BaseParams data) {
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (null != userVo && null != userVo.getOrgId()) {
            // Concatenating with "" turns the org id into its string form.
            data.setOrgId("" + userVo.getOrgId());
        }
    }
    class QueryDataCallback implements CommRespCallback {
        LoadDataType loadDataType;

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData rspData) {
            // Any code other than 201 counts as a failure. The message is shown, a failed refresh
            // empties the list, and load-more is switched off.
            if (rspData.getCode() != 201) {
                showSnackToast(rspData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<MeasurePointStatisticVO> result = json4Objs(rspData.getData(), MeasurePointStatisticVO.class);
            if (result != null && result.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                // A refresh sorts the new rows and replaces the adapter's contents with them.
                if (loadDataType == LoadDataType.REFRESH) {
                    Collections.sort(result);//集合排序
                    adapter.clearAndAppendData(result);//将信息装进去，并且更新
                } else {
                    // Load-more adds the page to the adapter's own list and re-sorts the whole
                    // list, so new rows are merged in order rather than placed at the end.
                    List<MeasurePointStatisticVO> allM = adapter.getDatas();
                    allM.addAll(result);
                    Collections.sort(allM);//集合排序
                    adapter.notifyDataSetChanged();//更新
                }
            } else if (loadDataType == LoadDataType.REFRESH) {
                viewDataNull.setVisibility(View.VISIBLE);
                adapter.clearDatas();
            }

            if (loadDataType == LoadDataType.REFRESH) {
                // More pages are offered only when the reply filled the expected size. For
                // example, if the adapter's size is 20, a reply of 20 rows enables load-more and a
                // reply of 19 disables it. A null result also disables it.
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
        }

        @Override
        public void onFinish() {
            // Ends the refresh or load-more indicator.
            mSwipeRefreshHelper.refreshComplete();
        }
    }

    class LoadEnergyConsumeCallback implements CommRespCallback {
        @Override
        public void onPostExecute(ResData rspData) {
            if (rspData.getCode() != 201) {
                showSnackToast(rspData.getMessage());
                return;
            }
            ElecEnergyStatsVO obj = json4Obj(rspData.getData(), ElecEnergyStatsVO.class);
            if (obj == null) {
                return;
            }
            // toPlainString avoids scientific notation. If the getter returns a double, 1.0E7 is
            // shown as 10000000.
            String frontValue = BigDecimal.valueOf(obj.getFrontValue()).toPlainString();
            String currentValue = BigDecimal.valueOf(obj.getCurrentValue()).toPlainString();
            String numTables = BigDecimal.valueOf(obj.getNumTables()).toPlainString();
            // Today's figure is coloured by comparing it with yesterday's, using one color when
            // lower, another when higher and a neutral one when equal.
            if(obj.getCurrentValue()<obj.getFrontValue()){
                tvToday.setTextColor(Color.parseColor("#4A90E2"));
            }else if(obj.getCurrentValue()>obj.getFrontValue()){
                tvToday.setTextColor(Color.parseColor("#EC3A3A"));
            }else{
                tvToday.setTextColor(Color.parseColor("#333333"));
            }
            tvPowerValue.setText(numTables);
            tvToday.setText(currentValue);
            tvYesterday.setText(frontValue);
        }

        @Override
        public void onFinish() {
        }
    }
}
